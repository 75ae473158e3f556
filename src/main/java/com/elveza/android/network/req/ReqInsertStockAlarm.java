/*
 * Builds the URL that adds a stock alarm. The required fields are URL-encoded into the query, and
 * the price bounds are appended only when given.
 */
package com.elveza.android.network.req;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.elveza.android.network.http.SpecialRequest;

public class ReqInsertStockAlarm {

	private static final String URL = "203.0.113.10/interface/insertStockInfo";

	public static SpecialRequest queryInsertStockAlarm(final String iStockId,
			final String iTelNum, final String version, final String iCookie1,
			final String iCookie2, final String iHighPrice,
			final String iLowPrice) {
		// iStockId must be non-null because it is lower-cased first. Other null fields go through
		// String.valueOf and are encoded as the text null.
		String appendString = "?stock_id=" + encode(iStockId.toLowerCase()) + "&tel="
				+ encode(iTelNum) + "&cookie1=" + encode(iCookie1) + "&cookie2=" + encode(iCookie2)
				+ "&version=" + encode(version);
		StringBuffer sb = new StringBuffer(URL);
		sb.append(appendString);
		// Blank means null or whitespace only, so a price of " " is dropped. Prices that are kept
		// are appended as given.
		if (!isBlank(iHighPrice)) {
			sb.append("&high_price=").append(iHighPrice);
		}
		if (!isBlank(iLowPrice)) {
			sb.append("&low_price=").append(iLowPrice);
		}
		SpecialRequest req = new SpecialRequest(sb.toString());
		req.msg_id = ReqConst.COMM_REQ_SALARM_INSERT_STOCK;
		return req;
	}

	private static String encode(final String str) {
		try {
			return URLEncoder.encode(String.valueOf(str), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(str);
		}
	}

	private static boolean isBlank(final String str) {
		return (str == null || str.trim().equals("")) ? true : false;
	}
}
