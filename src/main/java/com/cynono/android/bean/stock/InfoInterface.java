/*
 * Contract for a table row that gives its code, name, per-column text and colours, and the indexes
 * of changed columns.
 */
package com.cynono.android.bean.stock;

public interface InfoInterface
{
	public String getCode();
	public String getName();
	public int getColor(int index);
	public String getInfo(int index);
	public int getBackgroundColor(int index);
	int[] getChangeFields();

}
