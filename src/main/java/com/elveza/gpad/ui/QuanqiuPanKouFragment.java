/*
 * Shows a quote panel for the current stock in a BkPankouView placed inside an inflated frame. On
 * view creation, and on switchStock when asked, it sends one combined request holding a 2203 and a
 * 2200 sub-request for the stock's number and server type. acceptResponse lets only the most
 * recent request through, and httpCompleted builds a Package5048 from the prices in the 2203 reply
 * and the getDec value of the 2200 reply, hands it to the view, then calls refreshOnUiThread. The
 * remaining overrides are empty or return null or false.
 */
package com.elveza.gpad.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class QuanqiuPanKouFragment extends StockDetailFragment  {
	private BkPankouView view;
	protected Stock mStock;
	/** the last request sent; replies to earlier ones are dropped by acceptResponse */
	private RequestInterface mCurrentRequest;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created before the request is sent, so httpCompleted has a target when the
		// reply arrives.
		view = new BkPankouView(getActivity());
		View quanqiuLayout = inflater.inflate(R.layout.only_baojia_frgament,
				container, false);
		FrameLayout layout1 = (FrameLayout) quanqiuLayout.findViewById(R.id.baojia_mainlayout);
		layout1.addView(view);
		sendReq();
		return quanqiuLayout;
	}
	
	private void sendReq(){
		// Both sub-requests use the same stock number and the server type StockManager derives
		// from it, and travel together in one CommonRequest.
		StructRequest req = ReqPackage2203.createReq2203(stock.getStockNum());
		req.setServerType(StockManager.getServerTypeNew(stock.getStockNum()));
		StructRequest[] temp = new StructRequest[] {
				req,
				ReqPackage2200.createReq2200(stock.getStockNum(), StockManager.getServerTypeNew(stock.getStockNum())) };
		RequestInterface request = new CommonRequest(temp,
				0, true);
		// Stored before addRequest so acceptResponse can already match the reply to this request.
		mCurrentRequest = request;
		addRequest(request);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Identity comparison: a reply to any older request, or any reply after switchStock
		// cleared mCurrentRequest without resending, is rejected.
		return request == mCurrentRequest;
	}

	@Override
	public void switchStock(Stock stock, boolean sendRequest) {
		this.stock = stock;
		// Clearing the current request first makes replies for the previous stock fail
		// acceptResponse even when no new request is sent.
		mCurrentRequest = null;
		if(sendRequest)
			sendReq();
	}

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

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Reads the stock current at response time. A reply to a request sent before the stock was
		// switched is dropped by acceptResponse, so the name and code match the prices.
		Package2200 pack2200 = RespPackage2200.getPackage2200((CommonResponse)resp, stock.getMarketType());
		Package2203 pack = RespPackage2203.getPackage2203((CommonResponse)resp);
		
		// Only code, name, the new, open, old, up and down prices and the getDec value are filled;
		// every other Package5048 field is passed as zero or an empty string.
		String code = stock.getStockNum();
		String name = stock.getStockName();
		int currentPrice = pack.getNewPrice();
		int avgPrice = 0;
		int openPrice = pack.getOpenPrice();
		int closePrice = pack.getOldPrice();
		int maxPrice = pack.getUpPrice();
		int minPrice = pack.getDownPrice();
		int LB = 0;
		int changeHand = 0;
		long TotalCount = 0;
		long TotalMoney = 0;
		int upStopPrice = 0;
		int downStopPrice = 0;
		int outVol = 0;
		int inVol = 0;
		int PE = 0;
		long liuTongShiZhi = 0;
		int gains = 0;
		byte season = 0;
		long zongshizhi = 0;
		int liutongguben = 0;
		int zongguben = 0;
		int PEStatic = 0;
		int MoneyPerStock = 0;
		int ShiJin = 0;
		int DeltaRate = 0;
		String belongBK = "";
		Package5048 package5048 = new Package5048(code, name, currentPrice, avgPrice,
				openPrice, closePrice, maxPrice, minPrice,
				LB, changeHand, TotalCount, TotalMoney,
				upStopPrice, downStopPrice,
				outVol, inVol, PE, liuTongShiZhi, gains,
				zongshizhi, season, belongBK, DeltaRate,
				liutongguben, zongguben, PEStatic, MoneyPerStock,
				ShiJin, pack2200.getDec());
		// The view receives the package before refreshOnUiThread is called.
		view.set5048(package5048);
		refreshOnUiThread();
	}
	@Override
	public void autoSend() {
		
	}
	
	@Override
	public Bundle getViewData() {
		return null;
	}

	@Override
	public void setViewData(Bundle map) {
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData priceBarDat) {
	}

	@Override
	public void onSwitchView(int nextViewId, Bundle viewData) {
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
	
}
