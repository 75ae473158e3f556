/*
 * Stand-in for com.weibo.sdk.android.Weibo, the Sina Weibo SDK entry point (not available).
 */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo sInstance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}
}
