/*
 * Wraps one code string in a 2204 request built with the single-argument StructRequest
 * constructor.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2204 {
    public static StructRequest createReq2204(String code, byte serverType) {
        final StructRequest iOutput = new StructRequest(2204);
        iOutput.writeString(code);
        return iOutput;
    }

}
