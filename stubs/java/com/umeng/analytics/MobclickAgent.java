/*
 * Stand-in for com.umeng.analytics.MobclickAgent, the Umeng analytics SDK (not available).
 * Only the members the app calls: it notes which screen is resumed and for how long, in logcat.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static long sResumeTime;

	public static void onResume(Context context) {
		sResumeTime = System.currentTimeMillis();
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " "
				+ (System.currentTimeMillis() - sResumeTime) + "ms");
	}
}
