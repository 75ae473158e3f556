/*
 * Builds a 2203 request carrying the stock code string; the one-argument overload fixes server
 * type 1, while the other takes the type from the caller.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 2203
 * 
 */
public class ReqPackage2203 {
	
	public static StructRequest createReq2203(String iStockCode) {
		StructRequest output = new StructRequest(
				2203, (byte) 1);
		output.writeString(iStockCode);

		return output;
	}

	public static StructRequest createReq2203(String iStockCode, byte serverType) {
		StructRequest output = new StructRequest(
				2203, serverType);
		output.writeString(iStockCode);

		return output;
	}

}
