/*
 * Stand-in for com.weibo.sdk.android.Oauth2AccessToken of the Sina Weibo SDK (not available):
 * an access token and its expiry time; valid while the token is set and not expired.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresIn is the lifetime in seconds, as the sign-in reply gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (expiresIn != null && !expiresIn.equals("0")) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
