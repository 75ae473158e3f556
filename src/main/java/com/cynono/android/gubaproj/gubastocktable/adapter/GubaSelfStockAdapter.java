/*
 * Binds StockInfo items into the two-part table. The left row always shows a white name, formatted
 * with the announcement flag, next to the code without its first two characters. The right row
 * fills col1 to col8 from the item's indices 1 to 8. mReset decides whether those columns get
 * transparent backgrounds or the item's own colors.
 */
package com.cynono.android.gubaproj.gubastocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.app.Drawer;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.GubaTableView;

import java.util.List;

public class GubaSelfStockAdapter extends GubaTableView.TableAdapter {
	private final LayoutInflater mInflater;
	
	/**
	 * This flag has package visibility, so classes in the same package can change it directly as
	 * well as through setReset.
	 */
	boolean mReset = true;

	public GubaSelfStockAdapter(Context cx, List topRowList, List normalList) {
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

		StockInfo stockInfo = (StockInfo) this.getItem(list, position);

		TextView nameTV = ((TextView) view.findViewById(R.id.name));
		TextView codeTV = ((TextView) view.findViewById(R.id.code));
		
		String code = stockInfo.getCode();
		String name = stockInfo.getName();
		// The name is white on every bind. Unlike the other table adapters, this one never checks
		// MyApp for the code.
		nameTV.setTextColor(Color.WHITE);
		
		nameTV.setText(Drawer.formatStockName(name, stockInfo.hasAnnouncement()));
		// The code needs at least two characters; "ab123456" displays as "123456".
		codeTV.setText(code.substring(2));
		
		return view;
	}

	@Override
	public View getRightView(List list, int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_rightpartrow, parent, false);
		}

		StockInfo stockInfo = (StockInfo) this.getItem(list, position);

        // columns start at info index 1
        int counter = 1;
        // counter starts at 1 and is incremented only after each getInfo call. So col1 uses index
        // 1 for all three properties, col2 uses index 2, and so on through col8 at index 8.
        TextView tv = (TextView) view.findViewById(R.id.col1);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col2);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col3);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col4);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col5);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col6);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col7);
        tv.setTextColor(stockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo.getBackgroundColor(counter));
        tv.setText(stockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col8);
        tv.setTextColor(stockInfo.getColor(counter));
        // This makes the same choice as the other columns with the condition inverted: when mReset
        // is false the item's background is used, and when it is true the background is
        // transparent.
        tv.setBackgroundColor(!this.mReset ? stockInfo.getBackgroundColor(counter) : Color.TRANSPARENT);
        tv.setText(stockInfo.getInfo(counter++));

		return view;
	}
}
