/*
 * Stand-in for com.weibo.sdk.android.WeiboDialogError of the Sina Weibo SDK (not available).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
