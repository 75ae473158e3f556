/*
 * Shows one security's detail screen: a chart area that swaps child fragments (minute, five-day,
 * K-line, tick, F9 and F10 pages) in and out, a right-side quote panel chosen by market type, and
 * a lower area holding either a guba post list or paged news, announcement and report lists. Four
 * sets of radio buttons, told apart by their tag ranges, are kept mutually exclusive by hand in
 * onCheckedChanged, while onClick handles paging, refresh, stepping to the previous or next stock,
 * and K-line cycles. init() rebuilds the views, and it runs again on refresh and on each stock
 * change; the static marketType it sets decides which tabs and lower parts exist. List responses
 * arrive through httpCompleted, are turned into maps by getLandmineData, merged on the UI thread
 * and cached when they are page 1. List and chart heights are computed from dimension resources
 * and item counts. While the fragment is resumed, a background runner asks the visible minute
 * chart to refresh once a second.
 */
package com.elveza.gpad.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.bean.info.LMInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.bean.NewsPacakge21;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.manager.HttpManager;
import com.elveza.android.stockdetail.view.controller.MinuteFiveFragment;
import com.elveza.android.stockdetail.view.controller.MinuteFragment;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.Utils;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.news.adapter.StockAdapter;
import com.elveza.gpad.quote.fragment.F10Fragment;
import com.elveza.gpad.quote.fragment.F9Fragment;
import com.elveza.gpad.quote.fragment.FTSVolumnFragment;
import com.elveza.gpad.quote.fragment.KLineFragment;
import com.elveza.gpad.quote.fragment.TSVolumnFragment;
import com.elveza.gpad.ui.CustomChartViewScrollView;
import com.elveza.gpad.ui.IndexBar;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.util.GubaDataListInstance;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.ui.pullToRefreshListView.GetMoreDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentChart extends HttpListenerFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IndexBar.OnIndexClickListener {

	private static final String PUBLIC_GUBA = "gssz";
	/**
	 * Button labels for the watchlist button; which one shows follows Stock.getIsAdd() in
	 * initQuotebarData and in the add/delete dialog's handler.
	 */
	private static final String TEXT_ADD_SELF = "加自选";
	private static final String TEXT_DEL_SELF = "删自选";
	/**
	 * Page size for the list tabs: a page holding fewer items than this marks that list as ended
	 * in loadCache and addLandmineList, and it is the divisor for the guba page count in
	 * addGubaList.
	 */
	public static final int REQUEST_COUNT = 20;
	
	private Button addOrDelBtn, topBtn;
	private RelativeLayout bottoml, bottoml2;
	/**
	 * Receives both lower tab bars, the view width, heights and the top button in
	 * initQuotebarView; handleTouchEvent switches its scrolling on and off.
	 */
	private CustomChartViewScrollView scrollView;
	private TextView stocknametxt, stockcodetxt, nowpricetxt, zdtxt, zdftxt, txtPre, txtNext;
	
	/**
	 * 分时
	 */
	private MinuteFragment minuteFragment = null;
	
	/**
	 * 五日分时
	 */
	private MinuteFiveFragment minuteFiveFragment = null;
	
	/**
	 * K线图
	 */
	private KLineFragment klineFragment = null;
	
	/**
	 * F9
	 */
	private F9Fragment f9Fragment = null;
	
	/**
	 * F10
	 */
	private F10Fragment f10Fragment = null;
	
	/**
	 * 逐笔成交
	 */
	private TSVolumnFragment cjmxFragment = null;
	
	/**
	 * 底部按钮
	 */
	private final static int[] radio = new int[] { 
			R.id.btn_tick,
			R.id.btn_fivetick, 
			R.id.btn_kline, 
			R.id.btn_cjmx, 
			R.id.btn_f10, 
			R.id.btn_f9};
	
	/**
	 * 底部按钮显示
	 */
	private final int[] mTextviewArray = {
			R.string.quote_tick,
			R.string.quote_fivetick,
			R.string.quote_kline,
			R.string.quote_cjmx,
			R.string.quote_f9,
			R.string.quote_f10};
	
	/**
	 * 底部按钮
	 */
	private RadioButton[] mRadioButtons;
	/**
	 * 底部按钮顺序
	 */
	private int mCurrent = 0;
	
	/**
	 * 顶部分时、K线按钮
	 */
	private final static int[] radioTop = new int[] { 
			R.id.btn_ticktop,
			R.id.btn_fiveday, 
			R.id.btn_dayk, 
			R.id.btn_weekk, 
			R.id.btn_monthk, 
			R.id.btn_minutek, 
			R.id.btn_openjj};
	
	/**
	 * Top chart buttons, tagged 100 to 106. The checked index is kept in iFragmentIndex, and index
	 * 5 is the minute-cycle button whose label the cycle dialog rewrites.
	 */
	private RadioButton[] mTopRadioButtons;
	
	/**
	 * listview adapter
	 */	
	private StockAdapter mAdapter;
	
	/**
	 * List tabs in the order INDEX_GUBA, INDEX_NEWS, INDEX_GONGGAO, INDEX_YANBAO; their tags are
	 * 200 to 203, and the array index doubles as iPressedIndex.
	 */
	private final static int[] radioBottom = new int[] { 
			R.id.btn_guba,
			R.id.btn_news, 
			R.id.btn_gonggao, 
			R.id.btn_yanbao };
	/**
	 * A second copy of the list tabs, tagged 300 to 303, which scrollView also receives; checking
	 * one of these checks the same index in the first bar, and that bar's handler does the
	 * loading.
	 */
	private final static int[] radioBottom2 = new int[] { 
			R.id.btn_guba2,
			R.id.btn_news2, 
			R.id.btn_gonggao2, 
			R.id.btn_yanbao2 };
	
	private RadioButton[] mBottomRadioButtons;
	private RadioButton[] mBottomRadioButtons2;

	/**
	 * Guba posts are added here as plain child views rather than through mListView; mHandler
	 * records each child's top after every change.
	 */
	private LinearLayout mGubaLayout;
	private ListView mListView;
	private TextView mText;
	private View mGubaFooter;
	private TextView mMoreButton;
	private ProgressBar mProgressBar;
	private Button gubaBtn,gubaBtn2;
	/**
	 * Top of mGubaLayout, captured by mHandler after posts are added.
	 */
	private int iGubaLayoutTop;
	
	/**
	 * These indexes match the list tab order; 7 only selects the load-failure text in showText and
	 * makes the height and footer code skip their item sizes.
	 */
	public static final int INDEX_GUBA = 0;
	public static final int INDEX_NEWS = 1;
	public static final int INDEX_GONGGAO = 2;
	public static final int INDEX_YANBAO = 3;
	public static final int INDEX_GUBA_ERROR = 7;
	
	/**
	 * The four lists are handed to StockAdapter once in initBottomView, so they are cleared and
	 * refilled in place rather than replaced; the adapter shows whichever one iCurrentIndex
	 * selects.
	 */
	private ArrayList<Map<String, Object>> mGubaDataList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mNewsDataList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mGonggaoDataList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mYanbaoDataList = new ArrayList<Map<String, Object>>();
	
	private Stock mStock;
	/**
	 * Which list the adapter and the height code read; refreshList sets it.
	 */
	private int iCurrentIndex = INDEX_NEWS;
	
	private int STOCK_COUNT;
	
	/**
	 * Set once by getConstants, then overwritten in initBottomView(int) with the chart container
	 * height for the current tab.
	 */
	public static int FRAGMENT_HEIGHT;
	/**
	 * 自适应高度
	 */
	private static int GUBA_ITEM_HEIGHT;
	/**
	 * These heights come from the application's resources once, at class load, in getConstants.
	 */
	private static int LANDMINE_ITEM_HEIGHT;
	private static int CONTENT_HEIGHT;
	private static int DIVIDER_HEIGHT;
	private static int MIN_LIST_HEIGHT;
	private boolean bReset = true;
	
	/**
	 * Created lazily by onGubaClicked for mStock's guba id; set to null on stock change so the
	 * next guba request builds a fresh one, and cleared in onDestroyView.
	 */
	public GubaDataListInstance mGuba;
	
	/**
	 * 是否已经无更多数据
	 */
	private boolean bIsGubaEnd = false;
	/**
	 * Each flag is true when that list's last page has arrived; isEnd picks one by iCurrentIndex
	 * to choose between the footer's more button and no footer.
	 */
	private boolean bIsNewsEnd = false;
	private boolean bIsGonggaoEnd = false;
	private boolean bIsYanbaoEnd = false;
	
	/**
	 * 新闻类型，包括新闻、公告、研报
	 */
	private final int TYPE_NEWS = 0;
	/**
	 * These values go to HttpManager.createReqNews21 as the request id that picks the kind of
	 * list.
	 */
	private final int TYPE_GONGGAO = 1;
	private final int TYPE_YANBAO = 2;
	public final static String KEY_GUBA = "GubaNewMain";
	public static final String KEY_KLINE = "FromDDEList";
	public static final String KEY_ZIJIN = "FromMoneyFlowList";
	
	/**
	 * Holds the first page of each news-type list per stock; loaded in onIndexClicked, saved in
	 * onGetLandmineResponse, closed in onDestroyView.
	 */
	private Cacher mCacher;
	
	private int iDefaultIndex = 0;
	/**
	 * Passed with bDataBaseAvailable to getLandmineData, which queries it for stock names only
	 * while that flag is true.
	 */
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDatabaseHelper;
	private boolean bDataBaseAvailable = false;
	/**
	 * Info codes the user has opened, reloaded from mDatabaseHelper before each list response is
	 * built; the adapter's isClicked searches it.
	 */
	private String[] mClickedCode;
	
	private AutoSendThread ast;
	/**
	 * Built in initKlineDialog; shown when top button 5 is checked or clicked again.
	 */
	private AlertDialog klineAlertDialog;
	/**
	 * Index of the checked top button; openFragment turns it into a K-line cycle when the K-line
	 * tab opens.
	 */
	private int iFragmentIndex=0;
	private boolean bFirstRun = true;
	private boolean bAutoScroll = false;
	
	public static final String KEY_STOCK_COUNT = "count";
	public static final String KEY_STOCK = "stock";
	public static final String KEY_DATA = "data";
	public static final String KEY_INDEX = "index";
	public static final String KEY_LIST = "list";
	
	/**
	 * Only replaces the stock; the views show it once init runs again.
	 */
	public void setUIArguments(Bundle mBundle) {
		mStock = (Stock) mBundle.getSerializable(KEY_STOCK);
	}
	
	/**
	 * Needs arguments carrying a Stock under KEY_STOCK; without arguments getArguments() returns
	 * null and this line throws.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStock = (Stock) getArguments().getSerializable(KEY_STOCK);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.ui_chartview_fragment, container, false);
		return v;
	}

	/**
	 * The database helper and cacher must exist before init, because the list item click and the
	 * cache load in onIndexClicked use them.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDatabaseHelper = new DatabaseHelper(getActivity());
		mCacher = new Cacher(getActivity());
		init();
	}
	/**
	 * Static, so every instance shares it, and isNoBottom and the static height helpers read it;
	 * when mStock is null it keeps the previous value.
	 */
	private static int marketType = 0;
	/**
	 * The order matters. The quote bar creates scrollView, initBottomView() creates mListView and
	 * its footer before the visibility pass uses them, and the chart radios are built before
	 * initMode toggles one. That toggle re-enters onCheckedChanged, which opens the chart fragment
	 * while mTopRadioButtons may still be null on the first run, which is why that handler checks
	 * it.
	 */
	private void init() {
	    if(mStock != null) {
	    	marketType = mStock.getMarketType();
	    }
		// Market types other than 0 only have the first three chart tabs, so a current tab past 2
		// falls back to tab 0.
		if(marketType != 0 && mCurrent > 2) mCurrent = 0; //非个股没有后面的几个按钮
		//初始化头部和股票名称
		initQuotebarView();
		//初始化底部列表
		initBottomView();
		//底部按钮
		initRadios();
		// Toggling fires onCheckedChanged, which opens the fragment for mCurrent.
		initMode(mCurrent);
		//分时按钮
		initTopRadios();
		initTopMode(iFragmentIndex);
		// Chart tabs 0 to 2 show the top strip and lower parts (0 is View.VISIBLE); the other tabs
		// hide them (8 is View.GONE).
		if(mCurrent < 3) {
			initBottomView(0);
		}else{
			initBottomView(8);
		}
		
		// Market types 2, 3 and 5 have no lower list area, as isNoBottom decides.
		if(isNoBottom()) {
			hideBottomRadios();
		}else{
			//底部tab按钮
			initBottomRadios2();
			// The second bar is built first, because checking a tab in the first bar runs the last
			// branch of onCheckedChanged, which writes into mBottomRadioButtons2.
			initBottomMode2(iPressedIndex);
			// For market types 1 and 4 this may move iPressedIndex off the hidden report tab
			// before initBottomMode uses it.
			initBottomRadios();
			initBottomMode(iPressedIndex);
		}
		
		//初始化dialog
		initKlineDialog();
		// The right-hand panel gets the same stock bundle as the chart fragments.
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(KEY_STOCK, mStock);
		
		// The right-hand panel depends on market type; a value with no branch leaves R.id.rightml
		// unchanged. These go through getFragmentManager(), while the chart tabs use the
		// activity's support manager.
		if(marketType == 0) {
			BaojiaGroupFragment fragment1 = new BaojiaGroupFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}else if(marketType == 4) {
			BkZhishuGroupFragment fragment1 = new BkZhishuGroupFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}else if(marketType == 1) {
			ZhishuGroupFragment fragment1 = new ZhishuGroupFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}else if(marketType == 2) {
			FTSVolumnFragment fragment1 = new FTSVolumnFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}else if(marketType == 5) {
			HKBaojiaFragment fragment1 = new HKBaojiaFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}else if(marketType == 3) {
			GlobalBaojiaFragment fragment1 = new GlobalBaojiaFragment();
			fragment1.setArguments(mBundle);
			getFragmentManager().beginTransaction().replace(R.id.rightml, fragment1).commit();
		}
	}

	/**
	 * Stops the one-second poll; onResume starts a fresh one.
	 */
	public void onPause() {
		super.onPause();
		stopAutoSend();
	}
	
	/**
	 * Each resource is closed and set to null, so getClickedArticles can tell the helper is gone
	 * and recreate it if a response comes in later.
	 */
	public void onDestroyView() {
		if(mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
		if(mCacher != null) {
			mCacher.close();
			mCacher = null;
		}
		if(mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
		if(mGuba != null){
			mGuba.clearData();
			mGuba = null;
		}
		
		super.onDestroyView();
	}
	
	/**
	 * Each button's tag is its index, which keeps it under 10 so onCheckedChanged can route it to
	 * the chart-tab branch.
	 */
	private void initRadios(){
		mRadioButtons = new RadioButton[radio.length];
		for (int j = 0; j < radio.length; j++) {
			mRadioButtons[j] = (RadioButton) getView().findViewById(radio[j]);
			mRadioButtons[j].setOnCheckedChangeListener(this);
			mRadioButtons[j].setOnClickListener(this);
			mRadioButtons[j].setTag(j);
			// INVISIBLE rather than GONE keeps the row's spacing for market types that lack tabs 3
			// to 5.
			if((marketType != 0 && j > 2)) { //非个股没有后面的几个按钮
				mRadioButtons[j].setVisibility(View.INVISIBLE);
			}else{
				// Index 1 is left out, so the five-day button keeps whatever visibility the layout
				// gives it.
				if(j != 1) //去掉五日分时
				mRadioButtons[j].setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * toggle() flips the state, so calling this on a button that is already checked unchecks it;
	 * the resulting onCheckedChanged does the switching.
	 */
	public void initMode(int i) {
		this.mCurrent = i;
		mRadioButtons[mCurrent].toggle();
	}
	
	/**
	 * Top buttons are tagged 100 to 106, which sends them to the second branch of onCheckedChanged
	 * and to the tag checks at the end of onClick.
	 */
	private void initTopRadios(){
		mTopRadioButtons = new RadioButton[radioTop.length];
		for (int j = 0; j < mTopRadioButtons.length; j++) {
			mTopRadioButtons[j] = (RadioButton) getView().findViewById(radioTop[j]);
			mTopRadioButtons[j].setOnCheckedChangeListener(this);
			mTopRadioButtons[j].setOnClickListener(this);
			mTopRadioButtons[j].setTag(j + 100);
		}
	}
	
	private void initTopMode(int iFragmentIndex) {
		mTopRadioButtons[iFragmentIndex].toggle();
	}
	
	/**
	 * List tabs tagged 200 to 203 fall into the last branch of onCheckedChanged, which loads the
	 * matching list.
	 */
	private void initBottomRadios(){
		mBottomRadioButtons = new RadioButton[radioBottom.length];
		for (int j = 0; j < mBottomRadioButtons.length; j++) {
			mBottomRadioButtons[j] =  (RadioButton) getView().findViewById(radioBottom[j]);
			mBottomRadioButtons[j].setOnCheckedChangeListener(this);
			mBottomRadioButtons[j].setOnClickListener(this);
			mBottomRadioButtons[j].setTag(j + 200);
			// Market types 1 and 4 have no report tab (index 3); a selection sitting on it moves
			// to tab 0 so initBottomMode does not pick a hidden button.
			if((marketType == 1 ||marketType == 4) && j > 2) { //重点指标没有研报
				if(iPressedIndex > 2) iPressedIndex = 0;
				mBottomRadioButtons[j].setVisibility(View.INVISIBLE);
			}else{
				mBottomRadioButtons[j].setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initBottomMode(int iPressedIndex) {
		mBottomRadioButtons[iPressedIndex].toggle();
	}
	
	/**
	 * Mirror tabs tagged 300 to 303; hidden under the same market-type rule as the first bar.
	 */
	private void initBottomRadios2(){
		mBottomRadioButtons2 = new RadioButton[radioBottom2.length];
		for (int j = 0; j < mBottomRadioButtons2.length; j++) {
			mBottomRadioButtons2[j] = (RadioButton) getView().findViewById(radioBottom2[j]);
			mBottomRadioButtons2[j].setOnCheckedChangeListener(this);
			mBottomRadioButtons2[j].setOnClickListener(this);
			mBottomRadioButtons2[j].setTag(j + 300);
			if((marketType == 1 ||marketType == 4) && j > 2) { //重点指标没有研报
				mBottomRadioButtons2[j].setVisibility(View.INVISIBLE);
			}else{
				mBottomRadioButtons2[j].setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initBottomMode2(int iPressedIndex) {
		mBottomRadioButtons2[iPressedIndex].toggle();
	}
	
	/**
	 * Used for markets with no lower area: both tab bars, the list and the guba layout are all
	 * hidden.
	 */
	private void hideBottomRadios(){
		/**
		 * 没有下部规格
		 */
		getView().findViewById(R.id.bottoml).setVisibility(View.GONE);
		getView().findViewById(R.id.bottoml2).setVisibility(View.GONE);
		hideListView();
		hideGubaView();
	}
	
	/**
	 * The radios are kept exclusive by hand. Each setChecked on another button re-enters this
	 * method, and the isChecked tests keep those re-entries from switching content again. Tags
	 * decide the branch: under 10 for chart tabs, 100 to 199 for the top buttons, 300 to 399 for
	 * the mirrored list tabs, and any other tag for the last branch.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int tag = (Integer) buttonView.getTag();
		//来自底部按钮
		if(tag < 10){
			Log.e("=======###111======"+mCurrent, buttonView+">>>>"+isChecked);
			for (int i = 0; i < radio.length; i++) {
				// When a button is checked, every other one is unchecked; on an uncheck event the
				// button at mCurrent is skipped so the shown tab keeps its state.
				if (buttonView != mRadioButtons[i]) {
					if(mCurrent != i || isChecked)
						mRadioButtons[i].setChecked(false);
				} else {
					if (isChecked) {
						// Market types other than 0 cannot open tabs 3 and up, so the selection
						// falls back to tab 0; that setChecked re-enters and opens tab 0.
						if((marketType != 0 && i > 2)) { //非个股没有后面的几个按钮
							mCurrent = 0;
							mRadioButtons[0].setChecked(true);
							return;
						}
						mCurrent = i;
						mRadioButtons[i].setChecked(true);
						openFragment(i);
						// Chart tabs 0 and 1 have top buttons at the same index, so the top strip
						// follows the bottom choice.
						if(i >= 0 && i < 2){ //点击分时
							if(mTopRadioButtons != null)mTopRadioButtons[i].setChecked(true);//选中顶部按钮
							initBottomView(0);
						}else if (i == 2) { //点击K线
							// For the K-line tab the top selection stays when it is already a
							// K-line button (index 2 or more); otherwise button 2 is checked, so
							// an iFragmentIndex of 0 selects top button 2.
							if(mTopRadioButtons != null)mTopRadioButtons[iFragmentIndex < 2 ? 2 : iFragmentIndex].setChecked(true);
							initBottomView(0);
						}else{
							// Tabs 3 and up use the full height, so the top strip and lower area
							// are hidden.
							initBottomView(8);
						}
					}
				}
			}
		//来自顶部分时按钮
		}else if(tag >= 100 && tag < 200 && mCurrent < 3){
			Log.e("=======###222======"+mCurrent, buttonView+">>>>"+isChecked);
			for (int i = 0; i < radioTop.length; i++) {
				if (buttonView != mTopRadioButtons[i]) {
					if(isChecked) mTopRadioButtons[i].setChecked(false);
				} else {
					if (isChecked) {
						iFragmentIndex = i;
						mTopRadioButtons[i].setChecked(true);
						// Indexes 2 to 4 move the bottom selection to the K-line tab. If that tab
						// was not checked yet, the re-entry opens the chart with the cycle for
						// iFragmentIndex; if it was, setChecked fires nothing and onClick's tag
						// 102 to 104 branch opens the new cycle.
						if(i > 1 && i < 5){ //点击选择日周月
							mCurrent = 2;
							mRadioButtons[2].setChecked(true);
							// A fixed-cycle chart is chosen, so the minute-cycle button goes back
							// to its plain label.
							mTopRadioButtons[5].setText(R.string.chart_top_minutek);
							for (int k = 0; k < radio.length; k++) {
								if (mCurrent != k)
									mRadioButtons[k].setChecked(false);
							}
						} else if (i == 0 || i == 1) { //点击选择分时或五日
							mCurrent = i; 
							mRadioButtons[i].setChecked(true);
							mTopRadioButtons[5].setText(R.string.chart_top_minutek);
							for (int k = 0; k < radio.length; k++) {
								if (mCurrent != k)
									mRadioButtons[k].setChecked(false);
							}
						} else if (i == 5){ //点击分钟
							if(klineAlertDialog != null) klineAlertDialog.show();
						}
					}
				}
			}
		//来自股吧、新闻、公告、研报
		}else if(tag >= 300 && tag < 400){
			Log.e("=======###333======"+mCurrent, buttonView+">>>>"+isChecked);
			for (int i = 0; i < radioBottom2.length; i++) {
				if (buttonView != mBottomRadioButtons2[i]) {
				   if(isChecked) mBottomRadioButtons2[i].setChecked(false);
				} else {
					if (isChecked) {
						// Checks are applied only where missing, so the two bars stop calling each
						// other once both match; the first bar's handler then loads the list.
						if(!mBottomRadioButtons2[i].isChecked()) mBottomRadioButtons2[i].setChecked(true);
						if(mBottomRadioButtons != null && !mBottomRadioButtons[i].isChecked()) {
							mBottomRadioButtons[i].setChecked(true);
						}
					}
				}
			}
		}else{
			// For the 200-range list tabs: mirror the choice into the second bar, store it in
			// iPressedIndex, switch the container with changeState, then request page 1 and show
			// any cached page through onIndexClicked.
			Log.e("=======###4444###======"+mCurrent, buttonView+">>>>"+isChecked);
			for (int i = 0; i < radioBottom.length; i++) {
				if (buttonView != mBottomRadioButtons[i]) {
				   if(isChecked) mBottomRadioButtons[i].setChecked(false);
				} else {
					if (isChecked) {
						mBottomRadioButtons[i].setChecked(true);
						mBottomRadioButtons2[i].setChecked(true);
						iPressedIndex = i;
						changeState(iPressedIndex);
						onIndexClicked(iPressedIndex, false);
					}
				}
			}
		}
	}

	/**
	 * One-based page number sent with list requests; reset to 1 on tab change, refresh and stock
	 * change, and raised by the more button.
	 */
	private int iPage = 1;
	/**
	 * The selected list tab; list responses are filed under it when they arrive.
	 */
	private int iPressedIndex = 0;
	public void onClick(View v) {
		if (v.getId() == R.id.moreButton) {
			// Page 2 onward: onGetLandmineResponse sees iPage != 1, so the new rows are appended
			// and not cached.
			iPage++;
			printLog("iPage = " + iPage+">>>iPressedIndex:"+iPressedIndex);
			showBottomProgress();
			sendListRequest(iPressedIndex);
		} else if(v.getId() == R.id.btnselfstock) { //加自选
			// Disabled until the dialog's handler reports back, so repeated taps cannot stack
			// dialogs.
			v.setEnabled(false);
			final View v1 = v;
			Bundle bundle = new Bundle();
			bundle.putSerializable(KEY_STOCK, mStock);
			bundle.putBoolean("isDialogShow", false);
			// The handler gets a Bundle with the updated Stock under KEY_STOCK, and the label
			// follows its getIsAdd().
			new AddorDelDialog(getActivity(), bundle, new Handler() {
				public void handleMessage(Message msg) {
					Stock stock = (Stock) ((Bundle) msg.obj).get(KEY_STOCK);
					boolean isAdd = stock.getIsAdd();
					addOrDelBtn.setText(isAdd ? TEXT_DEL_SELF : TEXT_ADD_SELF);
					v1.setEnabled(true);
					super.handleMessage(msg);
				}
			});
		} else if(v.getId() == R.id.btnrefresh) { //刷新
			// Refresh rebuilds the views and reopens the chart; the list reloads from page 1 only
			// where a lower area exists.
			init();
			openFragment(mCurrent);
			if(!isNoBottom()){
				iPage = 1;
				scrollView.scrollTop();
				sendListRequest(iPressedIndex);//刷新列表
			}
		}else if(v.getId() == R.id.btn_top) { //置顶
			scrollView.scrollTop();
		}else if(v.getId() == R.id.btn_gubafxt || v.getId() == R.id.btn_gubafxt2){ // 进入股吧
			// Opens the post screen for this stock's code and name; onResume picks up the new
			// article through FragGubaProjPostActivity.getArticle().
			Intent target = new Intent(getActivity(), FragGubaProjPostActivity.class);
			target.putExtra("intent_type_post", 0);//发帖
			target.putExtra("intent_guba_code", mStock.getStockNum()); // 股票代码
			target.putExtra("intent_guba_name", mStock.getStockName()); // 股票名称
			startActivity(target);
		}else if (v.getId() == R.id.btnclose) { //关闭
			CustomFragmentManger.popBackFragmentStack();
		} else if(v.getId() == R.id.txt_pre){ //上一只
			// The screen is rebuilt only when NearStockManager returns a stock; the next branch
			// does the same for the following stock.
			mStock = NearStockManager.getPreviousStock();
			if( mStock != null){
				init();
				openFragment(mCurrent);
				if(!isNoBottom()){
					// Dropping mGuba makes onGubaClicked build a new instance for the new stock's
					// guba id instead of refreshing the old one.
					mGuba = null;
					iPage = 1;
					scrollView.scrollTop();
					sendListRequest(iPressedIndex);//刷新列表
				}
			}
		}else if(v.getId() == R.id.txt_next){ //下一只
			mStock = NearStockManager.getNextStock();
			if( mStock != null){
				init();
				openFragment(mCurrent);
				if(!isNoBottom()){
					mGuba = null;
					iPage = 1;
					scrollView.scrollTop();
					sendListRequest(iPressedIndex);//刷新列表
				}
			}
		}else{
			// Only the top buttons reach this branch. Clicking a radio that is already checked
			// fires no checked change, so tag 105 reopens the cycle dialog here. Tags 102 to 104
			// open cycles 7, 8 and 9, the same values openFragment picks for top indexes 2 to 4;
			// the chart is reopened only when the K-line fragment shows a different cycle or does
			// not exist yet.
			int tag = (Integer) v.getTag();
			if(tag == 105){
				if(klineAlertDialog != null) klineAlertDialog.show();
			} else if(tag == 102){
				if(klineFragment != null){
					if(klineFragment.getCycleType() != 7){
						openKlineFragment((byte) 7);
					}
				}else{
					openKlineFragment((byte) 7);
				}
			}else if(tag == 103){
				if(klineFragment != null){
					if(klineFragment.getCycleType() != 8){
						openKlineFragment((byte) 8);
					}
				}else{
					openKlineFragment((byte) 8);
				}
			}else if(tag == 104){
				if(klineFragment != null){
					if(klineFragment.getCycleType() != 9){
						openKlineFragment((byte) 9);
					}
				}else{
					openKlineFragment((byte) 9);
				}
			}
		}
	}
	
	/**
	 * Hides the other chart views first, so only the chosen fragment shows in the shared
	 * container.
	 */
	private void openFragment(int i) {
		hideView(i);
		switch (i) {
		case 0:
		    openMinuteFragment();
		    break;
		case 1:
			openMinuteFiveFragment();
            break;		
		case 2:
		    // Top indexes 2, 3 and 4 give cycles 7, 8 and 9. Above 4 the K-line fragment's current
		    // cycle is reused, and only if the fragment exists; anything else gives cycle 7.
		    if(iFragmentIndex == 2) { //日K
		    	openKlineFragment((byte) 7);
		    }else if(iFragmentIndex == 3) { //周K
		    	openKlineFragment((byte) 8);
		    }else if(iFragmentIndex == 4) { //月K
		    	openKlineFragment((byte) 9);
		    }else if(iFragmentIndex > 4){ //分钟
		    	if(klineFragment != null){
		    		openKlineFragment(klineFragment.getCycleType());
		    	}
		    }else{ //默认
		    	openKlineFragment((byte) 7);
		    }
			break;
		case 3:
		    openCjmxFragment();
		    break;
		case 4:
		    openF10Fragment();
		    break;
		case 5:
		    openF9Fragment();
		    break;
		}
	}
	
	/**
	 * Covers only the fragments in charttabcontent; the F9 and F10 pages live in othertabcontent,
	 * which each open method shows or hides.
	 */
	private void hideView(int i) {
		if(minuteFragment != null && i != 0 && minuteFragment.getView() != null) 	minuteFragment.getView().setVisibility(View.INVISIBLE);
		if(minuteFiveFragment != null && i != 1 && minuteFiveFragment.getView() != null) 	minuteFiveFragment.getView().setVisibility(View.INVISIBLE);
		if(klineFragment != null && i != 2 && klineFragment.getView() != null) 	klineFragment.getView().setVisibility(View.INVISIBLE);
		if(cjmxFragment != null && i != 3 && cjmxFragment.getView() != null) 	cjmxFragment.getView().setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 加载分时界面
	 */
	private void openMinuteFragment() {
		// Each chart opener follows the same pattern: look up the fragment by its string-resource
		// tag in the activity's support manager, then either detach and re-attach it in one
		// transaction, which rebuilds its view after switchStock, or create a new one into
		// charttabcontent.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		minuteFragment = (MinuteFragment) fm.findFragmentByTag(this.getString(mTextviewArray[0]));
		FragmentTransaction ft = fm.beginTransaction();
		if (minuteFragment != null) {
			ft.detach(minuteFragment);
		}
		if (minuteFragment == null) {
			minuteFragment = new MinuteFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);
			minuteFragment.setArguments(mBundle);
			ft.replace(R.id.charttabcontent, minuteFragment, this.getString(mTextviewArray[0]));
		} else {
			minuteFragment.switchStock(mStock, true);
			ft.attach(minuteFragment);
		}
		ft.commit();
	}
	
	/**
	 * 加载五日分时界面
	 */
	private void openMinuteFiveFragment() {
		// Same reuse pattern as openMinuteFragment, keyed by the five-day tab's string.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		minuteFiveFragment = (MinuteFiveFragment) fm.findFragmentByTag(this.getString(mTextviewArray[1]));
		FragmentTransaction ft = fm.beginTransaction();
		if (minuteFiveFragment != null) {
			ft.detach(minuteFiveFragment);
		}
		if (minuteFiveFragment == null) {
			minuteFiveFragment = new MinuteFiveFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);
			minuteFiveFragment.setArguments(mBundle);
			ft.replace(R.id.charttabcontent, minuteFiveFragment, this.getString(mTextviewArray[1]));
		} else {
			minuteFiveFragment.switchStock(mStock, true);
			ft.attach(minuteFiveFragment);
		}
		ft.commit();
	}
	
	/**
	 * 加载逐笔成交界面
	 */
	private void openCjmxFragment() {
		// The tick fragment is found under the string at index 5 of mTextviewArray; an existing
		// one gets the new stock through setBundle before it is re-attached.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		cjmxFragment = (TSVolumnFragment) fm.findFragmentByTag(this.getString(mTextviewArray[5]));
		FragmentTransaction ft = fm.beginTransaction();
		if (cjmxFragment != null) {
			ft.detach(cjmxFragment);
		}
		if ( cjmxFragment == null ) {
			cjmxFragment = new TSVolumnFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);			
			cjmxFragment.setArguments(mBundle);
			ft.replace(R.id.charttabcontent, cjmxFragment, this.getString(mTextviewArray[5]));
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);
			cjmxFragment.setBundle(mBundle);
			ft.attach(cjmxFragment);
		}
		ft.commit();
	}
	
	/**
	 * 加载k线界面
	 */
	private void openKlineFragment(byte iCycleType) {
		// The cycle is set before the commit, so the new or rebuilt view starts on the requested
		// cycle; an existing fragment gets the stock through setUIArguments.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		klineFragment = (KLineFragment) fm.findFragmentByTag(this.getString(mTextviewArray[2]));
		FragmentTransaction ft = fm.beginTransaction();
		if (klineFragment != null) {
			ft.detach(klineFragment);
		}
		if ( klineFragment == null) {
			klineFragment = KLineFragment.newInstace();
			klineFragment.setCycleType(iCycleType);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);
			klineFragment.setArguments(mBundle);
			ft.replace(R.id.charttabcontent, klineFragment, this.getString(mTextviewArray[2]));
		} else {
			klineFragment.setCycleType(iCycleType);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KEY_STOCK, mStock);
			klineFragment.setUIArguments(mBundle);
			ft.attach(klineFragment);
		}
		ft.commit();
	}
	
	/**
	 * 加载f9界面
	 */
	private void openF9Fragment() {
		// F9 goes into othertabcontent, which is made visible here, while the chart openers hide
		// it.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.VISIBLE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		f9Fragment = (F9Fragment) fm.findFragmentByTag(this.getString(mTextviewArray[3]));
		FragmentTransaction ft = fm.beginTransaction();
		if (f9Fragment != null) {
			ft.detach(f9Fragment);
		}
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(KEY_STOCK, mStock);
		if(f9Fragment == null) {
			f9Fragment = new F9Fragment();
			f9Fragment.setArguments(mBundle);
			ft.replace(R.id.othertabcontent, f9Fragment, this.getString(mTextviewArray[3]));
		} else {
			f9Fragment.setUIArguments(mBundle);
			ft.attach(f9Fragment);
		}
		ft.commit();
	}

	/**
	 * 加载f10界面
	 */
	private void openF10Fragment() {
		// Unlike the other openers, a new F10 fragment is always created; any existing one is
		// detached and then replaced.
		this.getView().findViewById(R.id.othertabcontent).setVisibility(View.VISIBLE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		f10Fragment = (F10Fragment) fm.findFragmentByTag(this.getString(mTextviewArray[4]));
		FragmentTransaction ft = fm.beginTransaction();
		if (f10Fragment != null){
			ft.detach(f10Fragment);
		}
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(KEY_STOCK, mStock);
		f10Fragment = new F10Fragment();
		f10Fragment.setArguments(mBundle);
		ft.replace(R.id.othertabcontent, f10Fragment, this.getString(mTextviewArray[4]));
		ft.commit();
	}
	
	/**
	 * 初始化头部信息
	 */
	private void initQuotebarView(){
		// Wires the header buttons and hands scrollView both lower bars, the view width from
		// getViewWidth, the button row height and getFragmentHeight, together with the top button.
		this.getView().findViewById(R.id.btnclose).setOnClickListener(this);
		this.getView().findViewById(R.id.btnrefresh).setOnClickListener(this);
		addOrDelBtn = (Button)this.getView().findViewById(R.id.btnselfstock);
		addOrDelBtn.setOnClickListener(this);
		topBtn = (Button) this.getView().findViewById(R.id.btn_top);
		topBtn.setOnClickListener(this);
		bottoml = (RelativeLayout) this.getView().findViewById(R.id.bottoml);
		bottoml2 = (RelativeLayout) this.getView().findViewById(R.id.bottoml2);
		scrollView = (CustomChartViewScrollView) this.getView().findViewById(R.id.pull_refresh_scrollview);
		scrollView.setView(bottoml, bottoml2, getViewWidth(getActivity()), getIndexHeight(getResources()), getFragmentHeight(getResources()), topBtn);
		
		txtPre = (TextView) this.getView().findViewById(R.id.txt_pre);
		txtPre.setOnClickListener(this);
		txtNext = (TextView) this.getView().findViewById(R.id.txt_next);
		txtNext.setOnClickListener(this);
		
		stocknametxt = (TextView) this.getView().findViewById(R.id.txt_stockname);
		stockcodetxt = (TextView) this.getView().findViewById(R.id.txt_stockcode);
		nowpricetxt = (TextView) this.getView().findViewById(R.id.txt_nowprice);
		zdtxt = (TextView) this.getView().findViewById(R.id.txt_zhangdie);
		zdftxt = (TextView) this.getView().findViewById(R.id.txt_zhangdief);
		initQuotebarData();
	}
	
	/**
	 * 更新头部行情数据
	 */
	public void initQuotebarData(Stock mStock){
		// Public so fresh quotes can be pushed in. A rate without "%" gets one, so "1.23" shows as
		// "1.23%"; the rate's text and colour only change when the rate is non-empty.
		nowpricetxt.setText(mStock.getCurrentPrice());
		nowpricetxt.setTextColor(mStock.getPriceColor());
		zdtxt.setText(mStock.getDeltaPrice());
		zdtxt.setTextColor(Utils.getDeltaColor(mStock.getDeltaPrice()));
		if (!TextUtils.isEmpty(mStock.getDeltaRate())) {
			zdftxt.setText(mStock.getDeltaRate().contains("%") ? mStock.getDeltaRate() : mStock.getDeltaRate() + "%");
			zdftxt.setTextColor(Utils.getDeltaRateColor(mStock.getDeltaRate()));
		}
	}
	
	/**
	 * 加载图表第一次加载头部信息
	 */
	private void initQuotebarData(){
		// Codes longer than two characters lose their first two, so "XX123456" shows as "123456".
		// The watchlist state comes from the application and is stored on the stock so the button
		// label matches.
		if(mStock != null) {
			stocknametxt.setText(mStock.getStockName());
			stocknametxt.getPaint().setFakeBoldText(true);
			if(mStock.getStockNum().length() > 2) {
				stockcodetxt.setText(mStock.getStockNum().substring(2));
			}else{
				stockcodetxt.setText(mStock.getStockNum());
			}
			initQuotebarData(mStock);
			boolean isAdd = PadApplication.getMyApp().vecFreeStockHasStock(mStock.getStockNum());
			mStock.setIsAdd(isAdd);
			addOrDelBtn.setText(isAdd ? TEXT_DEL_SELF : TEXT_ADD_SELF);
		}
	}
	
	/**
	 * 股吧、研报、公告等列表
	 */
	private void initBottomView() {
		// Both guba post buttons open the same post screen in onClick.
		gubaBtn = (Button)getView().findViewById(R.id.btn_gubafxt);
		gubaBtn.setOnClickListener(this);
		
		gubaBtn2 = (Button)getView().findViewById(R.id.btn_gubafxt2);
		gubaBtn2.setOnClickListener(this);
		
		mGubaLayout = (LinearLayout) getView().findViewById(R.id.Gubalayout);
		mGubaLayout.setMinimumHeight(MIN_LIST_HEIGHT);
		mListView = (ListView) getView().findViewById(R.id.listView);
		mText = (TextView) getView().findViewById(R.id.textView);
		
		// isClicked searches mClickedCode one by one and treats a null array as nothing clicked;
		// getIndex tells the adapter which of the four lists to draw.
		mAdapter = new StockAdapter(getActivity(), mGubaDataList, mNewsDataList, mGonggaoDataList, mYanbaoDataList) {
			public boolean isClicked(String infoCode) {
				if (mClickedCode != null){
					boolean flag = false;
					for (int i = 0; i < mClickedCode.length; i++) {
						if (mClickedCode[i] != null && mClickedCode[i].equals(infoCode)) {
							return true;
						}
					}
					return flag;
				}else{
					return false;
				}
			}
			public int getIndex() {
				return iCurrentIndex;
			}
		};
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the news, announcement and report lists respond; guba posts are separate
				// views in mGubaLayout.
				if (iCurrentIndex == INDEX_NEWS || iCurrentIndex == INDEX_GONGGAO || iCurrentIndex == INDEX_YANBAO) {//新闻、公告、研报
					ArrayList<Map<String, Object>> list = getLandmineList();
					// Positions past the data, such as the footer row, are ignored.
					if (position < list.size()) {
						String[] article = new String[list.size()];
						String[] pubtime = new String[list.size()];
						String[] title = new String[list.size()];
						String[] column = new String[list.size()];
						String[] source = new String[list.size()];
						String[] codeName = new String[list.size()];
						String[] stockName = new String[list.size()];
						String channelName = "";
						int state = 0;
						// Each tab gets a channel label and a state code (1, 2 or 16) that are
						// passed on to the content screen.
						switch (iCurrentIndex) {
						case INDEX_NEWS:
							channelName = "新闻";
							state = 1;
							break;
						case INDEX_GONGGAO:
							channelName = "公告";
							state = 2;
							break;
						case INDEX_YANBAO:
							channelName = "研究报告";
							state = 16;
							break;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						bundle.putInt("state", state);
						bundle.putString("infoCode", list.get(position).get("infoCode").toString());
						
						// State 2 marks a sector stock, otherwise 1; with state 1 each column
						// label uses this screen's stock name, otherwise each item's own stock
						// name.
						if(mStock.isBankuai()) {
							PadApplication.getMyApp().setStateForLandmine(2);
						}else{
							PadApplication.getMyApp().setStateForLandmine(1);
						}
						// The whole list goes into parallel arrays so the content screen can move
						// between articles, starting at position.
						for (int i = 0; i < article.length; i++) {
							codeName[i] = list.get(i).get("codeName").toString();
							article[i] = list.get(i).get("infoCode").toString();
							pubtime[i] = list.get(i).get("infoShowTime").toString();
							title[i] = list.get(i).get("infoTitleOrg").toString();
							source[i] = list.get(i).get("infoSource").toString();
							stockName[i] = list.get(i).get("stockName").toString();
							if(1 == PadApplication.getMyApp().getStateForLandmine()) {
								column[i] = mStock.getStockName() + "-" + channelName;
							}else{
								column[i] = stockName[i] + "-" + channelName;
							}
							System.out.println(codeName[i] + "|" + article[i] + "|" + pubtime[i] + "|" + title[i] + "|" + source[i] + "|" + column[i]);
						}
						bundle.putStringArray("codeName",	codeName);
						bundle.putStringArray("articleArr", article);
						bundle.putStringArray("infoShowTimeArr", pubtime);
						bundle.putStringArray("infoTitleOrgArr", title);
						bundle.putStringArray("titleNameArr", column);
						bundle.putStringArray("infoSourceArr", source);
						bundle.putStringArray("stockNameArr", stockName);
						bundle.putSerializable("stock", mStock);
						
						CustomFragmentManger.addFragment(false, getFragmentManager(), FragmentNewsContent.newInstace( bundle), "news");
						
						// The row is marked at once, and its info code is stored so later loads
						// see it through getClickedArticles.
						list.get(position).put("isClicked", true);
						mDatabaseHelper.insertClicked(getLandmineList().get(position).get("infoCode").toString());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// The footer is added before setAdapter, which ListView needs on older platform versions.
		addFooterView();
		mListView.setAdapter(mAdapter);
		// Starts at the minimum list height until data arrives and adjustListViewHeight sizes it.
		setListViewHeight(MIN_LIST_HEIGHT);
	}
	
	/**
	 * 加载图表上下半部，半部隐藏或显示
	 * @param visible
	 */
	private void initBottomView(int visible){
		// visible is View.VISIBLE (0) or View.GONE (8); the top strip stays visible on tab 3
		// whatever is passed.
		this.getView().findViewById(R.id.topl).setVisibility(mCurrent == 3 ? View.VISIBLE : visible);
		if(isNoBottom()){
			this.getView().findViewById(R.id.bottoml).setVisibility(View.GONE);
			this.getView().findViewById(R.id.bottomline).setVisibility(View.GONE);
		}else{
			this.getView().findViewById(R.id.bottoml).setVisibility(visible);
			this.getView().findViewById(R.id.bottomline).setVisibility(visible);
		}
		this.getView().findViewById(R.id.indexBar).setVisibility(visible);
		this.getView().findViewById(R.id.rightml).setVisibility(visible);
		// The chart container height depends on the tab: the web-view height for tabs past 3, the
		// tick height for tab 3, and getHeight for the chart tabs.
		if(mCurrent > 3) {
			FRAGMENT_HEIGHT = getWebviewHeight(getActivity());
		}else if(mCurrent == 3){
			FRAGMENT_HEIGHT = getCjmxHeight(getActivity());
		}else{
			FRAGMENT_HEIGHT = getHeight(getActivity());
		}
		
		Log.e("=====FRAGMENT_HEIGHT=====", FRAGMENT_HEIGHT+">>>>>>"+mCurrent);
		// When shown, the lower area holds either the guba layout (tab 0) or the list, following
		// iPressedIndex.
		if(visible == 8 || isNoBottom()){
			hideGubaView();
			hideListView();
		}else{
			if (iPressedIndex == 0) showGubaView();
			else showListView();
		}
		// -1 is MATCH_PARENT for the width.
		this.getView().findViewById(R.id.charttabcontent).setLayoutParams(new LinearLayout.LayoutParams(-1, FRAGMENT_HEIGHT));
	}
	
	/**
	 * k线周期选择
	 */
	private void initKlineDialog(){
		// which indexes both KLineFragment.cycleItems, for the label with an arrow added, and
		// KLineFragment.cycles, for the cycle; the chart reopens only if that cycle differs from
		// the one shown.
		klineAlertDialog = KLineFragment.initCycleSelector(new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which) {
		    	mTopRadioButtons[5].setText(KLineFragment.cycleItems[which]+"▼");
		    	if(klineFragment != null){
					if(klineFragment.getCycleType() != KLineFragment.cycles[which]){
						openKlineFragment(KLineFragment.cycles[which]);
					}
				}else{
					openKlineFragment(KLineFragment.cycles[which]);
				}
		    }
		}, getActivity());
	}
	
	/**
	 * 根据所点的tab返回对应的ArrayList<Map<String,Object>>
	 * @return 返回当前的列表
	 */
	public ArrayList<Map<String, Object>> getLandmineList() {
		// Returns null for the guba index; the item click handler only calls it for the three
		// news-type tabs.
		ArrayList<Map<String, Object>> temp = null;
		switch (iCurrentIndex) {
		case INDEX_NEWS:
			temp = mNewsDataList;
			break;
		case INDEX_GONGGAO:
			temp = mGonggaoDataList;
			break;
		case INDEX_YANBAO:
			temp = mYanbaoDataList;
			break;
		}
		return temp;
	}
	
	public ArrayList<Map<String, Object>> getGubaList(){
		return mGubaDataList;
	}
	
	/**
	 * Heights under 40 px are raised to 40, so a computed 25 gives a 40 px list.
	 */
	public void setListViewHeight(int height) {
		Log.e("====height====", height+">>>>>>"+mListView.getCount());
		if(height < 40) {
			height = 40;
		}
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}
	
	public void adjustListViewHeight(){
		// The total is (divider + item) × count + footer, and an empty list uses MIN_LIST_HEIGHT.
		// With divider 1, item 60, 20 items and a 60 px footer that is 61 × 20 + 60 = 1280.
		// iFooterHeight must already be current, which refreshList makes sure of by updating the
		// footer before calling this.
		int itemHeight = 0;
		int itemCount = 0;
		switch (iCurrentIndex) {
		case INDEX_GUBA:
			itemHeight = GUBA_ITEM_HEIGHT;
			itemCount = getItemCount();
			break;
		case INDEX_NEWS:
		case INDEX_GONGGAO:
		case INDEX_YANBAO:
			itemHeight = LANDMINE_ITEM_HEIGHT;
			itemCount = getItemCount();
			break;
		case INDEX_GUBA_ERROR:
			break;
		}
		Log.e("====height11===="+itemCount, itemHeight+">>>>>>"+DIVIDER_HEIGHT+">>>>>>>"+iFooterHeight);
		int total = itemCount != 0 ? ((DIVIDER_HEIGHT + itemHeight) * (itemCount)) + iFooterHeight : MIN_LIST_HEIGHT;
		
		setListViewHeight(total);
	}
	
	public int getItemCount(){
		int temp = 0;
		switch (iCurrentIndex) {
		case INDEX_GUBA:
			temp = mGubaDataList.size();
			break;
		case INDEX_NEWS:
			temp = mNewsDataList.size();
			break;
		case INDEX_GONGGAO:
			temp = mGonggaoDataList.size();
			break;
		case INDEX_YANBAO:
			temp = mYanbaoDataList.size();
			break;
		}
		return temp;
	}
	
	public void onIndexClicked(int index, boolean needScroll) {
		// The request goes out first, then any cached first page fills the list until the response
		// replaces it. Guba has no cache, so the default case returns before the cache is read.
		iPage = 1; //点击股吧、新闻、公告时默认只加载第一页
		printLog("index = " + index);
		hideText();
		Cacher.CacheType type = Cacher.CacheType.INVALID;
		sendListRequest(index);
		switch (index) {
		case INDEX_NEWS:
			type = Cacher.CacheType.SingleNews;
			break;
		case INDEX_GONGGAO:
			type = Cacher.CacheType.SingleGonggao;
			break;
		case INDEX_YANBAO:
			type = Cacher.CacheType.SingleYanbao;
			break;
		default:
			return;
		}
		ArrayList<Map<String, Object>> tempList = mCacher.loadCache(mStock, type);
		loadCache(tempList);
	}
	
	/**
	 * Ignores a null or empty cache. It fills whichever list iCurrentIndex names; changeState has
	 * already set that to the new tab before onIndexClicked runs. A cache holding fewer than
	 * REQUEST_COUNT rows marks that list as ended.
	 */
	public void loadCache(ArrayList<Map<String, Object>> tempList){
		if (tempList == null || tempList.size() == 0) return;
		boolean isEnd = tempList.size() < REQUEST_COUNT;
		ArrayList<Map<String, Object>> tempList2 = null;
		switch (iCurrentIndex) {
		case INDEX_GUBA:
			bIsGubaEnd = isEnd;
			tempList2 = mGubaDataList;
			break;
		case INDEX_NEWS:
			bIsNewsEnd = isEnd;
			tempList2 = mNewsDataList;
			break;
		case INDEX_GONGGAO:
			bIsGonggaoEnd = isEnd;
			tempList2 = mGonggaoDataList;
			break;
		case INDEX_YANBAO:
			bIsYanbaoEnd = isEnd;
			tempList2 = mYanbaoDataList;
			break;
		}
		if (tempList2 != null) {
			tempList2.clear();
			tempList2.addAll(tempList);
			printLog("count = " + tempList.size());
			refreshList(iCurrentIndex, true, false);
		}
	}
	
	/**
	 * The load-error text (index 7) gets a retry click that reloads the guba list; the other texts
	 * drop any listener. For the news-type tabs the list is made invisible so the text takes its
	 * place.
	 */
	private void showText(int index) {
		String text = "该证券暂无相应的信息";
		switch (index) {
		case INDEX_GUBA:
			text = "该股吧还没有任何帖子";
			mText.setOnClickListener(null);
			break;
		case INDEX_NEWS:
			text = "该证券暂无新闻";
			mText.setOnClickListener(null);
			break;
		case INDEX_GONGGAO:
			text = "该证券暂无公告";
			mText.setOnClickListener(null);
			break;
		case INDEX_YANBAO:
			text = "该证券暂无研究报告";
			mText.setOnClickListener(null);
			break;
		case INDEX_GUBA_ERROR:
			text = "加载失败，点击重试~";
			mText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
					onGubaClicked();
				}
			});
		}
		mText.setText(text);
		mText.setVisibility(View.VISIBLE);
		if(iCurrentIndex == INDEX_NEWS || iCurrentIndex == INDEX_YANBAO || iCurrentIndex == INDEX_GONGGAO){
			mListView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void addGubaList(final ArrayList<Map<String, Object>> tempList, final int count, final boolean needClear) {
		// The list update runs on the UI thread because the ListView's adapter reads these same
		// lists.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(needClear)mGubaDataList.clear();
				mGubaDataList.addAll(tempList);
				// Pages are rounded up: 45 posts give 3 pages, so page 3 ends the list. 20 or fewer
				// give at most 1, so the list counts as ended at once.
				bIsGubaEnd = iPage >= ((count + REQUEST_COUNT - 1) / REQUEST_COUNT);
				refreshList(INDEX_GUBA, true, true);
			}
		});
	}
	
	/**
	 * Only hides the message text; the list or guba loader shows its own progress.
	 */
	public void showLoading() {
		hideText();
	}
	
	public void refreshList(int i, boolean adjustHeight, boolean closeProgress) {
		// Set first, because isEnd, showMoreButton and adjustListViewHeight all read
		// iCurrentIndex.
		iCurrentIndex = i;
		if (isEnd()){
			hideFooterView();
		}else {
			showMoreButton();
		}
        
		notifyDataSetChanged();
        
		if (adjustHeight) adjustListViewHeight();
	}
	
	/**
	 * Any index without its own flag, such as INDEX_GUBA_ERROR, counts as ended, so no more button
	 * appears.
	 */
	public boolean isEnd() {
		boolean flag = true;
		switch (iCurrentIndex) {
		case INDEX_GUBA:
			flag = bIsGubaEnd;
			break;
		case INDEX_NEWS:
			flag = bIsNewsEnd;
			break;
		case INDEX_GONGGAO:
			flag = bIsGonggaoEnd;
			break;
		case INDEX_YANBAO:
			flag = bIsYanbaoEnd;
			break;
		}
		return flag;
	}
	
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求股吧、资讯、公告等列表<br>
	 * 当index=0时，请求股吧帖子，index=1时，请求资讯，2，3，分别为公告，研报
	 * @param index
	 */
	private void sendListRequest(int index) {
		// Flags a list request in progress; exception() clears it.
		bListRequesting = true;
		hideText();
		if (iPage == 1) {
		}
		switch (index) {
		case INDEX_GUBA:
			onGubaClicked();
			printLog("StockActivity_Guba_Request_Start");
			break;
		case INDEX_NEWS:
			sendLandmineRequest(TYPE_NEWS);
			printLog("StockActivity_News_Request_Start");
			break;
		case INDEX_GONGGAO:
			sendLandmineRequest(TYPE_GONGGAO);
			printLog("StockActivity_Report_Request_Start");
			break;
		case INDEX_YANBAO:
			sendLandmineRequest(TYPE_YANBAO);
			printLog("StockActivity_YanBao_Request_Start");
			break;
		}
	}
	
	/**
	 * 发起地雷请求
	 */
	private void sendLandmineRequest(int reqId) {
		// Index-type stocks ask with a fixed code instead of their own; the request carries the
		// list type, the page and 20 items. It is stored in mLastReuqest so acceptResponse matches
		// only the newest list request, and the output struct is closed once the request wraps it.
		StructRequest output = HttpManager.createReqNews21(mStock.isDaPan() ? "SH000001" : mStock.getStockNum(), reqId, iPage, 20);
		NewInfoRequest request = new NewInfoRequest(output, 21);
		sendRequest(request);
		mLastReuqest = request;
		output.cloese();
	}
	
	/**
	 * 注册监听用http连接
	 * @param request
	 */
	private void sendRequest(RequestInterface request) {
		// addRequest comes from HttpListenerFragment; a null request is skipped.
		if (request != null) {
			addRequest(request);
		}
	}
	
	/**
	 * 判断是否为最后一次请求的响应
	 */
	public boolean acceptResponse(RequestInterface request) {
		// Compares against the newest list request, so only the response to that request counts as
		// accepted.
		return request.equals(mLastReuqest);
	}
	
	private RequestInterface mLastReuqest;
	/**
	 * On a failed request both request flags are cleared and the base class's progress is closed.
	 */
	public void exception(Exception e, HttpHandler handler) {
		bListRequesting = false;
		bFragmentRequesting = false;
		closeProgress();
	}
	
	public void httpCompleted(ResponseInterface resp) {
		// Only news-style responses are handled. Clicked codes are reloaded first so the new rows
		// can be marked.
		if (resp != null && resp instanceof NewInfoResponse) {
			if (iPressedIndex == INDEX_GONGGAO) {
				printLog("StockActivity_Report_Request_End");
			}else if (iPressedIndex == INDEX_YANBAO) {
				printLog("StockActivity_YanBao_Request_End");
			}else if (iPressedIndex == INDEX_NEWS) {
				printLog("StockActivity_News_Request_End");
			}
			getClickedArticles();
			onGetLandmineResponse(resp);
		}
	}
	
	/**
	 * Recreates the helper if onDestroyView already closed it.
	 */
	public void getClickedArticles() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(getActivity());
		}
		mClickedCode = mDatabaseHelper.query();
	}
	
	/**
	 * 解析地雷请求返回数据
	 */
	private void onGetLandmineResponse(ResponseInterface response) {
		// Rows are filed under iPressedIndex as it is when the response arrives. Page 1 replaces
		// the list and is saved to the cache for the news-type tabs; later pages are appended and
		// not cached.
		ArrayList<Map<String, Object>> tempList = getLandmineData(response, mStock.getStockNum(), bDataBaseAvailable, mDatabase) ;
		boolean bFirstPage = (iPage == 1);
		addLandmineList(iPressedIndex, tempList, bFirstPage);
		if (bFirstPage) {
			Cacher.CacheType type = Cacher.CacheType.INVALID;
			switch (iPressedIndex) {
			case INDEX_NEWS:
				type = Cacher.CacheType.SingleNews;
				break;
			case INDEX_GONGGAO:
				type = Cacher.CacheType.SingleGonggao;
				break;
			case INDEX_YANBAO:
				type = Cacher.CacheType.SingleYanbao;
				break;
			default:
				return;
			}
			mCacher.saveCache(mStock, tempList, type);
		}
	}

	public void addLandmineList(final int index, final ArrayList<Map<String, Object>> tempList, final boolean needClear) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// A page holding fewer rows than REQUEST_COUNT means no more pages.
				boolean isEnd = tempList != null ? (tempList.size() < REQUEST_COUNT) : false;
				printLog("count123 = " + index+">>>>"+tempList.size());
				ArrayList<Map<String, Object>> temp = null;
				switch (index) {
				case INDEX_GUBA:
				case INDEX_NEWS:
					temp = mNewsDataList;
					bIsNewsEnd = isEnd;
					break;
				case INDEX_GONGGAO:
					temp = mGonggaoDataList;
					bIsGonggaoEnd = isEnd;
					break;
				case INDEX_YANBAO:
					temp = mYanbaoDataList;
					bIsYanbaoEnd = isEnd;
					break;
				}
				if (temp != null) {
					if (needClear) temp.clear();
					// Rows whose isVisable is false, as a Boolean or as the string "false", are
					// removed. i only advances past a kept row, because a removal shifts the next
					// row into slot i: for [hidden, shown] the hidden row is removed and the shown
					// one is then checked at index 0.
					for(int i = 0; i < tempList.size();) {
						Object object = tempList.get(i).get("isVisable");
						if((object instanceof String) && ((String)object).equals("false") || (object instanceof Boolean) && !(Boolean)object) {
								tempList.remove(i);
						}else {
							i++;
						}
					}
					temp.addAll(tempList);
					// If nothing is left after the merge, the empty text for that tab shows in
					// place of the list.
					if (temp.size() == 0){
						showText(index);
					}
					refreshList(index, true, true);
				}
			}
		});
	}
    
    /**
     * Turns each news package into a map whose keys the adapter and the item click read. For stock
     * codes starting "BK" or "BI", when the database is available, the title gets a coloured HTML
     * prefix: the related stock's name found by code, or else its code without the first two
     * characters. Other codes just use formatTitle. Visibility is true only when getVisible() is
     * 1.
     */
    public static ArrayList<Map<String, Object>> getLandmineData(ResponseInterface response, String stockNum, boolean bDataBaseAvailable, SQLiteDatabase mDatabase) {
        NewInfoResponse resp = (NewInfoResponse) response;
		ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String,Object>>();
        List<NewsPacakge21> result = HttpManager.getNewsPackage21(resp, null);
        if (result != null) {
        	for (int i = 0; i < result.size(); i++) {
                NewsPacakge21 pack = result.get(i);
                String myStockString = pack.getStockString();
                String title = pack.getTitle();
                LMInfo info = new LMInfo();
                info.codeName = myStockString;
                info.infoCode = String.valueOf(pack.getFileId());
                info.titleOrg = title;
                info.source = pack.getRes().trim();
                if((stockNum.startsWith("BK") || stockNum.startsWith("BI")) && bDataBaseAvailable) {
                    List<StockQueryHelper.QueryResult> stockList = StockQueryHelper.queryStockByCode(mDatabase, myStockString);
    				String titleName = formatTitle(title);
                	if(stockList!= null && stockList.size() > 0) {
    					info.stockName = stockList.get(0).name.trim();
    					info.titleName = "<font color='#FF4B79B8'>【" + info.stockName + "】</font>" + titleName;
    				}else{
    				    if(myStockString != null && myStockString.length() > 2) {
    				    	myStockString = myStockString.substring(2, myStockString.length());
    				    }
    					info.titleName = "<font color='#FF4B79B8'>【" + myStockString + "】</font>" + titleName;
    				}
                }else{
                	info.titleName = formatTitle(title);
                }
                // The display time is the formatted date and time, each trimmed and joined by one
                // space.
                info.pubTime = Drawer.formatDate(pack.getPubDate()).trim() + " " + Drawer.formatTime(pack.getPubTime()).trim();
                info.url = "";
                
                info.isVisalbe = pack.getVisible() == 1;
                
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("infoCode", info.infoCode);
                item.put("infoUrl", info.url);
                item.put("infoTitleOrg", info.titleOrg);
                item.put("infoTitle", info.titleName);
                item.put("infoShowTime", info.pubTime);
                item.put("codeName", info.codeName);
                item.put("infoSource", info.source);
                item.put("stockName", info.stockName);
                item.put("isVisable", info.isVisalbe);
                tempList.add(item);
            }
        }
        return tempList;
    }
    
    /**
     * Null or empty gives "". A title over 40 characters after trimming is cut to its first 40
     * characters plus "...", so a 50-character title comes out as 40 characters followed by the
     * dots.
     */
    private static String formatTitle(String title){
    	if (title != null && !"".equals(title)) {
    		if (title.trim().length() > 40) {
    			return title.substring(0, 40) +"...";
    		}else return title.trim();
    	}else return "";
    }
	public static void printLog(String msg) {
		Logger.d("!FragmentChart", msg);
	}
	
	private void hideText() {
		if (mText.getVisibility() != View.GONE) mText.setVisibility(View.GONE);
	}
	
	/**
	 * 设置底部更多按钮
	 */
	private void addFooterView() {
		// init runs again on refresh and stock changes, so the footer is added only when the list
		// has none.
		if (mListView.getFooterViewsCount() == 0) {
			View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_stock_activity, null);
			mMoreButton = (TextView) footerView.findViewById(R.id.moreButton);
			mProgressBar = (ProgressBar) footerView.findViewById(R.id.bottomProgress);
			mMoreButton.setOnClickListener(this);
			mListView.addFooterView(footerView);
		}
	}
	
	/**
	 * 隐藏footerview
	 */
	private void hideFooterView() {
		// A footer height of 0 means adjustListViewHeight adds nothing for it.
		mProgressBar.setVisibility(View.GONE);
		mMoreButton.setVisibility(View.GONE);
		iFooterHeight = 0;
	}
	/**
	 * 监听器是否正在请求
	 */
	private boolean bListRequesting = false;
	private boolean bFragmentRequesting = false;
	
	/**
	 * 显示footerview进度条
	 */
	public void showBottomProgress() {
		// Swaps the more button for the spinner while the next page loads.
		mProgressBar.setVisibility(View.VISIBLE);
		mMoreButton.setVisibility(View.GONE);
	}
	
	/**
	 * The footer is sized to one row of the current list type, the spinner square at that size;
	 * the error index keeps the previous height.
	 */
	private void showMoreButton() {
		switch (iCurrentIndex) {
		case INDEX_GUBA:
			iFooterHeight = GUBA_ITEM_HEIGHT;
			break;
		case INDEX_NEWS:
		case INDEX_GONGGAO:
		case INDEX_YANBAO:
			iFooterHeight = LANDMINE_ITEM_HEIGHT;
			break;
		case INDEX_GUBA_ERROR:
			break;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iFooterHeight);
		mMoreButton.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(iFooterHeight, iFooterHeight);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setVisibility(View.GONE);
		mMoreButton.setVisibility(View.VISIBLE);
	}
	
	/** listview底部footer高度 */
	private int iFooterHeight = 0;
	/** 判断股吧是否为空 */
	private boolean bIsGubaEmpty = true;
	
	/**
	 * Runs getConstants once when the class initialises, which needs PadApplication.getMyApp() to
	 * be ready by then.
	 */
	private static boolean bGetConstants = getConstants();
	
	/**
	 * The guard reads the field's default false on the first call, so the sizes are loaded once.
	 */
	private static boolean getConstants() {
		if (!bGetConstants) {
			Resources resources = PadApplication.getMyApp().getResources();
			GUBA_ITEM_HEIGHT = getGubaItemHeight(resources);
			LANDMINE_ITEM_HEIGHT = getLandmineItemHeight(resources);
			DIVIDER_HEIGHT = getDividerHeight(resources);
			FRAGMENT_HEIGHT = getFragmentHeight(resources);
			MIN_LIST_HEIGHT = getMinListHeight(resources);
			// Screen height minus the status bar and title bar.
			CONTENT_HEIGHT = resources.getDisplayMetrics().heightPixels - getStatusBarHeight() - getTitleBarHeight(resources);
		}
		return true;
	}
	
	public static int getTitleBarHeight(Resources r) {
		return r.getDimensionPixelSize(R.dimen.titlebar_height) ;
	}
	
	/**
	 * A guba row is a title line plus an info line.
	 */
	public static int getGubaItemHeight(Resources r) {
		return r.getDimensionPixelSize(R.dimen.listitem2_title_txt_height) + r.getDimensionPixelSize(R.dimen.listitem2_info_height);
	}
	
	/**
	 * 获取交易明细的行高
	 * @param r
	 * @return
	 */
	public static int getDealinfoItemHeight(Resources r) {
	    return r.getDimensionPixelSize(R.dimen.listrow_height);
	}
	
	private static int getLandmineItemHeight(Resources r) {
		return r.getDimensionPixelSize(R.dimen.info_listview_height);
	}
	
	public static int getDividerHeight(Resources r) {
		return r.getDimensionPixelSize(R.dimen.stock_activity_divider_height);
	}
	
	public static int getScreenHeight(Resources r) {
		int screenHeight = r.getDisplayMetrics().heightPixels;
		return screenHeight;
	}
	
	/**
	 * Pads reserve one guba row below the chart, other devices one tick-list row.
	 */
	private static int getBottomHeight(Context context) {
	    return PadApplication.isPad(context) ? getGubaItemHeight(context.getResources()) : getDealinfoItemHeight(context.getResources());
	}
	
	public static int getScreenWidth(Resources r) {
		int screenWidth = r.getDisplayMetrics().widthPixels;
		return screenWidth;
	}
	
	/**
	 * The quote board is scaled to 0.8 on screens at most 800 px tall, then the chart takes two
	 * fifths of the screen plus the navigation bar. For an 800 px screen with a 100 px board and a
	 * 40 px bar: 80 + 320 + 40 = 440.
	 */
	private static int getFragmentHeight(Resources r) {
		int quoteBarHeight = (int) ((getScreenHeight(r) <= 800 ? 0.8 : 1.0) * r.getDimensionPixelSize(R.dimen.quotation_board_height));
		int kLineHeight = getScreenHeight(r) * 2 / 5;
		int navHeight = r.getDimensionPixelSize(R.dimen.stockgroup_navigation_bar_height);
		return quoteBarHeight + kLineHeight + navHeight;
	}
	
	/**
	 * Screen height minus the status bar, title bar, index row and bottom bar.
	 */
	private static int getMinListHeight(Resources r) {
		return getScreenHeight(r) -  getStatusBarHeight() - r.getDimensionPixelSize(R.dimen.titlebar_height) - r.getDimensionPixelSize(R.dimen.stock_activity_index_height) - r.getDimensionPixelSize(R.dimen.home_bottom_height);
	}
	
	private static int getIndexHeight(Resources r) {
		return r.getDimensionPixelSize(R.dimen.chartview_button_height);
	}
	
	@SuppressWarnings("unused")
	private static int getIndexMargin(Resources r) {
		return r.getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top);
	}
	
	/**
	 * Screen height minus every stacked part. With a lower area there are two button rows and one
	 * bottom row, without one a single row and no bottom row; this reads the static marketType
	 * through isNoBottom.
	 */
	public static int getHeight(Context context){
		int dealInfoHeight = 0;
		int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.home_titlebar_height);
		int altHeight = context.getResources().getDimensionPixelSize(R.dimen.home_bottom_height);
		int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.quotation_board_height);
		int indexHeight = isNoBottom() ? context.getResources().getDimensionPixelSize(R.dimen.chartview_button_height) : context.getResources().getDimensionPixelSize(R.dimen.chartview_button_height)*2;
		if(isNoBottom()) {
			dealInfoHeight = 0;
		}else{
			dealInfoHeight = getBottomHeight(context);
		}
		int dividerHeight = getDividerHeight(context.getResources());
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.dip5)*2;
        int marginHeight = isNoBottom() ? context.getResources().getDimensionPixelSize(R.dimen.dip2)*3 : context.getResources().getDimensionPixelSize(R.dimen.dip2)*2;
        // When the application has no status bar height yet, 23 dp converted to pixels is stored
        // and used.
        if(PadApplication.getMyApp().getStatusBarHeight() == 0){
    		PadApplication.getMyApp().setStatusBarHeight((int)TypedValue.applyDimension(
    				TypedValue.COMPLEX_UNIT_DIP, 23, context.getResources().getDisplayMetrics()));
    	}
        return ((context.getResources().getDisplayMetrics().heightPixels 
    			- altHeight 
    			- titleHeight 
    			- indexHeight 
    			- headerHeight 
    			- dealInfoHeight 
    			- dividerHeight 
    			- tabHeight 
    			- marginHeight -PadApplication.getMyApp().getStatusBarHeight()));
	}
	
	/**
	 * Like getHeight without the button rows, the bottom row and the divider, since the tick tab
	 * hides those parts.
	 */
	public static int getCjmxHeight(Context context){
		int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.home_titlebar_height);
		int altHeight = context.getResources().getDimensionPixelSize(R.dimen.home_bottom_height);
		int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.quotation_board_height);
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.dip5)*2;
        int marginHeight = context.getResources().getDimensionPixelSize(R.dimen.dip2)*2;
        if(PadApplication.getMyApp().getStatusBarHeight() == 0){
    		PadApplication.getMyApp().setStatusBarHeight((int)TypedValue.applyDimension(
    				TypedValue.COMPLEX_UNIT_DIP, 23, context.getResources().getDisplayMetrics()));
    	}
        return ((context.getResources().getDisplayMetrics().heightPixels 
    			- altHeight 
    			- titleHeight 
    			- headerHeight 
    			- tabHeight 
    			- marginHeight - PadApplication.getMyApp().getStatusBarHeight()));
	}
	
	/**
	 * For F9 and F10: screen height minus the bottom bar and title bar.
	 */
	public static int getWebviewHeight(Context context){
		int altHeight = context.getResources().getDimensionPixelSize(R.dimen.home_bottom_height);
		int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.home_titlebar_height);
        return ((context.getResources().getDisplayMetrics().heightPixels 
    			- altHeight 
    			- titleHeight));
	}
	
	public static int getViewWidth(Context context){
		// Screen width minus three dimension resources, used for scrollView.
		int mWidth = context.getResources().getDisplayMetrics().widthPixels 
				- context.getResources().getDimensionPixelSize(R.dimen.dip200) 
				- context.getResources().getDimensionPixelSize(R.dimen.dip50)
				- context.getResources().getDimensionPixelSize(R.dimen.dip2);
		return  mWidth;
	}
	
	public static int getChartViewWidth(Context context){
		// 70 % of the view width.
		return (int) (getViewWidth(context) * 0.7);
	}
	/**
	 * 是否没有底部股吧和资金
	 * @return true 不显示  false 显示
	 */
	private static boolean isNoBottom(){
		// Market types 2, 3 and 5 have no lower list area.
		return marketType == 2||marketType == 3||marketType == 5;
	}
	
	/**
	 * 获取状态栏高度
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the system status bar resource id by reflection; any failure is printed and
			// gives 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object obj = clazz.newInstance();
			int resId = Integer.parseInt(clazz.getField("status_bar_height").get(obj).toString());
			statusBarHeight = PadApplication.getMyApp().getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public void changeState(int i){
		// The list is redrawn for the new tab at once, before its request returns; the post
		// buttons show only on the guba tab.
		refreshList(i, true ,false);
		if(i == 0){
			showGubaView();
			gubaBtn.setVisibility(View.VISIBLE);
			gubaBtn2.setVisibility(View.VISIBLE);
		}else{
			showListView();
			gubaBtn.setVisibility(View.GONE);
			gubaBtn2.setVisibility(View.GONE);
		}
	}
	
	public void showListView() {
		if (mListView.getVisibility() != View.VISIBLE){
			mListView.setVisibility(View.VISIBLE);
		}
		// The list and the guba layout are shown one at a time; each show method hides the other.
		hideGubaView();
	}
	
	public void showGubaView() {
		mGubaLayout.setVisibility(View.VISIBLE);
		hideListView();
	}
	
	private void hideListView() {
		if (mListView.getVisibility() != View.GONE){
			mListView.setVisibility(View.GONE);
		}
	}
	
	private void hideGubaView() {
		if (mGubaLayout.getVisibility() != View.GONE){
			mGubaLayout.setVisibility(View.GONE);
		}
	}
	
	public void onGubaClicked() {
	    // The first call builds the guba loader; later calls reload all posts from the current
	    // instance.
	    if(mGuba == null)
		    initGubaInstantce();
	    else
            mGuba.doRefreshAll();
	}
	
	public void onResume() {
		super.onResume();
		// A post just made in FragGubaProjPostActivity is inserted into the guba layout before
		// polling restarts.
		GubaArticle article = FragGubaProjPostActivity.getArticle();
		if(article != null){
			sendDataForRefresh(article);
		}
		startAutoSend();
	}
	
	class AutoSendThread implements Runnable {
		/**
		 * volatile, so the false written from the UI thread in stopAutoSend reaches the polling
		 * thread.
		 */
		private volatile boolean isRun = true;
		
		public void setRun(boolean isRun) {
			this.isRun = isRun;
		}
		
		public void run() {
			while (isRun) {
				autoSend(); 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {               
					Thread.currentThread().interrupt();
			    }
			}
		}
	}
	
	private void autoSend(){
		// Fields are read once into locals, so the null check and the call see the same fragment
		// even if the UI thread changes the field.
		int current = mCurrent;
		if(current == 0){
			MinuteFragment minute = minuteFragment;
			if(minute != null) minute.autoSend();
		}else if(current == 1){
			MinuteFiveFragment minuteFive = minuteFiveFragment;
			if(minuteFive != null) minuteFive.autoSend();
		}
	}
	
	protected void startAutoSend(){
		// Each call starts a new thread on the stored runner; stopAutoSend clears the runner, so
		// the next start creates a new one.
		if(ast == null){
			ast = new AutoSendThread();
		}
		new Thread(ast).start();
	}
	
	protected void stopAutoSend(){
		if (ast != null) {
			ast.setRun(false);
			ast = null;
	    }
	}
	
	public void sendDataForRefresh(GubaArticle article){
		// The new article's view goes in at the position of the last pinned article; a failed
		// insert is logged, and mHandler records the new child positions.
		if(mGuba != null){
			mGuba.addData2Index(article);
			int last = mGuba.getLastTopIndexArticle();
			GubaListAdapter adapter = mGuba.getAdapter().getListAdapter();
			View top = adapter.getView(last, null, null);
			top.setBackgroundResource(R.drawable.guba_bg_view_item);
			try{
				mGubaLayout.addView(top, last);
				mGubaLayout.requestLayout();
				mHandler.sendEmptyMessage(0);
			}catch (Exception e) {
				printLog("addView error");
			}
		}
	}
	
	private void initGubaInstantce(){
		// After each load, a full refresh clears the layout, while a bottom refresh keeps the
		// posts. The footer is removed before counting, so getChildCount covers posts only and new
		// rows are appended from there. The footer goes back when fewer posts than the total are
		// loaded, and an exception shows the retry text.
		mGuba = new GubaDataListInstance(getActivity(), GubaDataListInstance.TYPE_LIST_STOCK, mStock.getGubaId(), new GetMoreDataCallBack() {
			public void onMoreDataLoadComplete() {
				if(mGuba != null){
					if(!mGuba.isBottomRefresh()){
						mGubaLayout.removeAllViews();
					}
					mGubaFooter = mGuba.getBottomLayout();
					mGubaLayout.removeView(mGubaFooter);
					GubaListAdapter adapter = mGuba.getAdapter().getListAdapter();
					try{
						Logger.d("adapter.getCount = " + adapter.getCount());
						if(adapter.getCount() == 0){
							bIsGubaEmpty = true;
							showText(0);
						}else{
							bIsGubaEmpty = false;
							for (int i = mGubaLayout.getChildCount(); i < adapter.getCount();i++ ) {
								View v = adapter.getView(i, null, null);
								v.setBackgroundResource(R.drawable.guba_bg_view_item);
								mGubaLayout.addView(v);
								Logger.d("adapter.getCount = " + i);
							}
							if(adapter.getCount() < mGuba.getmAllCount()){
								mGubaLayout.addView(mGubaFooter);
								Logger.d("mGubaLayout add footer");
							}
						}
						mGubaLayout.requestLayout();
						mHandler.sendEmptyMessage(0);
					}catch (Exception e) {
						Logger.w("adapter = null");
						bIsGubaEmpty = true;
						showText(INDEX_GUBA_ERROR);
					}
				}
			}
		});
	}
	
	private Handler mHandler = new Handler(){
		// Runs from the message queue rather than inline, then records the layout's top and every
		// child's top.
		public void handleMessage(android.os.Message msg) {
			iGubaLayoutTop = mGubaLayout.getTop();
			mGubaItemPosition.clear();
			int i = mGubaLayout.getChildCount();
			for(int j = 0; j < i; j++){
				int k = mGubaLayout.getChildAt(j).getTop();
				mGubaItemPosition.add(k);
			}
		}
	};
	
	/**
	 * Child tops of mGubaLayout, rebuilt by mHandler after each change.
	 */
	private ArrayList<Integer> mGubaItemPosition = new ArrayList<Integer>();

	/**
	 * Public entry for touch events. While the current chart shows its cross line, scrolling is
	 * turned off and the event goes to the chart; otherwise the scroll view scrolls as normal.
	 */
	public void handleTouchEvent(MotionEvent event) {
		if(mCurrent == 0 && minuteFragment != null){
			if(minuteFragment.isLineShow()) {
				scrollView.setScroll(false); //禁用scrollview滑动功能
				minuteFragment.handleTouchEvent(event);
			}else{
				scrollView.setScroll(true);
			}
		}else if(mCurrent == 1 && minuteFiveFragment != null) {
			if(minuteFiveFragment.isLineShow()) {
				scrollView.setScroll(false); //禁用scrollview滑动功能
				minuteFiveFragment.handleTouchEvent(event);
			}else{
				scrollView.setScroll(true);
			}
		}else if(mCurrent == 2 && klineFragment != null) {
			if(klineFragment.isLineShow()) {
				scrollView.setScroll(false); //禁用scrollview滑动功能
				klineFragment.handleTouchEvent(event);
			}else{
				scrollView.setScroll(true);
			}
		}else{
			scrollView.setScroll(true);
		}
	}
}
