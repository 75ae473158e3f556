/*
 * A thin static entry point that passes the code vector to the StockManager singleton and returns
 * that singleton's two-element split unchanged.
 */
package com.elveza.android.network.util;

import com.cynono.android.data.manager.StockManager;

import java.util.Vector;

/**
 * 按服务器拆分代码
 */
public class ReqChoose {

	/**
	 * 下标 0 为新服务器（SH、SZ、BI）的代码，下标 1 为其余代码
	 */
	public static Vector<String>[] getNewOldServerVector(Vector<String> vector) {
		return StockManager.getInstance().getNewOldServerVector(vector);
	}
}
