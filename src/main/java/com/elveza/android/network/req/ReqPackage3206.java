/*
 * Builds a 3206 request with an empty body and its server type set to 1.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage3206 {

    public static StructRequest createRequest(){
        StructRequest output=new StructRequest(3206);
        output.setServerType((byte)1);
        return output;
    }

}
