/*
 * Wraps the single result byte of the quote-server login; it starts as 0 until set, the same value
 * the field note gives for success.
 */
package com.cynono.android.network.bean;

/**
 * 登录行情服务器返回结果包
 * 
 */
public class Package352 {

	private byte mLoginResult;// 0 表示登录行情服务器成功 1 表示登录行情服务器失败

	public byte getLoginResult() {
		return mLoginResult;
	}

	public void setLoginResult(byte mLoginResult) {
		this.mLoginResult = mLoginResult;
	}

	@Override
	public String toString() {
		return "Package352 [mLoginResult=" + mLoginResult + "]";
	}

}
