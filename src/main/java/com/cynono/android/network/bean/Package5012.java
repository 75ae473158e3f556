/*
 * Row holder for a stock's ddx, ddy and ddz strings, price, change, code, name and three red-day
 * counts. A request type and a total count are carried alongside each row.
 */
package com.cynono.android.network.bean;

public class Package5012 {
	private int decimalNum;
	private String ddx;
	private String ddy;
	private String ddz;
	private String price;
	private String deltaRate;
	private String code;
	private String Name;
	private int continueDaysRed;
	private int fiveDaysRed;
	private int tenDaysRed;
	/**
	 * No check limits reqType to the three listed values, and the setter stores any int.
	 */
	private int reqType = 0;// 请求类型,0:沪深下拉刷新；1：沪深上拉刷新；2 沪深分页
	private int totcalCnt = 0;// 沪深总的个数

	/**
	 * The constructor sets only some fields. price, deltaRate, code and Name are assigned neither
	 * here nor at declaration, so their getters return null until set, while ddx, ddy and ddz
	 * start as empty strings.
	 */
	public Package5012() {
		super();
		decimalNum = 0;
		ddx = "";
		ddy = "";
		ddz = "";
		continueDaysRed = 0;
		fiveDaysRed = 0;
		tenDaysRed = 0;
	}

	public int getDecimalNum() {
		return decimalNum;
	}

	public void setDecimalNum(int decimalNum) {
		this.decimalNum = decimalNum;
	}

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
	 * Writes the capitalized field Name; the lowercase parameter does not shadow it, so no this.
	 * prefix is needed.
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * The getter is spelled getContinuDaysRed while its setter is setContinueDaysRed, so callers
	 * must use these exact names.
	 */
	public int getContinuDaysRed() {
		return continueDaysRed;
	}

	public void setContinueDaysRed(int continueRedDays) {
		this.continueDaysRed = continueRedDays;
	}

	public int getFiveDaysRed() {
		return fiveDaysRed;
	}

	public void setFiveDaysRed(int fiveReadDays) {
		this.fiveDaysRed = fiveReadDays;
	}

	public int getTenDaysRed() {
		return tenDaysRed;
	}

	public void setTenDaysRed(int tenRedDays) {
		this.tenDaysRed = tenRedDays;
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
