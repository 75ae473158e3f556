/*
 * Builds the 20-row buy and sell table shown on the quote screen, with column 0 a level label,
 * column 1 a price and column 2 a quantity, plus a parallel colour table. The constructor fills in
 * the labels and default colours. setPackage2304Detail then fills price, quantity and price colour
 * row by row.
 */
package com.cynono.android.network.bean;

import android.graphics.Color;

import com.elveza.android.util.Formattion;

/**
 * @note 行情界面的买卖十档
 * 
 */
public class Package2304 {

	private String[][] mBuyAndSaleArray;

	private int[][] mBuyAndSaleColorArray;

	public Package2304() {
		mBuyAndSaleArray = new String[20][3];

		mBuyAndSaleColorArray = new int[20][3];

		InitBnSData();
	}

	/** 返回买卖十档数据 */
	public String[][] getBudAndSaleArray() {
		return mBuyAndSaleArray;
	}

	public int[][] getBuyAndSaleColorArray() {
		return mBuyAndSaleColorArray;
	}

	/** 设置买卖十档数据 */
	public void setPackage2304Detail(int[][] bnsData, int iClosePrice) {
		if (bnsData == null)
			return;
		// Writes rows in input order and only as many as bnsData holds; more than 20 rows throws
		// ArrayIndexOutOfBoundsException. Prices are always formatted with two decimals.
		for (int i = 0, len = bnsData.length; i < len; i++) {
			mBuyAndSaleArray[i][1] = Formattion.FormatPrice(bnsData[i][1], 2);// 价格
			mBuyAndSaleArray[i][2] = String.valueOf(bnsData[i][2]);// 数量

			mBuyAndSaleColorArray[i][1] = Formattion.FormatColor(bnsData[i][1],
					iClosePrice);
		}
	}

	private void InitBnSData() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 3; j++) {
				// Rows 0..9 get labels 10 down to 1 and rows 10..19 get 1 up to 10, e.g. row 0 is
				// "10", row 9 is "1" and row 10 is "1".
				if (i > 9) {
					mBuyAndSaleArray[i][0] = Integer.toString(i - 9);
					mBuyAndSaleArray[i][1] = "";
					mBuyAndSaleArray[i][2] = "";
				} else {
					mBuyAndSaleArray[i][0] = Integer.toString(10 - i);
					mBuyAndSaleArray[i][1] = "";
					mBuyAndSaleArray[i][2] = "";
				}

				mBuyAndSaleColorArray[i][0] = mBuyAndSaleColorArray[i][1] = Color.WHITE;
				mBuyAndSaleColorArray[i][2] = Color.YELLOW;
			}
		}
	}
}
