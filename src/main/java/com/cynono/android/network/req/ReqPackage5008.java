/*
 * Wraps one code string in a 5008 request addressed to server type 1.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 新闻头条
 */
public class ReqPackage5008 {
    public static StructRequest createReq5008(String code) {
        StructRequest iOutput = new StructRequest(5008, (byte) 1);
        iOutput.setServerType((byte) 1);
        iOutput.writeString(code);
        return iOutput;
    }
}
