/*
 * Builds a 2118 request with the single-argument constructor whose body is the code string alone.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2118 {

	public static StructRequest createReq2118(String code,byte iServerType) {
		StructRequest output = new StructRequest(2118);
		output.writeString(code);
		return output;
	}

}
