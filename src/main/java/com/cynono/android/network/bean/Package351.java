/*
 * Carries the fields of one login reply: a result byte, an int identifier, validity start and end
 * ints and a permission byte, each set after construction through a plain setter. Nothing ties the
 * fields together or checks their ranges, and any field not set keeps its default of 0.
 */
package com.cynono.android.network.bean;

public class Package351 {

	/**
	 * 0 ：用户合法 1 ：包乱了，不合法可能是登录成功后发第一个包，协议格式错误 2 ：用户名和密码不对，或者其他原因失败
	 */
	private byte mLoginResult;
	/**
	 * 产品序列号
	 */
	private int mLID;
	/**
	 * 起始时间
	 */
	private int mValidStartTime;
	/**
	 * 结束时间
	 */
	private int mValidEndTime;
	/**
	 * 用户目前支持的权限
	 */
	private byte mUserPermmision;

	public byte getLoginResult() {
		return mLoginResult;
	}

	public void setLoginResult(byte mLoginResult) {
		this.mLoginResult = mLoginResult;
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

	/**
	 * Prints the raw numbers, so the time values and the permission byte appear undecoded.
	 */
	@Override
	public String toString() {
		return "Package351 [mLoginResult=" + mLoginResult + ", mLID=" + mLID
				+ ", mValidStartTime=" + mValidStartTime + ", mValidEndTime="
				+ mValidEndTime + ", mUserPermmision=" + mUserPermmision + "]";
	}

}
