/*
 * Binds GZQHInfo items into the two-part table. The left row shows the plain name and the code
 * without its first two characters. The right row fills seven columns with each column's text and
 * colors. Setting mReset to true, the default, clears column backgrounds to transparent instead of
 * using the item's colors.
 */
package com.cynono.android.gubaproj.gubastocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stocktable.bean.GZQHInfo;
import com.cynono.android.ui.GubaTableView;

import java.util.List;

public class GubaGZQHAdapter extends GubaTableView.TableAdapter {
	private final LayoutInflater mInflater;
	
	/**
	 * This flag is read on every getRightView call. A change therefore shows only on rows bound
	 * after setReset.
	 */
	private boolean mReset = true;

	public GubaGZQHAdapter(Context cx, List topRowList, List normalList) {
		super(topRowList, normalList);
		this.mInflater = LayoutInflater.from(cx);
	}

	public void setReset(boolean reset) {
		this.mReset = reset;
	}
	
	@Override
	public View getLeftView(List list, int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_leftpartrow, parent, false);
		}

		GZQHInfo gzqhInfo = (GZQHInfo) this.getItem(list, position);

		TextView nameTV = ((TextView) view.findViewById(R.id.name));
		TextView codeTV = ((TextView) view.findViewById(R.id.code));
		
		String code = gzqhInfo.getCode();
		String name = gzqhInfo.getName();
		boolean isInMyStock = MyApp.getMyApp().isVecFreeStockHasStock(code);
		// The name is yellow when MyApp reports this code through isVecFreeStockHasStock, and
		// white otherwise. Both branches set a color, so a recycled row never keeps the previous
		// one.
		nameTV.setTextColor(isInMyStock ? Color.YELLOW : Color.WHITE);
		
		// The name is set as given, without passing it through Drawer.formatStockName.
		nameTV.setText(name);
		codeTV.setText(code.substring(2));
		
		return view;
	}

	@Override
	public View getRightView(List list, int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_gzqhrightpartrow, parent, false);
		}

		GZQHInfo gzqhInfo = (GZQHInfo) this.getItem(list, position);

		// There are seven columns, at info indices 0 through 6. Text size and gravity are never
		// set here, so they keep whatever the inflated row has.
		int[] colIds = new int[] { 
			R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7
		};
		for (int i = 0, len = colIds.length; i < len; ++i) {
	        TextView tv = (TextView) view.findViewById(colIds[i]);
	        tv.setTextColor(gzqhInfo.getColor(i));
	        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : gzqhInfo.getBackgroundColor(i));
	        tv.setText(gzqhInfo.getInfo(i));
		}

		return view;
	}
}
