/*
 * Serializable record for one price alarm: identifiers, a stock ID, a phone value, high and low
 * prices, an update value, status and delete flags, and separate name, version and count fields.
 * All values are strings that start empty, and each accessor only reads or assigns.
 */
package com.cynono.android.network.bean;

import java.io.Serializable;

public class PackageStockAlarm implements Serializable {
	/**
	 * Fixed at 1L so the class version does not change with edits. Deserialization does not run
	 * this class's field initializers, so a field missing from an older stream comes back null,
	 * not empty.
	 */
	private static final long serialVersionUID = 1L;
	private String mID = "";
	private String mUID = "";
	private String mStockID = "";
	private String mTel = "";
	/**
	 * Prices are kept as strings, so comparing high against low needs parsing, and nothing here
	 * checks that they are numbers.
	 */
	private String mHighPrice = "";
	private String mLowPrice = "";
	private String mUpdated = "";
	private String mStatus = "";
	private String mDelFlag = "";
	/**
	 * These three fields lack the m prefix and are left out of toString.
	 */
	private String name = "";
	private String version = "";
	private String count = "";

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public String getUID() {
		return mUID;
	}

	public void setUID(String mUID) {
		this.mUID = mUID;
	}

	public String getStockID() {
		return mStockID;
	}

	public void setStockID(String mStockID) {
		this.mStockID = mStockID;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String mTel) {
		this.mTel = mTel;
	}

	public String getHighPrice() {
		return mHighPrice;
	}

	public void setHighPrice(String mHighPrice) {
		this.mHighPrice = mHighPrice;
	}

	public String getLowPrice() {
		return mLowPrice;
	}

	public void setLowPrice(String mLowPrice) {
		this.mLowPrice = mLowPrice;
	}

	public String getUpdated() {
		return mUpdated;
	}

	public void setUpdated(String mUpdated) {
		this.mUpdated = mUpdated;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getDelFlag() {
		return mDelFlag;
	}

	public void setDelFlag(String mDelFlag) {
		this.mDelFlag = mDelFlag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Prints only the nine m-prefixed fields. A fresh instance shows "mID=" with nothing after
		// the equals sign for each one.
		return "PackageStockAlarm [mID=" + mID + ", mUID=" + mUID
				+ ", mStockID=" + mStockID + ", mTel=" + mTel
				+ ", mHighPrice=" + mHighPrice + ", mLowPrice=" + mLowPrice
				+ ", mUpdated=" + mUpdated + ", mStatus=" + mStatus
				+ ", mDelFlag=" + mDelFlag + "]";
	}

}
