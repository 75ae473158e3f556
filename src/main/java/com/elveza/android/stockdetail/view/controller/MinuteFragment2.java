/*
 * Intraday chart fragment whose stock is given to the constructor. The move-line overlay reacts to
 * touches only after setNeedShowMoveLien(true). setMoveLineData maps the raw screen x to a data
 * index and builds a snapshot. refreshPriceBarFull formats it and hands it to
 * refreshPriceBarFull2, which posts it to the base handler. refreshPriceBarInChild is empty. After
 * each response, httpCompleted lets the controller set its time labels, using the response itself
 * for market type 3.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;

import java.text.DecimalFormat;

/**
 * 分时走势
 *
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MinuteFragment2 extends AbsMinuteFragment {
	
	// Only assigned here; the value is passed to MinGroupView when the view is built.
	private int minuteType = 0;
	// False by default, so touches are consumed with no crosshair until the setter enables it.
	private boolean needShowMoveLien = false;

	public void setNeedShowMoveLien(boolean needShowMoveLien) {
		this.needShowMoveLien = needShowMoveLien;
	}

	// Unlike MinuteFragment, the stock comes from this constructor. onCreateView does not call
	// switchStock.
	public MinuteFragment2(Stock defaultStock) {
		this.stock = defaultStock;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		log4j.info("httpCompleted in minuteframent2");
		super.httpCompleted(resp);
		
		if(stock.getMarketType()==3){
			// For market type 3 the response must be a CommonResponse; any other type throws a
			// ClassCastException here.
			minuteController.setGlobalTimeShouye((CommonResponse)resp);
		}else{
			minuteController.setShouyeCommonDate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		minuteController = new MinuteController(stock);
		minGroupView = new MinGroupView(getActivity(), minuteType);
		// The chart type is taken from the last price button before any drawing, the same as in
		// MinuteFragment.
		minuteController.getViewData().type = getLastPriceButtonIndex();
		detector = new GestureDetector(getActivity(),
				new MyGestureDetector());
		minGroupView.getMoveLineView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The listener returns true either way, so touches never reach views
						// underneath, even while the move line is disabled.
						if(needShowMoveLien){
							detector.onTouchEvent(event);
							handleTouchEvent(event);
						}
						return true;
					}
				});
		return minGroupView;
	}

	protected void setMoveLineData(MotionEvent ev) {

		if (!minuteController.isDataNull()) {
			// The screen-relative x (getRawX) is scaled across the overlay width, not the
			// view-local x.
			int[] xy = minuteController.getMoveLineYFull(ev.getRawX(),
					MinViewFullScreen.mHeight2,
					minGroupView.getMoveLineView().width);
			int index = minuteController.getMoveLineIndexFull(ev.getRawX(),
					minGroupView.getMoveLineView().width);
			String time = minuteController.getMoveLineTimeByIndex(index);
			String price = minuteController.getMoveLinePriceByIndex(index);
			minGroupView.getMoveLineView().sLineX = xy[0];
			minGroupView.getMoveLineView().hLineY = xy[1];
			minGroupView.getMoveLineView().time = time;
			minGroupView.getMoveLineView().price = price;

			try {
				StockGroupPriceData data = (StockGroupPriceData) minuteController
						.getPriceData().clone();
				data.setNewPrice(minuteController.format45Price(minuteController
						.getViewData().data[index][1]));
				data.setStrChangeRate(minuteController
						.getChangeHand(index, 3));
				data.setAmount(minuteController.getViewData().data[index][3]);
				// The snapshot goes through refreshPriceBarFull. That ends in a handler post, so
				// the quote bar updates asynchronously.
				refreshPriceBarFull(data);
			} catch (Exception e) {
			}
		}
	}
	
	// Formatting and amount rules match MinuteFragment.refreshPriceBar: 0 or less gives an em
	// dash, 1234567 gives "123万", 123456 gives "12.3万", and shorter values print as they are. The
	// result is queued through refreshPriceBarFull2 instead of being shown directly.
	public void refreshPriceBarFull(StockGroupPriceData priceData){
		priceData.setNewPriceColor(Drawer.getColor(priceData.getNewPrice(), priceData.getYesterdayClosePrice()));
		priceData.setAmountColor(Color.WHITE);
		String zxj = Drawer.formatPrice(priceData
				.getNewPrice(), priceData.getDelLen());
		String zdz = Drawer.formatDelta(priceData
				.getNewPrice(), priceData
				.getYesterdayClosePrice(), priceData.getDelLen());
		String zdf = Drawer.formatRate(priceData
				.getNewPrice(), priceData
				.getYesterdayClosePrice());
		priceData.setStrNewPrice(zxj);
		priceData.setStrDeltaPrice(zdz);
		priceData.setStrDeltaRate(zdf);
		int newAcount = priceData.getAmount();
		String totalhand = String.valueOf(newAcount);
		if (newAcount <= 0){
			priceData.setStrAmount("\u2014");
		}else if(totalhand.length()>6){
			priceData.setStrAmount(newAcount / 10000 + "万");
		}else if(totalhand.length()==6){
			DecimalFormat df=new DecimalFormat("#0.0");
			priceData.setStrAmount(df.format(newAcount/10000.0) + "万");
		}else{
			priceData.setStrAmount(totalhand);
		}
		super.refreshPriceBarFull2(priceData);
	}
	

	
	// Empty, so calls from shared code do not update the price bar in this fragment.
	public void refreshPriceBarInChild(StockGroupPriceData priceData){}

	protected void restMoveLineViewSize() {
		MoveLineView2 moveLineView = minGroupView.getMoveLineView();
		AbsMinView minView = minGroupView.getMinView();
		moveLineView.marginLeft = minView.getMarginLeft();
		moveLineView.height1 = moveLineView.height;
		// Market types 1, 3 and 4 use the plot's right edge. Other types use the view height minus
		// the right margin, truncated to int.
		if(stock.getMarketType()==1||stock.getMarketType()==4||stock.getMarketType()==3){
			moveLineView.width = minView.getMwidth() - minView.getMarginRight();
		}else{
			moveLineView.width = (int) (minView.getHeight()*1.0f - minView.getMarginRight());
		}
	}

	@Override
	protected boolean isSingleTapToSwitchType(MotionEvent ev) {
		AbsMinView minView = minGroupView.getMinView();
		// A tap switches type only when the raw x is at least the minute view's mheight (for
		// example x ≥ 400 when it is 400), and never in full-screen mode.
		return ev.getRawX() >= minView.getMheight() * 1.0f
				&& !minuteController.getViewData().isFullScreen;
	}
	
}
