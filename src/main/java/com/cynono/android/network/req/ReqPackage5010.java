/*
 * Wraps one code string in a 5010 request that always goes to server type 1.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 行业最近的一条新闻
 */
public class ReqPackage5010 {
    public static StructRequest createReq5010(String code) {
        StructRequest iOutput = new StructRequest(5010, (byte) 1);
        iOutput.writeString(code);
        return iOutput;
    }
}
