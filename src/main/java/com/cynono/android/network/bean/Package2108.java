/*
 * Keeps up to the latest 13 tick rows for display as a text table and a parallel colour table,
 * with a time, a price and a volume column per row. The no-argument constructor fills every cell
 * with an empty string and each row's colours with white, white and yellow. setData then
 * overwrites rows from the top of the table with the newest ticks.
 */
package com.cynono.android.network.bean;

import android.graphics.Color;

import com.elveza.android.util.Formattion;

/**
 * @note 交易和分笔的数据临时保存到这个类里面
 */

public class Package2108 {

	private static final String TAG = "Package2108";

	public static final byte MINUTEDEAL_COUNT = 13; // 交易和分笔数据的数量

	private int[][] mMinuteDealDataColor; // 分笔行情颜色表
	private String[][] mMinuteDealData;

	private byte mDecLen = 2; // 交易和分笔小数位，默认为2

	public Package2108(int time, int price, int volume, int order,
			int lastClose, byte decimalNum) {

	}

	public Package2108() {
		initData();
	}

	public void setDecLen(byte iDecLen) {
		mDecLen = iDecLen;
	}

	/** 返回分笔行情表 */
	public String[][] getMinuteData() {
		return mMinuteDealData;
	}

	public int[][] getMinuteDataColor() {
		return mMinuteDealDataColor;
	}

	private void initData() {
		mMinuteDealData = new String[MINUTEDEAL_COUNT][3];
		mMinuteDealDataColor = new int[MINUTEDEAL_COUNT][3];

		for (int i = 0, len = mMinuteDealData.length; i < len; i++) {
			for (int j = 0; j < 3; j++)
				mMinuteDealData[i][j] = "";// 默认为空
		}

		for (int i = 0, len = mMinuteDealDataColor.length; i < len; i++) {
			mMinuteDealDataColor[i][0] = Color.WHITE;
			mMinuteDealDataColor[i][1] = Color.WHITE;
			mMinuteDealDataColor[i][2] = Color.YELLOW;
		}
	}

	public void setData(int iClosePrice, int iData[][], byte iDec) {
		// 只保留最后MINUTEDEAL_COUNT条数据
		int iCount = 0;
		if (iData.length > MINUTEDEAL_COUNT)
			iCount = MINUTEDEAL_COUNT;
		else
			iCount = iData.length;
		// Example: 20 ticks give iCount 13 and iStart 7, so ticks 7..19 land in rows 0..12; with 5
		// ticks, rows 0..4 are written and rows 5..12 keep their earlier contents.
		int iStart = iData.length - iCount;

		for (int i = iStart; i < iData.length; i++) {
			int j = i - iStart;
			if (j > MINUTEDEAL_COUNT)
				break;
			// Keeps the first five characters of the formatted time; a string shorter than five
			// makes substring throw.
			mMinuteDealData[j][0] = Formattion.FormatTime(iData[i][0])
					.substring(0, 5);
			mMinuteDealData[j][1] = Formattion.FormatPrice(iData[i][1], iDec);
			mMinuteDealData[j][2] = Integer.toString(iData[i][2]);
			mMinuteDealDataColor[j][0] = Color.WHITE;

			mMinuteDealDataColor[j][2] = Color.YELLOW;
			// A price equal to iClosePrice stays white; any other price gets the colour
			// FormatColor picks from that price and the close.
			if (iData[i][1] != iClosePrice)
				mMinuteDealDataColor[j][1] = Formattion.FormatColor(iData[i][1],
						iClosePrice);
			else
				mMinuteDealDataColor[j][1] = Color.WHITE;
		}
	}
}
