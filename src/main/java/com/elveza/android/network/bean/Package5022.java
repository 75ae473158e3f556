/*
 * Holds one stock entry with private fields and plain accessors: code and name strings default to
 * "", and the int type, price, limit prices, rate and decimal count default to 0. Prices and rate
 * are stored as raw ints next to decimalNum, and nothing here converts them.
 */
package com.elveza.android.network.bean;

public class Package5022 {
	/** 股票代码 **/
	private String code = "";
	/** 股票名称 **/
	private String name = "";
	/** 股票类型 **/
	private int stkType = 0;
	/** 价格 **/
	private int price = 0;
	/** 涨停价 **/
	private int upLimitPrice = 0;
	/** 跌停价 **/
	private int lowLimitPrice = 0;
	/** 涨跌幅 **/
	private int rate = 0;
	/** 价格位数 **/
	private int decimalNum = 0;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStkType() {
		return stkType;
	}

	public void setStkType(int stkType) {
		this.stkType = stkType;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getUpLimitPrice() {
		return upLimitPrice;
	}

	public void setUpLimitPrice(int upLimitPrice) {
		this.upLimitPrice = upLimitPrice;
	}

	public int getLowLimitPrice() {
		return lowLimitPrice;
	}

	public void setLowLimitPrice(int lowLimitPrice) {
		this.lowLimitPrice = lowLimitPrice;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getDecimalNum() {
		return decimalNum;
	}

	public void setDecimalNum(int decimalNum) {
		this.decimalNum = decimalNum;
	}

}
