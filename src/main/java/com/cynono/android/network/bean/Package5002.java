/*
 * Holds one row of the 5002 package through setters only; string fields start empty and numeric
 * fields stay zero until set.
 */
package com.cynono.android.network.bean;

/**
 * 5002 包的一条：资金流排名（代码、名称、小数位、最新价、比率、涨幅）
 */
public class Package5002 {
	private String code = "";
	private String name = "";
	private byte decimalNum;
	private int latestPrice;
	private int ratio;
	private int rate;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDecimalNum(byte decimalNum) {
		this.decimalNum = decimalNum;
	}

	public void setLatestPrice(int latestPrice) {
		this.latestPrice = latestPrice;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
