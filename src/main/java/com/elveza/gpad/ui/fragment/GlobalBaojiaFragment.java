/*
 * Shows a BkPankouView price panel for the current stock in which only the max, min and open
 * prices are filled in, each coloured against the old price, while every other field shows a dash.
 * onCreateView places the panel into the inflated layout and sends one combined request for
 * packages 2203 and 2200. httpCompleted reads both packages from the response, builds a
 * Package5048 and hands it to the view. The stock comes from the inherited stock field, which must
 * be set before onCreateView; switchStock replaces it and can resend.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.cynono.android.data.manager.StockManager;
import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage2203;
import com.elveza.android.network.resp.RespPackage2200;
import com.elveza.android.network.resp.RespPackage2203;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.BkPankouView;
import com.elveza.android.stockdetail.view.controller.StockDetailFragment;
import com.elveza.gpad.mocha.R;

public class GlobalBaojiaFragment extends StockDetailFragment {

	protected Stock mStock;
	/**
	 * Created in onCreateView. httpCompleted writes into it, so a response must arrive after the
	 * panel exists.
	 */
	private BkPankouView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The panel is built in code and added to the baojia_mainlayout frame; the inflated
		// layout, not the panel, is returned.
		view = new BkPankouView(getActivity());
		View quanqiuLayout = inflater.inflate(
				R.layout.only_baojia_frgament, container, false);
		FrameLayout layout1 = (FrameLayout) quanqiuLayout
				.findViewById(R.id.baojia_mainlayout);
		layout1.addView(view);

		// The request goes out while the view is being created, so the inherited stock must
		// already be set; a null stock throws here.
		sendReq();
		return quanqiuLayout;

	}

	private void sendReq() {

		// Package 2203 sits at index 0 and 2200 at index 1, and both use the server type
		// StockManager derives from the same stock number.
		StructRequest temp[] = new StructRequest[2];

		StructRequest req2203 = ReqPackage2203.createReq2203(stock.getStockNum());
		req2203.setServerType(StockManager.getServerTypeNew(stock.getStockNum()));
		temp[0] = req2203;
		temp[1] = ReqPackage2200.createReq2200(stock.getStockNum(),
				StockManager.getServerTypeNew(stock.getStockNum()));
		// Bundling both into one request means a single response carries both packages.
		RequestInterface request = new CommonRequest(temp, 0, true);

		addRequest(request);

	}
	
	@Override
	public void switchStock(Stock stock,boolean isTriggerRequest) {
		// Passing false only changes the stock, and the panel keeps the old values until another
		// response is handled.
		this.stock = stock;
		if (isTriggerRequest) {
			sendReq();
		}
	}

	/**
	 * activity创建后执行的方法
	 **/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();

	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// The cast assumes a CommonResponse. The 2200 package is looked up with the market type of
		// the stock current at response time, which after switchStock may differ from the stock
		// that was requested.
		CommonResponse response = (CommonResponse) resp;
		Package2200 pack2200 = RespPackage2200.getPackage2200(response,
				stock.getMarketType());

		Package2203 pack = null;
		pack = RespPackage2203.getPackage2203(response);

		Package5048 package5048 = new Package5048();

		// Prices arrive as integers and are formatted with the decimal count from the 2200
		// package; strNow is built from the open price.
		String strMax = Drawer.format(pack.getUpPrice(), pack2200.getDec());
		String strMin = Drawer.format(pack.getDownPrice(), pack2200.getDec());
		String strNow = Drawer.format(pack.getOpenPrice(), pack2200.getDec());

		// Each colour compares a price with the old price from the same 2203 package.
		package5048.setMaxPriceColor(Drawer.getColor(pack.getUpPrice(),
				pack.getOldPrice()));
		package5048.setMinPriceColor(Drawer.getColor(pack.getDownPrice(),
				pack.getOldPrice()));
		package5048.setOpenPriceColor(Drawer.getColor(pack.getOpenPrice(),
				pack.getOldPrice()));

		package5048.setMaxPrice(strMax);
		package5048.setMinPrice(strMin);
		package5048.setOpenPrice(strNow);

		// Fields this panel has no data for are filled with an em dash.
		package5048.setChangeHand("\u2014");
		package5048.setTotalCount("\u2014");
		package5048.setTotalMoney("\u2014");
		package5048.setAvgPrice("\u2014");
		package5048.setLB("\u2014");

		package5048.setUpStopPrice("\u2014");
		package5048.setDownStopPrice("\u2014");
		package5048.setInVol("\u2014");
		package5048.setOutVol("\u2014");
		package5048.setGains("\u2014");
		package5048.setPE("\u2014");
		package5048.setZongshizhi("\u2014");
		package5048.setZongguben("\u2014");
		package5048.setPEStatic("\u2014");

		package5048.setLiuTongShiZhi("\u2014");
		package5048.setLiutongguben("\u2014");
		package5048.setPE("\u2014");

		// The panel gets its data before the base class's UI-thread refresh runs.
		view.set5048(package5048);


		refreshOnUiThread();
	}


	/**
	 * Empty, so this class sends requests only from onCreateView and from switchStock with a true
	 * flag.
	 */
	@Override
	public void autoSend() {

	}

	/**
	 * The remaining hooks either do nothing or return null or false.
	 */
	@Override
	public void setPriceBarDat(StockGroupPriceData data) {

	}

	@Override
	public void onSwitchView(int id, Bundle map) {

	}

	@Override
	public View getCurrentView() {
		return null;
	}

	@Override
	public void clearCurrentViewData() {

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
