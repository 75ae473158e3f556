/*
 * Builds an HTTP request for the selected stock pool, picking the red or blue path and tagging it
 * with its message id.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

/**
 * 查询精选股票池
 * 
 * 
 */
public class ReqChosenStockPool {
	/**
	 * 查询精选股票池
	 * 
	 * @return
	 */
	public static SpecialRequest queryChosenStockPool(byte iPoolType) {
		String requrl = "rank.example/rank/getStockData/";
		// Only type 1 selects red; every other value falls through to blue.
		String strFlag = iPoolType == 1 ? "red/rx" : "blue/rx";

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_RB_STOCKPOOL;
		return sreq;
	}
}
