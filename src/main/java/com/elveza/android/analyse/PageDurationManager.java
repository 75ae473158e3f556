/*
 * Times how long a page stays visible. Every start overload resets one shared static start time.
 * Every end method writes a two-element JSON array of page identity and elapsed whole seconds
 * through NSLogFile.page. Starts and ends must be paired, since a second start before an end
 * overwrites the first.
 */
package com.elveza.android.analyse;

import android.content.Context;

import org.json.JSONArray;

public class PageDurationManager {
	private static long startTime = 0;

	public static void onPageStart(Context context, String sessionid) {
		startTime = System.currentTimeMillis();
	}

	public static void onPageEnd(Context context, String sessionid) {
		JSONArray pageArray = new JSONArray();
		pageArray.put(context.getClass());
		// Integer division truncates: a start at 10,000 ms and an end at 12,999 ms records "2".
		pageArray.put(String
				.valueOf((System.currentTimeMillis() - startTime) / 1000));
		NSLogFile.page(context, pageArray.toString());
	}
/******************************************************对Activity页面分别处理的方法***************************************************************************/
	public static void onPageStart(Context context) {
		startTime = System.currentTimeMillis();
	}

	public static void onPageEnd(Context context) {
		JSONArray pageArray = new JSONArray();
		pageArray.put(context.getClass());
		pageArray.put(String
				.valueOf((System.currentTimeMillis() - startTime) / 1000));
		NSLogFile.page(context, pageArray.toString());
	}
	/******************************************************对Fragment页面分别处理的方法***************************************************************************/
	public static void onPageStart() {
		startTime = System.currentTimeMillis();
	}
	public static void onFragmentPageEnd(String className, Context context) {
		JSONArray pageArray = new JSONArray();
		// The page is identified by the caller's name string rather than by the context's class.
		pageArray.put(className);
		pageArray.put(String.valueOf((System.currentTimeMillis() - startTime) / 1000));
		NSLogFile.page(context, pageArray.toString());
	}
}
