/*
 * Lists the member stocks of one sector through the ranking list, adding the sector code to every
 * request and a titled header with a close button. The sector comes from the "stock" argument;
 * without it, the title is titleName alone and requests carry no code.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.PadHSBKActivity;
import com.elveza.gpad.mocha.R;

import java.util.Vector;

/**
 * 板块详情：一个板块的成分股（listRange 10，请求带板块代码），栏目同板块列表；关闭时交回 PadHSBKActivity 移除。
 */
@SuppressLint("ValidFragment")
public class FragmentRankingBKDetail extends FragmentRankingList {

	private Stock mStock;

	public FragmentRankingBKDetail(Bundle bundle) {
		super(bundle);
		if (bundle != null) {
			mStock = (Stock) bundle.getSerializable("stock");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_rankinglist_bkdetail, container, false);
		((TextView) view.findViewById(R.id.bkdetail_title)).setText(mStock == null ? titleName : mStock.getStockName()
				+ " " + titleName);
		view.findViewById(R.id.bkdetail_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is left to PadHSBKActivity, so under any other activity the button does
				// nothing.
				if (getActivity() instanceof PadHSBKActivity) {
					((PadHSBKActivity) getActivity()).removeFragmentBKDetail();
				}
			}
		});
		return view;
	}

	@Override
	protected Vector<String> getRequestCodes() {
		Vector<String> codes = new Vector<String>();
		// With no sector, the code list stays empty.
		if (mStock != null) {
			codes.add(mStock.getStockNum());
		}
		return codes;
	}
}
