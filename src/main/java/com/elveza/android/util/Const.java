/*
 * String constants for an intent's stock bundle key and add-stock action.
 */
package com.elveza.android.util;

public class Const {
	/**
	 * 为Intent提供数据 传个股对象。
	 */
	public final static String BUNDLE_STOCK = "stock";
	/**
	 * 为Intent提供Action 加个股。
	 */
	public final static String ACTION_ADDSTOCK = "com.action.addstock";

}
