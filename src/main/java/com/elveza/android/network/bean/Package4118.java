/*
 * Formats raw minute-deal rows into display strings and ARGB colors kept in two parallel tables,
 * which callers read through getMinuteData and getMinuteDataColor. The no-argument constructor
 * builds tables of MINUTEDEAL_COUNT rows and four columns for setData. The int constructor builds
 * tables of count rows and five columns for setPadData. Each fill method writes into whatever
 * tables already exist, so the constructor must match the fill method used. isDataEmpty starts
 * true and changes only through setDataIsEmpty; it and totalCount are only stored for callers.
 */
package com.elveza.android.network.bean;

import com.cynono.android.app.Drawer;

import com.elveza.android.util.Formattion;

public class Package4118 {
	/**
	 * Row count of the table built by initData; setData shows only the newest this many input
	 * rows.
	 */
	public final static byte MINUTEDEAL_COUNT = 9;

	private int totalCount;

	private boolean isDataEmpty = true;

	public void setDataIsEmpty(boolean isEmpty) {
		isDataEmpty = isEmpty;
	}

	public boolean isDataEmpty() {
		return isDataEmpty;
	}

	private String[][] mMinuteDealData;
	private int[][] mMinuteDealDataColor;

	public String[][] getMinuteData() {
		return mMinuteDealData;
	}

	public int[][] getMinuteDataColor() {
		return mMinuteDealDataColor;
	}

	public Package4118() {
		initData();
	}

	public Package4118(int count) {
		initPadData(count);
	}

	public Package4118(int time, int price, int volume, int order,
			int lastClose, byte decimalNum) {
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Needs the int constructor with count at least data.length, since row i of data is written to
	 * table row i. Column 2 formats price minus close, e.g. price 1050 and close 1000 give
	 * formatPrice(50, 2). Mark 1 in data[i][3] colors column 3 red, mark 2 green, and any other
	 * value white.
	 */
	public void setPadData(int close, int totalCount, int[][] data) {
		this.totalCount = totalCount;
		for (int i = 0; i < data.length; i++) {
			mMinuteDealData[i][0] = Formattion.FormatTime(data[i][0])
					.substring(0, 5);
			mMinuteDealData[i][1] = Drawer.formatPrice(data[i][1], 2);
			mMinuteDealData[i][2] = Drawer.formatPrice(data[i][1] - close,
					2);
			mMinuteDealData[i][3] = Integer.toString(data[i][4]);
			mMinuteDealData[i][4] = Integer.toString(data[i][2]);

			mMinuteDealDataColor[i][0] = 0xFFFFFFFF; // white
			mMinuteDealDataColor[i][1] = Formattion.FormatColor(data[i][1],
					close);
			mMinuteDealDataColor[i][2] = mMinuteDealDataColor[i][1];
			if (data[i][3] == 1)
				mMinuteDealDataColor[i][3] = 0xFFFF0000; // red
			else if (data[i][3] == 2)
				mMinuteDealDataColor[i][3] = 0xFF00CC00; // green
			else
				mMinuteDealDataColor[i][3] = 0xFFFFFFFF; // white
			mMinuteDealDataColor[i][4] = 0xFFFFFFFF; // white
		}

		return;
	}

	private void initData() {
		mMinuteDealData = new String[MINUTEDEAL_COUNT][4];
		mMinuteDealDataColor = new int[MINUTEDEAL_COUNT][4];

		for (int i = 0, len = mMinuteDealData.length; i < len; i++) {
			for (int j = 0; j < 3; j++) {
				mMinuteDealData[i][j] = "";
			}
			// price delta
			mMinuteDealData[i][3] = "0";
		}
		for (int i = 0, len = mMinuteDealDataColor.length; i < len; i++) {
			// time(white)
			mMinuteDealDataColor[i][0] = 0xFFFFFFFF;
			// price(white)
			mMinuteDealDataColor[i][1] = 0xFFFFFFFF;
			// cur(yellow)
			mMinuteDealDataColor[i][2] = 0xFFFFFF00;
		}
	}

	private void initPadData(int count) {
		mMinuteDealData = new String[count][5];
		mMinuteDealDataColor = new int[count][5];
	}

	public void setData(int close, int[][] data, byte decimal) {
		int count = MINUTEDEAL_COUNT;
		if (data.length > MINUTEDEAL_COUNT) {
			count = MINUTEDEAL_COUNT;
		} else {
			count = data.length;
		}

		// With 12 input rows, count is 9 and offset 3, so raw rows 3..11 fill table rows 0..8.
		// With 5 rows, offset is 0 and table rows 5..8 keep their earlier contents.
		int offset = data.length - count;
		for (int i = offset; i < data.length; i++) {
			// The column 3 delta subtracts the previous raw row, so with offset 3 table row 0 is
			// compared against hidden raw row 2; only raw row 0 gets "0".
			int index = i - offset;
			if (index > MINUTEDEAL_COUNT)
				break;

			// time
			mMinuteDealData[index][0] = Formattion.FormatTime(data[i][0])
					.substring(0, 5);
			// price
			mMinuteDealData[index][1] = Drawer.formatPrice(data[i][1], decimal);
			// deal amount
			mMinuteDealData[index][2] = Integer.toString(data[i][2]);
			// price delta
			mMinuteDealData[index][3] = i == 0 ? "0" : Integer.toString(data[i][1] - data[i - 1][1]);

			mMinuteDealDataColor[index][0] = 0xffffffff;
			// deal amount
			mMinuteDealDataColor[index][2] = 0xffffffff;
			if (data[i][1] != close) {
				mMinuteDealDataColor[index][1] = Formattion.FormatColor(
						data[i][1], close);
			}
			// trend
			int mark = data[i][3];
			if (mark == 1) {
				mMinuteDealDataColor[index][2] = 0xffff0000;
			} else if (mark == 2) {
				mMinuteDealDataColor[index][2] = 0xff00cc00;
			}
		}
	}

}
