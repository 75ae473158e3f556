/*
 * Plain holder for one response's money-flow figures: a decimal-place count, net inflows over
 * three windows, in and out amounts for four order sizes, an auction amount and three ranks. Each
 * field has a getter and setter pair that only reads or assigns it, with no validation and no
 * derived values.
 */
package com.cynono.android.network.bean;

public class Package5004 {
	/**
	 * Stored as a byte, so setDecimalNum takes a byte and a caller holding an int must cast. Every
	 * field here starts at zero until its setter runs.
	 */
	private byte decimalNum = 0;// 小数点位数
	/**
	 * The net figures are int while the in and out amounts below are long, so a net value outside
	 * the int range cannot be held even where the flows can.
	 */
	private int oneDayNet = 0;// 当日净流入
	private int threeDayNet = 0;// 3日净流入
	private int tenDayNet = 0;// 10日净流入
	/**
	 * The eight in and out fields pair up by order size, and no field stores their difference. A
	 * per-size net must be computed from the matching pair, e.g. superIn 500 minus superOut 300
	 * gives 200.
	 */
	private long superIn = 0;// 超大单流入
	private long bigIn = 0;// 大单流入
	private long mediumIn = 0;// 中单流入
	private long smallIn = 0;// 小单流入
	private long superOut = 0;// 超大单流出
	private long bigOut = 0;// 大单流出
	private long mediumOut = 0;// 中单流出
	private long smallOut = 0;// 小单流出
	private long callAuction = 0;// 集合竞价
	/**
	 * Ranks default to 0, which cannot be told apart from a rank that was never set.
	 */
	private int oneDayRank = 0;// 当日沪深排名
	private int threeDayRank = 0;// 3日沪深排名
	private int tenDayRank = 0;// 10日沪深排名

	public byte getDecimalNum() {
		return decimalNum;
	}

	/**
	 * Plain assignment with no range check, so a negative byte is stored as is.
	 */
	public void setDecimalNum(byte decimalNum) {
		this.decimalNum = decimalNum;
	}

	public int getOneDayNet() {
		return oneDayNet;
	}

	public void setOneDayNet(int oneDayNet) {
		this.oneDayNet = oneDayNet;
	}

	public int getThreeDayNet() {
		return threeDayNet;
	}

	public void setThreeDayNet(int threeDayNet) {
		this.threeDayNet = threeDayNet;
	}

	public int getTenDayNet() {
		return tenDayNet;
	}

	public void setTenDayNet(int tenDayNet) {
		this.tenDayNet = tenDayNet;
	}

	public long getSuperIn() {
		return superIn;
	}

	public void setSuperIn(long superIn) {
		this.superIn = superIn;
	}

	public long getBigIn() {
		return bigIn;
	}

	public void setBigIn(long bigIn) {
		this.bigIn = bigIn;
	}

	public long getMediumIn() {
		return mediumIn;
	}

	public void setMediumIn(long mediumIn) {
		this.mediumIn = mediumIn;
	}

	public long getSmallIn() {
		return smallIn;
	}

	public void setSmallIn(long smallIn) {
		this.smallIn = smallIn;
	}

	public long getSuperOut() {
		return superOut;
	}

	public void setSuperOut(long superOut) {
		this.superOut = superOut;
	}

	public long getBigOut() {
		return bigOut;
	}

	public void setBigOut(long bigOut) {
		this.bigOut = bigOut;
	}

	public long getMediumOut() {
		return mediumOut;
	}

	public void setMediumOut(long mediumOut) {
		this.mediumOut = mediumOut;
	}

	public long getSmallOut() {
		return smallOut;
	}

	public void setSmallOut(long smallOut) {
		this.smallOut = smallOut;
	}

	public long getCallAuction() {
		return callAuction;
	}

	public void setCallAuction(long callAuction) {
		this.callAuction = callAuction;
	}

	public int getOneDayRank() {
		return oneDayRank;
	}

	public void setOneDayRank(int oneDayRank) {
		this.oneDayRank = oneDayRank;
	}

	public int getThreeDayRank() {
		return threeDayRank;
	}

	public void setThreeDayRank(int threeDayRank) {
		this.threeDayRank = threeDayRank;
	}

	public int getTenDayRank() {
		return tenDayRank;
	}

	public void setTenDayRank(int tenDayRank) {
		this.tenDayRank = tenDayRank;
	}
}
