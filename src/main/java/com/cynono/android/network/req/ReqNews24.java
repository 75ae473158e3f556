/*
 * Builds type-24 requests carrying a start date, a start time, a code count and one fixed-width
 * entry per stock: seven code bytes, then a market byte. The single-code overload writes the same
 * layout with a count of 1, so both forms produce one body format.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

public class ReqNews24 {
	private static final String TAG = "ReqNews24";

	public static StructRequest createReqNews24(int startDate, int startTime,
			String[] codes) {
		if (codes == null || codes.length < 1) {

			return null;
		}
		StructRequest output = new StructRequest();
		output.writeInt(startDate);
		output.writeInt(startTime);
		int count = codes.length;
		output.writeInt(count);
		for (int i = 0; i < count; i++) {
			output.writeChars(getCode(codes[i]));
			output.writeByte(getMarket(codes[i]));
		}
		return output;
	}

	public static StructRequest createReqNews24(int startDate, int startTime,
			String code) {
		// A null code returns null. Otherwise the loop runs once, making the body identical to the
		// array form called with a one-element array.
		if (code == null) {
			return null;
		} else {
			Logger.v(TAG, "code:" + code + ",startDate:" + startDate
					+ ",startTime:" + startTime);
		}

		StructRequest output = new StructRequest();
		output.writeInt(startDate);
		output.writeInt(startTime);

		int count = 1;
		output.writeInt(count);

		for (int i = 0; i < count; i++) {
			output.writeChars(getCode(code));
			output.writeByte(getMarket(code));
		}
		return output;

	}

	/**
	 * Strips the two-letter prefix and fits the rest into seven bytes, cutting longer bodies and
	 * zero-filling shorter ones.
	 */
	private static byte[] getCode(String str) {
		String code = str.substring(2);
		byte[] codes = code.getBytes();
		byte[] ret = new byte[7];
		System.arraycopy(codes, 0, ret, 0, Math.min(codes.length, 7));
		return ret;
	}

	/**
	 * Unrecognised or lowercase prefixes give -1, and a string under two characters makes
	 * substring throw.
	 */
	private static byte getMarket(String str) {
		byte ret = -1;
		String market = str.substring(0, 2);
		if (market.equals("SH"))
			ret = 1;
		else if (market.equals("SZ"))
			ret = 0;
		else if (market.equals("BI"))
			ret = 90;
		else if (market.equals("BK"))
			ret = 90;
		return ret;
	}

}
