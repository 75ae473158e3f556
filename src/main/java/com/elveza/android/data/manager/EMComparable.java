/*
 * Lets SortManager order objects by an integer field selector.
 */
package com.elveza.android.data.manager;

public interface EMComparable {

	public int comapre(EMComparable another, int field);
	
}
