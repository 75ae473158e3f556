/*
 * Wraps one code string in a 2206 request addressed to the caller's server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

// 请求公告
public class ReqPackage2206 {
    public static StructRequest createReq2206(String code, byte serverType) {
        final StructRequest iOutput = new StructRequest(2206, serverType);
        iOutput.writeString(code);
        return iOutput;
    }
}
