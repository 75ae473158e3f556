/*
 * Fills the two halves of a ranking table row. getLeftView writes the stock name and a shortened
 * code into a leftpartrow view, and getRightView writes five data fields into a rightpartrow_5cols
 * view. Each method reuses the view it is handed when that view is non-null and inflates one
 * otherwise, then reads the row's RankingStockInfo through getItem. The mReset flag, set by
 * setReset, is shared by every right-hand cell and decides whether stock background colours are
 * painted.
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
import com.elveza.gpad.ui.TableView;

import java.util.List;

public class HomeRankingAdapter extends TableView.TableAdapter {

	private final LayoutInflater mInflater;
	/**
	 * True by default, so cells start with transparent backgrounds. setReset(false) makes later
	 * getRightView calls paint each cell with the stock's background colour for its field, and
	 * rows that are already bound keep their colours until they are bound again.
	 */
	private boolean mReset = true;
	
	public HomeRankingAdapter(Context context, List<?> leftList, List<?> rightList) {
		super(leftList, rightList);
		mInflater = LayoutInflater.from(context);
	}

	public void setReset(boolean reset) {
		mReset = reset;
	}

	@Override
	public View getLeftView(List<?> paramList, int index, View paramView,
			ViewGroup paramViewGroup) {
		
		if (paramView == null) {
			paramView = mInflater.inflate(R.layout.leftpartrow, paramViewGroup, false);
		}
		// The cast requires every item reached through getItem to be a RankingStockInfo; any other
		// type throws ClassCastException.
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		final TextView nameText = (TextView)paramView.findViewById(R.id.name);
		final TextView codeText = (TextView)paramView.findViewById(R.id.code);
		
		String code = stock.getCode();
		String name = stock.getName();
		
		// Yellow marks a code for which the application's vecFreeStockHasStock returns true; every
		// other name is white.
		boolean needAlarm = PadApplication.getMyApp().vecFreeStockHasStock(code);
		nameText.setTextColor(needAlarm ? Color.YELLOW : Color.WHITE);
		nameText.setText(Drawer.formatStockName(name, stock.hasAnnouncement()));
		
		// Drops the first two characters, so an eight-character code shows six; a code shorter
		// than two characters makes substring throw.
		codeText.setText(code.substring(2));
		return paramView;
	}

	@Override
	public View getRightView(List<?> paramList, int index, View paramView,
			ViewGroup paramViewGroup) {

		if(paramView == null)
		{
            paramView = mInflater.inflate(R.layout.rightpartrow_5cols, paramViewGroup, false);
		}
		int startCol = 0;
		final RankingStockInfo stock = (RankingStockInfo) getItem(paramList, index);
		
		// Field 1's background is compared before mReset is applied, so the debug message is
		// logged even when cells are drawn transparent.
		if(stock.getBackgroundColor(startCol + 1) == RobotiumLogMessage.COLOR_LISTBG)
		{
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		}
		
		// the five visible columns show data fields 1, 2, 3, 5 and 10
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
		col4Text.setTextColor(stock.getColor(startCol + 5));
		col4Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 5));
		col4Text.setText(stock.getInfo(startCol + 5));

		TextView col5Text =  (TextView)paramView.findViewById(R.id.col5);
		col5Text.setTextColor(stock.getColor(startCol + 10));
		col5Text.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(startCol + 10));
		col5Text.setText(stock.getInfo(startCol + 10));
		
		return paramView;
	}

}
