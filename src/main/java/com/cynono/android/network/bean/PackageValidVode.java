/*
 * Holds a response code and a cookie string. The code starts at -1, distinct from 0, and the
 * cookie starts empty.
 */
package com.cynono.android.network.bean;

public class PackageValidVode {
	private int mRespCode = -1;
	private String mCookie = "";

	public int getRespCode() {
		return mRespCode;
	}

	public void setRespCode(int mRespCode) {
		this.mRespCode = mRespCode;
	}

	public String getCookie() {
		return mCookie;
	}

	public void setCookie(String mCookie) {
		this.mCookie = mCookie;
	}

	@Override
	public String toString() {
		return "PackageValidVode [mRespCode=" + mRespCode + ", mCookie="
				+ mCookie + "]";
	}

}
