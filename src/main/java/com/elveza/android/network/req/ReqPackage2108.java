/*
 * Builds a 2108 request for server type 1: the code string, an int -1, then a count short one
 * larger than iRequestCount, so 30 writes 31.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 历史高低点(2108)
 * 
 */
public class ReqPackage2108 {

	public static StructRequest createReq2108(String iCode, int iRequestCount) {
		StructRequest output = new StructRequest(2108);
		output.writeString(iCode);// 代码
		output.writeInt(-1);
		output.writeShort(iRequestCount + 1);// 返回数量
		output.setServerType((byte)1);
		return output;

	}
}
