/*
 * Holds one row of values with getters and setters and no logic. It has int decimal count, request
 * type and total count, ddx, ddy and ddz strings, price, deltaRate, code and Name strings, and
 * three int red-day counts. ddx, ddy and ddz start as "", while price, deltaRate, code and Name
 * start as null until set.
 */
package com.elveza.android.network.bean;

public class Package5012 {
	public int getDecimalNum() {
		return decimalNum;
	}

	public void setDecimalNum(int decimalNum) {
		this.decimalNum = decimalNum;
	}

	private int decimalNum;

	/**
	 * The getter is spelled getContinuDaysRed while the setter is setContinueDaysRed, so callers
	 * must use each spelling as it stands.
	 */
	public int getContinuDaysRed() {
		return continueDaysRed;
	}

	public void setContinueDaysRed(int continueDaysRed) {
		this.continueDaysRed = continueDaysRed;
	}

	public int getFiveDaysRed() {
		return fiveDaysRed;
	}

	public void setFiveDaysRed(int fiveDaysRed) {
		this.fiveDaysRed = fiveDaysRed;
	}

	public int getTenDaysRed() {
		return tenDaysRed;
	}

	public void setTenDaysRed(int tenDaysRed) {
		this.tenDaysRed = tenDaysRed;
	}

	private int reqType = 0;
	private int totcalCnt = 0;
	private String ddx = "";
	private String ddy = "";
	private String ddz = "";
	private String price;
	private String deltaRate;
	private String code;
	private String Name;

	public String getDdx() {
		return ddx;
	}

	public void setDdx(String ddx) {
		this.ddx = ddx;
	}

	public String getDdy() {
		return ddy;
	}

	public void setDdy(String ddy) {
		this.ddy = ddy;
	}

	public String getDdz() {
		return ddz;
	}

	public void setDdz(String ddz) {
		this.ddz = ddz;
	}

	/** 连续X日收红天数 **/
	private int continueDaysRed;
	/** 五日内收红K线 **/
	private int fiveDaysRed;
	/** 十日内收红K线 **/
	private int tenDaysRed;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeltaRate() {
		return deltaRate;
	}

	public void setDeltaRate(String deltaRate) {
		this.deltaRate = deltaRate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Assigns the capitalized Name field; the parameter differs from it only in case, so no this
	 * prefix is needed.
	 */
	public void setName(String name) {
		Name = name;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public int getTotcalCnt() {
		return totcalCnt;
	}

	public void setTotcalCnt(int totcalCnt) {
		this.totcalCnt = totcalCnt;
	}

}
