/*
 * Stores a close value and the int[][] passed to setData by reference, without copying.
 */
package com.elveza.android.network.bean;

public class Package5033 {
	private int fClose;
	private int[][] fData;

	public int[][] getData() {
		return fData;
	}

	public int getClose() {
		return fClose;
	}

	public void setData(int[][] data, int close) {
		fClose = close;
		fData = data;
	}
}
