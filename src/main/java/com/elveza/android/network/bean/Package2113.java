/*
 * Mutable quote snapshot for one security: code and name, current, open, high and low prices,
 * volumes, amounts, rates and flags. Each field has a getter and a setter that return or store the
 * value unchanged, and no setter validates or converts. Int fields without a starting value begin
 * at zero, so a partly filled instance reports zero for every field that was never set.
 * Package2114 extends this class without adding members, so the same fields serve both.
 */
package com.elveza.android.network.bean;

/**
 * 普通基金行情推送包
 */
public class Package2113{
	/** 证券代码 */
	private String code;
	/** 证券名称 */
	private String name;
	/** 当前价 */
	private int currentPrice;
	/** 资金流向值   每平均每分钟流入成交金额  **/
	private int moneyFLow = 0;
	/** 涨速   前两分钟与后两分钟当前价格之差比 **/
	private int percent = 0;
	/** 涨幅 */
	private int delta;
	/** 涨跌率    **/
	private int rate;
	/**  总成交量   */
	private int totalTradeVolume;
	/**  最高价 */
	private int highPrice;
	/**  最低价  */
	private int lowPrice;
	/**  今开盘  */
	private int price;
	/** 价格成长速度 */
	private int growSpeed;
	/** 基金是否变化，1是变化，0是不变化*/
	private boolean hasChanged = false;
	/**  昨收盘价   */
	private int yesterdayCleanPrice = 0;
	/**  昨收益率   **/
	private int yesterdayLaterPrice = 0;
	/**  日增仓  **/
	private int dayAddNum = 0;
	/** 流通盘   **/
	private int ownNum = 0;
	/** 成交额   **/
	private int totalCnt = 0; 
	/** 折价率   **/
	private int ratio;
	/**
	 * No method here derives change from the price fields; it holds only what was set.
	 */
	private int change;
	private int PE;
	/**
	 * Kept beside the int price fields, but nothing in this class applies it to them.
	 */
	private byte decimalNum;
	// 是否有公告
	protected boolean hasAnnouncement;
	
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
	/**
	 * Defaults to false. Because the field is protected, subclasses such as Package2114 and
	 * classes in this package can also write it without the setter.
	 */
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
	/**
	 * Kept as a boolean, so a 1 or 0 flag must be turned into true or false before setHasChanged
	 * is called.
	 */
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
	/**
	 * Defaults to zero like the other yesterday fields, so zero here can mean either that it was
	 * never set or that the value really is zero.
	 */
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
