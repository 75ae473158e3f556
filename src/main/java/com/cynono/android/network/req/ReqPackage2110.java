/*
 * Wraps a single code string in a 2110 request addressed to the given server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 实时分价表
 */
public class ReqPackage2110 {
    public static StructRequest createReq2110(String code, byte serverType) {
        StructRequest iOutput = new StructRequest(2110, serverType);
        iOutput.writeString(code);
        return iOutput;
    }

}
