/*
 * Stand-in for com.weibo.sdk.android.WeiboAuthListener of the Sina Weibo SDK (not available).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);
}
