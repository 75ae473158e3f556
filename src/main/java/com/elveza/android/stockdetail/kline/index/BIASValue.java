/*
 * Three rounded bias percentages for one bar: short, medium and long period.
 */
package com.elveza.android.stockdetail.kline.index;

class BIASValue {

	public double dBIAS1;
	public double dBIAS2;
	public double dBIAS3;	
	
}
