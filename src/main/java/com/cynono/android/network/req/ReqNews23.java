/*
 * Builds type-23 requests from a start date and time plus stock codes. The array form writes a
 * count, then one fixed-width entry per code: seven code bytes and a market byte. The single-code
 * form writes variable-length code bytes with zero padding, the market byte and a trailing short
 * of 20, with no count. Both forms rely on the private helpers for the market number.
 */
package com.cynono.android.network.req;

import android.util.Log;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

public class ReqNews23 {

	private static final String TAG = "ReqNews23";

	public static StructRequest createReqNews23(int startDate, int startTime,
			String[] codes) {
		// A null or empty array returns null rather than a request with zero codes.
		if (codes == null || codes.length < 1) {

			return null;
		}
		StructRequest output = new StructRequest();
		output.writeInt(startDate);
		output.writeInt(startTime);
		int count = codes.length;
		output.writeInt(count);
		for (int i = 0; i < count; i++) {
			// Each entry is the seven-byte array from getCode followed by one market byte.
			output.writeChars(getCode(codes[i]));
			output.writeByte(getMarket(codes[i]));
		}
		return output;
	}

	public static StructRequest createReqNews23(int startDate, int startTime,
			String code) {
		// A null code returns null, and this form writes no count field, unlike the array form.
		if (code == null) {
			return null;
		} else {
			Logger.v(TAG, "code:" + code + ",startDate:" + startDate
					+ ",startTime:" + startTime);
		}
		StructRequest output = new StructRequest();
		output.writeInt(startDate);
		output.writeInt(startTime);
		/** encode code **/
		String tempStockName = code.substring(2);
		String tempPre = code.substring(0, 2);
		// BI and BK codes drop their first body character and take four zero bytes, while others
		// take one. The market byte then comes from getMarket, so an unknown prefix writes -1.
		if (tempPre.equalsIgnoreCase("BI") || tempPre.equalsIgnoreCase("BK")) {
			Log.v("out", "ss:" + tempStockName.substring(1));
			byte[] temp = tempStockName.substring(1).getBytes();
			for (byte a : temp)
				output.writeByte(a);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
		} else {
			byte[] temp = tempStockName.getBytes();
			for (byte a : temp)
				output.writeByte(a);
			output.writeByte((byte) 0);
		}
		byte market = getMarket(code);
		output.writeByte(market);
		output.writeShort((short) 20);
		return output;
	}

	/**
	 * Returns the body after the prefix, cut or zero-padded to exactly seven bytes. For example,
	 * "SH600000" gives the six digits plus one zero.
	 */
	private static byte[] getCode(String str) {
		String code = str.substring(2);
		byte[] codes = code.getBytes();
		byte[] ret = new byte[7];
		System.arraycopy(codes, 0, ret, 0, Math.min(codes.length, 7));
		return ret;
	}

	/**
	 * SH maps to 1, SZ to 0, and BI and BK to 90; anything else, lowercase prefixes included,
	 * gives -1.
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
