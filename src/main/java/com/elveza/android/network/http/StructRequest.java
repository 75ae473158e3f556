package com.elveza.android.network.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 一个行情/资讯业务包的请求体。
 * <p>
 * 报文格式（行情服务器与资讯服务器相同，全部小端）：
 * <ul>
 * <li>传输：每个 CommonRequest（或 NewInfoRequest）一次 HTTP/1.1 POST 到所选服务器的
 * {@code http://ip:port/}，Content-Type application/octet-stream；应答 HTTP 200，包体为二进制。</li>
 * <li>包体（请求与应答相同）：若干块，每块 {@code [u16 type][u32 length][length 字节]}。请求中每个
 * StructRequest 一块，按顺序，type = {@link #getType()}（业务包号，如 2200），内容为本类写入的字节。</li>
 * <li>byte 1 字节；short 2 字节；int 4 字节有符号；long 8 字节。</li>
 * <li>字符串 {@link #writeString(String)}：u16 字节长度 + GBK 字节。{@link #writeChars(byte[])} 原样写入。</li>
 * <li>{@link #writeVector(Vector)}：u16 个数，再逐个 writeString；{@link #writeSelfStockVector(Vector)}
 * 只逐个 writeString，不写个数（个数由调用者先写）。</li>
 * <li>"股票"字段：char[7] 代码（不足补 0）+ 1 字节市场（1 沪，0 深，90 板块/指数 BI/BK）。</li>
 * </ul>
 * serverType 为 0 表示未指定，由 CommonRequest 按包号选择服务器；1 linux（实时），2 windows，3 历史。
 * {@link #cloese()} 之后内容仍可读，同一请求可以再次发送。
 */
public class StructRequest {

	public static final String CHARSET = "GBK";

	private int type;
	private byte serverType;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private byte[] data;

	public StructRequest() {
		this(0);
	}

	public StructRequest(int type) {
		this.type = type;
	}

	public StructRequest(int type, byte serverType) {
		this.type = type;
		this.serverType = serverType;
	}

	public int getType() {
		return type;
	}

	public byte getServerType() {
		return serverType;
	}

	public void setServerType(byte serverType) {
		this.serverType = serverType;
	}

	public void writeByte(int v) {
		write(v);
	}

	public void writeShort(int v) {
		write(v);
		write(v >> 8);
	}

	public void writeInt(int v) {
		write(v);
		write(v >> 8);
		write(v >> 16);
		write(v >> 24);
	}

	public void writeString(String s) {
		byte[] b = getBytes(s);
		writeShort(b.length);
		writeChars(b);
	}

	public void writeChars(byte[] b) {
		if (b != null) {
			for (int i = 0; i < b.length; i++) {
				write(b[i]);
			}
		}
	}

	public void writeVector(Vector<?> v) {
		int n = v == null ? 0 : v.size();
		writeShort(n);
		for (int i = 0; i < n; i++) {
			writeString(String.valueOf(v.get(i)));
		}
	}

	public void writeSelfStockVector(Vector<String> v) {
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				writeString(v.get(i));
			}
		}
	}

	private void write(int b) {
		if (data != null) {
			// 已关闭后继续写：接在已有内容之后
			out = new ByteArrayOutputStream();
			out.write(data, 0, data.length);
			data = null;
		}
		out.write(b);
	}

	/**
	 * 包体字节（不含块头）
	 */
	public byte[] getBytes() {
		return data != null ? data : out.toByteArray();
	}

	/**
	 * 结束写入。内容保留，请求可以再次发送。
	 */
	public void cloese() {
		if (data == null) {
			data = out.toByteArray();
		}
	}

	static byte[] getBytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
