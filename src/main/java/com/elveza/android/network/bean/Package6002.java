/*
 * Keeps the 2D int array reference passed to setData, and returns null before that.
 */
package com.elveza.android.network.bean;

/**
 * 股价颜色区域(大单柱线)
 * 
 * 
 */
public class Package6002 {

	private int[][] mDDYData = null;

	public int[][] getData() {
		return mDDYData;
	}

	public void setData(int[][] iData) {
		mDDYData = iData;
	}

}
