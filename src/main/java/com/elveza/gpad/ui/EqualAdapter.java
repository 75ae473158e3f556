/*
 * Supplies EqualListView with a child view and a layout weight for each position.
 */
package com.elveza.gpad.ui;

import android.view.View;
import android.view.ViewGroup;

public abstract class EqualAdapter {
	
	public abstract View getView(int position, View convertView, ViewGroup parent);
	public abstract int getCount();
	public abstract float getWeight(int position);
	
}
