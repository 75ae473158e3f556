/*
 * Stores a 2D int array by reference; getData returns null until setData runs.
 */
package com.elveza.android.network.bean;

/**
 * 资金走势图
 * 
 * 
 */
public class Package6000 {

	private int[][] mFundTrendData = null;

	public int[][] getData() {
		return mFundTrendData;
	}

	public void setData(int[][] iData) {
		mFundTrendData = iData;
	}
}
