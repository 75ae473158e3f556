/*
 * Builds a 5014 request for one code with an int count followed by a short position, routed to the
 * caller's server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * PC数据接口(公司简介)
 */
public class ReqPackage5014 {
    public static StructRequest createReq5014(String iCode, int iRequestCount, int iPosition, byte iServerType) {
        StructRequest iOutput = new StructRequest(5014);
        iOutput.writeString(iCode);
        iOutput.writeInt(iRequestCount);
        iOutput.writeShort(iPosition);
        iOutput.setServerType(iServerType);
        return iOutput;
    }
}
