/*
 * Holds one int[][] by reference: null before setData, shared, not copied.
 */
package com.cynono.android.network.bean;

public class Package6002 {
	private int[][] mDDYData;

	public int[][] getData() {
		return this.mDDYData;
	}

	public void setData(int[][] iData) {
		this.mDDYData = iData;
	}
}
