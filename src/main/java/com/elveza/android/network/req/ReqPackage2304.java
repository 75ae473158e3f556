/*
 * Builds a 2304 request fixed to server type 2 whose body is only the stock code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2304 {

	/** 区间统计 **/
	public static StructRequest createReqPackage2304(String iStockCode) {
		StructRequest output = new StructRequest(
				2304, (byte) 2);
		output.writeString(iStockCode);
		
		return output;
	}
}
