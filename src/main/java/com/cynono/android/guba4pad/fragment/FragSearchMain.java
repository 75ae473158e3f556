/*
 * Builds the search landing screen: it inflates the layout, connects a hot-search header and five
 * recent-stock text views to one click handler, and embeds a FragHSMyStock child in
 * frameContainer. On each custom resume it posts a delayed message to mHandler. That message reads
 * guba_later_stock.xml from app-private storage through a SAX parser into mRecentStockList, then
 * posts a second message that fills the views. Header clicks go to the parent fragment's
 * OnSearchClicked callback, and recent-stock clicks open that stock's home.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.berlin.StockListParserHandler;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.observer.OnSearchClicked;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 股吧搜索主体frag
 */
public class FragSearchMain extends GubaBasefragment implements View.OnClickListener {

	Activity mActivity;
	/**
	 * Assigned in onAttach by casting the parent fragment, so a parent that does not implement
	 * OnSearchClicked fails there with a ClassCastException.
	 */
	public OnSearchClicked onClickedMode;// 回调接口

	public View root;
	public TextView tvRecentTitle;
	private RelativeLayout llHotSearchHead;
	private TextView[] tvRecentStock;
	/**
	 * Indexes line up with tvRecentStock and with mRecentStockList positions: view i shows list
	 * entry i, and onClick maps a matching id back to i.
	 */
	private int[] resID = { R.id.tvRecentStock0, R.id.tvRecentStock1, R.id.tvRecentStock2, R.id.tvRecentStock3, R.id.tvRecentStock4 };
	/**
	 * Message codes for mHandler: 0 triggers the file read and 1 redraws the views; the read posts
	 * 1 itself when parsing succeeds or when no file exists.
	 */
	public final int HANDLER_LOAD_RECENT_STOCK = 0;
	public final int HANDLER_SET_RECENT_STOCK_VIEW = 1;
	/**
	 * Null until the file has been parsed, and stays null if the file is missing or parsing
	 * throws; setRecentStockView treats null the same as an empty list.
	 */
	private ArrayList<Stock> mRecentStockList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_search_main, container, false);
		initView();
		getFragMyStock();
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onClickedMode = (OnSearchClicked) getParentFragment();
		mActivity = activity;
	}

	private void initView() {
		llHotSearchHead = (RelativeLayout) root.findViewById(R.id.llHotSearchHead);
		llHotSearchHead.setOnClickListener(this);

		tvRecentTitle = (TextView) root.findViewById(R.id.tvRecentTitle);
		// Size 5 matches the five ids in resID, so every index the loop uses exists in both
		// arrays.
		tvRecentStock = new TextView[5];
		for (int i = 0; i < tvRecentStock.length; i++) {
			tvRecentStock[i] = (TextView) root.findViewById(resID[i]);
			tvRecentStock[i].setOnClickListener(this);
		}
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// Reloading on each resume picks up any change to the history file since the screen was
		// last shown.
		loadRecentStock();
		Logger.d("HHP: FragSearchMain onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d("HHP: FragSearchMain onPause()");
	}

	@Override
	public void onDetach() {
		// Drops pending load and redraw messages so none runs after detach, when
		// initRecentViewStock's getActivity() would return null.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	// 设置View的值，最多设置5个
	protected void setRecentStockView() {
		int i;
		// Clears all five views first so a shorter list leaves no stale names: 3 entries after an
		// earlier 5 leave views 3 and 4 blank.
		for (i = 0; i < tvRecentStock.length; i++) {
			tvRecentStock[i].setText("");
		}
		if (mRecentStockList != null && mRecentStockList.size() > 0) {
			// Caps the fill at five views even if the file holds more entries.
			for (i = 0; i < 5 && i < mRecentStockList.size(); i++) {
				Stock stock = mRecentStockList.get(i);
				String strName = StrUtils.endWithBar(stock.getStockName());
				tvRecentStock[i].setText(strName);
			}
			tvRecentTitle.setText("最近浏览:");
		} else {
			tvRecentTitle.setText("最近浏览:您还没有浏览记录");
		}
	}

	// 载入文件保存的最近股票，赋值 mRecentStockList
	protected void loadRecentStock() {
		Message msg = new Message();
		msg.what = HANDLER_LOAD_RECENT_STOCK;
		// The 500 ms delay defers the file read past the resume call, but the read still runs on
		// mHandler's looper thread, not in the background.
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onClick(View v) {
		if (isButtonEnable()) {
			int vid = v.getId();
			// The header id and the stock ids are checked separately; any other id is ignored.
			if (vid == R.id.llHotSearchHead) {
				onClickedMode.onSearchClickedMode(1);
				LogEvent.w(mActivity, "guba.search");
			}
			for (int i = 0; i < tvRecentStock.length; i++) {
				if (vid == resID[i]) {
					onRecentStockClicked(i);
				}
			}
		}
	}

	// 点击到某支股票
	private void onRecentStockClicked(int i) {
		// The size check makes a tap on an empty slot do nothing, e.g. tapping view 3 with a
		// two-stock list.
		if (mRecentStockList != null && mRecentStockList.size() > i) {
			Stock stock = mRecentStockList.get(i);
			Logger.v("code:" + stock.getCode() + " name:" + stock.getGubaName());
			// Topic stocks open with mode 2 and all others with mode 1; the name and code are
			// passed through unchanged.
			if (Stock.isTopicStock(stock.getCode())) {
				OpenFragUtils.openGubaStockHome(2, stock.getStockName(), stock.getCode());
			} else {
				OpenFragUtils.openGubaStockHome(1, stock.getStockName(), stock.getCode());
			}

		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_LOAD_RECENT_STOCK) {
				initRecentViewStock();
			} else if (msg.what == HANDLER_SET_RECENT_STOCK_VIEW) {
				setRecentStockView();
			}
		}
	};

	private void initRecentViewStock() {
		File later_file = getActivity().getFileStreamPath("guba_later_stock.xml");
		try {
			// With no history file the redraw is still posted, so the title switches to the
			// no-history text.
			if (later_file.exists()) {
				ReadLaterXMLFile();
			} else {
				mHandler.sendEmptyMessage(HANDLER_SET_RECENT_STOCK_VIEW);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ReadLaterXMLFile() {

		InputStream input = null;
		try {
			input = getActivity().openFileInput("guba_later_stock.xml");
			InputSource is = new InputSource(input);
			// 获得创建SAXParserFactory的类对象
			SAXParserFactory spf = SAXParserFactory.newInstance();// 获得SAXParserFactory
			SAXParser sp = spf.newSAXParser();// 获得SAXParser
			XMLReader xr = sp.getXMLReader();// 获得XMLReader

			StockListParserHandler myExampleHandler = new StockListParserHandler();

			// 设置事件处理器到XMLReader
			xr.setContentHandler(myExampleHandler);
			// InputSource有多种构造方法，可以传文件，流等类型
			xr.parse(is);

			// Reached only when parse returns normally; on an exception, the previous list and
			// views stay as they were.
			mRecentStockList = myExampleHandler.getList();
			mHandler.sendEmptyMessage(HANDLER_SET_RECENT_STOCK_VIEW);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released whether parsing succeeds or throws.
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getFragMyStock() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new FragHSMyStock();
		// Tagged myStock so it can be found again through getChildFragmentManager.
		ft.add(R.id.frameContainer, fragment, "myStock");
		ft.commit();
	}
}
