/*
 * Builds a 3204 request with the single-argument constructor whose body is the stock code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage3204 {

	public static StructRequest createReq3204(String iStockCode,byte iServerType) {
		StructRequest output = new StructRequest(3204);
		output.writeString(iStockCode);

		return output;
	}

}
