/*
 * Pairs the sector a stock belongs to with that sector's leading stock, as two parallel groups of
 * code, name, decimal count and change rate filled through setters. Strings start empty and ints
 * start at zero, so a half the reply never filled reads as empty rather than null.
 */
package com.elveza.android.network.bean;

/**
 * 5008 包（新版）：所属板块及其领涨股
 */
public class Package5008New {
	private String bkCode = ""; // 所属板块代码
	private String bkName = ""; // 所属板块名字
	private int bkDecNum; // 所属板块小数位数
	private int bkDeltaRate; // 所属板块涨跌幅
	private String stockCode = ""; // 领涨股代码
	private String stockName = ""; // 领涨股名字
	private int stockDecNum; // 领涨股小数位数
	private int stockDeltaRate; // 领涨股涨跌幅

	public void setBkCode(String bkCode) {
		this.bkCode = bkCode;
	}

	public void setBkName(String bkName) {
		this.bkName = bkName;
	}

	public void setBkDecNum(int bkDecNum) {
		this.bkDecNum = bkDecNum;
	}

	public void setBkDeltaRate(int bkDeltaRate) {
		this.bkDeltaRate = bkDeltaRate;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setStockDecNum(int stockDecNum) {
		this.stockDecNum = stockDecNum;
	}

	public void setStockDeltaRate(int stockDeltaRate) {
		this.stockDeltaRate = stockDeltaRate;
	}
}
