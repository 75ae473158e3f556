/*
 * Builds the 5050 request, whose body is only the code string, and sends it to server type 1.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 期货报价(5050)
 */
public class ReqPackage5050 {

	public static StructRequest createReq5050(String iCode) {
		StructRequest output = new StructRequest(5050);
		output.writeString(iCode);
		output.setServerType((byte) 1);
		return output;
	}
}
