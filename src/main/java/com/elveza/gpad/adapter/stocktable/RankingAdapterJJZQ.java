/*
 * Builds the two halves of a ranking table row for a list adapter: getLeftView shows a stock's
 * name and code, and getRightView fills up to fifteen data columns from the same RankingStockInfo,
 * fetched through the base class's getItem. Two flags shape the right half. mHasAmount picks
 * between a 15-column layout and a shorter one and shifts which data field lands in which column,
 * while mReset clears cell backgrounds to transparent. Both flags are read at bind time, but the
 * layout choice is fixed once a row view is inflated and then reused.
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

public class RankingAdapterJJZQ extends RankingAdapter {

	/**
	 * Created once from the constructor's context and reused to inflate every new row view.
	 */
	private final LayoutInflater mInflater;

	
	public RankingAdapterJJZQ(Context context, List topRowList,
			List normalList) {
		super(topRowList, normalList);

		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Starts true, so cell backgrounds stay transparent until setReset(false) lets each field's
	 * own background color show.
	 */
	private boolean mReset = true;
	/**
	 * Starts true, which selects rightpartrow_15cols and fills columns 11 to 15; when false,
	 * rightpartrow is used and data field 5 is skipped.
	 */
	private boolean mHasAmount=true;
	@Override
	public void setReset(boolean isReset){
		this.mReset = isReset;
	}
	
	/**
	 * Only rows inflated after this call get the matching layout; a recycled convertView keeps the
	 * layout it was created with.
	 */
	public void setHasAmount(boolean hasAmount){
		mHasAmount = hasAmount;
	}
	@Override
	public View getLeftView(List list, int position, View convertView,
			ViewGroup parent) {

		// Reuses a recycled row when the list supplies one, and inflates leftpartrow only for a
		// new row.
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
		// A stock for which the application's vecFreeStockHasStock returns true gets a yellow
		// name. Every other row is set back to white, which a recycled view needs because it may
		// still carry yellow from another stock.
		if (isAdd) {
			name.setTextColor(Color.YELLOW);
		} else {
			name.setTextColor(Color.WHITE);
		}
		
		name.setText(Drawer.formatStockName(nameStr,stockInfo.hasAnnouncement()));;
		// Drops the first two characters of the code; a code shorter than two characters makes
		// substring throw StringIndexOutOfBoundsException.
		code.setText(codeStr.substring(2));

		return convertView;
	}

	@Override
	public View getRightView(List list, int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			if(this.mHasAmount)
				convertView = mInflater.inflate(R.layout.rightpartrow_15cols, parent, false);
			else
				convertView = mInflater.inflate(R.layout.rightpartrow, parent, false);
		}

		RankingStockInfo stockInfo = (RankingStockInfo) getItem(list, position);
		int tempIndex = 1;
		// Writes a debug log line when field 1's background color equals
		// RobotiumLogMessage.COLOR_LISTBG; it does not change what is drawn.
		if(stockInfo.getBackgroundColor(tempIndex)==RobotiumLogMessage.COLOR_LISTBG)
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		
		// iVal is the 1-based data field index, and each setText advances it, so the
		// column-to-field mapping depends on the order of these statements.
		int iVal = 1;
		TextView textView1 = (TextView) convertView
				.findViewById(R.id.col1);
		textView1.setTextColor(stockInfo.getColor(iVal));
		textView1.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView1.setText(stockInfo.getInfo(iVal++));
		TextView textView2 = (TextView) convertView
				.findViewById(R.id.col2);
		textView2.setTextColor(stockInfo.getColor(iVal));
		textView2.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView2.setText(stockInfo.getInfo(iVal++));
		TextView textView3 = (TextView) convertView
				.findViewById(R.id.col3);
		textView3.setTextColor(stockInfo.getColor(iVal));
		textView3.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView3.setText(stockInfo.getInfo(iVal++));
		TextView textView4 = (TextView) convertView
				.findViewById(R.id.col4);
		textView4.setTextColor(stockInfo.getColor(iVal));
		textView4.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView4.setText(stockInfo.getInfo(iVal++));
		// Without the amount layout, field 5 is skipped: col5 shows field 6 and col10 ends at
		// field 11. With it, column k shows field k.
		if (!this.mHasAmount) {
			iVal++;
		}
		
		TextView textView5 = (TextView) convertView
				.findViewById(R.id.col5);
		textView5.setTextColor(stockInfo.getColor(iVal));
		textView5.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView5.setText(stockInfo.getInfo(iVal++));
		TextView textView6 = (TextView) convertView
				.findViewById(R.id.col6);
		textView6.setTextColor(stockInfo.getColor(iVal));
		textView6.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView6.setText(stockInfo.getInfo(iVal++));
		TextView textView7 = (TextView) convertView
				.findViewById(R.id.col7);
		textView7.setTextColor(stockInfo.getColor(iVal));
		textView7.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView7.setText(stockInfo.getInfo(iVal++));
		TextView textView8 = (TextView) convertView
				.findViewById(R.id.col8);
		textView8.setTextColor(stockInfo.getColor(iVal));
		textView8.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView8.setText(stockInfo.getInfo(iVal++));
		TextView textView9 = (TextView) convertView
				.findViewById(R.id.col9);
		textView9.setTextColor(stockInfo.getColor(iVal));
		textView9.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView9.setText(stockInfo.getInfo(iVal++));
		TextView textView10 = (TextView) convertView
				.findViewById(R.id.col10);
		textView10.setTextColor(stockInfo.getColor(iVal));
		textView10.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
		textView10.setText(stockInfo.getInfo(iVal++));
		// Columns 11 to 15 exist only in the 15-column layout, so they are filled only when
		// mHasAmount is true, where they show fields 11 to 15.
		if (this.mHasAmount) {
			TextView textView11 = (TextView) convertView
					.findViewById(R.id.col11);
			textView11.setTextColor(stockInfo.getColor(iVal));
			textView11.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
			textView11.setText(stockInfo.getInfo(iVal++));
			TextView textView12 = (TextView) convertView
					.findViewById(R.id.col12);
			textView12.setTextColor(stockInfo.getColor(iVal));
			textView12.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
			textView12.setText(stockInfo.getInfo(iVal++));
			TextView textView13 = (TextView) convertView
					.findViewById(R.id.col13);
			textView13.setTextColor(stockInfo.getColor(iVal));
			textView13.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
			textView13.setText(stockInfo.getInfo(iVal++));
			TextView textView14 = (TextView) convertView
					.findViewById(R.id.col14);
			textView14.setTextColor(stockInfo.getColor(iVal));
			textView14.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
			textView14.setText(stockInfo.getInfo(iVal++));
			TextView textView15 = (TextView) convertView
					.findViewById(R.id.col15);
			textView15.setTextColor(stockInfo.getColor(iVal));
			textView15.setBackgroundColor(this.mReset?Color.TRANSPARENT:stockInfo.getBackgroundColor(iVal));
			textView15.setText(stockInfo.getInfo(iVal++));
		}
		return convertView;
	}

}
