/*
 * Builds a 2117 request for one code that sends the position just before the given one and then
 * the position itself.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * Package 2117通讯包
 * 
 */
public class ReqPackage2117 {

    public static StructRequest createReq2117(String iCode, byte iServerType, int iPosition) {
        final StructRequest iMinuteOutput = new StructRequest(2117, iServerType);
        iMinuteOutput.writeString(iCode);
        // A position of 0 sends 0, 0 rather than -1, 0, while a position of 10 sends 9, 10.
        if (iPosition == 0) {
            iMinuteOutput.writeInt(0);
        } else {
            iMinuteOutput.writeInt(iPosition - 1);
        }
        iMinuteOutput.writeInt(iPosition);

        return iMinuteOutput;
    }
}
