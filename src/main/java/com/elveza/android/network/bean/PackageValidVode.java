/*
 * Carries a response code and a cookie string, and toString prints both in one bracketed line.
 */
package com.elveza.android.network.bean;

/**
 * 验证码包
 * 
 */
public class PackageValidVode
{
	/**
	 * The code starts at -1 and the cookie at "", so an unset package reads -1, not 0.
	 */
	private int mRespCode = -1;
	private String mCookie = "";

	public PackageValidVode()
	{

	}

	public int getRespCode()
	{
		return mRespCode;
	}

	public void setRespCode(int mRespCode)
	{
		this.mRespCode = mRespCode;
	}

	public String getCookie()
	{
		return mCookie;
	}

	public void setCookie(String mCookie)
	{
		this.mCookie = mCookie;
	}

	@Override
	public String toString()
	{
		return "PackageValidVode [mRespCode=" + mRespCode + ", mCookie="
				+ mCookie + "]";
	}
}
