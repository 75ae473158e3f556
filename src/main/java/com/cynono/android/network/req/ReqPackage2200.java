/*
 * Wraps one code string in a 2200 request addressed to the given server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 资讯.
 */
public class ReqPackage2200 {
    public static StructRequest createReq2200(String code, byte serverType) {
        StructRequest iOutput = new StructRequest(2200, serverType);
        iOutput.writeString(code);
        return iOutput;
    }
}
