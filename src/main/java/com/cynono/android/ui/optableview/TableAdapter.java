/*
 * Abstract adapter for a table split into a top and a bottom section, each row having a left and a
 * right cell. The plain BaseAdapter getCount returns 0 and getView returns null, so callers use
 * the overloads that take a type.
 */
package com.cynono.android.ui.optableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class TableAdapter extends BaseAdapter{
	@Override
	public int getCount(){
		return 0 ;
	}
	public int getCount(int type){
		// 0 selects the top count, 1 the bottom count, and any other value gives 0.
		return type == 0?getTopCount():type ==1?getBottomCount():0;
	}
	public abstract int getTopCount();
	public abstract int getBottomCount();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	public  View getView(int position, View convertView, ViewGroup parent,int type){
		// Types 0 to 3 pick top-left, top-right, bottom-left and bottom-right; any other type
		// returns convertView unchanged.
		switch (type) {
		case 0:
			convertView = getTopLeftView(position, convertView, parent);
			break;
		case 1:
			convertView = getTopRightView(position, convertView, parent);
			break;
		case 2:
			convertView = getBottomLeftView(position, convertView, parent);
			break;
		case 3:
			convertView = getBottomRightView(position, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	public abstract View getTopLeftView(int position, View convertView, ViewGroup parent);
	public abstract View getTopRightView(int position, View convertView, ViewGroup parent);
	public abstract View getBottomLeftView(int position, View convertView, ViewGroup parent);
	public abstract View getBottomRightView(int position, View convertView, ViewGroup parent);
}
