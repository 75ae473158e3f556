/*
 * Mutable holder for seventeen int quote figures of one stock: thirteen from newPrice through
 * dayAddNum, then a second group of four from inPlate to totalCnt. Every field starts at 0. Each
 * accessor only stores or returns its value, with no scaling, range check or update of any other
 * field, so keeping related figures consistent is up to the code that fills the object.
 */
package com.cynono.android.network.bean;

public class Package3204 {
	private int newPrice = 0;
	private int openPrice = 0;
	private int buyIn = 0;
	private int sellPrice = 0;
	private int transactionNum = 0;
	private int ownNum = 0;
	private int upPrice = 0;
	private int downPrice = 0;
	private int averagePrice = 0;
	/**
	 * ownNum, yesterdayCleanPrice, dayAddNum and totalCnt share names and int types with fields of
	 * Package2113; nothing here copies values between the two classes.
	 */
	private int yesterdayCleanPrice = 0;
	private int buyNum = 0;
	private int sellNum = 0;
	private int dayAddNum = 0;

	// 第二列
	private int inPlate = 0;
	/**
	 * Like the first group, the fields from inPlate on start at 0, so before any update a reader
	 * sees 0 rather than any marker for missing data.
	 */
	private int outPlate = 0;
	private int transactionPrice = 0;
	private int totalCnt = 0;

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
