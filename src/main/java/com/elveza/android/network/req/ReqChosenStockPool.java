/*
 * Builds the selected-stock-pool request: pool type 1 picks the red path and every other value the
 * blue one, and both are tagged with COMM_REQ_RB_STOCKPOOL.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

public class ReqChosenStockPool {
private static final String URL = "event.stockapp.example/rank/getStockData/";
	/**
	 * 获取精选股池行情信息
	 * @param iPoolType
	 * @return
	 */
	public static SpecialRequest queryChosenStockPool(final byte iPoolType) {
		String s = iPoolType==1? "red/rx":"blue/rx";
		SpecialRequest req = new SpecialRequest(URL+s);
		req.msg_id = ReqConst.COMM_REQ_RB_STOCKPOOL;
		return req;
	}
}
