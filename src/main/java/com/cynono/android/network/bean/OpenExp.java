/*
 * Holds one server reply as an int return code and a data string; both are set after construction
 * and start as 0 and null.
 */
package com.cynono.android.network.bean;

public class OpenExp {
	/**
	 * 表示后台服务器的返回码 0表示成功，否则表示具体不同的提示错误码 mdata 后台服务器返回的数据
	 */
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
