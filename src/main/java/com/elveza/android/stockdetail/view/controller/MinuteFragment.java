/*
 * Single-day intraday chart fragment. onCreateView builds the controller, takes the chart type
 * from the last price button, and sends overlay touches to both the gesture detector and
 * handleTouchEvent. It then force-loads the stock. setMoveLineData maps the touch x across the
 * overlay width to a data index, moves the crosshair, and builds a snapshot. refreshPriceBar
 * formats that snapshot before the base class shows it. httpCompleted sets the centre time label
 * by market type.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynono.android.app.Drawer;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.gpad.mocha.PadApplication;

import java.text.DecimalFormat;

/**
 * 分时走势
 *
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MinuteFragment extends AbsMinuteFragment {

	// Any message sent here, whatever its content, repaints and invalidates the minute chart on
	// the thread whose looper the handler was created with.
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			minGroupView.getMinView().paint();
			minGroupView.getMinView().invalidate();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The stock must already be set when the view is created, or this line throws a
		// NullPointerException.
		Log.e("=====stock====", stock.getStockNum()+">>>"+stock.getStockName());
		minuteController = new MinuteController(stock);
		// The chart type is set before any data is loaded, so the first drawing uses the last
		// selected price button.
		minuteController.getViewData().type = getLastPriceButtonIndex();
		detector = new GestureDetector(getActivity(),
				new MyGestureDetector());
		minGroupView = new MinGroupView(getActivity(), 1);
		minGroupView.getMoveLineView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						detector.onTouchEvent(event);
						handleTouchEvent(event);
						return true;
					}
				});

		// The forced switch loads data for this stock even if it is unchanged.
		switchStock(stock, true);
		return minGroupView;
	}

	protected void setMoveLineData(MotionEvent ev) {

		if (!minuteController.isDataNull()) {
			// The Full variants take the overlay's own width. The x position is therefore scaled
			// to the overlay rather than to a width stored in the controller.
			int[] xy = minuteController.getMoveLineYFull(ev.getX(),
					MinViewFullScreen.mHeight2,
					minGroupView.getMoveLineView().width);
			int index = minuteController.getMoveLineIndexFull(ev.getX(),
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
				refreshPriceBar(data);
			} catch (Exception e) {
			}
		}
	}
	
	// The price colour comes from comparing the new price with yesterday's close. Price and delta
	// use delLen decimals. Amount text follows these rules: values of 0 or less show an em dash.
	// More than 6 digits shows whole ten-thousands, so 12345678 becomes "1234万". Exactly 6 digits
	// shows one decimal, so 123456 becomes "12.3万". Shorter values print as they are, so 98765
	// stays "98765".
	public void refreshPriceBar(StockGroupPriceData priceData){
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
		super.refreshPriceBar(priceData);
	}
	

	
	// Skips the formatting above and passes the data straight to the base price bar.
	public void refreshPriceBarInChild(StockGroupPriceData priceData){
		super.refreshPriceBar(priceData);
	}

	// height1 copies the current height. The width ends at the plot's right edge, measured from
	// the minute view's width minus its right margin.
	protected void restMoveLineViewSize() {
		MoveLineView2 moveLineView = minGroupView.getMoveLineView();
		AbsMinView minView = minGroupView.getMinView();
		moveLineView.marginLeft = minView.getMarginLeft();
		moveLineView.height1 = moveLineView.height;
		moveLineView.width = minView.getMwidth() - minView.getMarginRight();
	}

	@Override
	protected boolean isSingleTapToSwitchType(MotionEvent ev) {
		// A single tap switches type only in the right third of the screen, for example x ≥ 800 on
		// a 1200 px screen, and never in full-screen mode.
		return ev.getRawX() >= 2.0f / 3.0f * PadApplication.WIDTH
				&& !minuteController.getViewData().isFullScreen;
	}
	@Override
	public void httpCompleted(ResponseInterface resp) {
		log4j.info("httpCompleted in minuteframent");
		super.httpCompleted(resp);
		// This runs after the base class has handled the response. Market type 3 gets an empty
		// centre label; every other type gets "11:30".
		if(stock.getMarketType()==3){
			minuteController.getViewData().centerTime="";
		}else{
			minuteController.getViewData().centerTime="11:30";
		}
		
	}
}
