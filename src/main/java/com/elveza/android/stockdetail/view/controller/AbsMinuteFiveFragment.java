/*
 * Drives a five-day minute chart: it builds data requests for the current stock, sends them, turns
 * the replies into view data and repaints the chart and the price bar. Each send records its
 * requests in autoHash, so acceptResponse admits only replies to the latest batch, and switchStock
 * clears it to drop replies for the previous stock. Market type picks both the request builder in
 * send and the parser in httpCompleted, so the two chains must be kept in step. Touches show, move
 * and hide a movable line, and while it shows, incoming data leaves the view and price bar alone.
 * Nothing here assigns minuteController or minGroupView, so they must be set before any of these
 * methods run.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5036;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.resp.RespPackage5036;
import com.elveza.android.network.resp.Resppackage5051;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.stockdetail.bean.MinuteRespData;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.util.RobotiumLogMessage;
import com.cynono.android.util.log.Logger;
import com.cynono.android.util.log.LoggerFile;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

public abstract class AbsMinuteFiveFragment extends StockDetailFragment {

	protected LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("MinuteFiveFragment");

	protected MinuteFiveController minuteController;
	protected MinFiveGroupView minGroupView;
	protected GestureDetector detector;
	/**
	 * Date passed to the request builders; -1 until onSwitchView reads a "date" entry from its
	 * bundle, and kept after that until another bundle changes it.
	 */
	protected int minDate = -1;
	protected Context mContext;
	protected CommResps resps = new CommResps();
	/**
	 * Filled by sendReqs with the requests of the latest send; acceptResponse checks replies
	 * against its values.
	 */
	protected Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	@SuppressLint("ValidFragment")
	public AbsMinuteFiveFragment() {

	}

	/**
	 * Repaints the minute view from whatever view data it holds; the message content is ignored.
	 * Built with no looper argument, it runs on the thread that created the fragment.
	 */
	private Handler mHandler = new Handler() {// 用于数据更新
		public void handleMessage(Message msg) {
			minGroupView.getMinView().paint();
			minGroupView.getMinView().invalidate();
		}
	};

	@Override
	public View getCurrentView() {
		return minGroupView;
	}

	public void send() {
		send(true);
	}

    // 当requestNow为true时，显示进度条
	public void send(boolean requestNow) {
		if (stock != null) {
			Log.v("MinuteFiveFragment", "StockActivity_FiveDay_KineLine_Request_Start");
			if (requestNow) {
				startProgress();
			}
			StructRequest temp[] = null;
			if (stock.getMarketType() == 0) {
				temp = minuteController.getCommonRequest(
						minuteController.getViewData().getPosition(), minDate);
			} else if (stock.getMarketType() == 2) {// 如果是国债期货
				temp = minuteController.getGZQHRequest(minuteController
						.getViewData().getPosition(), minDate);
			} else if (stock.getMarketType() == 5
                    || stock.getMarketType() == 1
                    || stock.getMarketType() == 4) {
                temp = minuteController.getCommonRequest(
                        minuteController.getViewData().getPosition(), minDate);
            } else if(stock.getMarketType() == 3){
				temp = minuteController.getCommonRequest(
						minuteController.getViewData().getPosition(), minDate);
			}
			// Only the requests from the latest send are kept, and acceptResponse takes replies to
			// them alone. They are put in before they are sent, so a quick reply is found too.
			autoHash.clear();
			resps.sendReqs(temp, this, true, autoHash);
		}
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Matches by value, so a reply to a request from an earlier send or an earlier stock is
		// refused after autoHash was cleared.
		return autoHash.containsValue(request);
	}

	@Override
	public void switchStock(Stock stock, boolean init) {
		this.stock = stock;
		// Cleared before the controller switches, so replies still in flight for the old stock are
		// refused.
		autoHash.clear();
		minuteController.switchStock(stock);
		// The controller's data for the new stock is shown and painted at once, before any reply
		// arrives.
		minGroupView.getMinView().setMinuteViewData(
				minuteController.getViewData());
		minGroupView.getMinView().paint();
		minGroupView.getMinView().invalidate();
		if (init) {
			send();
		}
	}

	@Override
	public void httpCompleted(ResponseInterface response) {
		Log.v("MinuteFiveFragment", "StockActivity_FiveDay_KineLine_Request_End");
		CommonResponse resp = resps.getResps(response);
		// With no response found nothing changes, and closeProgress is not called either.
		if (resp != null) {
			// This local array shadows the minDate field; it goes into the view data and the field
			// keeps its value.
			int minDate[] = Resppackage5051.parsePackage5051(resp);
			Package2200_NEW pack2200 = minuteController.getCommonBaseResp(resp);
			Package2203 pack2203 = minuteController.getBaojiaResp(resp);
			boolean success = false;
			MinuteRespData minuteData = null;
			if (stock.getMarketType() == 0) {
				minuteData = minuteController.getMinLineData(resp);
				List<MinuteRespData> respDatas = minuteController
						.getMinLineDataFive(resp, getMinDataCnt(minuteData));
				if (respDatas != null) {
					log4j.info("respDatas size is==>>>" + respDatas.size());
				}
				success = minuteController.setViewData(pack2203, pack2200,
						minuteData, respDatas, minDate);
			} else if (stock.getMarketType() == 2) {
				minuteData = minuteController.getGZQHMinLineData(resp);
				List<MinuteRespData> respDatas = minuteController
						.getMinLineDataFiveGZQH(resp, getMinDataCnt(minuteData));
				Package5036 pack = RespPackage5036.parsePackage5036(resp);
				// For type 2, pack2203 is replaced by one converted from the 5036 reply, so the
				// price bar below is built from that.
				pack2203 = minuteController.convert5036To2203(pack);
				success = minuteController.setViewDataGZQH(pack, pack2200,
						minuteData, respDatas, minDate);
			} else if (stock.getMarketType() == 5
                    || stock.getMarketType() == 1
                    || stock.getMarketType() == 4) {
                minuteData = minuteController.getMinLineData(resp);
                List<MinuteRespData> respDatas = minuteController
                        .getMinLineDataFive(resp, getMinDataCnt(minuteData));
                        success = minuteController.setViewData(pack2203,
                        pack2200, minuteData, respDatas,
                        minDate);
            } else if(stock.getMarketType() == 3){
				minuteData = minuteController.getMinLineData(resp);
				success = minuteController.setViewData(pack2203, pack2200,
						minuteData,
						null,
						minDate);
			}
			// While the move line shows, the price bar reflects the touched point, so fresh data
			// is parsed but neither the price bar nor the view is updated. pack2200.dec is read
			// here, so a successful parse needs pack2200 to be non-null.
			if (success && !isLineShow()) {
				minuteController.setPriceData(super.getPriceDataBy2203(
						pack2203, pack2200.dec));
				// The first successful reply moves the state from 0 to 1; later replies leave it
				// alone.
				if (getState() == 0) {
					setState(1);
				}
				minGroupView.getMinView().setMinuteViewData(
						minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}
            Logger.i("BaseActivity", "call closeProgress method in five");
            closeProgress();
		}
	}

	/**
	 * Used as the message code of the delayed long-press message, so removeMessages(eventX)
	 * cancels exactly that message.
	 */
	private int eventX = 0;
	/**
	 * Runs once the long-press timeout passes without an up or cancel: it shows the move line and
	 * places it at the copied down event.
	 */
	Handler displayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			minGroupView.getMoveLineView().isShowMoveLine = true;
			minGroupView.getMoveLineView().invalidate();
			if (msg.obj != null) {
				setMoveLineData((MotionEvent) msg.obj);
				minGroupView.getMoveLineView().invalidate();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			minGroupView.getMoveLineView().isShowMoveLine = false;
			Message msg = new Message();
			msg.what = eventX;
			// A copy is posted because the system may recycle the original event once dispatch
			// returns.
			msg.obj = MotionEvent.obtain(event);
			displayHandler.sendMessageDelayed(msg,
					ViewConfiguration.getLongPressTimeout());
			break;

		case MotionEvent.ACTION_MOVE:
			if (minGroupView.getMoveLineView().isShowMoveLine) {
				setMoveLineData(event);
				minGroupView.getMoveLineView().invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing before the timeout cancels the pending long press; either way the line is
			// hidden and the price bar goes back to the controller's latest data.
			displayHandler.removeMessages(eventX);
			minGroupView.getMoveLineView().isShowMoveLine = false;
			minGroupView.getMoveLineView().invalidate();
			refreshPriceBar(minuteController.getPriceData());
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel only drops the pending long press; a line already shown stays as it is.
			displayHandler.removeMessages(eventX);
			break;
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			if (minGroupView.getMoveLineView().isShowMoveLine) {
				// A tap within 20 pixels of the line hides it and restores the price bar; a tap
				// farther away moves the line there.
				if (Math.abs(ev.getX()
						- minGroupView.getMoveLineView().sLineX) < 20) {// 点击位置靠近移动线时隐藏移动线
					minGroupView.getMoveLineView().isShowMoveLine = false;
					refreshPriceBar(minuteController.getPriceData());
				} else {
					setMoveLineData(ev);
				}
			} else {
				// With the line hidden, a tap shows it only when the controller holds data.
				if (!minuteController.isDataNull()) {// 存在真实数据，才画线
					minGroupView.getMoveLineView().isShowMoveLine = true;
					setMoveLineData(ev);
				}
			}
			minGroupView.getMoveLineView().invalidate();
			return false;
		}

		/** * 拖动 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent ev, float distanceX,
				float distanceY) {
			if (minGroupView.getMoveLineView().isShowMoveLine) {
				setMoveLineData(ev);
				minGroupView.getMoveLineView().invalidate();
			}
			return false;
		}

	}


	abstract protected void setMoveLineData(MotionEvent event);

	@Override
	public void refreshPriceBar(StockGroupPriceData priceData) {
		priceData.setNewPriceColor(Drawer.getColor(priceData.getNewPrice(),
				priceData.getYesterdayClosePrice()));// 现价
		priceData.setAmountColor(Color.WHITE);
		String zxj = Drawer.formatPrice(priceData.getNewPrice(),
				priceData.getDelLen());
		String zdz = Drawer.formatDelta(priceData.getNewPrice(),
				priceData.getYesterdayClosePrice(), priceData.getDelLen());
		String zdf = Drawer.formatRate(priceData.getNewPrice(),
				priceData.getYesterdayClosePrice());
		priceData.setStrNewPrice(zxj);
		priceData.setStrDeltaPrice(zdz);
		priceData.setStrDeltaRate(zdf);
		// 总手
		int newAcount = priceData.getAmount();
		String totalhand = String.valueOf(newAcount);
		if (newAcount <= 0) {
			priceData.setStrAmount("—");
		} else if (totalhand.length() > 6) {
			// 超过六位时以万为单位取整显示
			priceData.setStrAmount((newAcount / 10000) + "万");
		} else if (totalhand.length() == 6) {
			// 六位时以万为单位保留一位小数
			DecimalFormat df = new DecimalFormat("#0.0");
			priceData.setStrAmount(df.format(newAcount / 10000.0) + "万");
		} else {
			// 其余直接显示手数
			priceData.setStrAmount(totalhand);
		}
		super.refreshPriceBar(priceData);
	}

	/**
	 * 自动请求数据
	 */
	@Override
	public void autoSend() {
		try {
			log4j.info("autosend!!");
			if (stock != null) {
				// Codes starting with "IX" check trading time with the rest of the code, "HK"
				// codes with "HK", and all others with the default. Sends are made without a
				// progress bar. A code shorter than two characters makes substring throw, and the
				// catch below logs it.
				if ((stock.getStockNum().substring(0, 2).compareTo("IX")) == 0) {
					if (TimeManager.isRunning(stock.getStockNum().substring(2))) {
						send(false);
						Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
                        RobotiumLogMessage.currentKey=RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
					}
				} else if ((stock.getStockNum().substring(0, 2)
						.compareTo("HK")) == 0) {
					if (TimeManager.isRunning("HK")) {
						send(false);
						Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
                        RobotiumLogMessage.currentKey=RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
					}
				} else {
					if (TimeManager.isRunning()) {
						send(false);
						Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
                        RobotiumLogMessage.currentKey=RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
					}
				}

			}
		} catch (Exception ex) {
			log4j.error(ex, ex);
		}
	}

	@Override
	public void onSwitchView(int index, Bundle b) {
		// Only stores the date for the next send; no request is made here.
		if (b != null) {
			minDate = b.getInt("date", -1);
		}
	}

	/**
	 * 清空控件的显示
	 */
	@Override
	public void clearCurrentViewData() {
		minGroupView.getMinView().setMinuteViewData(new MinuteFiveViewData());
		mHandler.sendEmptyMessage(0);
		minGroupView.getMoveLineView().isShowMoveLine = false;
		minGroupView.getMoveLineView().invalidate();
		// The parent's refreshPriceBar is called directly, so the empty price data is not
		// formatted.
		super.refreshPriceBar(new StockGroupPriceData());
	}

	@Override
	public void onResume() {
		// Every resume sends again with the progress bar shown.
		send();
		super.onResume();
	}

	@Override
	public boolean isLineShow() {
		return minGroupView.getMoveLineView().isShowMoveLine;
	}

	@Override
	public void onDestroy() {
		minGroupView.getMinView().releaseMemory();
		super.onDestroy();
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData data) {
		minuteController.setPriceData(data);
	}

	// 保存数据用
	@Override
	public Bundle getViewData() {
		Bundle map = new Bundle();
		// These keys must match the ones read in setViewData.
		map.putSerializable("minFive", minuteController.getViewData());
		map.putSerializable("priceDataFive", minuteController.getPriceData());
		return map;
	}

	@Override
	public void setViewData(Bundle map) {
		Object object = map.get("minFive");
		Object object2 = map.get("priceDataFive");
		// Price data is cast without a type check and set even when it is null; nothing is
		// restored unless the view data is present.
		if (object != null && object instanceof MinuteFiveViewData) {
			minuteController.setViewData((MinuteFiveViewData) object);
			minuteController.setPriceData((StockGroupPriceData) object2);
			minGroupView.getMinView().setMinuteViewData(
					(MinuteFiveViewData) object);
			minGroupView.getMinView().paint();
			minGroupView.getMinView().invalidate();
		}
	}
	
	private int getMinDataCnt(MinuteRespData minuteData){
		// Zero when there is no minute data, which sets the count passed to the five-day parsers.
		return minuteData==null?0:minuteData.getTotalCount();
	}
}
