/*
 * Builds a 2002 request for the given server type carrying up to two optional single-byte
 * selectors.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 行情历史价格
 */
public class ReqPackage2002 {
    public static StructRequest createReq2002(int iType1, int iType2, byte iServerType) {
        StructRequest iOutput = new StructRequest(2002, iServerType);
        // A negative value leaves its byte out, so (-1, 3) sends the single byte 3 and (-1, -1)
        // sends an empty payload.
        if (iType1 >= 0) {
            iOutput.writeByte(iType1);
        }
        if (iType2 >= 0) {
            iOutput.writeByte(iType2);
        }
        return iOutput;
    }
}
