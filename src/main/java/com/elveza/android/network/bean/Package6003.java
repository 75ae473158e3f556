/*
 * Stores a 2D int array reference unchanged; getData returns null before setData.
 */
package com.elveza.android.network.bean;

/**
 * 大单面积
 * 
 * 
 */
public class Package6003 {

	private int[][] mDDZData = null;

	public int[][] getData() {
		return mDDZData;
	}

	public void setData(int[][] iData) {
		mDDZData = iData;
	}

}
