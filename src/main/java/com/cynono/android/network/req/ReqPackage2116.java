/*
 * Builds a fixed 2116 request for server type 2 whose only payload is the int 0.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 获取外汇列表
 * */

public class ReqPackage2116 {

	public static StructRequest createReq2116()
	{
		StructRequest req = new StructRequest(2116);
		req.setServerType((byte) 2);
		req.writeInt(0);	
		return req;
	}

}
