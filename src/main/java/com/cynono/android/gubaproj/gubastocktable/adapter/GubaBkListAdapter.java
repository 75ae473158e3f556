/*
 * Renders rows of a two-part table for BKListInfo items. getLeftView fills a name cell and a code
 * cell, and getRightView fills eight columns using the item's text, size, gravity and colors for
 * each index. Both methods refill the row view passed in, or inflate a new one when none is given.
 * The mReset flag decides whether column backgrounds are cleared.
 */
package com.cynono.android.gubaproj.gubastocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.app.Drawer;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stocktable.bean.BKListInfo;
import com.cynono.android.ui.GubaTableView;

import java.util.List;

public class GubaBkListAdapter extends GubaTableView.TableAdapter {
	private final LayoutInflater mInflater;
	
	/**
	 * While this is true, getRightView paints every column background transparent. Calling
	 * setReset(false) affects only rows bound after the call.
	 */
	private boolean mReset = true;

	public GubaBkListAdapter(Context cx, List topRowList, List normalList) {
		super(topRowList, normalList);
		this.mInflater = LayoutInflater.from(cx);
	}
	
	public void setReset(boolean reset) {
		this.mReset = reset;
	}

	@Override
	public View getLeftView(List list, int position, View view, ViewGroup parent) {
		// When view is not null it is a recycled row, so each field below is set again on every
		// call to replace the previous item's values.
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_leftpartrow, parent, false);
		}

		BKListInfo bkInfo = (BKListInfo) this.getItem(list, position);

		TextView nameTV = ((TextView) view.findViewById(R.id.name));
		TextView codeTV = ((TextView) view.findViewById(R.id.code));
		
		String code = bkInfo.getCode();
		String name = bkInfo.getName();
		boolean isInMyStock = MyApp.getMyApp().isVecFreeStockHasStock(code);
		nameTV.setTextColor(isInMyStock ? Color.YELLOW : Color.WHITE);
		
		nameTV.setText(Drawer.formatStockName(name, bkInfo.hasAnnouncement()));
		// The code must have at least two characters because the first two are dropped. For
		// example, "ab600000" displays as "600000".
		codeTV.setText(code.substring(2));
		
		return view;
	}

	@Override
	public View getRightView(List list, int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_rightpartrow, parent, false);
		}

		BKListInfo bkInfo = (BKListInfo) this.getItem(list, position);

		// Layout column i shows the item's index i, so text, size, gravity and both colors are all
		// read with the same index, 0 through 7.
		int[] colIds = new int[] { 
			R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7, R.id.col8 
		};
		for (int i = 0, len = colIds.length; i < len; ++i) {
	        TextView tv = (TextView) view.findViewById(colIds[i]);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, bkInfo.getTextSize(i));
	        tv.setGravity(bkInfo.getTextGravity(i));
	        tv.setTextColor(bkInfo.getColor(i));
	        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : bkInfo.getBackgroundColor(i));
	        tv.setText(bkInfo.getInfo(i));
		}

		return view;
	}
}
