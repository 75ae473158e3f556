/*
 * Builds a 5016 request for one code with an int start position and a short count, routed to the
 * caller's server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * PC数据接口(股本结构信息)
 */
public class ReqPackage5016 {
    public static StructRequest createReq5016(String iCode, int iPosition, int iRequestCount, byte iServerType) {
        StructRequest iOutput = new StructRequest(5016);
        iOutput.writeString(iCode);
        iOutput.writeInt(iPosition);
        iOutput.writeShort(iRequestCount);
        iOutput.setServerType(iServerType);
        return iOutput;
    }
}
