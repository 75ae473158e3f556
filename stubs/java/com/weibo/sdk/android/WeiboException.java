/*
 * Stand-in for com.weibo.sdk.android.WeiboException of the Sina Weibo SDK (not available).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
