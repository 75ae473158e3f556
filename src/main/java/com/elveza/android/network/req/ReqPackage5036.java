/*
 * Builds the 5036 request, whose body is only the code string, and sends it to server type 1.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 期货快照(5036)
 */
public class ReqPackage5036 {

	public static StructRequest createReq5036(String iCode) {
		StructRequest output = new StructRequest(5036);
		output.writeString(iCode);
		output.setServerType((byte) 1);
		return output;
	}
}
