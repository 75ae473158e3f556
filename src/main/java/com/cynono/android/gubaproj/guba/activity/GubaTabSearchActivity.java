/*
 * Builds the forum search tab: a search entry, three hot forum rows with live quotes, up to three
 * recently viewed forums and a grid of the user's own stocks. onResume requests the hot forum list
 * and, 200 ms later, posts HANDLER_PREPARE_DATA, which sends a quote request, rebuilds the recent
 * rows and requests the topic-stock list. Network replies arrive in completed/httpCompleted, are
 * routed by msg_id or response type, and reach the views only through mRefreshHandler. A
 * background AutoReqThread ticks every 100 ms and re-requests quotes about every 100 ticks while a
 * market is open. Clearing isRun in onPause/onDestroy ends that loop and makes later quote replies
 * be ignored.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.app.Drawer;
import com.cynono.android.app.PixelFormat;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.elveza.android.global.TimeManager;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.gubastocktable.activity.GubaRecentViewActivity;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 搜索页面
 */

public class GubaTabSearchActivity extends GubaBaseActivity implements HttpListener, OnClickListener,
		GoBackable {
	public static final String TAG = GubaTabSearchActivity.class
			.getSimpleName();

	private ArrayList<GubaAccountInfo> arrUserInfo;
	private MyApp global = null;

	GridView mGridView;

	GubaTitleBar titleBar;

	private RelativeLayout rlAllHotGuba;
	private RelativeLayout rlAllRecentHistroy;
	private RelativeLayout rlSearchLayout;

	private TextView[] tvHotStockName;
	private TextView tvRecentContent;
	private ImageView imgRecentArrow;
	private TextView[] tvHotStockUpRate;
	private TextView[] tvHotStockCurrentPrice;
	private TextView[] tvHotStockUpPrice;
	private LinearLayout[] llHotItem;
	private LinearLayout llRecentView;
	private TextView titleName;

	/**
	 * Row counts for the recent and hot sections; the hot value sizes the view arrays, but
	 * initHotGubaItems and initLLClickListener fill exactly indices 0 to 2, so raising it needs
	 * matching layout ids.
	 */
	private int MAX_SHOW_RECENT = 3; // 最近浏览最多显示个数
	private int MAX_SHOW_HOT_GUBA = 3;// 最热股吧最多显示个数
	private List<StockInfo> mListHotStock;
	/**
	 * Read by the polling thread and the network callback, hence volatile; set true only in
	 * sendReqeust, false in onPause and onDestroy.
	 */
	private volatile boolean isRun = false;
	/**
	 * The polling loop exits when the running thread is no longer this reference, so only the most
	 * recently started thread keeps polling.
	 */
	private volatile Thread mAutoReqThread;
	/**
	 * Counts polling ticks; AutoRepaint resets it at 100 and only then checks whether to re-send.
	 */
	private int iFlashIndex = 0;
	AsynImageLoader asynImageLoader;

	private final int HANDLER_MSG_HOT_STOCK_INFO = 0;
	private final int HANDLER_PREPARE_DATA = 2;
	private final int HANDLER_REFRESH_HOT_TITLE = 3;
	private final int MSG_ID = 1111;
	private final int MSG_ID_HOT_USER = 1112;
	/**
	 * sortField[0] goes to sendFreeStockList as the sort field, and its comparison with -1 goes to
	 * compelete as a flag, so both calls must see the same value.
	 */
	private byte[] sortField = { -1, -1 };
	private byte sortType = 0;
	/**
	 * Channel ids of the first hot forums, in display order; setsend rebuilds it before each quote
	 * request and compelete reads it to build mListHotStock.
	 */
	Vector<String> selfList = new Vector<String>();
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();

	/**
	 * Name lookup for quote rows: finds the code's index in the global stock table and returns "-"
	 * when getStockIndex reports -1.
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(false) {

		@Override
		public String getStockNameByCode(String code) {
			int index = MyApp.getMyApp()
					.getStockIndex(code);
			if (index != -1) {
				return MyApp.getMyApp()
						.getStockName(index);
			} else {
				return "-";
			}
		}
	};

	/**
	 * Accepts every SpecialRequest (hot list and topic list) and leaves all other requests to
	 * selfStockHelp to claim.
	 */
	@Override
	public boolean acceptResponse(RequestInterface request) {
		return request instanceof SpecialRequest ? true : selfStockHelp
				.acceptResponse(request);
	}

	/**
	 * Created during construction on the main thread, so messages posted from network callbacks or
	 * the polling thread run their view updates on that thread.
	 */
	private Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Sends the first quote request and starts polling, then redraws recent rows from the
			// global list, then requests the topic stocks.
			case HANDLER_PREPARE_DATA:
				sendReqeust();
				initRecentItems();

				sendTopicStockList();
				break;
			case HANDLER_MSG_HOT_STOCK_INFO:
				refreshHotStock();
				break;
			case HANDLER_REFRESH_HOT_TITLE:
				refreshHotTitle();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * initHotGubaItems must run before initLLClickListener, because the latter writes into the
	 * llHotItem array that the former allocates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gubaproj_tab_search);

		global = MyApp.getMyApp();
		asynImageLoader = AsynImageLoader.getInstance(this);

		llRecentView = (LinearLayout) findViewById(R.id.llRecentView);

		rlSearchLayout = (RelativeLayout) findViewById(R.id.rlSearchLayout);
		// The search bar opens the full search screen and records this tab as the back target.
		rlSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GubaTabSearchActivity.this,
						GubaProjSearchActivity.class);
				startActivity(intent);
				setGoBack();
			}
		});

		initHotGubaItems();

		initLLClickListener();
	}

	/**
	 * Called on every resume so the grid matches the current self-stock list: an empty list shows
	 * the placeholder, otherwise at most the first 12 entries are shown.
	 */
	private void initSelfStock() {
		View rlMyStock = findViewById(R.id.rlMyStock);
		rlMyStock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GubaTabSearchActivity.this,
						GubaTabFreeStockActivity.class);
				intent.putExtra(GubaTabFreeStockActivity.TAG_TYPE, 0);
				startActivity(intent);
				setGoBack();
			}
		});
		mGridView = (GridView) findViewById(R.id.gridview);

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		Vector<String[]> v = global.getSelfStockList();
		if (v.size() == 0) {
			View view = findViewById(R.id.tvNoStock);
			view.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			View view = findViewById(R.id.tvNoStock);
			view.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			for (int i = 0; i < v.size() && i < 12; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Code", v.get(i)[0]);
				// Each cell shows the stock name plus the 吧 suffix; a null name becomes "null吧"
				// through string concatenation.
				map.put("Name", v.get(i)[1] + "吧");
				lstImageItem.add(map);
			}
			SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
					R.layout.guba_selfstock_grid_item,// 每一行的布局
					new String[] { "Name" }, new int[] { R.id.ItemText });
			mGridView.setAdapter(saImageItems);
			mGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> item = (HashMap<String, Object>) arg0
							.getItemAtPosition(index);
					Intent intent = new Intent(GubaTabSearchActivity.this,
							GubaStockHome.class);
					String name = (String) item.get("Name");
					// Cells built from a null name start with "null" and are ignored; otherwise
					// the 吧 suffix added above is removed before a Stock is built.
					if (!name.startsWith("null")) {

						if (name.charAt(name.length() - 1) == '吧') {
							name = name.substring(0, name.length() - 1);
						}
						Stock s = new Stock((String) item.get("Code"), name);
						String barcode = s.getGubaId();
						String barname = s.getGubaName();
						int res;
						// Topic stocks open with TYPE 2 and the forum id; ordinary stocks open
						// with TYPE 1 and their stock number in place of the forum id.
						if (s.isTopic()) {
							res = 2;
						} else {
							res = 1;
							barcode = s.getStockNum();
						}

						intent.putExtra("TITLE",
								barname);
						intent.putExtra("TYPE", res);
						intent.putExtra("UID",
								barcode);
						startActivity(intent);
						setGoBack();
					}
				}
			});
		}
	}

	/**
	 * Re-run on each resume: sets the title to 搜索 and makes the left button return to the home tab
	 * via GoBack.
	 */
	private void initTitleText() {
		titleBar = (GubaTitleBar) findViewById(R.id.info_main_head);
		titleBar.hideQueryStock();
		titleBar.setActivity(this);

		setHeadTitle("搜索");

		titleBar.setLeftButtonVisibility(View.VISIBLE);

		titleBar.leftButton
				.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		titleBar.leftButton.setText("首页");
		titleBar.leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoBack.goBackAndDestoryAC(1);

			}
		});

	}

	/**
	 * Binds the three fixed hot-row text views by their numbered ids; the arrays are sized by
	 * MAX_SHOW_HOT_GUBA.
	 */
	private void initHotGubaItems() {

		llHotItem = new LinearLayout[MAX_SHOW_HOT_GUBA];

		tvHotStockName = new TextView[MAX_SHOW_HOT_GUBA];
		tvHotStockUpRate = new TextView[MAX_SHOW_HOT_GUBA];
		tvHotStockCurrentPrice = new TextView[MAX_SHOW_HOT_GUBA];
		tvHotStockUpPrice = new TextView[MAX_SHOW_HOT_GUBA];

		tvHotStockName[0] = (TextView) this.findViewById(R.id.tvHotStockName0);
		tvHotStockUpRate[0] = (TextView) this
				.findViewById(R.id.tvHotStockUpRate0);
		tvHotStockCurrentPrice[0] = (TextView) this
				.findViewById(R.id.tvHotStockCurrentPrice0);
		tvHotStockUpPrice[0] = (TextView) this
				.findViewById(R.id.tvHotStockUpPrice0);

		tvHotStockName[1] = (TextView) this.findViewById(R.id.tvHotStockName1);
		tvHotStockUpRate[1] = (TextView) this
				.findViewById(R.id.tvHotStockUpRate1);
		tvHotStockCurrentPrice[1] = (TextView) this
				.findViewById(R.id.tvHotStockCurrentPrice1);
		tvHotStockUpPrice[1] = (TextView) this
				.findViewById(R.id.tvHotStockUpPrice1);
		tvHotStockName[2] = (TextView) this.findViewById(R.id.tvHotStockName2);
		tvHotStockUpRate[2] = (TextView) this
				.findViewById(R.id.tvHotStockUpRate2);
		tvHotStockCurrentPrice[2] = (TextView) this
				.findViewById(R.id.tvHotStockCurrentPrice2);
		tvHotStockUpPrice[2] = (TextView) this
				.findViewById(R.id.tvHotStockUpPrice2);
	}

	/**
	 * Keeps child 0 as the section header and removes every other child by repeatedly taking index
	 * 1; with 4 children, index 1 is removed 3 times, leaving one.
	 */
	private void initRecentItems() {
		int count = llRecentView.getChildCount();
		if (count > 1) {
			for (int i = 1; i < count; i++) {
				llRecentView.removeViewAt(1);
			}
		}
		Vector<String[]> vs = MyApp.getMyApp().getVecLaterStock();

		// Shows at most three recent forums; the last row gets the bottom background so the group
		// closes visually.
		int SIZE = Math.min(MAX_SHOW_RECENT, vs.size());

		LayoutInflater mInflater = LayoutInflater.from(this);
		if (SIZE > 0) {

			llRecentView.setVisibility(View.VISIBLE);
			setRecentVisible(View.VISIBLE);
		} else {
			llRecentView.setVisibility(View.GONE);
		}
		for (int i = 0; i < SIZE; i++) {

			View v = mInflater.inflate(R.layout.recent_view_item, null);

			if (i == SIZE - 1) {
				v.setBackgroundResource(R.drawable.more_bottom_xml);
			} else {
				v.setBackgroundResource(R.drawable.more_middle_xml);
			}
			TextView tvCode = (TextView) v.findViewById(R.id.tvRecentCode);
			TextView tvName = (TextView) v.findViewById(R.id.tvRecentName);
			String code = vs.get(i)[0];
			String name = vs.get(i)[1];

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PixelFormat.formatDipToPx(this, 48));
			v.setLayoutParams(p);
			GubaHotChannel guba = new GubaHotChannel(name, code);
			// The code is shown in local form in brackets, and 吧 is appended only when the name
			// lacks it; the GubaHotChannel tag carries the raw code and name for mListenerGuba.
			tvCode.setText("(" + SyncStockUtil.ConvertToLocStr(code) + ")");
			if (!name.endsWith("吧")) {
				tvName.setText(name + "吧");
			} else {
				tvName.setText(name);
			}
			v.setTag(guba);
			v.setOnClickListener(mListenerGuba);
			llRecentView.addView(v);

		}

	}

	/**
	 * Hooks the hot section header, the three hot rows and the recent header to this activity's
	 * onClick, then sets the recent section's first visibility.
	 */
	private void initLLClickListener() {
		rlAllHotGuba = (RelativeLayout) this.findViewById(R.id.rlHotGuba);
		rlAllRecentHistroy = (RelativeLayout) this
				.findViewById(R.id.rlRecentHistory);
		llHotItem[0] = (LinearLayout) this.findViewById(R.id.llHotItem0);
		llHotItem[1] = (LinearLayout) this.findViewById(R.id.llHotItem1);
		llHotItem[2] = (LinearLayout) this.findViewById(R.id.llHotItem2);

		rlAllHotGuba.setOnClickListener(this);
		rlAllRecentHistroy.setOnClickListener(this);
		llHotItem[0].setOnClickListener(this);
		llHotItem[1].setOnClickListener(this);
		llHotItem[2].setOnClickListener(this);

		tvRecentContent = (TextView) this.findViewById(R.id.tvRecentContent);
		imgRecentArrow = (ImageView) this.findViewById(R.id.imgRecentArrow);

		// When there is no history, the header also loses its arrow and click handler through
		// setRecentVisible.
		Vector<String[]> vs = MyApp.getMyApp().getVecLaterStock();
		if (vs.size() == 0) {
			setRecentVisible(View.GONE);
			llRecentView.setVisibility(View.GONE);
		} else {
			llRecentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the GubaAccountInfo stored as the view tag and opens that user's page with TYPE 0.
	 */
	OnClickListener mListenerUser = new OnClickListener() {

		@Override
		public void onClick(View v) {
			GubaAccountInfo info = (GubaAccountInfo) v.getTag();
			enterGubaCenter(info.getmUid(), info.getmNickName(),
					0);
		}
	};

	/**
	 * Chooses TYPE 2 for topic channels and TYPE 1 for others, matching the self-stock grid.
	 */
	OnClickListener mListenerGuba = new OnClickListener() {

		@Override
		public void onClick(View v) {
			GubaHotChannel guba = (GubaHotChannel) v.getTag();
			Logger.v("id:" + guba.getChannelId() + " name:"
					+ guba.getChannelName());
			if (Stock.isTopicStock(guba.getChannelId())) {
				enterGubaCenter(guba.getChannelId(), guba.getChannelName(),
						2);
			} else {
				enterGubaCenter(guba.getChannelId(), guba.getChannelName(),
						1);
			}
		}
	};

	/**
	 * Only GONE and VISIBLE are handled; GONE also removes the header's click listener so an empty
	 * history cannot be opened, and VISIBLE restores it.
	 */
	private void setRecentVisible(int visible) {
		if (visible == View.GONE) {
			rlAllRecentHistroy.setBackgroundResource(R.drawable.more_item_xml);
			tvRecentContent.setText("没有最近浏览记录");
			imgRecentArrow.setVisibility(View.GONE);
			rlAllRecentHistroy.setOnClickListener(null);
		} else if (visible == View.VISIBLE) {
			rlAllRecentHistroy.setBackgroundResource(R.drawable.more_top_xml);
			tvRecentContent.setText("查看最近浏览的股吧");
			imgRecentArrow.setVisibility(View.VISIBLE);
			rlAllRecentHistroy.setOnClickListener(this);
		}
	}

	private void setHeadTitle(String titleStr) {
		titleName = (TextView) this.findViewById(R.id.titleName);
		titleName.setText(titleStr);
	}

	@Override
	public void onDestroy() {
		Log.v("GubaTabSearchActivity", "GubaTabSearchActivity ondestory");
		isRun = false;
		super.onDestroy();
	}

	/**
	 * Clearing isRun ends the polling loop after its current tick and makes httpCompleted drop
	 * later quote replies.
	 */
	@Override
	protected void onPause() {
		Log.v("GubaTabSearchActivity", "GubaTabSearchActivity onPause");
		this.closeProgress();
		isRun = false;
		super.onPause();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {

	}

	/**
	 * Any exception from response handling is caught and logged, so a bad reply cannot propagate
	 * back into the network layer.
	 */
	@Override
	public void completed(ResponseInterface resp) {
		try {
			httpCompleted(resp);
		} catch (Exception e) {
			Log.e("error", String.valueOf(e.getMessage()));
		}

	}

	/**
	 * Back always returns to the home tab and is consumed; other keys go to the default handling,
	 * and every key is consumed while finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!this.isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GoBack.goBackAndDestoryAC(1);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else {
			return true;
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Special responses are routed by the msg_id set on the request; quote replies arrive as
	 * CommonResponse and are turned into the StockInfo list for the hot rows.
	 */
	public void httpCompleted(ResponseInterface resp) {
		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case MSG_ID:
				try {
					closeProgress();
					parseHotGubaList(response.content);
					// The hot list has just been stored globally, so the row titles are redrawn
					// through the handler.
					mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_HOT_TITLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Matches the msg_id set in sendTopicStockList.
			case 3002:

				parseTopicGuba(response.content);
				break;
			}
		} else if (resp != null && resp instanceof CommonResponse) {
			// Replies that arrive after onPause are ignored so stale quotes are not drawn.
			if (!isRun) {
				return;
			}
			CommonResponse cr = (CommonResponse) resp;
			mListHotStock = selfStockHelp.compelete(cr, selfList,
					sortField[0] == -1, sortType, sortField[0]);

			// The rows are redrawn on the main thread; the loop below only logs each row's name,
			// code and price.
			mRefreshHandler.sendEmptyMessage(HANDLER_MSG_HOT_STOCK_INFO);
			for (StockInfo info : mListHotStock) {
				Log.d(">>>>>>>",
						info.getName()
								+ info.getCode()
								+ info.getCurrentPrice());
			}
		}
	}

	private void initIndexButton() {
	}

	/**
	 * List adapter for hot rows, showing at most 3 items from mListHotStock and 0 when that list
	 * is null.
	 */
	class AdapterHotGubaStock extends BaseAdapter {
		private Context mContext;

		public AdapterHotGubaStock(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			if (mListHotStock == null) {
				return 0;
			} else {
				return (mListHotStock.size() >= MAX_SHOW_HOT_GUBA ? 3
						: mListHotStock.size());
			}
		}

		@Override
		public Object getItem(int position) {
			if (mListHotStock == null) {
				return null;
			} else {
				return mListHotStock.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its Holder tag; the rate text is coloured by the
		 * sign-derived colour of the delta.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.guba_hot_guba_item, null);
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}
			StockInfo info = mListHotStock.get(position);
			holder.tvStockName.setText(info.getName());
			holder.tvStockupRate.setText(info.getRate() + "%");
			holder.tvStockCurrentPrice.setText(info.getCurrentPrice());
			holder.tvStockupPrice.setText(info.getDelta());
			int color = Drawer.getColor(info.getDelta());
			holder.tvStockupRate.setTextColor(color);
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Holds one row's text views; the constructor stores itself as the view's tag, which getView
	 * reads back when recycling.
	 */
	public static class Holder {

		TextView tvStockupRate;
		TextView tvStockupPrice;
		TextView tvStockName;
		TextView tvStockCurrentPrice;

		public Holder(View view) {
			tvStockName = (TextView) view.findViewById(R.id.tvHotStockName);
			tvStockupRate = (TextView) view.findViewById(R.id.tvHotStockUpRate);
			tvStockCurrentPrice = (TextView) view
					.findViewById(R.id.tvHotStockCurrentPrice);
			tvStockupPrice = (TextView) view
					.findViewById(R.id.tvHotStockUpPrice);
			view.setTag(this);
		}
	}

	/**
	 * Pushes GubaTabMainActivity as the back target; every navigation from this screen calls it so
	 * GoBack can return here.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2",
				GubaTabMainActivity.class.getName());
		GoBack.push(gobackBundle);
	}

	/**
	 * The title refresh uses the hot list already held globally, while the fetch started just
	 * before it refreshes the list; data preparation is delayed 200 ms behind both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("GubaTabSearchActiviyt onResume!!");
		// 登录态
		MyApp.getMyApp(this).initLoginData();
		getHotGubaList();
		mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_HOT_TITLE);
		Message msg = new Message();
		msg.what = HANDLER_PREPARE_DATA;
		mRefreshHandler.sendMessageDelayed(msg, 200);
		initTitleText();
		initSelfStock();
		// Tells the main tab host, if it exists, to select view 2.
		if(GubaTabMainActivity.getSelf()!=null){
			GubaTabMainActivity.getSelf().setView(2);
		}
	}

	/**
	 * Always sends one quote request now; the polling thread is started only when none is running,
	 * so repeated calls do not stack threads.
	 */
	public void sendReqeust() {
		autoSend();
		if (!isRun) {
			isRun = true;
			mAutoReqThread = new Thread(new AutoReqThread());
			mAutoReqThread.start();
		}

	}

	/**
	 * Ticks about every 100 ms until isRun is cleared or a newer thread replaces this one.
	 */
	class AutoReqThread implements Runnable {
		public void run() {
			while (isRun && Thread.currentThread() == mAutoReqThread) {
				AutoRepaint();

				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					// Restores the interrupt flag; the loop still ends only through isRun or the
					// thread identity check.
					Thread.currentThread().interrupt();
				}
			}

		}
	}

	protected void initView() {

	}

	protected void getIntentData() {

	}

	protected void setIntentData() {

	}

	/**
	 * Routes clicks on the recent header, the hot header and the three hot rows; unknown ids do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		int key = v.getId();
		if (key == R.id.rlRecentHistory) {// 查看最近浏览的
			performRecentHistory();
		} else if (key == R.id.rlHotGuba) {// 查看更多热门股吧
			performAllHotGuba();
		} else if (key == R.id.llHotItem0) {
			enterHotGubaItem(0);
		} else if (key == R.id.llHotItem1) {
			enterHotGubaItem(1);
		} else if (key == R.id.llHotItem2) {
			enterHotGubaItem(2);
		}
	}

	/**
	 * Opens the i-th hot forum with TYPE 1; a missing list or an index past its end throws, and
	 * that exception is swallowed so the click does nothing.
	 */
	private void enterHotGubaItem(int i) {
		try {
			GubaHotChannel guba = global.getVecHotGuba().get(i);
			if (guba != null) {
				enterGubaCenter(guba.getChannelId(), guba.getChannelName(),
						1);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 进入所有热门用户列表
	 * */
	private void performHotAllUsers() {
		// Opens the user list screen with list type 3.
		Logger.d("进入所有热门用户列表");
		Intent intent = new Intent();
		intent.setClass(this, GubaUserListActivity.class);
		intent.putExtra("intent_user_list_type",
				3);
		startActivity(intent);
		setGoBack();
	}

	/**
	 * 进入热门股吧列表
	 * */
	private void performAllHotGuba() {
		// Opens the stock list screen in type 2 with the title 热门股吧 and need_go_back set.
		Logger.d("进入热门股吧列表");
		Intent intent = new Intent(this, GubaTabFreeStockActivity.class);
		intent.putExtra(GubaTabFreeStockActivity.TAG_TYPE,
				2);
		intent.putExtra("name", "热门股吧");
		intent.putExtra("need_go_back", true);
		startActivity(intent);
		setGoBack();
	}

	/**
	 * 进入最近浏览
	 * */
	private void performRecentHistory() {
		// Here setGoBack runs before startActivity, unlike the other navigation methods.
		Logger.d("进入最近浏览列表");
		// 进入最近浏览
		Intent iIntent = new Intent();
		iIntent.setClass(this, GubaRecentViewActivity.class);
		setGoBack();
		startActivity(iIntent);
	}

	/**
	 * About every 10 seconds (100 ticks of 100 ms), re-sends quotes if any of the first three hot
	 * channels has its market open, checking at most one request per cycle.
	 */
	public void AutoRepaint() {
		iFlashIndex++;
		if (iFlashIndex >= 100) {
			iFlashIndex = 0;
			if (global.getVecHotGuba() != null
					&& global.getVecHotGuba().size() >= 3) {

				for (int i = 0; i < 3; i++) {
					String code = global.getVecHotGuba().get(i).getChannelId();
					if (code != null) {
						// IX codes pass the text after the prefix to TimeManager.isRunning, for
						// example "IXABC" passes "ABC"; HK codes use the HK session, and all
						// others use the default session.
						if (code.startsWith("IX")) {
							if (TimeManager.isRunning(code.substring(2))) {
								autoSend();

								return;
							}

						} else if (code.startsWith("HK")) {
							if (TimeManager.isRunning("HK")) {
								autoSend();
								return;
							}
						} else {
							if (TimeManager.isRunning()) {
								autoSend();
								return;
							}
						}
					}

				}
			}

		}

	}

	/** 解析网络返回的热门股吧 */
	private void parseHotGubaList(String content) {
		// Stores the parsed hot list in global state, then refreshes quotes for the new rows if
		// polling is active and the list is not empty.
		ArrayList<GubaHotChannel> mArray = GubaHotChannel.parse(content);

		global.setVecHotGuba(SyncStockUtil.ConvertToHotVecStr(mArray));

		Vector<GubaHotChannel> hotguba = global.getVecHotGuba();
		if (isRun && hotguba != null && hotguba.size() > 0) {
			sendReqeust();
		}
	}

	/** 保存热门用户 */
	private void saveHotUserSession(ArrayList<GubaAccountInfo> arrUserInfo) {
		// Stores the users in the app session under session_hot_user; any failure is ignored.
		try {
			MyApp.getMyApp();
			MyApp.getSession().put("session_hot_user", arrUserInfo);
		} catch (Exception e) {
		}
	}

	private void setsend() {
		// With no hot list yet, the list is requested instead of quotes; its reply reaches
		// parseHotGubaList, which calls sendReqeust again when polling is active.
		final Vector<GubaHotChannel> hotguba = global.getVecHotGuba();

		if (hotguba == null || hotguba.size() == 0) {
			getHotGubaList();
			return;
		}
		// Quotes are requested for at most three channel ids, in the same order as the rows, so
		// compelete's results line up by index.
		int SIZE = Math.min(MAX_SHOW_HOT_GUBA, hotguba.size());
		if (SIZE > 0) {
			selfList.clear();
			for (int i = 0; i < SIZE; i++) {
				GubaHotChannel guba = hotguba.get(i);
				selfList.add(guba.getChannelId());
			}
			selfStockHelp.sendFreeStockList(selfList, GubaTabSearchActivity.this, sortField[0],sortType);
		}
	}

	private void autoSend() {
		setsend();
	}

	/**
	 * Each row has its own try block, so a short mListHotStock or a null field skips only that
	 * row; names are rewritten only when at least three channels exist.
	 */
	protected void refreshHotStock() {
		for (int i = 0; i < MAX_SHOW_HOT_GUBA; i++) {
			try{
			Vector<GubaHotChannel> hotguba = global.getVecHotGuba();
			if(hotguba.size()>=3){
				tvHotStockName[i].setText(hotguba.get(i).getChannelName());
			}

			String Rate = mListHotStock.get(i).getRate();

			Rate = Rate + "%";
			tvHotStockUpRate[i].setText("" + Rate);
			String currentPrice = mListHotStock.get(i).getCurrentPrice();

			// A bare dash price gets a leading space; the delta text gets a sign prefix from
			// Drawer, and all three figures share the colour derived from the delta.
			if (currentPrice.equals("—")) {
				currentPrice = " —";
			}
			tvHotStockCurrentPrice[i].setText("" + currentPrice);
			tvHotStockUpPrice[i].setText(Drawer.getHeadDelta(mListHotStock.get(i).getDelta())
					+ mListHotStock.get(i).getDelta());

			int color = Drawer.getColor(mListHotStock.get(i).getDelta());
			tvHotStockUpRate[i].setTextColor(color);
			tvHotStockCurrentPrice[i].setTextColor(color);
			tvHotStockUpPrice[i].setTextColor(color);
			}catch(Exception e){

			}
		}
	}

	/**
	 * Writes only the three row titles, and only when at least three hot channels are held; quotes
	 * are left untouched.
	 */
	private void refreshHotTitle() {
		Vector<GubaHotChannel> hotguba = global.getVecHotGuba();
		if (hotguba != null) {
			if(hotguba.size()<3){
				return;
			}
			for (int i = 0; i < 3; i++) {

				tvHotStockName[i].setText(hotguba.get(i).getChannelName());
			}
		}
	}

	/**
	 * 获取热门股吧列表
	 * */
	private void getHotGubaList() {
		// Tagged with MSG_ID so httpCompleted sends the reply to parseHotGubaList.
		String url = GubaApiConstants.GubaAPI_HotGubaList;
		SpecialRequest request = new SpecialRequest(url, true, true);
		request.msg_id = MSG_ID;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	private void enterGubaCenter(String STOCKCODE, String STOCKNAME, int TYPE) {
		Intent itemintent = new Intent();
		itemintent.setClass(this, GubaStockHome.class);
		itemintent.putExtra("TYPE", TYPE);
		itemintent.putExtra("TITLE", STOCKNAME);
		itemintent.putExtra("UID", STOCKCODE);

		Logger.d("enter GubaStockHome:TAG_TYPE =" + TYPE + " TAG_TITLE = "
				+ STOCKNAME + " TAG_UID = " + STOCKCODE);
		startActivity(itemintent);
		setGoBack();
	}

	/** 拉取主题股列表数据 */
	private void sendTopicStockList() {
		// Asks for the current user's topic-forum list, first page with page size 500, tagged 3002
		// for httpCompleted.
		String url = GubaApiConstants.GubaAPI_UserInfo
				+ "?type=scgblb&uid="+MyApp.mUid+"&ps=500&p=1";
		SpecialRequest request = new SpecialRequest(url, true, true);
		request.msg_id = 3002;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	/** 解析拉到的主题股数据 */
	private void parseTopicGuba(String content) {
		// Adds each parsed stock number to the app's topic-stock set, so later Stock.isTopicStock
		// checks can recognise them.
		ArrayList<Stock> list = GubaSearchStock.parse(content);
		int SIZE = list.size();
		for (int i = 0; i < SIZE; i++) {
			MyApp.getMyApp().addTopicStock(
					list.get(i).getStockNum());
		}
	}
}
