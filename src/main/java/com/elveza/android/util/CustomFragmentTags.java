package com.elveza.android.util;

public class CustomFragmentTags {
	
	// fragment 的 tag 定义。
	
	public final static String CHART_FRAMGENT = "chart";
	/**
	 * Tags passed to findFragmentByTag; reuse of a fragment depends on these exact strings.
	 */
	public final static String NEWS_FRAMGENT = "news";
	
	
}
