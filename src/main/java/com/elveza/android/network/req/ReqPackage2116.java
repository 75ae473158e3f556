/*
 * Builds a 2116 request for server type 2 whose body is a single int 0.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2116
{

    public static StructRequest createReq2116()
    {
        StructRequest req = new StructRequest(2116);
        req.setServerType((byte) 2);
        req.writeInt(0);

        return req;
    }
}
