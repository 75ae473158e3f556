/*
 * Holds one set of figures as private fields behind plain getters and setters. There are three int
 * net values and three int ranks for one, three and ten days. There are also eight long in and out
 * amounts over four size tiers, one long amount exposed as call auction, and a byte decimal count.
 * Every field starts at zero, and setters store values as given, with no range checks or derived
 * totals.
 */
package com.elveza.android.network.bean;

public class Package5004 {
	/**
	 * Stored as a byte, so it holds only -128..127 and a caller holding an int must cast before
	 * calling setDecimalNum.
	 */
	private byte decimalNum = 0;

	private int oneDayNet = 0;
	private int threeDayNet = 0;
	private int tenDayNet = 0;

	/**
	 * The tier amounts are long while the net and rank values are int, so the two kinds are not
	 * interchangeable without a cast.
	 */
	private long superin = 0;
	private long bigin = 0;
	private long midin = 0;
	private long smallin = 0;

	private long superout = 0;
	private long bigout = 0;
	private long midout = 0;
	private long smallout = 0;

	/**
	 * Reached only through getCallAuction and setCallAuction, not through accessors named after
	 * the field.
	 */
	private long call_in = 0;

	private int oneDayRank = 0;
	private int threeDayRank = 0;
	private int tenDayRank = 0;

	public byte getDecimalNum() {
		return decimalNum;
	}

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
		return superin;
	}

	public void setSuperIn(long superIn) {
		this.superin = superIn;
	}

	public long getBigIn() {
		return bigin;
	}

	public void setBigIn(long bigIn) {
		this.bigin = bigIn;
	}

	/**
	 * The mid fields are reached through accessors named Medium (getMediumIn, setMediumOut), not
	 * Mid.
	 */
	public long getMediumIn() {
		return midin;
	}

	public void setMediumIn(long mediumIn) {
		this.midin = mediumIn;
	}

	public long getSmallIn() {
		return smallin;
	}

	public void setSmallIn(long smallIn) {
		this.smallin = smallIn;
	}

	public long getSuperOut() {
		return superout;
	}

	public void setSuperOut(long superOut) {
		this.superout = superOut;
	}

	public long getBigOut() {
		return bigout;
	}

	public void setBigOut(long bigOut) {
		this.bigout = bigOut;
	}

	public long getMediumOut() {
		return midout;
	}

	public void setMediumOut(long mediumOut) {
		this.midout = mediumOut;
	}

	public long getSmallOut() {
		return smallout;
	}

	public void setSmallOut(long smallOut) {
		this.smallout = smallOut;
	}

	public long getCallAuction() {
		return call_in;
	}

	public void setCallAuction(long callAuction) {
		this.call_in = callAuction;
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
