/*
 * Holds one row of a ranking reply, filled through setters. Code and name start as empty strings,
 * so a row whose text was never set gives no null. The numeric fields stay zero until set.
 */
package com.elveza.android.network.bean;

/**
 * 5001 包的一条：资金流排名（代码、名称、小数位、比率、排名、涨幅、最新价）
 */
public class Package5001 {
	private String code = "";
	private String name = "";
	private byte decimalNum;
	private int ratio;
	private int rank;
	private int rate;
	private int lastestPrice;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDecimalNum(byte decimalNum) {
		this.decimalNum = decimalNum;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setLastestPrice(int lastestPrice) {
		this.lastestPrice = lastestPrice;
	}
}
