/*
 * Mutable, serializable state for a one-day minute chart. data holds per-point rows of five or six
 * ints, alongside order-book rows, a nine-row trade detail table with colors, three chart ranges
 * and drawing flags. By its comment, type selects between the trend and five-day views. Apart from
 * the constructor's range sentinels and the private prices with accessors, every field is public
 * and set directly by callers.
 */
package com.elveza.android.stockdetail.bean;

import java.io.Serializable;

public class MinuteViewData implements Serializable {
	public boolean isQuanqiu = false;
	public boolean isFullScreen = false;
	public boolean hasGlobalMinTime = false; // 是否需要绘制底部时间
	private int position = 0;// 当前柱指向(十字光标)
	private int currentPrice;// 当前价
	private int upPrice; // 涨停价
	private int downPrice;// 跌停价
	private int closePrice; // 前收价
	private int gudong;// 股东人数
	/**
	 * Starts at -1, while the other prices start at 0, so an open price that was never set differs
	 * from a real zero.
	 */
	private int openPrice = -1; // 开盘价

	public boolean isFirstIn = true;
	// 当日分时数据
	public int[][] data = null; // data[i][0-4] 为第i个数据点的(时间， 价格， 成交量， 均价， 累计成交量)
									// 或者： data[i][0-5] 为第i个数据点的(时间， 价格， 成交量， 均价， 累计成交量，
									// 5日成交量均线值)

	public int length = 0; // 当日分时数据长度
	public int decLen;

	// 时间点
	public String startTime = "09:30";
	public String endTime = "15:00";
	public String centerTime = "11:30";
	// 10档交易
	public String[][] iBuyAndSaleArray = { { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" } };
	// 10档颜色
	public int[] bynsale = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/**
	 * Nine rows of four strings: three dash placeholders and a "0" in the last column.
	 */
	public String[][] detailData = { { "—", "—", "—", "0" },
			{ "—", "—", "—", "0" }, { "—", "—", "—", "0" }, { "—", "—", "—", "0" },
			{ "—", "—", "—", "0" }, { "—", "—", "—", "0" }, { "—", "—", "—", "0" },
			{ "—", "—", "—", "0" }, { "—", "—", "—", "0" } };
	/**
	 * Nine rows of three colors, matching the nine rows of detailData and its first three columns;
	 * -1 is the starting color of every cell.
	 */
	public int[][] detailColor = { { -1, -1, -1 }, { -1, -1, -1 },
			{ -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 },
			{ -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, -1 } };

	public boolean needPaintMinute = true; // 是否需要画分时线
	public boolean needPaintAvgLine = true; // 是否需要画分时均线
	public boolean needPaintChiCangLine = false; // 是否需要画持仓线
	public boolean checkAmountWhenDrawMinLine = true; // 是否 检查成交量

	public boolean isGcOrR = false; // 是否为上证B, 或深证B
	// 三个坐标系能显示的区间
	public int max1 = 0;
	public int min1 = 0;
	public int max2 = 0;
	public int min2 = 0;
	public int max3 = 0;
	public int min3 = 0;

	public int type = 0; // 0：走势图， 1：五日图

	public String[] upPrices = { "0.00", "0.00" };
	public String[] upRates = { "1.00%", "0.50%" };
	public String[] downPrices = { "0.00", "0.00" };
	public String[] downRates = { "0.50%", "1.00%" };

	/**
	 * Same sentinel setup as MinuteFiveViewData: maxima start at Integer.MIN_VALUE and minima at
	 * Integer.MAX_VALUE, so the first real value replaces both, and a max below its min marks an
	 * empty range.
	 */
	public MinuteViewData() {
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		max2 = Integer.MIN_VALUE;
		min2 = Integer.MAX_VALUE;
		max3 = Integer.MIN_VALUE;
		min3 = Integer.MAX_VALUE;
	}


	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(int upPrice) {
		this.upPrice = upPrice;
	}

	public int getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(int downPrice) {
		this.downPrice = downPrice;
	}

	public int getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	public int getGudong() {
		return gudong;
	}

	public void setGudong(int gudong) {
		this.gudong = gudong;
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Declared after the accessors but is ordinary instance state; it stays 0 until setTodayDate
	 * is called.
	 */
	private int todayDate = 0; // 最后一天的日期

	public int getTodayDate() {
		return todayDate;
	}

	public void setTodayDate(int todayDate) {
		this.todayDate = todayDate;
	}

}
