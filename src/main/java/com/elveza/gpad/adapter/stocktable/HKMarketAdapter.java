/*
 * Global table adapter with the ten-column row layout and all ten cells filled.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;

import com.elveza.gpad.mocha.R;

import java.util.List;

/**
 * 港股表格：右边 10 列（最新、涨幅、涨跌、总量、现量、金额、昨收、最高、最低、开盘）。
 */
public class HKMarketAdapter extends GlobalStockAdapter {

	public HKMarketAdapter(Context context, List leftList, List rightList) {
		super(context, leftList, rightList, R.layout.rightpartrow, 10);
	}
}
