/*
 * Wraps one code string in a 3204 request built with the single-argument StructRequest
 * constructor.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage3204 {
    public static StructRequest createReq3204(String code, byte serverType) {
        final StructRequest iOutput = new StructRequest(3204);
        iOutput.writeString(code);
        return iOutput;
    }
}
