/*
 * Supplies the reply half of the exchange. HttpHandler.execute calls setData once with the opened
 * stream; it rejects any status but 200, reads the whole body and splits it into a map keyed by
 * package number. Callers then read blocks with getData, or fold several replies into one with
 * mergeResp.
 */
package com.elveza.android.network.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 行情应答：按包号取出各块。
 * <p>
 * 报文（与 {@link CommonRequest} 同格式，全部小端）：HTTP 200，包体为若干块
 * {@code [u16 type][u32 length][length 字节]}；服务器对请求中的每一块回一块，type 为包号
 * （服务器沿用代码里的包号：RespPackage3204 读 2110 块，RespPackage5001/5002 读 2113 块，
 * RespPackage6015 读 5017 块）。{@link #getData(int)} 返回该块内容，没有时为 null；
 * 不完整的末块按实际收到的字节给出。块内容用 {@link StructResponse} 读。
 * getServerTye() 为所发往服务器的类型：1 linux，2 windows，3 历史（无参构造的空应答为 0）。
 */
public class CommonResponse implements ResponseInterface {

	private int serverType;
	private Map<Integer, byte[]> datas = new LinkedHashMap<Integer, byte[]>();
	private int contentLength = -1;
	private Long costTime = 0L;

	public CommonResponse() {
	}

	public CommonResponse(int serverType) {
		this.serverType = serverType;
	}

	public byte[] getData(int id) {
		return datas.get(id);
	}

	public int getServerTye() {
		return serverType;
	}

	/**
	 * 合并三路应答，参数可为 null；同一包号以先给出的为准
	 */
	public void mergeResp(CommonResponse windows, CommonResponse linux, CommonResponse history) {
		CommonResponse[] all = new CommonResponse[] { windows, linux, history };
		for (CommonResponse r : all) {
			if (r != null) {
				for (Map.Entry<Integer, byte[]> e : r.datas.entrySet()) {
					// A key already present, in this object or from an earlier argument, is kept;
					// e.g. a block 2116 present in both windows and linux keeps the windows bytes.
					if (!datas.containsKey(e.getKey())) {
						datas.put(e.getKey(), e.getValue());
					}
				}
			}
		}
	}

	@Override
	public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new Exception("服务器返回错误(" + code + ")");
		}
		byte[] body = readAll(inputStream);
		contentLength = body.length;
		parseBlocks(body, datas);
	}

	/**
	 * 把包体拆成块放入 map
	 */
	static void parseBlocks(byte[] body, Map<Integer, byte[]> map) {
		int pos = 0;
		// Loops while a full six-byte header remains; a shorter tail is dropped without error.
		while (pos + 6 <= body.length) {
			int type = (body[pos] & 0xFF) | ((body[pos + 1] & 0xFF) << 8);
			// The length is assembled as a long so a value with the top bit set stays positive.
			// Math.min below then clamps it to what remains, e.g. a declared 10 with only 3 bytes
			// left yields a 3-byte block.
			long len = (body[pos + 2] & 0xFFL) | ((body[pos + 3] & 0xFFL) << 8) | ((body[pos + 4] & 0xFFL) << 16)
					| ((body[pos + 5] & 0xFFL) << 24);
			pos += 6;
			int n = (int) Math.min(len, body.length - pos);
			byte[] b = new byte[n];
			System.arraycopy(body, pos, b, 0, n);
			// A repeated package number overwrites the earlier block.
			map.put(type, b);
			pos += n;
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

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
		return contentLength;
	}
}
