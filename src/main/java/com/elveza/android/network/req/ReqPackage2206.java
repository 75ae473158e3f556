/*
 * Builds a 2206 request for the caller's server type whose body is only the stock code string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/** 右侧分钟图 获取除权除息信息 **/
public class ReqPackage2206 {

	/**2206 除权数据 **/
	public static StructRequest createReq2206(String iStockCode, byte iServerType) {
		StructRequest output = new StructRequest(
				2206, iServerType);
		output.writeString(iStockCode);
		
		return output;
	}
}
