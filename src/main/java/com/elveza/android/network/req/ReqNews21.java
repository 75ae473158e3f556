/*
 * Encodes a per-stock news query. The market-prefixed code becomes a zero-padded byte field plus a
 * market byte, followed by a category short chosen from stocktype, then the zero-based page and
 * the page size.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

// 个股新闻查询
public class ReqNews21 {
	public static StructRequest createReqNews21(final String stocknumber,
			final int stocktype, final int pageid, final int recordcount) {
		final StructRequest req = new StructRequest();
		{// 根据市场标志展开股票代码
			String tempStockName = stocknumber.substring(2);
			String tempPre = stocknumber.substring(0, 2);
			byte[] btmpStockName;
			// BI and BK codes, matched in either case, drop one more leading character and get
			// four zero bytes. For example, BK0001 writes 001 plus four zeros, seven bytes in all,
			// while SH600000 writes six digits and one zero.
			if (tempPre.equalsIgnoreCase("BI")|| tempPre.equalsIgnoreCase("BK")) {
				Logger.v("out", "ss:" + tempStockName.substring(1));
				btmpStockName = tempStockName.substring(1).getBytes();
				for (byte element : btmpStockName) {
					req.writeByte(element);
				}
				byte zero = 0;
				req.writeByte(zero);
				req.writeByte(zero);
				req.writeByte(zero);
				req.writeByte(zero);
			} else {
				btmpStockName = tempStockName.getBytes();
				for (byte element : btmpStockName) {
					req.writeByte(element);
				}
				byte zero = 0;
				req.writeByte(zero);
			}
			// The market match here is case-sensitive, and an unknown prefix keeps 0.
			byte tmpStockType = 0;
			if (tempPre.equals("SH")) {
				tmpStockType = 1;
			} else if (tempPre.equals("SZ")) {
				tmpStockType = 0;
			} else if (tempPre.equals("BI")) {
				tmpStockType = 90;
			} else if (tempPre.equals("BK")) {
				tmpStockType = 90;
			} 
			req.writeByte(tmpStockType);
		}
		// A stocktype other than 0, 1 or 2 writes no category short, so the page int follows the
		// market byte directly.
		if (stocktype == 0) {// 0表示综合市场的新闻
			// 上证指数 深圳成指 沪深300
			if (stocknumber.equals("SH000001") || stocknumber.equals("SZ399001") || stocknumber.equals("SH000300") ) {
				req.writeShort(64);
			}else{
				req.writeShort(1);
			}
		} else if (stocktype == 1) {// 1表示公告 公司的新闻
			req.writeShort(2);
		} else if (stocktype == 2) {// 表示研究报告
			req.writeShort(16);
		}
		/** 页码 开始页码是0 **/
		req.writeInt(pageid - 1);
		/** 每页记录数 **/
		req.writeInt(recordcount);

		return req;
	}
}
