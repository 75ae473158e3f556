/*
 * Abstract base for the stock detail chart fragments. It holds the current stock, a price data
 * object and an integer state, and declares the hooks subclasses must supply. refreshPriceBar
 * copies four formatted fields into a new Stock and hands it, on the UI thread, to the quote bar
 * of the fragment tagged "chart" if that fragment exists. refreshPriceBarFull2 instead posts the
 * data to a handler that calls refreshPriceBar. getPriceDataBy2203 builds display-ready price data
 * from a Package2203.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.ui.fragment.FragmentChart;

import java.text.DecimalFormat;

/**
 * 此fragment的功能为：<br>
 * 在移动线移动时操作报价信息
 * 
 */
public abstract class StockDetailFragment extends HttpListenerFragment {

	/**
	 * Only the two-argument constructor sets this view.
	 */
	protected View stockGroupView = null;

	protected Stock stock;

	/**
	 * Each fragment starts with its own empty instance.
	 */
	protected StockGroupPriceData priceData = new StockGroupPriceData();

	/**
	 * Changed only through setState and read only through getState.
	 */
	private int state = 0;
	
	/**
	 * The handler binds to the looper of the thread that constructs the fragment. msg.obj is cast
	 * without a check, so only StockGroupPriceData may be sent; refreshPriceBarFull2 ensures this.
	 */
	private Handler refreshHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			StockGroupPriceData data = (StockGroupPriceData)msg.obj;
			refreshPriceBar(data);
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Required empty constructor
	 */
	public StockDetailFragment() {
	}

	public StockDetailFragment(View view, Context context) {
		stockGroupView = view;
	}

	/**
	 * get state
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * 初始化stock信息
	 * @param newStock
	 * @param isForceRefresh
	 */
	public abstract void switchStock(Stock newStock, boolean isForceRefresh);
	

	/**
	 * 切换视图
	 */
	public abstract void onSwitchView(int type,Bundle bundle);

	/**
	 * 清除数据
	 */
	public abstract void clearCurrentViewData();

	/**
	 * 返回当前view
	 * @return
	 */
	public abstract View getCurrentView();

	/**
	 * 判断移动线是否显示
	 * @return
	 */
	public abstract boolean isLineShow();

	/**
	 * 定时刷新数据
	 */
	public abstract void autoSend();
	
	/**
	 * 处理触屏事件
	 */
	public abstract void handleTouchEvent(MotionEvent event);

	/**
	 * 返回视图数据
	 * @return
	 */
	public abstract Bundle getViewData();

	/**
	 * 设置视图数据
	 */
	public abstract void setViewData(Bundle bundle);
	
	
	

	/**
	 * set state
	 * 
	 * @param theState
	 */
	public void setState(int theState) {
		this.state = theState;
	}

	public abstract void setPriceBarDat(StockGroupPriceData priceData);

	/**
	 * 刷新图表的报价栏
	 * 
	 * @param priceData
	 */
	public void refreshPriceBar(StockGroupPriceData priceData) {
		// This local Stock shadows the field. It carries only price, colour, delta and rate, and
		// is final so the Runnable can capture it.
		final Stock stock = new Stock();
		stock.setCurrentPrice(priceData.getStrNewPrice());
		stock.setPriceColor(priceData.getNewPriceColor());
		stock.setDeltaPrice(priceData.getStrDeltaPrice());
		stock.setDeltaRate(priceData.getStrDeltaRate());
		
		// The fragment must be attached, or getActivity() returns null and this call throws.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// If no fragment is tagged "chart", the update is dropped.
				FragmentChart ff = (FragmentChart)CustomFragmentManger.getFragmentManager().findFragmentByTag("chart");
				if (ff != null) {
					ff.initQuotebarData(stock);
				}
			}
		});
	}
	
	/**
	 * Does nothing by default; MinuteFragment2 overrides it.
	 */
	public void refreshPriceBarFull(StockGroupPriceData priceData){}
	
	
	/**
	 * Final, so every subclass queues through the same handler. refreshPriceBar then runs later on
	 * that handler's thread, in the order the posts were made.
	 */
	public final void refreshPriceBarFull2(StockGroupPriceData priceData){
		Message message = new Message();
		message.obj = priceData;
		refreshHandler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments override the stock only when they exist. Otherwise any stock set by a
		// subclass constructor is kept.
		if (this.getArguments() != null)
			this.stock = (Stock) this.getArguments().getSerializable("stock");

	}
	
	protected void refreshOnUiThread() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					// Exceptions are ignored, for example the NullPointerException when getView()
					// returns null after the view is gone.
					getView().invalidate();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * dec is the number of decimals for prices. Fields the package lacks show an em dash. Amount
	 * text follows the same rules as refreshPriceBar: 1234567 gives "123万" and 123456 gives
	 * "12.3万". Every colour compares a price against the old price.
	 */
	protected StockGroupPriceData getPriceDataBy2203(Package2203 pack, int dec) {
		StockGroupPriceData data = new StockGroupPriceData();
		String zxj = Drawer.formatPrice(pack.getNewPrice(), dec);
		String zdz = Drawer.formatDelta(pack.getNewPrice(), pack
				.getOldPrice(), dec);
		String zdf = Drawer.formatRate(pack.getNewPrice(), pack.getOldPrice());
		data.setStrHighPrice(Drawer.formatPrice(pack.getUpPrice(), dec));
		data.setStrLowPrice(Drawer.formatPrice(pack.getDownPrice(), dec));
		data.setStrOpenPrice(Drawer.formatPrice(pack.getOpenPrice(), dec));
		data.setStrNewPrice(zxj);
		data.setStrDeltaPrice(zdz);
		data.setStrDeltaRate(zdf);
		data.setStrChangeRate("\u2014");
		data.setShiyin("\u2014");
		data.setZongshizhi("\u2014");
		data.setLiutongshizhi("\u2014");
		data.setChenjiaoE("\u2014");
		data.setShiJin("\u2014");
		int newAcount = pack.getNewAcount();
		String totalhand = String.valueOf(newAcount);
		if (newAcount <= 0){
			data.setStrAmount("\u2014");
		}else if(totalhand.length()>6){
			data.setStrAmount(newAcount / 10000 + "万");
		}else if(totalhand.length()==6){
			DecimalFormat df=new DecimalFormat("#0.0");
			data.setStrAmount(df.format(newAcount/10000.0) + "万");
		}else{
			data.setStrAmount(totalhand);
		}

		data.setHighPrice(pack.getUpPrice());
		data.setLowPrice(pack.getDownPrice());
		data.setNewPrice(pack.getNewPrice());
		data.setYesterdayClosePrice(pack.getOldPrice());
		data.setNewPriceColor(Drawer.getColor(pack.getNewPrice(), pack
				.getOldPrice()));
		data.setAmountColor(Color.WHITE);
		data.setHighPriceColor(Drawer.getColor(pack.getUpPrice(), pack
				.getOldPrice()));
		data.setLowPriceColor(Drawer.getColor(pack.getDownPrice(), pack
				.getOldPrice()));
		data.setOpenPriceColor(Drawer.getColor(pack.getOpenPrice(), pack
				.getOldPrice()));
		data.setDelLen(dec);
		return data;
	}
	/**
	 * Both progress hooks are no-ops, so these chart fragments show no progress indicator.
	 */
	@Override
	public void startProgress(int no) {
	}

	@Override
	public void startProgress() {
	}
}
