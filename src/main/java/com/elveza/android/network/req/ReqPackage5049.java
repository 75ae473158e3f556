/*
 * Builds the 5049 request, whose body is only the code string, and marks it for server type 1.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 港股及外盘报价(5049)
 */
public class ReqPackage5049 {

	public static StructRequest createReq5049(String iCode) {
		StructRequest output = new StructRequest(5049);
		output.writeString(iCode);
		output.setServerType((byte) 1);
		return output;
	}
}
