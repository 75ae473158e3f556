/*
 * Encodes news requests for stock codes written as a two-letter market prefix followed by the
 * code. The array overload writes dates, a count and fixed seven-byte codes, each paired with a
 * market byte from getCode and getMarket. The single-code overload writes the code as
 * zero-terminated bytes, using its own prefix rule.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

public class ReqNews23 {

    private static final String TAG = "ReqNews23";

	/**
	 * Layout is startDate, startTime, the count, then per code seven code bytes and one market
	 * byte; a null or empty array returns null instead of a request, and each element needs at
	 * least two characters or substring throws.
	 */
	public static StructRequest createReqNews23(int startDate, int startTime,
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



    /**
     * Unlike the array form there is no count field; the code bytes are written directly, so the
     * body length depends on the code length.
     */
    public static StructRequest createReqNews23(int startDate, int startTime,
                                                String code) {
        if (code == null) {
            return null;
        }
        Logger.v(TAG,"code:"+code+",startDate:"+startDate+",startTime:"+startTime);
        StructRequest output = new StructRequest();
        output.writeInt(startDate);
        output.writeInt(startTime);
        String tempStockName=code.substring(2);
        String tempPre=code.substring(0,2);
        // BI and BK codes drop one more character after the prefix and get four zero bytes; e.g.
        // "BK0475" writes "475" then four zeros, while "SH600000" writes "600000" then one zero.
        if(tempPre.equalsIgnoreCase("BI")||tempPre.equalsIgnoreCase("BK")){
            Logger.v("out","ss:"+tempStockName.substring(1));
            // For BI or BK the code needs at least three characters, otherwise substring(1) on the
            // remainder throws.
            for (byte byteValue : tempStockName.substring(1).getBytes()){
                output.writeByte(byteValue);
            }

            output.writeByte((byte)0);
            output.writeByte((byte)0);
            output.writeByte((byte)0);
            output.writeByte((byte)0);
        }else{//大盘指数和个股
            for (byte byteValue : tempStockName.getBytes()){
                output.writeByte(byteValue);
            }
            output.writeByte((byte)0);
        }
        output.writeByte(getMarket(code));
        // A fixed short 20 closes the body after the market byte.
        output.writeShort(20);
        return output;
    }

	/**
	 * Drops the two-letter prefix and copies at most seven bytes into a zeroed array, so
	 * "SZ000001" gives "000001" plus one zero byte and longer codes are cut to seven.
	 */
	private static byte[] getCode(String codeWithMarket) {
		String code = codeWithMarket.substring(2);
		byte[] codeBytes = code.getBytes();
		byte[] ret = new byte[7];
		System.arraycopy(codeBytes, 0, ret, 0,
				Math.min(codeBytes.length, 7));
		return ret;
	}

	/**
	 * Prefix comparison is case-sensitive; SH maps to 1, SZ to 0, BI and BK to 90, and anything
	 * else to -1.
	 */
	private static byte getMarket(String codeWithMarket) {
		int i = 0;
		String market = codeWithMarket.substring(0, 2);
		if (market.equals("SH")) {
			i = 1;
		} else if (market.equals("SZ")) {
			i = 0;
		} else if (market.equals("BI")) {
			i = 90;
		} else if (market.equals("BK")) {
			i = 90;
		} else {
			i = -1;
		}
		return (byte) i;
	}


}
