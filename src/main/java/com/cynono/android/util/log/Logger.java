/*
 * Thin wrapper over android.util.Log with a pair of overloads per level. The one-argument forms
 * use the "Logger" tag, and every call is dropped while DEBUG is false.
 */
package com.cynono.android.util.log;

import android.util.Log;

/**
 * 日志输出，只在调试开关打开时写到 logcat。
 */
public class Logger
{
	private static final String TAG = "Logger";

	/**
	 * Public and mutable, so any code can switch all logging off at run time.
	 */
	public static boolean DEBUG = true;

	public static void d(String msg)
	{
		d(TAG, msg);
	}

	public static void d(String tag, String msg)
	{
		// String.valueOf turns a null message into "null" instead of passing null to Log.
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg)
	{
		i(TAG, msg);
	}

	public static void i(String tag, String msg)
	{
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void v(String msg)
	{
		v(TAG, msg);
	}

	public static void v(String tag, String msg)
	{
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void w(String msg)
	{
		w(TAG, msg);
	}

	public static void w(String tag, String msg)
	{
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		e(TAG, msg);
	}

	public static void e(String tag, String msg)
	{
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void e(Exception e)
	{
		if (DEBUG) Log.e(TAG, String.valueOf(e), e);
	}
}
