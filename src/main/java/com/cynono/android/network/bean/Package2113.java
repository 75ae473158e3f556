/*
 * Mutable row of quote data for one stock: code, name, current, high and low prices, volume, money
 * flow, percentage, change and speed values, turnover, P/E, market value, an announcement flag, a
 * changed flag and a decimal count. Each accessor only stores or returns its field; nothing here
 * is checked, scaled or derived from other fields. Package2114 extends it without adding members.
 */
package com.cynono.android.network.bean;

public class Package2113 {

	public Package2113() {
		super();
	}

	/**
	 * code and name stay null until their setters run, unlike the numeric fields, so readers must
	 * handle null.
	 */
	private String code;
	private String name;
	private int currentPrice;
	/**
	 * moneyFLow and percent start at 0 explicitly, and the other numeric fields also default to 0
	 * under Java rules, so an unset value reads as 0 and cannot be told apart from a real zero.
	 */
	private int moneyFLow = 0;
	private int percent = 0;
	private int delta;// 涨跌
	private int rate;// 涨速
	private int totalTradeVolume;
	private int highPrice;
	private int lowPrice;
	private int change;// 换手
	private int PE;
	/**
	 * Protected rather than private, so subclasses such as Package2114 can read and write the flag
	 * directly as well as through the accessors.
	 */
	protected boolean hasAnnouncement;
	private int price;// 总市值
	private int growSpeed;
	/**
	 * Starts false and changes only through setHasChanged; no other setter here touches it when a
	 * field is updated.
	 */
	private boolean hasChanged = false;
	private byte decimalNum;
	private int yesterdayLaterPrice = 0;
	private int yesterdayCleanPrice = 0;
	private int dayAddNum = 0;
	private int ownNum = 0;
	/**
	 * change and ratio are both labelled as turnover but are separate fields with separate
	 * accessors, so setting one leaves the other as it was.
	 */
	private int ratio;// 换手
	private int totalCnt = 0;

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

	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getMoneyFLow() {
		return moneyFLow;
	}

	public void setMoneyFLow(int moneyFLow) {
		this.moneyFLow = moneyFLow;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getTotalTradeVolume() {
		return totalTradeVolume;
	}

	public void setTotalTradeVolume(int totalTradeVolume) {
		this.totalTradeVolume = totalTradeVolume;
	}

	public int getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}

	public int getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
	}

	public int getPE() {
		return PE;
	}

	public void setPE(int pE) {
		PE = pE;
	}

	public boolean isHasAnnouncement() {
		return hasAnnouncement;
	}

	public void setHasAnnouncement(boolean hasAnnouncement) {
		this.hasAnnouncement = hasAnnouncement;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getGrowSpeed() {
		return growSpeed;
	}

	public void setGrowSpeed(int growSpeed) {
		this.growSpeed = growSpeed;

	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	public byte getDecimalNum() {
		return decimalNum;
	}

	public void setDecimalNum(byte decimalNum) {
		this.decimalNum = decimalNum;
	}

	public int getYesterdayCleanPrice() {
		return yesterdayCleanPrice;
	}

	public void setYesterdayCleanPrice(int yesterdayCleanPrice) {
		this.yesterdayCleanPrice = yesterdayCleanPrice;
	}

	public int getYesterdayLaterPrice() {
		return yesterdayLaterPrice;
	}

	public void setYesterdayLaterPrice(int yesterdayLaterPrice) {
		this.yesterdayLaterPrice = yesterdayLaterPrice;
	}

	public int getDayAddNum() {
		return dayAddNum;
	}

	public void setDayAddNum(int dayAddNum) {
		this.dayAddNum = dayAddNum;
	}

	public int getOwnNum() {
		return ownNum;
	}

	public void setOwnNum(int ownNum) {
		this.ownNum = ownNum;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

}
