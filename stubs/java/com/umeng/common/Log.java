/*
 * Stand-in for com.umeng.common.Log, the Umeng SDK's log helper (not available); passes to logcat.
 */
package com.umeng.common;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
