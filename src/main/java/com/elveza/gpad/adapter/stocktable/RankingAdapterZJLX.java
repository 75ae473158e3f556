/*
 * Supplies the row views for a ranking table split in two parts. The left part shows the stock
 * name, colored by whether the application's vecFreeStockHasStock reports the code, and the code
 * minus its first two characters. The right part has up to twenty columns. Each column k takes its
 * text, its text color and, unless mReset is set, its background color from field k of the same
 * RankingStockInfo.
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

public class RankingAdapterZJLX extends RankingAdapter {

	private final LayoutInflater mInflater;

	public RankingAdapterZJLX(Context context,List topRowList, List normalList) {
		super(topRowList,normalList);

		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Defaults to true, which paints every right-hand cell transparent until setReset(false) is
	 * called.
	 */
	private boolean mReset = true;
	private boolean mHasAmount=true;
	@Override
	public void setReset(boolean isReset){
		this.mReset = isReset;
	}
	
	public void setHasAmount(boolean hasAmount){
		mHasAmount = hasAmount;
	}
	@Override
	public View getLeftView(List list,int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leftpartrow, parent, false);
		}

		RankingStockInfo stockInfo = (RankingStockInfo) getItem(list, position);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView code = (TextView) convertView.findViewById(R.id.code);

		String codeStr = stockInfo.getCode();
		String nameStr = stockInfo.getName();
		PadApplication myApp = PadApplication.getMyApp();
		boolean isAdd = myApp.vecFreeStockHasStock(codeStr);
		// The else branch is needed because a reused row may still hold yellow from another stock.
		if (isAdd) {
			name.setTextColor(Color.YELLOW);
		} else {
			name.setTextColor(Color.WHITE);
		}
		
		name.setText(Drawer.formatStockName(nameStr,stockInfo.hasAnnouncement()));;
		code.setText(codeStr.substring(2));

		return convertView;
	}

	/**
	 * Twenty column ids; RIndex[i] pairs with data field i+1, so reordering the entries reorders
	 * the displayed fields.
	 */
	public final int[] RIndex = new int[]{
			R.id.col1,R.id.col2,R.id.col3,R.id.col4,R.id.col5,R.id.col6,R.id.col7,R.id.col8,
			R.id.col9,R.id.col10,R.id.col11,R.id.col12,R.id.col13,R.id.col14,R.id.col15,R.id.col16,
			R.id.col17,R.id.col18,R.id.col19,R.id.col20
	};
	@Override
	public View getRightView(List list,int position, View convertView, ViewGroup parent) {

		// With mHasAmount false the shorter rightpartrow is inflated, and the loop below then
		// finds only the ids that layout defines.
		if (convertView == null) {
			if(this.mHasAmount)
				convertView = mInflater.inflate(R.layout.rightpartrow_20cols2, parent, false);
			else
				convertView = mInflater.inflate(R.layout.rightpartrow, parent, false);
			
		}
		RankingStockInfo stockInfo = (RankingStockInfo) getItem(list, position);

		int tempIndex = 1;
		if (stockInfo.getBackgroundColor(tempIndex) == RobotiumLogMessage.COLOR_LISTBG)
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);

		int iVal = 1;
		// Fills those of the 20 ids that the inflated layout has; an absent id is skipped, and its
		// data field is not shown. setText stays last because it advances iVal.
		for (int i = 0; i < RIndex.length; i++) {
			TextView textView1 = (TextView) convertView
					.findViewById(RIndex[i]);
			// Skipped ids still advance iVal, so col12, for example, always shows field 12 whether
			// or not col11 exists.
			if (textView1 == null) {
				iVal++;
				continue;
			}
			textView1.setTextColor(stockInfo.getColor(iVal));
			textView1.setBackgroundColor(this.mReset ? Color.TRANSPARENT : stockInfo
					.getBackgroundColor(iVal));
			textView1.setText(stockInfo.getInfo(iVal++));
		}

		return convertView;
	}

}
