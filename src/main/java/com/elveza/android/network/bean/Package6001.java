/*
 * Keeps a 2D int array reference as given; it is null until setData is called.
 */
package com.elveza.android.network.bean;

/**
 * 大单线
 * 
 * 
 */
public class Package6001 {

	private int[][] mDDXData = null;

	public int[][] getData() {
		return mDDXData;
	}

	public void setData(int[][] iData) {
		mDDXData = iData;
	}

}
