package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stands in for: the byte codec of the quote/info servers. Little-endian numbers, strings as u16 byte
 * length + GBK bytes, fixed-size GBK fields, "stock" fields (char[7] code + market byte) and the packed
 * large numbers of Drawer.parseLargeInt, as the app's StructRequest/StructResponse use them.
 */
public class Codec {

	public static final String GBK = "GBK";

	/** Reads a request body; reads past the end give 0 / "" like the app's StructResponse. */
	public static class Reader {
		private final byte[] b;
		private int pos;

		public Reader(byte[] b) {
			this.b = b == null ? new byte[0] : b;
		}

		public int available() {
			return Math.max(0, b.length - pos);
		}

		public int u8() {
			if (pos >= b.length) {
				pos++;
				return 0;
			}
			return b[pos++] & 0xff;
		}

		public int s8() {
			return (byte) u8();
		}

		public int u16() {
			return u8() | u8() << 8;
		}

		public int s32() {
			return u8() | u8() << 8 | u8() << 16 | u8() << 24;
		}

		public byte[] bytes(int len) {
			byte[] out = new byte[Math.max(0, Math.min(len, available()))];
			System.arraycopy(b, Math.min(pos, b.length), out, 0, out.length);
			pos += len;
			return out;
		}

		public String string() {
			return fixed(u16());
		}

		/** len bytes of GBK, cut at the first NUL */
		public String fixed(int len) {
			int start = Math.min(pos, b.length), end = Math.min(pos + len, b.length);
			pos += len;
			int n = start;
			while (n < end && b[n] != 0) {
				n++;
			}
			try {
				return new String(b, start, n - start, GBK);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/** char[7] code + market byte (1 SH, 0 SZ, 90 BI/BK), returned as market prefix + code */
		public String stock() {
			String code = fixed(7);
			int market = u8();
			return (market == 1 ? "SH" : market == 90 ? "BI" : market == 0 ? "SZ" : "") + code;
		}
	}

	/** Builds a reply body. */
	public static class Writer {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Writer u8(int v) {
			out.write(v);
			return this;
		}

		public Writer u16(int v) {
			out.write(v);
			out.write(v >> 8);
			return this;
		}

		public Writer s32(long v) {
			for (int i = 0; i < 4; i++) {
				out.write((int) (v >> (8 * i)));
			}
			return this;
		}

		public Writer s64(long v) {
			for (int i = 0; i < 8; i++) {
				out.write((int) (v >> (8 * i)));
			}
			return this;
		}

		public Writer ints(long... v) {
			for (long x : v) {
				s32(x);
			}
			return this;
		}

		public Writer string(String s) {
			byte[] g = gbk(s);
			u16(g.length);
			out.write(g, 0, g.length);
			return this;
		}

		/** s in GBK, cut to len bytes without splitting a character, NUL-padded */
		public Writer fixed(String s, int len) {
			return fixed(s, len, GBK);
		}

		public Writer fixed(String s, int len, String charset) {
			byte[] g = new byte[0];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; s != null && i < s.length(); i++) {
				byte[] next = Codec.bytes(sb.toString() + s.charAt(i), charset);
				if (next.length > len) {
					break;
				}
				sb.append(s.charAt(i));
				g = next;
			}
			out.write(g, 0, g.length);
			for (int i = g.length; i < len; i++) {
				out.write(0);
			}
			return this;
		}

		/** "SH600000" as char[7] "600000" + 1, "BI0475" as "0475" + 90 */
		public Writer stock(String code) {
			String m = code.substring(0, 2);
			fixed(code.substring(2), 7, "ISO-8859-1");
			return u8(m.equals("SH") ? 1 : m.equals("BI") || m.equals("BK") ? 90 : 0);
		}

		/** a number packed for StructResponse.readLargeInt (Drawer.parseLargeInt) */
		public Writer largeInt(long v) {
			return s32(packLarge(v));
		}

		public Writer bytes(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		public int size() {
			return out.size();
		}

		public byte[] toByteArray() {
			return out.toByteArray();
		}
	}

	/** top two bits h, low 30 bits v >> 4h: the inverse of Drawer.parseLargeInt for v >= 0 */
	public static int packLarge(long v) {
		if (v < 0) {
			v = 0;
		}
		for (int h = 0; h < 4; h++) {
			long m = v >> (4 * h);
			if (m < (1L << 30)) {
				return (int) (((long) h << 30) | m);
			}
		}
		return (int) ((3L << 30) | 0x3fffffff);
	}

	public static byte[] gbk(String s) {
		return bytes(s == null ? "" : s, GBK);
	}

	static byte[] bytes(String s, String charset) {
		try {
			return s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
