/*
 * Builds a 2202 request for one code with a period, a date, a record count and an adjustment flag,
 * routed to the caller's server type.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * PC数据接口(财务指标)
 */
public class ReqPackage2202 {
    public static StructRequest createReq2202(String code, byte period,
                                              int date, int count, boolean fuquan, byte serverType) {
        StructRequest iOutput = new StructRequest(2202);
        iOutput.setServerType(serverType);
        iOutput.writeString(code);
        iOutput.writeByte(period);
        iOutput.writeInt(date);
        iOutput.writeShort(count);
        // The flag is sent as byte 2 when true and 0 when false, so 1 is never sent.
        iOutput.writeByte(fuquan ? 2 : 0);
        return iOutput;
    }

}
