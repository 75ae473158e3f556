/*
 * Wraps one int[][]; null until set, returned without copying.
 */
package com.cynono.android.network.bean;

public class Package6003 {
	private int[][] mDDZData;

	public int[][] getData() {
		return this.mDDZData;
	}

	public void setData(int[][] iData) {
		this.mDDZData = iData;
	}
}
