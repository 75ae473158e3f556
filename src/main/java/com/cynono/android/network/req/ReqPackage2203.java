/*
 * Wraps one code string in a 2203 request. The one-argument form fixes server type 1, while the
 * two-argument form takes the server type from the caller.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 行情公司事件
 */
public class ReqPackage2203 {
    public static StructRequest createReq2203(String code) {
        StructRequest iOutput = new StructRequest(2203, (byte) 1);
        iOutput.writeString(code);
        return iOutput;

    }

    public static StructRequest createReq2203(String code, byte serverCode) {
        StructRequest iOutput = new StructRequest(2203, serverCode);
        iOutput.writeString(code);
        return iOutput;
    }
}
