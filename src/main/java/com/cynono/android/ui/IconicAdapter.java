/*
 * Lists strings that each hold two fields separated by BLANK, showing the parts before and after
 * the first BLANK in two labels of a recycled row. One row can be highlighted through the static
 * mSelectItemIndex. The row at the drag position can be hidden while isHidden is true, and
 * setDragPosition refreshes the list.
 */
package com.cynono.android.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

import java.util.ArrayList;

public class IconicAdapter extends ArrayAdapter<String> {

	public static final String BLANK = "     "; // 格式化字符串
	/**
	 * Static, so it is shared by every adapter instance; -1 matches no position.
	 */
	public static  int mSelectItemIndex = -1; // 当前选择行

	/**
	 * Starts at 0, so with isHidden set and no setDragPosition call the first row is hidden.
	 */
	private int dragPosition;

	public Activity mContext = null;

	public boolean isHidden = false;

	public IconicAdapter(Activity ctx, ArrayList<String> array) {
		super(ctx, R.layout.guba_touchlistviewrow, array);
		mContext = ctx;
	}

	public void setSelectItem(int index) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(R.layout.guba_touchlistviewrow, parent,
					false);
		}
		TextView label = (TextView) row.findViewById(R.id.label);
		TextView label1 = (TextView) row.findViewById(R.id.label1);

		// Each item must contain BLANK: for "AB     CD", label gets "AB" and label1 gets "CD".
		// Without BLANK, indexOf returns -1 and substring throws.
		label.setText(getItem(position).substring(0,
				getItem(position).indexOf(BLANK)));
		label1.setText(getItem(position).substring(
				getItem(position).indexOf(BLANK) + BLANK.length()));
		LinearLayout llrow = (LinearLayout) row.findViewById(R.id.llrow);
		// Recycled rows may carry an old background or visibility, so both are set on every call.
		if (position == mSelectItemIndex) {
			row.setSelected(true);
			row.setPressed(true);
			llrow.setBackgroundResource(R.drawable.bluebg5);
		} else
			llrow.setBackgroundColor(0);
		if (position == dragPosition && isHidden) {
			llrow.setVisibility(View.INVISIBLE);
		} else {
			llrow.setVisibility(View.VISIBLE);
		}
		return (row);
	}

	public void setDragPosition(int mDragPos) {
		dragPosition = mDragPos;
		notifyDataSetChanged();
	}
}
