/*
 * Builds a 5015 request for one code with an int date and a short count, routed to the caller's
 * server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * PC数据接口(股东人数信息内容)
 */
public class ReqPackage5015 {

    public static StructRequest createReq5015(String iCode, int iDate, int iCount, byte iServerType) {
        StructRequest iOutput = new StructRequest(5015);
        iOutput.writeString(iCode);
        iOutput.writeInt(iDate);
        iOutput.writeShort(iCount);
        iOutput.setServerType(iServerType);
        return iOutput;
    }
}
