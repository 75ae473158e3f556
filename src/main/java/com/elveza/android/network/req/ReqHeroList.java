package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

public class ReqHeroList {
	private static final String URL = "event.stockapp.example/rank/getStockData/";

	/**
	 * 获取英雄榜
	 * 
	 * @param iPoolType
	 * @return
	 */
	public static SpecialRequest queryHeroList(final byte iPoolType) {
		
		// Only 1 selects the red list. Any other value, including 0, selects blue.
		String s = iPoolType == 1 ? "red/yxb" : "blue/yxb";
		SpecialRequest req = new SpecialRequest(URL + s);
		req.msg_id = ReqConst.COMM_REQ_RB_HEROSTOCKLIST;
		return req;
	}
}
