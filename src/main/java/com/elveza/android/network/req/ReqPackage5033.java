package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 期货成交明细(5033)
 */
public class ReqPackage5033 {

	/**
	 * @param iStart
	 *            起始位置，-1 表示从最新一笔往前
	 * @param iRequestCount
	 *            请求笔数
	 */
	public static StructRequest createReq5033(String iCode, int iStart, int iRequestCount) {
		// Same body as the pad form of 4118: code, int start, short count.
		StructRequest output = new StructRequest(5033);
		output.writeString(iCode);
		output.writeInt(iStart);
		output.writeShort(iRequestCount);
		return output;
	}
}
