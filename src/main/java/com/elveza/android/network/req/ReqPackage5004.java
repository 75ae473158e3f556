/*
 * Builds a 5004 request with the single-argument constructor whose body is only the stock code
 * string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 5004
 * 
 */
public class ReqPackage5004 {

	public static StructRequest createReq5004(String iStockCodeString) {
		StructRequest output = new StructRequest(
				5004);
		output.writeString(iStockCodeString);// 个股代码
		return output;

	}
}
