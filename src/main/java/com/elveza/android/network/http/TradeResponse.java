/*
 * Turns an HTTP trade reply into an Answer. setData checks the ErrorFlag header, then takes one of
 * two paths. On success it drops a 14-byte protocol head and one trailing byte from the body and
 * keeps the content-type byte. On error it reads the whole body as text and sets type -1. The
 * result is kept in the public answer field for callers. parsePkg2 is a separate static step: it
 * AES-decrypts a payload, checks its MD5 MAC, unmasks it through EmNetHelper.computeXOR and
 * optionally inflates it, returning null when decryption, the MAC check, the length check or
 * inflation fails.
 */
package com.elveza.android.network.http;

import com.elveza.android.util.MD5;
import com.elveza.android.network.net.EmNetHelper;
import com.cynono.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TradeResponse implements ResponseInterface {


    /**
     * Holds one parsed reply; type is the content-type byte from the protocol head on success or
     * -1 for an error reply, and cookie is only set on the success path.
     */
    public static class Answer {
        //请求的填充内容
        public byte[] content;
        //内容的类型
        public int type;
        //如果是登录包，将cook存入此做记录
        public String cookie;
    }

    /**
     * Any ErrorFlag header other than "true" (case and surrounding spaces ignored), including a
     * missing one, counts as success; only that exact flag routes the body to parseErrorMsg. The
     * answer field is replaced only after parsing returns, so an exception leaves the previous
     * answer in place.
     */
    @Override
    public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception {
        String s = conn.getHeaderField("ErrorFlag");
        boolean isOk;
        if (s == null || !s.trim().toLowerCase().equals("true"))
            isOk = true;
        else isOk = false;
        Answer answer = new Answer();
        if (isOk) {
            Logger.v("Trade", "ok");
            // Copies the value of the "Set-Cookies" header as sent; null when the header is
            // absent.
            answer.cookie = conn.getHeaderField("Set-Cookies");
            parsePackage(inputStream, answer);
        } else {
            Logger.v("Trade", "ok");
            parseErrorMsg(inputStream, answer);
        }
        this.answer = answer;
    }

    /**
     * Only the content-type byte of the 14-byte head is kept; the other 13 bytes are read and
     * discarded.
     */
    private static class ProtocolHead {
        byte contenttype;
    }

    private static ProtocolHead parseProtocolHead(InputStream is) throws Exception {
        // Reads exactly 14 bytes one at a time so the stream is left at the start of the body; the
        // content type is the second byte, index 1.
        byte[] result = new byte[14];
        for (int i = 0; i < 14; i++)
            result[i] = (byte) is.read();
        ProtocolHead head = new ProtocolHead();
        int i = 1;
        head.contenttype = result[i++];
        return head;
    }

    //除去包体前14个字节和包尾1个字节//
    private static void parsePackage(InputStream is, Answer answer) throws Exception {
        // Must be called with the stream at the start of the reply, since the head is consumed
        // first. The body is everything after the head minus the final byte; a remainder of 0 or 1
        // bytes yields an empty array because of Math.max.
        ProtocolHead head = parseProtocolHead(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int tmpResult = -1;
        while ((tmpResult = is.read()) > -1)
            bos.write(tmpResult);
        bos.close();
        byte[] tmp = bos.toByteArray();
        //对于包尾，丢弃最后一个字节//
        byte[] result = new byte[Math.max(tmp.length - 1, 0)];
        System.arraycopy(tmp, 0, result, 0, result.length);
        answer.type = head.contenttype;
        answer.content = result;
    }

    public Answer answer;

    //将根据密钥秘钥screctKey将_2字节数据content解密并解压缩，成功时返回解压后的原始Pkg1数据，不成功返回null//
    public static byte[] parsePkg2(byte[] pkg2Content, byte[] screctKey) {
        // Decrypted layout: bytes 0-15 MAC, 16-19 little-endian rand, 20 zip flag, 21-22
        // little-endian logical length, 27 onward the payload. A failed decryption returns null
        // straight away.
        byte[] _1 = decryptAES(pkg2Content, screctKey);
        byte[] pkg1Content = null;
        if (_1 != null) {
            int offsetNow = 0;
            //获取解密数据长度//
            int len1 = _1.length;
            // 获取MAC//
            byte[] mac = new byte[16];
            // The MAC is the MD5 of the secret key followed by decrypted bytes 16 to the end, so
            // it covers the key and everything after the MAC.
            System.arraycopy(_1, offsetNow, mac, 0, 16);
            //将秘钥放在数据之前，求MD5//
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bos.write(screctKey);
                bos.write(_1, 16, len1 - 16);
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] md5 = bos.toByteArray();
            //跳过已读数据长度//
            offsetNow += 16;
            //计算MD5//
            byte[] calculateMAC = MD5.toMd5(md5);

            //比对MAC//
            if (calculateMAC == null || !MessageDigest.isEqual(mac, calculateMAC)) {
                // A missing or mismatching digest rejects the whole package.
                return null;
            }
            //4字节立即数rand
            int rand = _1[offsetNow++] & 0xFF;
            // rand is assembled little-endian; for example, bytes 01 02 00 00 give 0x0201 = 513.
            rand |= (_1[offsetNow++] & 0xFF) << 8;
            rand |= (_1[offsetNow++] & 0xFF) << 16;
            rand |= (_1[offsetNow++] & 0xFF) << 24;
            //解密包体
            byte[] body = EmNetHelper.computeXOR(_1, rand);
            // The fields from index 20 on are read from the unmasked body, not from the decrypted
            // buffer; index 23 is skipped and the payload starts at 27.
            int index = 20;
            int zipFlag = body[index++];
            //两字节数据逻辑长度
            int bodyLen2 = body[index++] & 0xFF;
            bodyLen2 |= (body[index++] & 0xFF) << 8;
            index++;
            // The check below needs the decrypted length to equal bodyLen2 plus the 27 header
            // bytes, rounded up to 16. For bodyLen2 = 100: (100 + 27 + 15) / 16 * 16 = 128, so a
            // 128-byte buffer passes and any other length returns null.
            byte[] bodyBuf = null;
            //数据处理是以16字节为基本单位进行//
            if ((bodyLen2 + 27 + 15) / 16 * 16 == len1) {

                bodyBuf = new byte[bodyLen2];
                System.arraycopy(body, 27, bodyBuf, 0, bodyLen2);
                // Only flag value 1 triggers inflation; any other value returns the payload as is,
                // and a DataFormatException yields null.
                if (zipFlag == 1)
                    try {
                        bodyBuf = decompress(bodyBuf, bodyLen2);
                    } catch (DataFormatException e) {
                        bodyBuf = null;
                        e.printStackTrace();
                    }

            } else {
                return null;
            }
            pkg1Content = bodyBuf;
        }


        //Pkg1的body内容，保存了一个完整的Pkg1数据，可直接传递给解析Pkg1//
        return pkg1Content;
    }

    /**
     * Inflates len bytes of data. buf is only a chunk size and the output stream grows as needed,
     * so the result may be longer than len.
     */
    private static byte[] decompress(byte[] data, int len) throws DataFormatException {
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, len);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        byte[] buf = new byte[len];
        while (!decompresser.finished()) {
            int count = decompresser.inflate(buf);
            // If inflate makes no progress while it wants more input or a preset dictionary, the
            // loop could never finish. So the Inflater is released and the caller gets a
            // DataFormatException instead.
            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                decompresser.end();
                throw new DataFormatException("incomplete compressed data");
            }
            bos.write(buf, 0, count);
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        decompresser.end();
        return bos.toByteArray();
    }


    //将根据密钥秘钥key将_1字节数据content解密，成功时返回最长可能的pkg1数据，不成功返回null//
    private static byte[] decryptAES(byte[] content, byte[] key) {
        // AES/ECB/NoPadding needs input whose length is a multiple of 16 and a key of a valid AES
        // length; otherwise the exception is caught and null is returned.
        byte[] outBuf = null;
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, skeySpec);
            outBuf = c.doFinal(content);
        } catch (Exception e) {
            outBuf = null;
            e.printStackTrace();
        }
        return outBuf;
    }

    /**
     * Decodes the body as characters with the platform default charset, then re-encodes it with
     * the same default. The answer is marked with type -1 so callers can tell it from a package.
     */
    private static void parseErrorMsg(InputStream is, Answer answer) throws Exception {
        StringBuffer content = new StringBuffer();
        InputStreamReader in = new InputStreamReader(is);
        int tmpResult = -1;
        while ((tmpResult = in.read()) > -1)
            content.append((char) tmpResult);
        answer.type = -1;
        answer.content = content.toString().getBytes();
    }

    /**
     * Set only through setCostTime; nothing in this class measures it.
     */
    private Long costTime = 0L;


    @Override
    public void setCostTime(Long costTime) {
        this.costTime = costTime;
    }

    @Override
    public Long getCostTime() {
        return costTime;
    }


    @Override
    public int getContentLength() {
        // Always reports -1, meaning no known length.
        return -1;
    }
}
