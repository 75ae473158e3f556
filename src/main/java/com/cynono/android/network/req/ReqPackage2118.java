/*
 * Wraps one code string in a 2118 request built with the single-argument StructRequest
 * constructor.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 股票金融信息
 *
 */
public class ReqPackage2118 {
    public static StructRequest createReq2118(String code, byte serverType) {
        StructRequest iOutput = new StructRequest(2118);
        iOutput.writeString(code);
        return iOutput;
    }
}
