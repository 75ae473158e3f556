/*
 * A table layout that inflates a price row and exposes three labels, for current price, price
 * change and percentage change. Each setter sets a label's text and colour together. init must run
 * before the setters, since it binds the three labels after inflation.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

public class CurrentPrice extends TableLayout{	
	TextView currentPrice;
	TextView deltaPrice;
	TextView deltaPercent;
		
	public void setCurrentPrice(String price, int color) {
		currentPrice.setTextColor(color);
		currentPrice.setText(price);
	}
	
	public void setDeltaPrice(String price, int color) {
		deltaPrice.setTextColor(color);
		deltaPrice.setText(price);
	}
	
	public void setDeltaPercent(String percent, int color) {
		deltaPercent.setTextColor(color);
		deltaPercent.setText(percent);
	}
	
	private void init(Context mContext) {
		setMeasuredDimension(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Both columns may shrink and stretch, so the two share the available width rather than
		// overflowing it.
		setColumnShrinkable(0, true);
		setColumnShrinkable(1, true);
		setColumnStretchable(0, true);
		setColumnStretchable(1, true);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(infService);
		li.inflate(R.layout.guba_currentprice, this);
		
		currentPrice = (TextView) findViewById(R.id.currentPrice);
		deltaPrice = (TextView) findViewById(R.id.deltaPrice);
		deltaPercent = (TextView) findViewById(R.id.deltaPercent);
	}

	public CurrentPrice(Context mContext) {
		super(mContext);
		init(mContext);
	}
	
	public CurrentPrice(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		init(mContext);
	}
}
