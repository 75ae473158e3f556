/*
 * Encodes a focus-notice query: the message type and count as shorts, the number of stocks as an
 * int, then each code expanded as in the per-stock news request and followed by its market byte.
 * The public overload takes the first column of each symbol row and hands the codes to the private
 * builder.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

// 焦点通告 大字报
public class ReqNews22 {
	private static StructRequest createReqNews22(final int messagetype,
			final int messagecount, final String[] stocknumber) {
		final StructRequest req = new StructRequest();
		// 每只股票重置市场类型，未识别的市场取默认值0
		byte tmpStockType = 0;
		req.writeShort(messagetype);
		req.writeShort(messagecount);
		// A null array throws here, while an empty one writes count 0 and no entries.
		req.writeInt(stocknumber.length);
		// 根据市场标志展开股票代码
		for (String element : stocknumber) {
			tmpStockType = 0;
			String tempStockType = element;
			String tempStockName = tempStockType.substring(2);
			String tempPre = tempStockType.substring(0, 2);
			byte[] btmpStockName = null;
			// BI and BK codes lose one more character and end with four zero bytes; other codes
			// end with one.
			if (tempPre.equalsIgnoreCase("BI")||tempPre.equalsIgnoreCase("BK")) {
				btmpStockName = tempStockName.substring(1).getBytes();
				for (byte element2 : btmpStockName) {
					req.writeByte(element2);
				}
				byte zero = 0;
				req.writeByte(zero);
				req.writeByte(zero);
				req.writeByte(zero);
				req.writeByte(zero);
			} else {
				btmpStockName = tempStockName.getBytes();
				for (byte element2 : btmpStockName) {
					req.writeByte(element2);
				}
				byte zero = 0;
				req.writeByte(zero);
			}
			// Case-sensitive: a lower-case "bi"/"bk" gets BI/BK padding but the default market
			// byte 0.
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
		return req;
	}

	public static StructRequest createReqNews22(int messagetype,
			int messagecount, String[][] symbols) {
		String[] tempStocks = new String[symbols.length];
		for (int i = 0; i < symbols.length; i++) {
			// Each row needs at least one element, and the remaining columns are ignored.
			tempStocks[i] = symbols[i][0];
		}
		return createReqNews22(messagetype, messagecount, tempStocks);
	}
}
