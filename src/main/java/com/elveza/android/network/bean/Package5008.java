/*
 * Holds one quote snapshot for a security, current and close values for five indices, and two
 * related-group entries of code, name and rate. Fields have no access modifier, so classes in this
 * package can read and write them directly and skip the accessors. Every int starts at 0 and every
 * String at "". Values are kept as raw ints with no decimal scaling or checks, and toString dumps
 * all of them.
 */
package com.elveza.android.network.bean;

/**
 * No constructor is declared, so the default one leaves every field at its initializer.
 */
public class Package5008 {
	/* 最新价 */
	int newPrice = 0;
	/* 最新成交量 */
	int newAcount = 0;
	/* 最新成交额 */
	int newTotal = 0;
	/* 涨价 */
	int upPrice = 0;
	/* 跌价 */
	int downPrice = 0;
	/* 开盘价 */
	int openPrice = 0;
	/* 昨开盘价 */
	int oldPrice = 0;
	/* 股本 */
	int guben = 0;
	/* 外盘 */
	int wb = 0;
	/* 内盘 */
	int lb = 0;
	/* 上综现价 */
	int mSZCurrentPrice = 0;
	/* 上综收价 */
	int mSZClosePrice = 0;
	/* 深成现价 */
	int mSCCurrentPrice = 0;
	/* 深成收价 */
	int mSCClosePrice = 0;
	/* 中小现价 */
	int mZXBCurrentPrice = 0;
	/* 中小收价 */
	int mZXBClosePrice = 0;
	/* 创业现价 */
	int mCYBCurrentPrice = 0;
	/* 创业收价 */
	int mCYBClosePrice = 0;
	/* 沪深现价 */
	int mHS300CurrentPrice = 0;
	/* 沪深收价 */
	int mHS300ClosePrice = 0;
	/* 所属板块1代码 */
	String mBelongBanKuaiCode = "";
	/* 所属板块1名称 */
	String mBelongBanKuaiName = "";
	/* 所属板块1涨跌 */
	int mBelongBanKuaiRate = 0;
	/* 所属板块2代码 */
	String mBelongBanKuaiFirstCode = "";
	/* 所属板块2名称 */
	String mBelongBanKuaiFirstName = "";
	/* 所属板块2涨跌 */
	int mBelongBanKuaiFirstRate = 0;

	/**
	 * Each getter and setter below reads or writes one field exactly as given, so passing null to
	 * a String setter replaces the "" default.
	 */
	public int getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	public int getNewAcount() {
		return newAcount;
	}

	public void setNewAcount(int newAcount) {
		this.newAcount = newAcount;
	}

	/**
	 * Stored as an int like the other quote values, so it holds at most 2147483647 and wraps past
	 * that.
	 */
	public int getNewTotal() {
		return newTotal;
	}

	public void setNewTotal(int newTotal) {
		this.newTotal = newTotal;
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

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}

	public int getGuben() {
		return guben;
	}

	public void setGuben(int guben) {
		this.guben = guben;
	}

	public int getWb() {
		return wb;
	}

	public void setWb(int wb) {
		this.wb = wb;
	}

	public int getLb() {
		return lb;
	}

	public void setLb(int lb) {
		this.lb = lb;
	}

	/**
	 * Two groups of code, name and rate follow. The unprefixed accessors handle the first group,
	 * and the First accessors handle the fields commented as group 2, so the First prefix does not
	 * mean group 1.
	 */
	public String getBelongBanKuaiCode() {
		return mBelongBanKuaiCode;
	}

	public void setBelongBanKuaiCode(String belongBanKuaiCode) {
		this.mBelongBanKuaiCode = belongBanKuaiCode;
	}

	public String getBelongBanKuaiName() {
		return mBelongBanKuaiName;
	}

	public void setBelongBanKuaiName(String belongBanKuaiName) {
		this.mBelongBanKuaiName = belongBanKuaiName;
	}

	/**
	 * This class stores no decimal count, so nothing here fixes the scale of the rates or prices.
	 */
	public int getBelongBanKuaiRate() {
		return mBelongBanKuaiRate;
	}

	public void setBelongBanKuaiRate(int belongBanKuaiRate) {
		this.mBelongBanKuaiRate = belongBanKuaiRate;
	}

	public String getBelongBanKuaiFirstCode() {
		return mBelongBanKuaiFirstCode;
	}

	public void setBelongBanKuaiFirstCode(String belongBanKuaiFirstCode) {
		this.mBelongBanKuaiFirstCode = belongBanKuaiFirstCode;
	}

	public String getBelongBanKuaiFirstName() {
		return mBelongBanKuaiFirstName;
	}

	public void setBelongBanKuaiFirstName(String belongBanKuaiFirstName) {
		this.mBelongBanKuaiFirstName = belongBanKuaiFirstName;
	}

	public int getBelongBanKuaiFirstRate() {
		return mBelongBanKuaiFirstRate;
	}

	public void setBelongBanKuaiFirstRate(int belongBanKuaiFirstRate) {
		this.mBelongBanKuaiFirstRate = belongBanKuaiFirstRate;
	}

	/**
	 * Index values come in current and close pairs named SZ, SC, ZXB, CYB and HS300. No method
	 * here derives a change from a pair.
	 */
	public int getSZCurrentPrice() {
		return mSZCurrentPrice;
	}

	public void setSZCurrentPrice(int sZCurrentPrice) {
		this.mSZCurrentPrice = sZCurrentPrice;
	}

	public int getSZClosePrice() {
		return mSZClosePrice;
	}

	public void setSZClosePrice(int sZClosePrice) {
		this.mSZClosePrice = sZClosePrice;
	}

	public int getSCCurrentPrice() {
		return mSCCurrentPrice;
	}

	public void setSCCurrentPrice(int sCCurrentPrice) {
		this.mSCCurrentPrice = sCCurrentPrice;
	}

	public int getSCClosePrice() {
		return mSCClosePrice;
	}

	public void setSCClosePrice(int sCClosePrice) {
		this.mSCClosePrice = sCClosePrice;
	}

	public int getZXBCurrentPrice() {
		return mZXBCurrentPrice;
	}

	public void setZXBCurrentPrice(int zXBCurrentPrice) {
		this.mZXBCurrentPrice = zXBCurrentPrice;
	}

	public int getZXBClosePrice() {
		return mZXBClosePrice;
	}

	public void setZXBClosePrice(int zXBClosePrice) {
		this.mZXBClosePrice = zXBClosePrice;
	}

	public int getCYBCurrentPrice() {
		return mCYBCurrentPrice;
	}

	public void setCYBCurrentPrice(int cYBCurrentPrice) {
		this.mCYBCurrentPrice = cYBCurrentPrice;
	}

	public int getCYBClosePrice() {
		return mCYBClosePrice;
	}

	public void setCYBClosePrice(int cYBClosePrice) {
		this.mCYBClosePrice = cYBClosePrice;
	}

	public int getHS300CurrentPrice() {
		return mHS300CurrentPrice;
	}

	public void setHS300CurrentPrice(int hS300CurrentPrice) {
		this.mHS300CurrentPrice = hS300CurrentPrice;
	}

	public int getHS300ClosePrice() {
		return mHS300ClosePrice;
	}

	public void setHS300ClosePrice(int hS300ClosePrice) {
		this.mHS300ClosePrice = hS300ClosePrice;
	}

	/**
	 * Builds one line listing all 26 fields by their field names, including the m prefixes, in
	 * declaration order rather than accessor order.
	 */
	@Override
	public String toString() {
		return "Package5008 [newPrice=" + newPrice + ", newAcount="
				+ newAcount + ", newTotal=" + newTotal + ", upPrice=" + upPrice
				+ ", downPrice=" + downPrice + ", openPrice=" + openPrice
				+ ", oldPrice=" + oldPrice + ", guben=" + guben + ", wb=" + wb
				+ ", lb=" + lb + ", mSZCurrentPrice=" + mSZCurrentPrice
				+ ", mSZClosePrice=" + mSZClosePrice + ", mSCCurrentPrice="
				+ mSCCurrentPrice + ", mSCClosePrice=" + mSCClosePrice
				+ ", mZXBCurrentPrice=" + mZXBCurrentPrice
				+ ", mZXBClosePrice=" + mZXBClosePrice + ", mCYBCurrentPrice="
				+ mCYBCurrentPrice + ", mCYBClosePrice=" + mCYBClosePrice
				+ ", mHS300CurrentPrice=" + mHS300CurrentPrice
				+ ", mHS300ClosePrice=" + mHS300ClosePrice
				+ ", mBelongBanKuaiCode=" + mBelongBanKuaiCode
				+ ", mBelongBanKuaiName=" + mBelongBanKuaiName
				+ ", mBelongBanKuaiRate=" + mBelongBanKuaiRate
				+ ", mBelongBanKuaiFirstCode=" + mBelongBanKuaiFirstCode
				+ ", mBelongBanKuaiFirstName=" + mBelongBanKuaiFirstName
				+ ", mBelongBanKuaiFirstRate=" + mBelongBanKuaiFirstRate + "]";
	}

}
