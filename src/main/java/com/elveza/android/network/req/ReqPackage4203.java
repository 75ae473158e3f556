/*
 * Builds a 4203 request for server type 1 whose body is the market code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage4203 {

	public static StructRequest createRequest(String marketcode){
		StructRequest output = new StructRequest(4203);
		output.writeString(marketcode);
		output.setServerType((byte)1);
		return output;
	}

}
