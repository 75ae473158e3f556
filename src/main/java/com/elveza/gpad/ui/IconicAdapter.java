package com.elveza.gpad.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.R;

import java.util.ArrayList;

/**
 * Binds each touchlistviewrow row to a Bean, showing its code and name, and hides the row being
 * dragged while isHidden is true.
 */
public class IconicAdapter extends ArrayAdapter<IconicAdapter.Bean> {
	private TopClickListener topClickListener;
	private BellClickListener bellClickListener;
	private CheckBoxChangedListener checkBoxChangedListener;
	/**
	 * Static, so every adapter instance shares one selected index. The value -1 matches no
	 * position, so no row is marked selected.
	 */
	public static int mSelectItemIndex = -1;
	private int dragPosition;
	// true 表示列表是隐藏模式
	public boolean isHidden = false;
	public Activity mContext ;

	public interface TopClickListener {
		public void onTopClick(ImageView top, int position);
	}

	public interface BellClickListener {
		public void onBellClick(ImageView bell, int position);
	}

	public interface CheckBoxChangedListener {
		public void onChange(boolean isChecked, int position);
	}

	public static final String BLANK = "     ";

	public IconicAdapter(final Activity context, ArrayList<Bean> list) {
		// call this Constructor to use the customized layout
		super(context, R.layout.touchlistviewrow, list);
		this.mContext = context;
	}

	public void setBellClickListener(
			BellClickListener bellClickListener) {
		this.bellClickListener = bellClickListener;
	}

	public void setTopClickListener(
			TopClickListener topClickListener) {
		this.topClickListener = topClickListener;
	}

	public void setCheckBoxChangedListener(
			CheckBoxChangedListener mCheckBoxChangedListener) {
		this.checkBoxChangedListener = mCheckBoxChangedListener;
	}

	public void setSelectItem(int SelectItemIndex) {
	}

	public static class Bean {
		public String code = "";
		public String name = "";
		public String delta = "";// 涨幅百分比
		public boolean isCheckBoxSleected = false;
		public boolean isWarning = false;// 暂时没用

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		final View row;
		if (convertView == null) {
			// row must be inflated
			// get a layout Inflater serves to convert xml declarations into
			// View objects
			inflater = mContext.getLayoutInflater();
			// the first paramenter is the resource Id of the layout inflated
			// the second is the parent of the View
			row = inflater.inflate(R.layout.touchlistviewrow, parent, false);
		} else {
			// row already exists, no need to inflate it again
			row = convertView;
		}
		Stock stock = new Stock(getItem(position).code,getItem(position).name);
		TextView label = (TextView) row.findViewById(R.id.label);
		TextView label1 = (TextView) row.findViewById(R.id.label1);
		label.setText(stock.getCode());
		label1.setText(stock.getStockName());
		// INVISIBLE (not GONE) keeps the hidden drag row's space in the list, so the rows around
		// it do not shift.
		LinearLayout llrow = (LinearLayout) row.findViewById(R.id.llrow);
		// Only the unselected branch clears llrow's background. A recycled row that was selected
		// keeps whatever background it had.
		if (position == mSelectItemIndex) {
			// Don't cover up the selector
			row.setSelected(true);
			row.setPressed(true);
		} else {
			llrow.setBackgroundColor(Color.TRANSPARENT);
		}

		// 如果是正在拖放的哪个item，就隐藏起来
		if (position == dragPosition && this.isHidden)
			llrow.setVisibility(View.INVISIBLE);
		else
			llrow.setVisibility(View.VISIBLE);

		final ImageView top = (ImageView) row.findViewById(R.id.top);
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topClickListener != null) {
					topClickListener.onTopClick(top, position);
				}
			}
		});
		CheckBox mcb = (CheckBox) row.findViewById(R.id.checkBox1);

		// The old listener is removed before setChecked, so binding a recycled row does not call
		// onChange; the new listener is set afterwards for this position.
		mcb.setOnCheckedChangeListener(null);
		mcb.setChecked(getItem(position).isCheckBoxSleected);
		mcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getItem(position).isCheckBoxSleected = isChecked;
				if (checkBoxChangedListener != null) {
					checkBoxChangedListener.onChange(isChecked, position);
				}
			}
		});
		return row;
	}

	/**
	 * Redraws the list so the row at this position is hidden or shown according to isHidden.
	 */
	public void setDragPosition(int mDragPos) {
		this.dragPosition = mDragPos;
		this.notifyDataSetChanged();
	}

}
