/*
 * Encodes a type-22 request for the headlines of several stocks at once: a message type, a maximum
 * count and the stock count, then each code's bytes, zero padding and market byte. The public
 * overload takes the first column out of a two-dimensional code table and passes it to the private
 * varargs builder.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqNews22 {
	/**
	 * 构造22请求协议 一次性请求多只股票24小时头条
	 * 
	 * @param maxNum最大条数
	 * @param stockNum
	 *            股票代码数组
	 * @return StructRequest
	 */
	private static StructRequest createReqNews22(int messageType, int maxNum,
			String... stockNum) {
		String tempStockName;
		String tempPre;
		StructRequest output = new StructRequest();
		// reset for each stock: an unknown prefix gets the default market
		int tempMarket = 0;
		output.writeShort(messageType);
		output.writeShort(maxNum);
		// The count written is the number of codes, so the loop below must emit exactly one entry
		// per code.
		output.writeInt(stockNum.length);
		for (String temp : stockNum) {
			tempMarket = 0;
			tempStockName = temp.substring(2);
			tempPre = temp.substring(0, 2);
			// BI and BK codes lose their first body character and get four zero bytes, while
			// others get one, so entries vary in length.
			if (tempPre.equalsIgnoreCase("BI") || tempPre.equalsIgnoreCase("BK")) {
				byte[] temps = tempStockName.substring(1).getBytes();
				for (byte a : temps)
					output.writeByte(a);
				output.writeByte((byte) 0);
				output.writeByte((byte) 0);
				output.writeByte((byte) 0);
				output.writeByte((byte) 0);
			} else {
				byte[] temps = tempStockName.getBytes();
				for (byte a : temps)
					output.writeByte(a);
				output.writeByte((byte) 0);
			}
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
		}
		return output;
	}

	/**
	 * Every row must hold at least one element; only code[i][0] is used and further columns are
	 * ignored. An empty table writes a zero count and no entries.
	 */
	public static StructRequest createReqNews22(int messageType, int maxNum,
			String[][] code) {
		/**
		 * code[i][0] 代码
		 */
		String[] tempStocks = new String[code.length];
		for (int i = 0; i < code.length; i++) {
			tempStocks[i] = code[i][0];
		}
		return createReqNews22(messageType, maxNum, tempStocks);
	}
}
