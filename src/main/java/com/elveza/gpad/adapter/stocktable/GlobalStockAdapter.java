/*
 * List adapter for a two-part stock table: the left view shows name and code, and the right view
 * fills mColumnCount text cells from the stock's numbered info. Rows are inflated only when no
 * view is recycled. Subclasses pick the row layout and column count through the protected
 * constructor, and setReset decides whether cell backgrounds are drawn.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.app.Drawer;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.List;

/**
 * 全球指数表格：左边名称和代码，右边 7 列（最新、涨幅、涨跌、最高、最低、开盘、昨收），第 i 列显示
 * RankingStockInfo 的第 i 项。
 */
public class GlobalStockAdapter extends RankingAdapter {

	/**
	 * Ten cell ids, so the column count may be at most 10.
	 */
	private static final int[] RIndex = new int[] { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6,
			R.id.col7, R.id.col8, R.id.col9, R.id.col10 };

	private final LayoutInflater mInflater;
	private final int mRowLayout;
	private final int mColumnCount;
	/**
	 * While true every cell background is transparent; otherwise each cell takes the stock's own
	 * background colour.
	 */
	private boolean mReset = true;

	public GlobalStockAdapter(Context context, List leftList, List rightList) {
		this(context, leftList, rightList, R.layout.rightpartrow_7cols, 7);
	}

	protected GlobalStockAdapter(Context context, List leftList, List rightList, int rowLayout, int columnCount) {
		super(leftList, rightList);
		mInflater = LayoutInflater.from(context);
		mRowLayout = rowLayout;
		mColumnCount = columnCount;
	}

	@Override
	public void setReset(boolean reset) {
		mReset = reset;
	}

	@Override
	public View getLeftView(List list, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leftpartrow, parent, false);
		}
		RankingStockInfo stock = (RankingStockInfo) getItem(list, position);
		TextView nameText = (TextView) convertView.findViewById(R.id.name);
		TextView codeText = (TextView) convertView.findViewById(R.id.code);
		String code = stock.getCode();
		// Yellow when the code is found by vecFreeStockHasStock, white otherwise.
		nameText.setTextColor(PadApplication.getMyApp().vecFreeStockHasStock(code) ? Color.YELLOW : Color.WHITE);
		nameText.setText(Drawer.formatStockName(stock.getName(), stock.hasAnnouncement()));
		// Shows the code without its first two characters, so every code must be at least two
		// long.
		codeText.setText(code.substring(2));
		return convertView;
	}

	@Override
	public View getRightView(List list, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mRowLayout, parent, false);
		}
		RankingStockInfo stock = (RankingStockInfo) getItem(list, position);
		// Stock columns are 1-based and RIndex is 0-based, hence i - 1.
		for (int i = 1; i <= mColumnCount; i++) {
			TextView colText = (TextView) convertView.findViewById(RIndex[i - 1]);
			colText.setTextColor(stock.getColor(i));
			colText.setBackgroundColor(mReset ? Color.TRANSPARENT : stock.getBackgroundColor(i));
			colText.setText(stock.getInfo(i));
		}
		return convertView;
	}
}
