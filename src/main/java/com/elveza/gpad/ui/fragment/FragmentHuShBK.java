/*
 * Reuses the ranking list for sectors: bkType becomes the filter pattern in every list request,
 * and a tapped sector is handed to PadHSBKActivity together with the current topType.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.PadHSBKActivity;

/**
 * 沪深板块列表（listRange 14），bkType 选板块类别（0 全部、1 地区、2 行业、3 概念）；点一个板块在旁边显示其成分股。
 */
@SuppressLint("ValidFragment")
public class FragmentHuShBK extends FragmentRankingList {

	private byte bkType = 0;

	public FragmentHuShBK(Bundle bundle) {
		super(bundle);
		if (bundle != null) {
			bkType = bundle.getByte("bkType", (byte) 0);
		}
	}

	@Override
	protected int getStockPattern() {
		return bkType;
	}

	@Override
	protected void onRowClick(int position) {
		// Taps beyond the loaded rows, or under any other host activity, are ignored.
		if (position < StockInfoList.size() && getActivity() instanceof PadHSBKActivity) {
			RankingStockInfo bk = (RankingStockInfo) StockInfoList.get(position);
			((PadHSBKActivity) getActivity()).initFragmentBKDetail(new Stock(bk.getCode(), bk.getName()), topType);
		}
	}
}
