/*
 * Stand-in for com.weibo.sdk.android.sso.SsoHandler of the Sina Weibo SDK (not available).
 * There is no Weibo client or sign-in service here, so every sign-in reports that it was cancelled.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/** Nothing was started by authorize, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
