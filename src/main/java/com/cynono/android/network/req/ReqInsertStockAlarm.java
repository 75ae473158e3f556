package com.cynono.android.network.req;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.elveza.android.network.http.SpecialRequest;

/**
 * 插入股票请求
 * 
 * 
 */
public class ReqInsertStockAlarm {
	/**
	 * 新增提醒股票
	 * @param iStockId
	 * @param iTelNum
	 * @param version
	 * @param iCookie1
	 * @param iCookie2
	 * @param iHighPrice
	 * @param iLowPrice
	 * @return
	 */
	public static SpecialRequest queryInsertStockAlarm(String iStockId, String iTelNum, String version, String iCookie1,
			  String iCookie2, String iHighPrice, String iLowPrice) {
		String reurl = "203.0.113.10/interface/insertStockInfo";
		// iStockId must not be null because it is lowercased. The values are URL-encoded.
		String params = "?stock_id=" + encode(iStockId.toLowerCase())
					  + "&tel=" + encode(iTelNum)
					  + "&cookie1=" + encode(iCookie1)
					  + "&cookie2=" + encode(iCookie2)
					  + "&version=" + encode(version);

		StringBuffer sburl = new StringBuffer(reurl); 
		sburl.append(params);
		// The price bounds are optional. A null or whitespace-only value leaves the parameter out
		// entirely instead of sending it empty.
		if (!isBlank(iHighPrice))
			sburl.append("&high_price=").append(iHighPrice);
		if (!isBlank(iLowPrice))
			sburl.append("&low_price=").append(iLowPrice);
		
		SpecialRequest sreq = new SpecialRequest(sburl.toString());
		sreq.msg_id = ReqConst.COMM_REQ_SALARM_INSERT_STOCK;
		return sreq;
	}
	
	private static String encode(String str) {
		try {
			return URLEncoder.encode(String.valueOf(str), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(str);
		}
	}

	private static boolean isBlank(String str) {
		return str == null || str.trim().equals("");
	}
}
