/*
 * Holds one shared static map from a String key to StockInfo for the whole process.
 */
package com.cynono.android.guba4pad.util;

import com.cynono.android.bean.stock.StockInfo;

import java.util.HashMap;

public class StockData {
	public static HashMap<String, StockInfo> mHashStockData = new HashMap<String, StockInfo>();
}
