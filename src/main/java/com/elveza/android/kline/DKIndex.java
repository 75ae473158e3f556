/*
 * Native K-line computations over open and close arrays; the static block loads their library when
 * the class is first initialised, so a missing library fails the first call with an error.
 */
package com.elveza.android.kline;

public class DKIndex {
	
	public native static int computeDKData(int nDataNum,
			int[][] fOpen, int[][] fClose,
			String sName, int m_nScreenNum, int m_nPeriodType,
			boolean isVertical, boolean isIndex);

	public native static String computeDKMsg(int startKId, int endKId,
			int[][] fOpen, int[][] fClose,
			String sName, int m_nScreenNum, int m_nPeriodType,
			boolean isVertical, boolean isIndex);

	public native static int testMemFunc1(int nDataNum,
			int[][] fOpen, int[][] fClose);


	static {
		System.loadLibrary("emana");
	}

}
