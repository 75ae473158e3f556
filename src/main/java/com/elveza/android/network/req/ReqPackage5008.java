/*
 * Builds a 5008 request for server type 1, set both in the constructor and again by setServerType,
 * whose body is the stock code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage5008 {
	
	/** 5008请求：港股 综合数据 **/ 
	public static StructRequest createReq5008(String iStockCode) {
		StructRequest output = new StructRequest(
				5008, (byte) 1);
		output.setServerType((byte)1);
		output.writeString(iStockCode);
		return output;

	}
	
}
