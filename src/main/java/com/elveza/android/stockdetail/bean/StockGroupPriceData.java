/*
 * Holds one stock quote in three parallel forms: raw int values, preformatted display strings and
 * int color codes, plus a few string-only fields such as turnover amount and market values. Each
 * getter and setter touches only its own field. Setting an int value never refreshes its string or
 * color, so callers update each form themselves. clone gives a field-by-field copy that can be
 * changed without affecting the source.
 */
package com.elveza.android.stockdetail.bean;

import java.io.Serializable;

public class StockGroupPriceData implements Cloneable, Serializable {
	private int newPrice = 0; // 当前价
	private int deltaRate = 0; // 涨跌比率
	private int deltaPrice = 0; // 涨跌价
	private int lowPrice = 0; // 最低价
	private int highPrice = 0; // 最高价
	private int amount = 0; // 成交量
	private int changeRate = 0; // 换手率
	private int yesterdayClosePrice = 0; // 昨日收盘价
	private int newPriceColor = 0; // 当前价颜色
	private int lowPriceColor = 0; // 最低价颜色
	private int highPriceColor = 0; // 最高价颜色
	/**
	 * amountColor and openPriceColor start at -1, while the other three colors start at 0.
	 */
	private int amountColor = -1; // 成交量颜色
	
	/**
	 * This class never applies delLen itself; int prices and their strings are stored exactly as
	 * given.
	 */
	private int delLen;//小数点位数

	private int openPriceColor = -1; //开盘价颜色

	private String strNewPrice = ""; // 当前价
	private String strDeltaRate = ""; // 涨跌比率
	private String strDeltaPrice = ""; // 涨跌价
	private String strLowPrice = ""; // 最低价
	private String strHighPrice = ""; // 最高价
	private String strAmount = ""; // 成交量
	private String strChangeRate = ""; // 换手率
	private String strYesterdayClosePrice = ""; // 昨日收盘价
	/**
	 * This and the next three fields have no int counterpart and exist only as display strings.
	 */
	private String chenjiaoE = ""; // 成交额
	private String shiyin = ""; // 市盈
	private String zongshizhi = ""; // 总市值
	private String liutongshizhi = ""; // 流通市值
	
	private String strOpenPrice = ""; //开盘价
	
	private String shiJin = ""; //委比

	/**
	 * Color accessors store any int with no range check.
	 */
	public int getNewPriceColor() {
		return newPriceColor;
	}

	public void setNewPriceColor(int newPriceColor) {
		this.newPriceColor = newPriceColor;
	}

	public int getLowPriceColor() {
		return lowPriceColor;
	}

	public void setLowPriceColor(int lowPriceColor) {
		this.lowPriceColor = lowPriceColor;
	}

	public int getHighPriceColor() {
		return highPriceColor;
	}

	public void setHighPriceColor(int highPriceColor) {
		this.highPriceColor = highPriceColor;
	}

	public int getAmountColor() {
		return amountColor;
	}

	public void setAmountColor(int amountColor) {
		this.amountColor = amountColor;
	}

	/**
	 * String setters store whatever they receive, including null; nothing here turns null back
	 * into "".
	 */
	public String getStrNewPrice() {
		return strNewPrice;
	}

	public void setStrNewPrice(String strNewPrice) {
		this.strNewPrice = strNewPrice;
	}

	public String getStrDeltaRate() {
		return strDeltaRate;
	}

	public void setStrDeltaRate(String strDeltaRate) {
		this.strDeltaRate = strDeltaRate;
	}

	public String getStrDeltaPrice() {
		return strDeltaPrice;
	}

	public void setStrDeltaPrice(String strDeltaPrice) {
		this.strDeltaPrice = strDeltaPrice;
	}

	public String getStrLowPrice() {
		return strLowPrice;
	}

	public void setStrLowPrice(String strLowPrice) {
		this.strLowPrice = strLowPrice;
	}

	public String getStrHighPrice() {
		return strHighPrice;
	}

	public void setStrHighPrice(String strHighPrice) {
		this.strHighPrice = strHighPrice;
	}

	public String getStrAmount() {
		return strAmount;
	}

	public void setStrAmount(String strAmount) {
		this.strAmount = strAmount;
	}

	public String getStrChangeRate() {
		return strChangeRate;
	}

	public void setStrChangeRate(String strChangeRate) {
		this.strChangeRate = strChangeRate;
	}

	public String getStrYesterdayClosePrice() {
		return strYesterdayClosePrice;
	}

	public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
		this.strYesterdayClosePrice = strYesterdayClosePrice;
	}

	/**
	 * setNewPrice stores only the raw int; strNewPrice and newPriceColor keep their old values
	 * until set separately.
	 */
	public int getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	public int getDeltaRate() {
		return deltaRate;
	}

	public void setDeltaRate(int deltaRate) {
		this.deltaRate = deltaRate;
	}

	public int getDeltaPrice() {
		return deltaPrice;
	}

	public void setDeltaPrice(int deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	public int getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}

	public int getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getChangeRate() {
		return changeRate;
	}

	public void setChangeRate(int changeRate) {
		this.changeRate = changeRate;
	}

	public int getYesterdayClosePrice() {
		return yesterdayClosePrice;
	}

	public void setYesterdayClosePrice(int yesterdayClosePrice) {
		this.yesterdayClosePrice = yesterdayClosePrice;
	}

	/**
	 * Returns 0 unless setDelLen was called, since the field has no initializer.
	 */
	public int getDelLen() {
		return delLen;
	}

	public void setDelLen(int delLen) {
		this.delLen = delLen;
	}

	public String getChenjiaoE() {
		return chenjiaoE;
	}

	public void setChenjiaoE(String chenjiaoE) {
		this.chenjiaoE = chenjiaoE;
	}

	public String getShiyin() {
		return shiyin;
	}

	public void setShiyin(String shiyin) {
		this.shiyin = shiyin;
	}

	public String getZongshizhi() {
		return zongshizhi;
	}

	public void setZongshizhi(String zongshizhi) {
		this.zongshizhi = zongshizhi;
	}

	public String getLiutongshizhi() {
		return liutongshizhi;
	}

	public void setLiutongshizhi(String liutongshizhi) {
		this.liutongshizhi = liutongshizhi;
	}
	/**
	 * Overrides Object.clone as public. Because the class implements Cloneable, super.clone does
	 * not throw here and returns a field-by-field copy. Every field is an int or an immutable
	 * String, so a clone and its source share no mutable state, and setters on one never show in
	 * the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * openPriceColor has no matching int open price in this class; only strOpenPrice holds the
	 * open value.
	 */
	public int getOpenPriceColor() {
		return openPriceColor;
	}

	public void setOpenPriceColor(int openPriceColor) {
		this.openPriceColor = openPriceColor;
	}

	public String getStrOpenPrice() {
		return strOpenPrice;
	}

	public void setStrOpenPrice(String strOpenPrice) {
		this.strOpenPrice = strOpenPrice;
	}

	/**
	 * shiJin is a plain display string with no int or color counterpart.
	 */
	public String getShiJin() {
		return shiJin;
	}

	public void setShiJin(String shiJin) {
		this.shiJin = shiJin;
	}
}
