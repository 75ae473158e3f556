/*
 * Mutable holder of quote figures for one instrument, all ints starting at zero, each with a
 * getter and a setter that return or store the value unchanged. Prices, volumes and amounts all
 * share the int type, and this class stores no decimal count, so it cannot by itself turn any of
 * them into display text.
 */
package com.elveza.android.network.bean;

public class Package3204 {
	//当前价	
	 private int newPrice;
	//今开盘	
	 private int openPrice;
	//申买价	
	 private int buyIn;
	//申卖价	
	private  int sellPrice;
	//总成交额
	private  int transactionNum;
	//总量	   
	private  int ownNum;
	//涨停	   
    private  int upPrice;       
	//跌停	   
	private  int downPrice;   
	//均价	 
	private  int averagePrice;
	//昨收盘	
	private  int yesterdayCleanPrice;
	//买量	
	private  int buyNum;
	//卖量	
	private  int sellNum;
	//日增仓
	private  int dayAddNum;
	//内盘	  
	private  int inPlate;
	//外盘	 
	private  int outPlate;

	//成交额(这个字段需要客户端计算)
	private  int transactionPrice;
	
	//总成交量
	private int totalCnt;
	
	public int getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}
	
	public int getOpenPrice() {
		return openPrice;
	}
	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}
	
	/**
	 * buyIn and sellPrice are separate from buyNum and sellNum, so setting a price leaves the
	 * matching quantity as it was.
	 */
	public int getBuyIn() {
		return buyIn;
	}
	public void setBuyIn(int buyIn) {
		this.buyIn = buyIn;
	}
	
	public int getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}
	
	/**
	 * Kept apart from transactionPrice and totalCnt; each of the three has its own setter, and
	 * none is derived from another.
	 */
	public int getTransactionNum() {
		return transactionNum;
	}
	public void setTransactionNum(int transactionNum) {
		this.transactionNum = transactionNum;
	}
	
	public int getOwnNum() {
		return ownNum;
	}
	public void setOwnNum(int ownNum) {
		this.ownNum = ownNum;
	}
	
	public int getUpPrice() {
		return upPrice;
	}
	public void setUpPrice(int upPrice) {
		this.upPrice = upPrice;
	}
	
	public int getDownPrice() {
		return downPrice;
	}
	public void setDownPrice(int downPrice) {
		this.downPrice = downPrice;
	}
	
	public int getAveragePrice() {
		return averagePrice;
	}
	public void setAveragePrice(int averagePrice) {
		this.averagePrice = averagePrice;
	}
	
	/**
	 * Held only as set; no method compares it with newPrice, so any change since yesterday must be
	 * worked out by the reader.
	 */
	public int getYesterdayCleanPrice() {
		return yesterdayCleanPrice;
	}
	public void setYesterdayCleanPrice(int yesterdayCleanPrice) {
		this.yesterdayCleanPrice = yesterdayCleanPrice;
	}
	
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	
	public int getSellNum() {
		return sellNum;
	}
	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	
	public int getDayAddNum() {
		return dayAddNum;
	}
	public void setDayAddNum(int dayAddNum) {
		this.dayAddNum = dayAddNum;
	}
	
	public int getInPlate() {
		return inPlate;
	}
	public void setInPlate(int inPlate) {
		this.inPlate = inPlate;
	}
	
	public int getOutPlate() {
		return outPlate;
	}
	public void setOutPlate(int outPlate) {
		this.outPlate = outPlate;
	}
	
	/**
	 * Nothing here computes it from price and volume, so it stays zero until setTransactionPrice
	 * runs.
	 */
	public int getTransactionPrice() {
		return transactionPrice;
	}
	public void setTransactionPrice(int transactionPrice) {
		this.transactionPrice = transactionPrice;
	}
	public int getTotalCnt() {
		return totalCnt;
	}
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
	
	
}
