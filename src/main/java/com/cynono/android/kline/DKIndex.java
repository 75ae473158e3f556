/*
 * Exposes two native K-line indicator routines from the "emana" library, which is loaded once when
 * the class is initialized. If loading fails, neither routine can be called.
 */
package com.cynono.android.kline;

public class DKIndex {

	static {
		System.loadLibrary("emana");
	}

	/**
	 * 调用 K线指标的本地算法库
	 * 
	 * @return 数据json串
	 */
	public static native String computeDKMsg(int eModule, int dayPeriod, int[][] lHighData,
			int[][] lLowData, String szStockId, int nStockType, int datalen,
			boolean bKeepRatio, boolean bNegative);

	/**
	 * 调用 K线指标的本地算法库
	 * 
	 * @return 数据json串
	 */
	public static native String computeDKData(int moduleId, int[][] lHighData,
			int[][] lLowData, String szStockId, int nStockType, int datelen,
			boolean bKeepRatio, boolean bNegative);

}
