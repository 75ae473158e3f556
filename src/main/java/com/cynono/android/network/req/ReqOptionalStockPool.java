/*
 * Builds an HTTP request for the optional stock pool in its red or blue variant, tagged with its
 * message id.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

/**
 * 查询优选股票池
 * 
 * 
 */
public class ReqOptionalStockPool {

	/**
	 * 
	 * @param iPoolType
	 *            : 类型：输入1查询优选红池，输入2查询优选蓝池
	 * @return
	 */
	public static SpecialRequest queryOptionalStockPool(byte iPoolType) {

		String requrl = "rank.example/rank/getStockData/";
		// The doc lists 1 and 2, but any value other than 1 selects the blue pool.
		String strFlag = iPoolType == 1 ? "red/bx" : "blue/bx";

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_RB_OPTIONALSTOCKPOOL;
		return sreq;
	}
}
