/*
 * Keeps a 20-row, three-column order-book table of label, price and amount strings, with a
 * parallel table of colour ints.
 */
package com.elveza.android.network.bean;

import com.elveza.android.util.Formattion;

public class Package2304 {

	/** number, buy1Price, buy1Amount */
	private String[][] mBuyAndSaleArray;
	private int[][] mBuyAndSaleColorArray;

	public Package2304() {
		mBuyAndSaleArray = new String[20][3];
		mBuyAndSaleColorArray = new int[20][3];
		// Rows 0 to 9 get labels counting down from 10 to 1, and rows 10 to 19 get labels counting
		// up from 1 to 10, so row 0 reads "10" and row 10 reads "1".
		InitBnSData();
	}

	public String[][] getBudAndSaleArray() {
		return mBuyAndSaleArray;
	}

	public int[][] getBuyAndSaleColorArray() {
		return mBuyAndSaleColorArray;
	}

	/**
	 * Writes rows from 0 in input order, with prices at two fixed decimals, and leaves the column
	 * 0 labels alone. Null input changes nothing; otherwise the input must have at most 20 rows of
	 * at least three ints each.
	 */
	public void setPackage2304Detail(int[][] bnsData, int iClosePrice) {
		if (bnsData != null) {
			int len = bnsData.length;
			for (int i = 0; i < len; i++) {
				mBuyAndSaleArray[i][1] = Formattion.FormatPrice(
						bnsData[i][1], 2);
				mBuyAndSaleArray[i][2] = String.valueOf(bnsData[i][2]);
				mBuyAndSaleColorArray[i][1] = Formattion.FormatColor(
						bnsData[i][1], iClosePrice);
			}
		}
	}

	/** 初始化买卖价格 */
	private void InitBnSData() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 3; j++) {
				if (i > 9) {
					mBuyAndSaleArray[i][0] = Integer.toString(i - 9);
					mBuyAndSaleArray[i][1] = "";
					mBuyAndSaleArray[i][2] = "";
				} else {
					mBuyAndSaleArray[i][0] = Integer.toString(10 - i);
					mBuyAndSaleArray[i][1] = "";
					mBuyAndSaleArray[i][2] = "";
				}
				mBuyAndSaleColorArray[i][1] = mBuyAndSaleColorArray[i][0] = 0xFFFFFFFF;
				mBuyAndSaleColorArray[i][2] = 0xFFFFFF00;
			}
		}
	}
}
