/*
 * Builds a 2110 request for the caller's server type whose body is only the code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2110 {

	public static StructRequest createReq2110(String code,byte iServerType) {
		StructRequest output = new StructRequest(2110, iServerType);
		output.writeString(code);// 代码
		return output;
	}
}
