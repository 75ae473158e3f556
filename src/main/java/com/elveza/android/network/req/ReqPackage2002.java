/*
 * Builds a 2002 request for the given server type, writing type1 and type2 as single bytes, each
 * only when it is non-negative.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2002 {

	public static StructRequest createReq2002(int type1, int type2,byte iServerType){
		StructRequest output = new StructRequest(2002, iServerType);
		// Passing -1 for both types yields a request with an empty body.
		if (type1 >= 0) {
			output.writeByte(type1);
		}

		if (type2 >= 0) {
			output.writeByte(type2);
		}

		return output;
	}

}
