/*
 * Mutable, serializable holder for a five-day minute chart: today's points in data, earlier days
 * in historyData, per-day start indexes, value ranges for three chart areas, time labels and ten
 * order-book rows with their colors. It has no logic beyond field access. The constructor only
 * sets the range sentinels, and callers read and write the public fields directly.
 */
package com.elveza.android.stockdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MinuteFiveViewData implements Serializable {
	public boolean hasGlobalMinTime = false;	// 是否需要绘制底部时间
	public String remindStr = ""; // 停牌等提示信息(如果非空则显示此信息，否则显示走势图)
	public List<Integer> dayStartIndexs = new ArrayList<Integer>(); // 每天的开始下标的集合

	public int decLen; // 10倍还是100倍

	private int position = 0;// 当前柱指向(十字光标)
	
	private int currentPrice;
	private int upPrice; // 涨停价
	private int downPrice;// 跌停价
	private int closePrice; // 前收价
	private int gudong;// 股东人数

	private int openPrice; // 开盘价

	public boolean isFirstIn = true;
	// 当日分时数据
	public int[][] data = null; // data[i][0-4] 为第i个数据点的(时间， 价格， 成交量， 均价， 累计成交量)
	public int[][] historyData = null; // 历史数据信息
	/**
	 * Defaults to 4; nothing in this class checks it against the size of historyData.
	 */
	public int historyDays = 4; // 历史数据信息的天数

	public int length = 0; // 当日分时数据长度
	public int historyLength = 0; // 历史数据整体长度(包括隔开分时图的空白)

	// 5个时间点
	public String startTime = "09:30";
	public String endTime = "15:00";
	/**
	 * Starts as five empty labels, one slot per time point.
	 */
	public String[] times = { "", "", "", "", "" };
	// 10档交易
	public String[][] iBuyAndSaleArray = { { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" } };
	// 10档颜色
	public int[] bynsale = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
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

	/**
	 * upPrices pairs with upRates by index, so upPrices[0] goes with the 1.00% level and
	 * upPrices[1] with 0.50%. downPrices and downRates run the other way, 0.50% then 1.00%.
	 */
	public String[] upPrices = { "0.00", "0.00" };
	public String[] upRates = { "1.00%", "0.50%" };
	public String[] downPrices = { "0.00", "0.00" };
	public String[] downRates = { "0.50%", "1.00%" };

	/**
	 * Seeds each max with Integer.MIN_VALUE and each min with Integer.MAX_VALUE, so any real value
	 * lies above the max and below the min and replaces both in a running comparison. Until then,
	 * max1 < min1 marks an empty range.
	 */
	public MinuteFiveViewData() {
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		max2 = Integer.MIN_VALUE;
		min2 = Integer.MAX_VALUE;
		max3 = Integer.MIN_VALUE;
		min3 = Integer.MAX_VALUE;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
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

}
