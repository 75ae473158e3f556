/*
 * Binds ranking rows whose right half can hold up to 32 data columns. getLeftView fills the name
 * and code cells, while getRightView picks rightpartrow_32cols or rightpartrow by mHasAmount and
 * walks RIndex, filling whichever column ids the inflated row contains. Callers set mReset and
 * mHasAmount, and every bind reads both flags.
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

public class RankingAdapterCWSJ extends RankingAdapter {

	private final LayoutInflater mInflater;
	private boolean mReset = true;
	/**
	 * Read only when a new row view is inflated; a recycled view keeps the layout it was inflated
	 * with, even if setHasAmount has changed this flag since.
	 */
	private boolean mHasAmount = true;
	
	public RankingAdapterCWSJ(Context context, List leftList, List rightList) {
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
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		final TextView nameText = (TextView)paramView.findViewById(R.id.name);
		final TextView codeText = (TextView)paramView.findViewById(R.id.code);
		
		String code = stock.getCode();
		String name = stock.getName();
		
		boolean needAlarm = PadApplication.getMyApp().vecFreeStockHasStock(code);
		nameText.setTextColor(needAlarm ? Color.YELLOW : Color.WHITE);
		nameText.setText(Drawer.formatStockName(name, stock.hasAnnouncement()));
		
		// Same two-character cut as the other adapters: a code of length 8 shows 6 characters, and
		// one shorter than 2 throws.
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
				paramView = mInflater.inflate(R.layout.rightpartrow_32cols, paramViewGroup, false);
			}
			else
			{
				paramView = mInflater.inflate(R.layout.rightpartrow, paramViewGroup, false);
			}
		}
		int startCol = 0;
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		// The check runs before mReset is consulted, so the message is logged whether or not
		// backgrounds end up transparent.
		if(stock.getBackgroundColor(startCol + 1) == RobotiumLogMessage.COLOR_LISTBG)
		{
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		}
		// Position i of RIndex shows data field i+1: i = 0 puts field 1 in col1, and i = 31 puts
		// field 32 in col32. Ids that are absent from the row are skipped, and their data fields
		// are not shown.
		for(int i = 0; i < RIndex.length;i++)
		{
			TextView textView =  (TextView)paramView.findViewById(RIndex[i]);
			if(textView != null)
			{
				textView.setTextColor(stock.getColor(startCol + 1));
				textView.setBackgroundColor(mReset?Color.TRANSPARENT:stock.getBackgroundColor(startCol + 1));
				textView.setText(stock.getInfo(startCol + 1));
			}
			// Incremented even when the id is missing, so a gap in the layout never shifts later
			// columns onto the wrong field.
			startCol++;
		}
		return paramView;
		
	}

	/**
	 * Order matters: position i is bound to data field i+1, so reordering or removing ids changes
	 * which field each column shows.
	 */
	public final int[] RIndex = new int[] {
            R.id.col1, R.id.col2,
            R.id.col3, R.id.col4,
            R.id.col5, R.id.col6,
            R.id.col7, R.id.col8,
            R.id.col9, R.id.col10,
            R.id.col11, R.id.col12,
            R.id.col13, R.id.col14,
            R.id.col15, R.id.col16,
            R.id.col17, R.id.col18,
            R.id.col19, R.id.col20,
            R.id.col21, R.id.col22,
            R.id.col23, R.id.col24,
            R.id.col25, R.id.col26,
            R.id.col27, R.id.col28,
            R.id.col29, R.id.col30,
            R.id.col31, R.id.col32
    };
}
