/*
 * A ranking table whose field arrays come from arguments and which shows five of those fields.
 * getSortField maps a displayed column to a field through SHOWN, so column 3 sorts by
 * mHeaderSortField[4].
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;

import com.elveza.gpad.adapter.stocktable.HomeRankingAdapter;
import com.elveza.gpad.mocha.R;

/**
 * 首页左边的涨跌排行、5分钟排行和板块排行：参数 listRange、mHeaderSortField（行数据各项的字段号）和
 * mRequestField（请求的字段号，即 mHeaderSortField 前加代码、名称），表格显示其中最新、涨幅、涨跌、总手、换手五列。
 * 默认按第二项（涨幅或 5 分钟涨幅）降序。
 */
public class FragmentFiveRanking extends FragmentRankingList {

	/** 显示的五列在 mHeaderSortField 中的位置，与 HomeRankingAdapter 取的第 1、2、3、5、10 项对应 */
	private static final int[] SHOWN = { 0, 1, 2, 4, 9 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		readArguments(bundle);
		if (bundle != null) {
			mHeaderSortField = bundle.getIntArray("mHeaderSortField");
			mRequestField = bundle.getIntArray("mRequestField");
		}
		// With no sort set, the second field becomes both the current and the default sort,
		// narrowed to a byte. This needs mHeaderSortField to hold at least two entries.
		if (sortIndex == 0) {
			sortIndex = mDefaultSortIndex = (byte) mHeaderSortField[1];
		}
	}

	@Override
	protected void initColumns() {
		// The second and third labels switch to their five-minute forms when those fields are 173
		// and 174 respectively.
		header = new String[] { "最新", mHeaderSortField[1] == 173 ? "5分涨幅%" : "涨幅%",
				mHeaderSortField[2] == 174 ? "5分涨跌" : "涨跌", "总手", "换手%" };
		mRightHeaderLayout = R.layout.rightsortheader_5cols;
		mColumnsPerScreen = header.length;
		adapter = new HomeRankingAdapter(getActivity(), null, StockInfoList);
	}

	@Override
	protected int getSortField(int column) {
		return mHeaderSortField[SHOWN[column]];
	}

	@Override
	protected void setReset(boolean reset) {
		((HomeRankingAdapter) adapter).setReset(reset);
	}
}
