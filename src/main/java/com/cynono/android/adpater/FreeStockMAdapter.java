/*
 * Adapter that draws a self-selected stock list with at most one row highlighted. The row count
 * comes from the list given to the constructor, but each row's text is read from the application's
 * self-stock list at the same position, so the two lists must match in length and order.
 */
package com.cynono.android.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;

import java.util.ArrayList;

class FreeStockMAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private ArrayList<String> mFreeStockArray = new ArrayList<String>();
	/**
	 * Position to highlight; the start value -1 matches no row.
	 */
	private int itemIndex = -1;
	
	FreeStockMAdapter(Context iContext, ArrayList<String> iArrayList) {
		super(iContext, R.layout.guba_touchlistviewrow, iArrayList);
		mContext = iContext;
		mFreeStockArray = iArrayList;
	}
	
	public void setSelectItem(int i) {
		itemIndex = i;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = ((Activity) this.mContext).getLayoutInflater();
			row = inflater.inflate(R.layout.guba_touchlistviewrow, parent, false);
			
		}
		TextView label = (TextView) row.findViewById(R.id.label);
		TextView label1 = (TextView) row.findViewById(R.id.label1);
		// Shows the first field with its first two characters removed, so "ab123" becomes "123";
		// the second field goes to label1 unchanged.
		label.setText(MyApp.getMyApp().getSelfStockList(position)[0].substring(2));
		label1.setText(MyApp.getMyApp().getSelfStockList(position)[1]);

		// Recycled rows keep their old background, so the else branch must reset it to
		// transparent.
		if (position == itemIndex) {
			row.setSelected(true);
			row.setPressed(true);
			row.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bluebg5));
		}
		else {
			row.setBackgroundColor(0);
		}
		return row;
	}
}
