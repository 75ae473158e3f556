/*
 * Wraps one code string in a 2304 request that always goes to server type 2.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 请求公告头条的包
 */
public class ReqPackage2304 {
    public static StructRequest createReqPackage2304(String code) {
        StructRequest iOutput = new StructRequest(2304, (byte) 2);
        iOutput.writeString(code);
        return iOutput;
    }
}
