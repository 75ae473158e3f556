/*
 * Pairs an int result code with a string payload in two mutable fields, and toString prints both
 * unchanged.
 */
package com.elveza.android.network.bean;

public class OpenExp{
	private int mRc;
	private String mData;
	
	public int getRc() {
		return mRc;
	}
	public void setRc(int mRc) {
		this.mRc = mRc;
	}
	public String getData() {
		return mData;
	}
	public void setData(String mData) {
		this.mData = mData;
	}
	@Override
	public String toString() {
		return "OpenExp [mRc=" + mRc + ", mData=" + mData + "]";
	}
}
