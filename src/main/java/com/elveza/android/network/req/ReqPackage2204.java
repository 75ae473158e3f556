/*
 * Builds a 2204 request with the single-argument constructor whose body is the code string alone.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 股票类型(2204)
 * 
 */
public class ReqPackage2204 {

	public static StructRequest createReq2204(String iCode,byte iServerType) {
		StructRequest output = new StructRequest(2204);
		output.writeString(iCode);

		return output;
	}

}
