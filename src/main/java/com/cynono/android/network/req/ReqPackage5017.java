/*
 * Builds a 5017 request for one code with an int start position and a short count, routed to the
 * caller's server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 行情数据接口 (大宗交易信息)
 */
public class ReqPackage5017 {
    public static StructRequest createReq5017(String iCode, int iPosition, int iRequestCount, byte iServerType) {
        StructRequest iOutput = new StructRequest(5017);
        iOutput.writeString(iCode);
        iOutput.writeInt(iPosition);
        iOutput.writeShort(iRequestCount);
        iOutput.setServerType(iServerType);
        return iOutput;
    }
}
