/*
 * Binds ranking rows whose right half shows either 15 data fields in rightpartrow_15cols or, in
 * rightpartrow, 10 fields with field 5 left out. getLeftView and getRightView each reuse a
 * non-null recycled view and otherwise inflate one, then read the row's RankingStockInfo through
 * getItem. mHasAmount chooses the layout at inflation and also decides which fields are bound,
 * while mReset decides whether stock background colours are painted or left transparent.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.util.RobotiumLogMessage;
import com.cynono.android.util.log.Logger;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.List;

public class RankingAdapterHQ_hsbk extends RankingAdapter {
	private final LayoutInflater mInflater;
	/**
	 * With the default true, every right-hand cell gets Color.TRANSPARENT; false paints each cell
	 * with the stock's background colour for its field. Text colours come from getColor either
	 * way.
	 */
	private boolean mReset = true;
	/**
	 * Read when a view is inflated and again on every bind. A recycled view inflated under the
	 * other value is bound with the current one; for example, a rightpartrow view bound while this
	 * is true is asked for col11 to col15.
	 */
	private boolean mHasAmount = true;
	public RankingAdapterHQ_hsbk(Context context, List leftList, List rightList) {
		super(leftList, rightList);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public void setReset(boolean paramBoolean) {
		mReset = paramBoolean;
	}
	
	public void setHasAmount(boolean paramBoolean) {
		mHasAmount = paramBoolean;
	}
	
	@Override
	public View getLeftView(List paramList, int index, View paramView,
			ViewGroup paramViewGroup) {
		if (paramView == null) {
			paramView = mInflater.inflate(R.layout.leftpartrow, paramViewGroup, false);
		}
		// The cast requires each item reached through getItem to be a RankingStockInfo; anything
		// else throws ClassCastException.
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		final TextView nameText = (TextView)paramView.findViewById(R.id.name);
		final TextView codeText = (TextView)paramView.findViewById(R.id.code);
		
		String code = stock.getCode();
		String name = stock.getName();
		
		// Yellow when the application's vecFreeStockHasStock returns true for this code, white
		// otherwise.
		boolean needAlarm = PadApplication.getMyApp().vecFreeStockHasStock(code);
		nameText.setTextColor(needAlarm ? Color.YELLOW : Color.WHITE);
		nameText.setText(Drawer.formatStockName(name, stock.hasAnnouncement()));
		// Drops the first two characters, so an eight-character code shows six; a code shorter
		// than two characters throws.
		codeText.setText(code.substring(2));

		return paramView;
	}

	@Override
	public View getRightView(List paramList, int index, View paramView,
			ViewGroup paramViewGroup) {
		if(paramView == null)
		{ 
			if(mHasAmount)
			{
				paramView = mInflater.inflate(R.layout.rightpartrow_15cols, paramViewGroup, false);
			}	
			else
			{
				paramView = mInflater.inflate(R.layout.rightpartrow, paramViewGroup, false);
			}
		}
		int startCol = 0;
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		// The comparison ignores mReset, so the debug message is logged even when the cell is
		// drawn transparent.
		if(stock.getBackgroundColor(startCol + 1) == RobotiumLogMessage.COLOR_LISTBG)
		{
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		}
		// startCol is still 0, so col1 to col4 show fields 1 to 4 in both layouts.
		TextView col1Text =  (TextView)paramView.findViewById(R.id.col1);
		col1Text.setTextColor(stock.getColor(startCol + 1));
		col1Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 1));
		col1Text.setText(stock.getInfo(startCol + 1));

		TextView col2Text =  (TextView)paramView.findViewById(R.id.col2);
		col2Text.setTextColor(stock.getColor(startCol + 2));
		col2Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 2));
		col2Text.setText(stock.getInfo(startCol + 2));
		
		TextView col3Text =  (TextView)paramView.findViewById(R.id.col3);
		col3Text.setTextColor(stock.getColor(startCol + 3));
		col3Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 3));
		col3Text.setText(stock.getInfo(startCol + 3));

		TextView col4Text =  (TextView)paramView.findViewById(R.id.col4);
		col4Text.setTextColor(stock.getColor(startCol + 4));
		col4Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 4));
		col4Text.setText(stock.getInfo(startCol + 4));
		
		// without the amount layout, data field 5 is skipped
		if(!mHasAmount)
		{
			// After this shift col5 reads field 6 and col10 reads field 11, so field 5 is never
			// shown in the smaller layout.
			startCol++;
		}

		// No lookup is null-checked, so the inflated layout needs col1 to col10, or binding throws
		// NullPointerException.
		TextView col5Text =  (TextView)paramView.findViewById(R.id.col5);
		col5Text.setTextColor(stock.getColor(startCol + 5));
		col5Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 5));
		col5Text.setText(stock.getInfo(startCol + 5));

		TextView col6Text =  (TextView)paramView.findViewById(R.id.col6);
		col6Text.setTextColor(stock.getColor(startCol + 6));
		col6Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 6));
		col6Text.setText(stock.getInfo(startCol + 6));
		
		TextView col7Text =  (TextView)paramView.findViewById(R.id.col7);
		col7Text.setTextColor(stock.getColor(startCol + 7));
		col7Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 7));
		col7Text.setText(stock.getInfo(startCol + 7));

		TextView col8Text =  (TextView)paramView.findViewById(R.id.col8);
		col8Text.setTextColor(stock.getColor(startCol + 8));
		col8Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 8));
		col8Text.setText(stock.getInfo(startCol + 8));
		
		TextView col9Text =  (TextView)paramView.findViewById(R.id.col9);
		col9Text.setTextColor(stock.getColor(startCol + 9));
		col9Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 9));
		col9Text.setText(stock.getInfo(startCol + 9));
		
		TextView col10Text =  (TextView)paramView.findViewById(R.id.col10);
		col10Text.setTextColor(stock.getColor(startCol + 10));
		col10Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 10));
		col10Text.setText(stock.getInfo(startCol + 10));

		// Fields 11 to 15 are bound only with the amount layout; without it the row ends at col10,
		// which shows field 11.
		if(mHasAmount)
		{	
			// startCol is 0 on this path, so each colN shows field N up to col15.
			TextView col11Text =  (TextView)paramView.findViewById(R.id.col11);
			col11Text.setTextColor(stock.getColor(startCol + 11));
			col11Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 11));
			col11Text.setText(stock.getInfo(startCol + 11));
			
			TextView col12Text =  (TextView)paramView.findViewById(R.id.col12);
			col12Text.setTextColor(stock.getColor(startCol + 12));
			col12Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 12));
			col12Text.setText(stock.getInfo(startCol + 12));
			
			TextView col13Text =  (TextView)paramView.findViewById(R.id.col13);
			col13Text.setTextColor(stock.getColor(startCol + 13));
			col13Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 13));
			col13Text.setText(stock.getInfo(startCol + 13));
			
			TextView col14Text =  (TextView)paramView.findViewById(R.id.col14);
			col14Text.setTextColor(stock.getColor(startCol + 14));
			col14Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 14));
			col14Text.setText(stock.getInfo(startCol + 14));
			
			TextView col15Text =  (TextView)paramView.findViewById(R.id.col15);
			col15Text.setTextColor(stock.getColor(startCol + 15));
			col15Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 15));
			col15Text.setText(stock.getInfo(startCol + 15));
		}
		return paramView;
	}
}
