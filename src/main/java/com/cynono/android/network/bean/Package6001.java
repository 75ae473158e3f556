/*
 * Wraps one int[][] grid; setData stores the reference, getData returns it uncopied.
 */
package com.cynono.android.network.bean;

public class Package6001 {
	private int[][] mDDXData;

	public int[][] getData() {
		return this.mDDXData;
	}

	public void setData(int[][] iData) {
		this.mDDXData = iData;
	}
}
