/*
 * Holder for one stock quote row: code, name, type value, integer price with up and down limit
 * prices, a rate and a decimal-place count, each stored as given.
 */
package com.cynono.android.network.bean;

public class Package5022 {
	private String code = "";// 代码
	private String name = "";// 名称
	private int stkType = 0;// stk_type
	/**
	 * Price and both limits are ints with no check that lowLimitPrice is at most price and price
	 * at most upLimitPrice. Any values are stored as passed.
	 */
	private int price = 0;// 价格
	private int upLimitPrice = 0;// 涨停价格
	private int lowLimitPrice = 0;// 跌停价格
	private int rate = 0;// 涨幅
	private int decimalNum = 0;// 小数点位数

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
