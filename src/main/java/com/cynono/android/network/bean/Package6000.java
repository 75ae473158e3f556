/*
 * Holds one int[][] by reference; null until setData runs, never copied.
 */
package com.cynono.android.network.bean;

public class Package6000 {
	private int[][] mZJQSData;

	public int[][] getData() {
		return this.mZJQSData;
	}

	public void setData(int[][] iData) {
		this.mZJQSData = iData;
	}
}
