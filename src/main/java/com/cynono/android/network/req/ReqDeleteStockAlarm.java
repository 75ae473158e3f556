/*
 * Builds an HTTP request that removes a stock from the alarm list by appending its id, cookies and
 * version as query parameters.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

/**
 * 删除股票请求
 * 
 * 
 */
public class ReqDeleteStockAlarm {
	/**
	 * 删除股票消息id
	 * @param iStockId
	 * @param iCookie1
	 * @param iCookie2
	 * @param version
	 * @return
	 */
	public static SpecialRequest deleteStockAlarm(String iStockId, String iCookie1, String iCookie2, String version) {
		String reurl = "203.0.113.10/interface/deleteStockInfo";
		// The stock id is lowercased, so a null id throws; the other values are appended as given,
		// and a null one becomes the text "null".
		String params = "?stock_id=" + iStockId.toLowerCase()
					  + "&cookie1=" + iCookie1
					  + "&cookie2=" + iCookie2
					  + "&version=" + version;

		String url = reurl + params;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_SALARM_DELETE_STOCK;
		return sreq;
	}
}
