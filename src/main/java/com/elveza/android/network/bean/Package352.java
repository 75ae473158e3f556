/*
 * Holds only a login result byte, starting at zero, with a getter, a setter and a one-field
 * toString.
 */
package com.elveza.android.network.bean;

public class Package352{
	private byte mLoginResult;
	
	public byte getLoginResult() {
		return mLoginResult;
	}
	public void setLoginResult(byte iLoginResult) {
		this.mLoginResult = iLoginResult;
	}
	@Override
	public String toString() {
		return "Package352 [mLoginResult=" + mLoginResult + "]";
	}
}
