/*
 * Encodes news requests for market-prefixed stock codes as fixed seven-byte code fields, each
 * followed by a market byte. Both overloads produce the same layout of dates, a count and code
 * entries, so a single code gives the same bytes as a one-element array.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

public class ReqNews24 {

    private static final String TAG = "ReqNews24";

    /**
     * A null or empty array returns null; each element must have at least two characters for the
     * prefix substring.
     */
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


    /**
     * Writes a count of 1 and one entry, so this equals the array overload called with a
     * one-element array; only null is rejected here.
     */
    public static StructRequest createReqNews24(int startDate, int startTime,
                                                String code) {
        if (code == null) {
            return null;
        }
        Logger.v(TAG,"code:"+code+",startDate:"+startDate+",startTime:"+startTime);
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
     * Strips the prefix and pads or truncates the remaining bytes to exactly seven, padding with
     * zeros.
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
     * Case-sensitive prefix match: SH is 1, SZ is 0, BI and BK are 90, any other prefix is -1.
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
