/*
 * Base class for table rows that supply a code, a name and per-column text and colours; alignment
 * and text size return 0 unless a subclass overrides them.
 */
package com.cynono.android.bean.stock;

public abstract class AbsStockInfo {
	public abstract String getCode();
	public abstract String getName();
	public abstract int getColor(int index);
	public abstract int getBackgroundColor(int index);
	public abstract String getInfo(int index);
	/**
	 * 获取字段的对齐方式
	 * @param index
	 * @return
	 */
	public int getTextGravity(int index){
		return 0;
	}
	/**
	 * 获取字体大小
	 * @param index
	 * @return
	 */
	public int getTextSize(int index){
		return 0;
	}
}
