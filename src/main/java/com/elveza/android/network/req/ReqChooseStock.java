/*
 * Maps an integer type to one of several endpoint addresses and wraps that address in a
 * SpecialRequest tagged with the choose-stock message id.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

public class ReqChooseStock {
	private static final String URL_1 = "event.stockapp.example/detailinterface/mob_xg/1";// 涨停原因
	private static final String URL_MOBXG_GET_MD_DATA = "event.stockapp.example/maidian/mobxg_get_md_data";// 埋点
	private static final String URL_3 = "event.stockapp.example/detailinterface/mob_xg/3"; // 最近看过的8只个股行情数据
	private static final String URL_4 = "event.stockapp.example/detailinterface/mob_xg/4"; // 板块龙头
	private static final String URL_5 = "event.stockapp.example/detailinterface/mob_xg/5"; // 消息数据
	private static final String URL_6 = "event.stockapp.example/detailinterface/mob_xg/6"; // 股票涨跌原因
	private static final String URL_8 = "event.stockapp.example/detailinterface/mob_xg/8"; // 最近修改的自选股数据
	private static final String URL_100 = "event.stockapp.example/detailinterface/mob_xg/100"; // 模拟器红蓝牌信息
	/**
	 * Indexed directly by iType, so the order matters. Index 1 is the tracking endpoint, and 3 to
	 * 9 map to URL_3, URL_1, URL_5, URL_100, URL_6, URL_4 and URL_8 in turn. Indexes 0 and 2 hold
	 * empty strings.
	 */
	private static final String[] URLS = { "", URL_MOBXG_GET_MD_DATA, "",
			URL_3, URL_1, URL_5, URL_100, URL_6, URL_4, URL_8, };

	/**
	 * 获取自选股行情信息
	 * 
	 * @param iType
	 * @return
	 */
	public static SpecialRequest queryOptionalStockPool(final int iType) {
		// An iType below 0 or above 9 throws ArrayIndexOutOfBoundsException.
		SpecialRequest req = new SpecialRequest(URLS[iType]);
		req.msg_id = ReqConst.COMM_REQ_RB_CHOOSE_STOCK;
		return req;
	}
}
