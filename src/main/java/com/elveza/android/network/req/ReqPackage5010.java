/*
 * Builds a 5010 request for server type 1 carrying only the stock code string, and logs that code
 * at info level under an empty tag.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

public class ReqPackage5010 {

	/** 5010请求：港股 行情 **/ 
	public static StructRequest createReq5010(String iStockCode) {
		StructRequest output = new StructRequest(
		5010, (byte) 1);
		output.writeString(iStockCode);
		Logger.i("", "the code is====>>>>>"+iStockCode);
		return output;
		

	}
	
}
