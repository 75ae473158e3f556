/*
 * Encodes a type-21 news request for one market-prefixed stock code. The body holds the code bytes
 * with zero padding, a market byte, a page-type flag, then a zero offset and the page size.
 */
package com.cynono.android.network.req;

import android.util.Log;

import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.StructRequest;

public class ReqNews21 {
	/**
	 * 构造21请求协议
	 * 
	 * @param stockNum
	 *            股票代码
	 * @param pageType
	 *            0:24小时头条 1:正常下一页 2:最新
	 * @param pageSize
	 *            每页新闻条数
	 * @return
	 */
	public static StructRequest createReqNews21(String stockNum, int pageType,
			int pageSize) {
		StructRequest output = new StructRequest();
		String tempStockName = stockNum.substring(2);
		String tempPre = stockNum.substring(0, 2);
		// BI and BK codes drop the first character after the prefix and get four zero bytes, while
		// other codes get one. For example, "SZ000001" writes its six digits and then one zero;
		// stockNum needs at least two characters or substring throws.
		if (tempPre.equalsIgnoreCase("BI") || tempPre.equalsIgnoreCase("BK")) {
			Log.v("out", "ss:" + tempStockName.substring(1));
			byte[] temp = tempStockName.substring(1).getBytes();
			for (byte a : temp)
				output.writeByte(a);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
			output.writeByte((byte) 0);
		} else {
			byte[] temp = tempStockName.getBytes();
			for (byte a : temp)
				output.writeByte(a);
			output.writeByte((byte) 0);
		}
		// This prefix matching is case-sensitive, so "bi" gets the four-zero padding above but
		// keeps market 0, the same value as SZ.
		int tempMarket = 0;
		if (tempPre.equals("SH")) {
			tempMarket = 1;
		} else if (tempPre.equals("SZ")) {
			tempMarket = 0;
		} else if (tempPre.equals("BI")) {
			tempMarket = 90;
		} else if (tempPre.equals("BK")) {
			tempMarket = 90;
		}
		output.writeByte((byte) tempMarket);
		// Page type 0 writes 64 for the three listed index codes and 1 for any other stock, while
		// types 1 and 2 write 2 and 16. Any other type writes no short, which shifts the two ints
		// that follow.
		if (pageType == 0) {
			if (stockNum.equals("SH000001")
					|| stockNum.equals("SZ399001")
					|| stockNum.equals("SH000300")) {
				output.writeShort((short) 64);
			} else {
				output.writeShort((short) 1);
			}
		} else if (pageType == 1) {
			output.writeShort((short) 2);
		} else if (pageType == 2) {
			output.writeShort((short) 16);
		}
		output.writeInt(0);
		output.writeInt(pageSize);
		new NewInfoRequest(output, 21);
		return output;

	}
}
