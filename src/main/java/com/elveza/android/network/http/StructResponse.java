/*
 * Reads one reply block in order, little-endian. Every read method moves the shared cursor pos
 * forward through next or readByteArray, so fields must be read in exactly the order the package
 * lays them out. Once pos passes the end, reads give zeros or empty strings and getAvailable
 * reports 0.
 */
package com.elveza.android.network.http;

import com.cynono.android.app.Drawer;

import java.io.UnsupportedEncodingException;

/**
 * 读取一个应答块的内容（CommonResponse.getData(id) / NewInfoResponse.getData(id) 返回的字节）。
 * <p>
 * 与 {@link StructRequest} 同一格式，全部小端：
 * <ul>
 * <li>readByte() 无符号 0..255；readShort() 无符号 0..65535（要有符号时调用者自行 (short)）；
 * readInt() 有符号；readUnsignedInt() 同 4 字节按无符号读成 long；readLong() 8 字节。</li>
 * <li>readLargeInt() = Drawer.parseLargeInt(readInt())：高 2 位为倍数 n，低 30 位左移 4n 位。
 * readSignedLargeInt()：符号与数值分开，int 为负时取其相反数按 readLargeInt 的方式展开后再取负。</li>
 * <li>readString()：u16 字节长度 + GBK 字节。readString(len) / readStringFromByteArray(len[, charset])：
 * 定长 len 字节，GBK（或给定字符集）解码，截止到第一个 0。</li>
 * <li>readStock() / readCodeWithMarket()：char[7] 代码 + 1 字节市场（1 沪、0 深、90 板块），
 * 读成市场前缀加代码，如 "SH000001"、"SZ399001"、"BI0475"。</li>
 * <li>读过末尾不抛异常：数值返回 0，字符串返回 ""。构造参数可为 null（当作空包）。</li>
 * </ul>
 */
public class StructResponse {

	private byte[] data;
	private int pos;

	public StructResponse(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	/**
	 * Returns the byte as 0..255. Past the end it still advances pos, so later reads in a
	 * cut-short block also land past the end.
	 */
	private int next() {
		if (pos < data.length) {
			return data[pos++] & 0xFF;
		}
		pos++;
		return 0;
	}

	public int readByte() {
		return next();
	}

	public int readShort() {
		int b0 = next();
		int b1 = next();
		// For example, bytes 0x34 0x12 give 0x1234 (4660); the result is never negative.
		return b0 | (b1 << 8);
	}

	public int readInt() {
		int b0 = next();
		int b1 = next();
		int b2 = next();
		int b3 = next();
		// b3 << 24 puts the top byte into the sign bit, so FF FF FF FF reads as -1.
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	public long readUnsignedInt() {
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() {
		long lo = readUnsignedInt();
		long hi = readUnsignedInt();
		// lo is already masked to 32 bits, so its sign cannot spread into the hi half.
		return lo | (hi << 32);
	}

	public long readLargeInt() {
		return Drawer.parseLargeInt(readInt());
	}

	public long readSignedLargeInt() {
		int v = readInt();
		if (v < 0) {
			return -Drawer.parseLargeInt(-v);
		}
		return Drawer.parseLargeInt(v);
	}

	public String readString() {
		int len = readShort();
		return decode(readByteArray(len), StructRequest.CHARSET);
	}

	public String readString(int len) {
		return readStringFromByteArray(len, StructRequest.CHARSET);
	}

	public String readStringFromByteArray(int len) {
		return readStringFromByteArray(len, StructRequest.CHARSET);
	}

	public String readStringFromByteArray(int len, String charset) {
		byte[] b = readByteArray(len);
		int end = 0;
		// Stops at the first 0 byte; if no 0 byte occurs, all len bytes are decoded.
		while (end < b.length && b[end] != 0) {
			end++;
		}
		byte[] s = new byte[end];
		System.arraycopy(b, 0, s, 0, end);
		return decode(s, charset);
	}

	/**
	 * 读 len 字节；不够时只返回剩下的部分
	 */
	public byte[] readByteArray(int len) {
		// n is limited to the bytes left. Asking for 10 with 4 left copies 4 bytes but still moves
		// pos on by 10. A negative len copies nothing and leaves pos where it is.
		int n = Math.max(0, Math.min(len, data.length - pos));
		byte[] b = new byte[n];
		if (n > 0) {
			System.arraycopy(data, pos, b, 0, n);
		}
		if (len > 0) {
			pos += len;
		}
		return b;
	}

	public String readStock() {
		// Decoded as ISO-8859-1, so each code byte becomes one char. Bytes "000001" plus one 0,
		// followed by market 1, give "SH000001". If the first code byte is 0, the result is ""
		// after the market byte has been consumed.
		String code = readStringFromByteArray(7, "ISO-8859-1");
		int market = readByte();
		if (code.length() == 0) {
			return "";
		}
		switch (market) {
		case 1:
			return "SH" + code;
		case 0:
			return "SZ" + code;
		case 90:
			return "BI" + code;
		}
		return code;
	}

	public String readCodeWithMarket() {
		return readStock();
	}

	public int getAvailable() {
		return Math.max(0, data.length - pos);
	}

	public boolean isAvailable() {
		return getAvailable() > 0;
	}

	public void cloese() {
		pos = data.length;
	}

	private static String decode(byte[] b, String charset) {
		try {
			return new String(b, charset == null ? StructRequest.CHARSET : charset);
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}
}
