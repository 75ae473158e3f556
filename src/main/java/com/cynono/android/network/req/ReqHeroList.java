/*
 * Builds an HTTP request for the hero-list stock ranking in its red or blue variant, tagged with
 * its message id.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

/**
 * 查询英雄榜股票列表
 * 
 * 
 */
public class ReqHeroList {
	/**
	 * 查询英雄榜股票列表
	 * 
	 * @param iPoolType
	 * @return
	 */
	public static SpecialRequest queryHeroList(byte iPoolType) {
		String requrl = "rank.example/rank/getStockData/";
		// Type 1 picks red; any other byte value picks blue.
		String strFlag = iPoolType == 1 ? "red/yxb" : "blue/yxb";

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_RB_HEROSTOCKLIST;
		return sreq;
	}
}
