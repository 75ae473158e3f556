/*
 * Holds a login reply: a result byte, an int LID, a validity start and end as ints, and a
 * permission byte. Each has a plain getter and setter, and all start at zero until set. toString
 * prints all five fields on one line.
 */
package com.elveza.android.network.bean;

public class Package351 {
	private byte mLoginResult;
	private int mLID;
	private int mValidStartTime;
	private int mValidEndTime;
	private byte mUserPermmision;
	
	public byte getLoginResult() {
		return mLoginResult;
	}
	public void setLoginResult(byte iLoginResult) {
		this.mLoginResult = iLoginResult;
	}
	public int getLID() {
		return mLID;
	}
	public void setLID(int iLID) {
		this.mLID = iLID;
	}
	public int getValidStartTime() {
		return mValidStartTime;
	}
	public void setValidStartTime(int iValidStartTime) {
		this.mValidStartTime = iValidStartTime;
	}
	/**
	 * Nothing checks that the end time comes after the start time.
	 */
	public int getValidEndTime() {
		return mValidEndTime;
	}
	public void setValidEndTime(int iValidEndTime) {
		this.mValidEndTime = iValidEndTime;
	}
	public byte getUserPermmision() {
		return mUserPermmision;
	}
	public void setUserPermmision(byte iUserPermmision) {
		this.mUserPermmision = iUserPermmision;
	}
	@Override
	public String toString() {
		return "Package351 [mLoginResult=" + mLoginResult + ", mLID=" + mLID
				+ ", mValidStartTime=" + mValidStartTime + ", mValidEndTime="
				+ mValidEndTime + ", mUserPermmision=" + mUserPermmision + "]";
	}
}
