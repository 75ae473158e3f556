/*
 * A sector variant of ZhishuGroupFragment. It supplies a BkPankouView as the panel, requests
 * packet 5048 for the code, and hands the 5048 data decoded with the given decimal count to that
 * view.
 */
package com.elveza.gpad.ui.fragment;

import android.view.View;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage5048;
import com.elveza.android.network.resp.RespPackage5048;
import com.elveza.android.stockdetail.view.BkPankouView;

/**
 * 板块页右侧的板块盘口(5048, BkPankouView)
 */
public class BkZhishuGroupFragment extends ZhishuGroupFragment {

	private BkPankouView view;

	@Override
	protected View createPanel() {
		view = new BkPankouView(getActivity());
		return view;
	}

	@Override
	protected StructRequest createPanelRequest(String code) {
		return ReqPackage5048.createReq5048(code);
	}

	@Override
	protected void setPanel(CommonResponse resp, int dec) {
		// createPanel must run first because it assigns view. A null response hands null to
		// set5048 instead of being decoded.
		view.set5048(resp == null ? null : RespPackage5048.getPackage5048(resp, dec));
	}
}
