/*
 * Builds a 2200 request for the caller's server type whose body is the code string alone.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 板块(2200)
 * 
 */
public class ReqPackage2200 {

	public static StructRequest createReq2200(String iCode,byte iServerType) {
		StructRequest output = new StructRequest(2200,iServerType);
		output.writeString(iCode);

		return output;
	}

}
