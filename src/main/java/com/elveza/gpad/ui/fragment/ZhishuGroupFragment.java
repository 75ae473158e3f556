/*
 * Shows an index's order-book panel (a ZhishuPankouView) as a StockDetailFragment. Each request
 * bundles two packages in one CommonRequest: a 2200 package, whose decimal count is needed to read
 * the panel data, and the panel package from createPanelRequest. httpCompleted reads both from the
 * same response and fills the view. Requests go out when the view is created, on switchStock when
 * asked, and on autoSend only while TimeManager.isRunning is true. createPanel, createPanelRequest
 * and setPanel are protected, so a subclass can supply another panel and package.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cynono.android.data.manager.StockManager;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage5049;
import com.elveza.android.network.resp.RespPackage2200;
import com.elveza.android.network.resp.RespPackage5049;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.ZhishuPankouView;
import com.elveza.android.stockdetail.view.controller.StockDetailFragment;
import com.elveza.gpad.mocha.R;

/**
 * 指数页右侧的指数盘口: 高低开、成交量额、换手、内外盘和涨平跌家数(5049)
 */
public class ZhishuGroupFragment extends StockDetailFragment {

	private ZhishuPankouView view;
	private View panel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.only_baojia_frgament, container, false);
		// createPanel must run before sendReq and before any setPanel call, because setPanel
		// writes to the view field that createPanel assigns.
		panel = createPanel();
		((FrameLayout) layout.findViewById(R.id.baojia_mainlayout)).addView(panel);
		// The request goes out as soon as the layout exists and uses the stock already set on this
		// fragment, so stock must not be null at this point.
		sendReq();
		return layout;
	}

	protected View createPanel() {
		view = new ZhishuPankouView(getActivity());
		return view;
	}

	protected StructRequest createPanelRequest(String code) {
		return ReqPackage5049.createReq5049(code);
	}

	/**
	 * @param resp
	 *            为 null 时清空
	 */
	protected void setPanel(CommonResponse resp, int dec) {
		view.set5049(resp == null ? null : RespPackage5049.getPackage5049(resp, dec));
	}

	/**
	 * 2200 取小数位, 另一包为盘口
	 */
	private void sendReq() {
		String code = stock.getStockNum();
		byte serverType = StockManager.getServerTypeNew(code);
		// The panel request takes the same server type as the 2200 request, so both packages
		// travel in one CommonRequest to that server.
		StructRequest req = createPanelRequest(code);
		req.setServerType(serverType);
		addRequest(new CommonRequest(new StructRequest[] { ReqPackage2200.createReq2200(code, serverType), req }, serverType, true));
	}

	@Override
	public void switchStock(Stock stock, boolean isTriggerRequest) {
		// The new stock is stored even when no request is sent, so the next sendReq or autoSend
		// uses it.
		this.stock = stock;
		if (isTriggerRequest) {
			sendReq();
		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		CommonResponse response = (CommonResponse) resp;
		// If the response carries no 2200 package for this market type, the panel keeps its old
		// data, since the decimal count needed to read it is unknown.
		Package2200 pack2200 = RespPackage2200.getPackage2200(response, stock.getMarketType());
		if (pack2200 != null) {
			setPanel(response, pack2200.getDec());
			panel.postInvalidate();
		}
	}

	@Override
	public void autoSend() {
		if (TimeManager.isRunning()) {
			sendReq();
		}
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData data) {
	}

	@Override
	public void onSwitchView(int id, Bundle map) {
	}

	@Override
	public View getCurrentView() {
		return panel;
	}

	@Override
	public void clearCurrentViewData() {
		// A null response clears the panel through setPanel's null branch. The 0 decimals are not
		// used on that path.
		setPanel(null, 0);
		panel.postInvalidate();
	}

	@Override
	public boolean isLineShow() {
		return false;
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
	}

	@Override
	public Bundle getViewData() {
		return null;
	}

	@Override
	public void setViewData(Bundle map) {
	}
}
