/*
 * Builds the 5048 request, whose body is only the code string, and marks it for server type 1.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 沪深个股报价(5048)
 */
public class ReqPackage5048 {

	public static StructRequest createReq5048(String iCode) {
		StructRequest output = new StructRequest(5048);
		output.writeString(iCode);
		output.setServerType((byte) 1);
		return output;
	}
}
