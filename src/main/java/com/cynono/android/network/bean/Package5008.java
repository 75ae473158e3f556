/*
 * Mutable holder that pairs one stock's latest quote figures with current and previous-close
 * values for five market indices, the stock's sector and one leading sector entry. Every numeric
 * field is an int and every string starts empty. Accessors only read or assign, and toString
 * prints every field.
 */
package com.cynono.android.network.bean;

public class Package5008 {
	/**
	 * Fields are package-private rather than private, so any class in this package can read or
	 * write them directly, bypassing the accessors below.
	 */
	int newPrice = 0;// 最新价
	int newAcount = 0;// 最新成交股数
	int newTotal = 0;// 最新总手
	int upPrice = 0;// 涨停价
	int downPrice = 0;// 跌停价
	int openPrice = 0;// 开盘价
	int oldPrice = 0;// 昨收盘价
	int guben = 0;// 股本（万股）
	int wb = 0;// 委比
	int lb = 0;// 量比

	/**
	 * Each index is stored as a current and previous-close pair with no stored change. A change
	 * must be computed from the pair, e.g. current 3050 against close 3000 gives 50 in the same
	 * units.
	 */
	int mSZCurrentPrice = 0;// 上证实时指数
	int mSZClosePrice = 0;// 上证昨收价
	int mSCCurrentPrice = 0;// 深成指指数
	int mSCClosePrice = 0;// 深成指昨收价
	int mZXBCurrentPrice = 0;// 中小板指数
	int mZXBClosePrice = 0;// 中小板昨收价
	int mCYBCurrentPrice = 0;// 创业板指数
	int mCYBClosePrice = 0;// 创业板昨收价
	int mHS300CurrentPrice = 0;// 沪深300指数
	int mHS300ClosePrice = 0;// 沪深300昨收价

	/**
	 * String fields start as empty strings, not null, so toString shows nothing after the equals
	 * sign until a setter runs. A setter given null stores null.
	 */
	String mBelongBanKuaiCode = "";// 所属板块代码
	String mBelongBanKuaiName = "";// 所属板块名称
	int mBelongBanKuaiRate = 0;// 板块涨跌幅

	/**
	 * Holds a single code, name and rate triple, and each setter call replaces the previous value.
	 */
	String mBelongBanKuaiFirstCode = "";// 所属板块前3代码
	String mBelongBanKuaiFirstName = "";// 所属板块前三名称
	int mBelongBanKuaiFirstRate = 0;// 板块前三涨跌幅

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
	 * Accessor names drop the field's m prefix, e.g. getBelongBanKuaiCode returns
	 * mBelongBanKuaiCode, so searching by accessor name will not find the field.
	 */
	public String getBelongBanKuaiCode() {
		return mBelongBanKuaiCode;
	}

	public void setBelongBanKuaiCode(String mBelongBanKuaiCode) {
		this.mBelongBanKuaiCode = mBelongBanKuaiCode;
	}

	public String getBelongBanKuaiName() {
		return mBelongBanKuaiName;
	}

	public void setBelongBanKuaiName(String mBelongBanKuaiName) {
		this.mBelongBanKuaiName = mBelongBanKuaiName;
	}

	public int getBelongBanKuaiRate() {
		return mBelongBanKuaiRate;
	}

	public void setBelongBanKuaiRate(int mBelongBanKuaiRate) {
		this.mBelongBanKuaiRate = mBelongBanKuaiRate;
	}

	public String getBelongBanKuaiFirstCode() {
		return mBelongBanKuaiFirstCode;
	}

	public void setBelongBanKuaiFirstCode(String mBelongBanKuaiFirstCode) {
		this.mBelongBanKuaiFirstCode = mBelongBanKuaiFirstCode;
	}

	public String getBelongBanKuaiFirstName() {
		return mBelongBanKuaiFirstName;
	}

	public void setBelongBanKuaiFirstName(String mBelongBanKuaiFirstName) {
		this.mBelongBanKuaiFirstName = mBelongBanKuaiFirstName;
	}

	public int getBelongBanKuaiFirstRate() {
		return mBelongBanKuaiFirstRate;
	}

	public void setBelongBanKuaiFirstRate(int mBelongBanKuaiFirstRate) {
		this.mBelongBanKuaiFirstRate = mBelongBanKuaiFirstRate;
	}

	/**
	 * The index accessors keep the abbreviation and drop the m, so SZ maps to mSZCurrentPrice and
	 * mSZClosePrice. Renaming a field means changing its accessors and its toString label
	 * together.
	 */
	public int getSZCurrentPrice() {
		return mSZCurrentPrice;
	}

	public void setSZCurrentPrice(int mSZCurrentPrice) {
		this.mSZCurrentPrice = mSZCurrentPrice;
	}

	public int getSZClosePrice() {
		return mSZClosePrice;
	}

	public void setSZClosePrice(int mSZClosePrice) {
		this.mSZClosePrice = mSZClosePrice;
	}

	public int getSCCurrentPrice() {
		return mSCCurrentPrice;
	}

	public void setSCCurrentPrice(int mSCCurrentPrice) {
		this.mSCCurrentPrice = mSCCurrentPrice;
	}

	public int getSCClosePrice() {
		return mSCClosePrice;
	}

	public void setSCClosePrice(int mSCClosePrice) {
		this.mSCClosePrice = mSCClosePrice;
	}

	public int getZXBCurrentPrice() {
		return mZXBCurrentPrice;
	}

	public void setZXBCurrentPrice(int mZXBCurrentPrice) {
		this.mZXBCurrentPrice = mZXBCurrentPrice;
	}

	public int getZXBClosePrice() {
		return mZXBClosePrice;
	}

	public void setZXBClosePrice(int mZXBClosePrice) {
		this.mZXBClosePrice = mZXBClosePrice;
	}

	public int getCYBCurrentPrice() {
		return mCYBCurrentPrice;
	}

	public void setCYBCurrentPrice(int mCYBCurrentPrice) {
		this.mCYBCurrentPrice = mCYBCurrentPrice;
	}

	public int getCYBClosePrice() {
		return mCYBClosePrice;
	}

	public void setCYBClosePrice(int mCYBClosePrice) {
		this.mCYBClosePrice = mCYBClosePrice;
	}

	public int getHS300CurrentPrice() {
		return mHS300CurrentPrice;
	}

	public void setHS300CurrentPrice(int mHS300CurrentPrice) {
		this.mHS300CurrentPrice = mHS300CurrentPrice;
	}

	public int getHS300ClosePrice() {
		return mHS300ClosePrice;
	}

	public void setHS300ClosePrice(int mHS300ClosePrice) {
		this.mHS300ClosePrice = mHS300ClosePrice;
	}

	@Override
	public String toString() {
		// Labels are hand-written literals in declaration order, so adding or renaming a field
		// also requires editing this string. Strings print as they are, so an empty sector name
		// appears as "mBelongBanKuaiName=," and a null one as "null".
		return "Package5008 [newPrice=" + newPrice + ", newAcount="
				+ newAcount + ", newTotal=" + newTotal + ", upPrice="
				+ upPrice + ", downPrice=" + downPrice + ", openPrice="
				+ openPrice + ", oldPrice=" + oldPrice + ", guben=" + guben
				+ ", wb=" + wb + ", lb=" + lb + ", mSZCurrentPrice="
				+ mSZCurrentPrice + ", mSZClosePrice=" + mSZClosePrice
				+ ", mSCCurrentPrice=" + mSCCurrentPrice + ", mSCClosePrice="
				+ mSCClosePrice + ", mZXBCurrentPrice=" + mZXBCurrentPrice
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
