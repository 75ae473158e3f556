/*
 * Holds a single dCCI value computed for one bar.
 */
package com.elveza.android.stockdetail.kline.index;

class CCIValue {

	public double dCCI;
	
}
