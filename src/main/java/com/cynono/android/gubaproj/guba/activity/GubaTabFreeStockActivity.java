/*
 * Shows a table of stock bars in one of three modes picked by the "type" intent extra: the user's
 * own list from the app's global free-stock store, another user's followed bars, or the hot bar
 * list. Names and codes are loaded first into selfList (codes) and copyList/stockInfoList (rows).
 * Quote requests go out through selfStockHelp and come back in httpCompleted, which feeds setData
 * and then setDataHandler to refresh the table on the main thread. Plain HTTP replies
 * (SpecialResponse) rebuild the list itself and then trigger a quote request. From onResume until
 * onPause, a background thread polls about every seven seconds and re-sends quotes while any
 * listed market is trading.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.global.GubaApiConstants;
import com.elveza.android.global.TimeManager;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.gubaproj.R;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.req.ReqPackage5028;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.BottomMenu;
import com.cynono.android.ui.GubaFeelEndScrollView;
import com.cynono.android.ui.GubaTableView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaTabFreeStockActivity extends GubaBaseActivity implements GoBackable {
	public static final int TYPE_SELFSTOCK = 0;
	public static final int TYPE_OTHERSTOCK = 1;
	public static final int TYPE_HOTSTOCK = 2;
	public static String TAG_TYPE = "type";
	public static final String TAG_UID = "uid";
	public static final String TAG_NAME = "name";

	/**
	 * Size of the row window kept in memory. Rows beyond this index are still placed in selfList
	 * but get no placeholder StockInfo in copyList.
	 */
	private static final int CACHE_DATA_COUNT = 9999;

	private static final String[] headerItem = { "初始", "最新", "涨幅%", "涨跌" };

	private boolean isLooked_home;
	private boolean isLooked_More;
	private boolean isSameDay;

	String UID;
	String NAME;

	private SharedPreferences sp;
	private GubaTitleBar tb;
	private CommResps resps = new CommResps();
	private LayoutInflater mInflater;
	private PosChange poschange = new PosChange();

	private BottomMenu bottomMenu;
	private boolean needReset = false;
	private int mItemStartPosition = 0;
	private int mRequestPosition = 0;
	/**
	 * Together with mRequestPosition, this picks the slice of copyList that setDataHandler copies
	 * into stockInfoList. onReachEnd widens it to twice CACHE_DATA_COUNT.
	 */
	private int mRequestCount = 9999;
	private int mTotalCount = 0;
	/**
	 * One flag per sortable header column. The one that is true marks the column currently sorted,
	 * so a second click on it flips the direction instead of selecting it again.
	 */
	private boolean isPressed[] = new boolean[headerItem.length];
	private GubaTableView newList;
	private MyAdapter newAdapter;
	/**
	 * Holds the last request handed to setAutoRequest under the single key "0", so a newer one
	 * replaces the older.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();
	private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
	/**
	 * Resolves names through the global stock index. An unknown code (index -1) gives "-", and a
	 * known code with a null name gives an empty string.
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(false) {

		@Override
		public String getStockNameByCode(String code) {
			int find = MyApp.getMyApp().getStockIndex(code);
			String name;
			if (find != -1) {
				name = MyApp.getMyApp().getStockName(find);
				if (name == null)
					name = "";
			} else
				name = "-";
			return name;
		}
	};
	private View addStock;
	private boolean bNeedGoBack = false;
	public static final String NEED_GO_BACK = "need_go_back";

	private MyApp global = null;
	private LinearLayout[] sortHeaderLayout = new LinearLayout[4];
	private TextView[] headerView = new TextView[8];
	private ImageView[] sortArrow = new ImageView[8];
	private byte mHeaderPressedIndex;
	private BroadcastReceiver mRefreshCastReceiver;

	/**
	 * Sort direction sent with quote requests. headerClickHandler sets 0 on first selection (down
	 * arrow) and 1 after a second click (up arrow).
	 */
	private byte sortType = 0;
	/**
	 * The first element feeds the 2113 requests and sendFreeStockList, the second feeds the 5028
	 * request. -1 in the first is passed to compelete as "no sort".
	 */
	private byte[] sortField = { -1, -1 };
	/**
	 * Row 0 maps each header column to sortField[0] and row 1 to sortField[1]. For example,
	 * clicking column 2 sets sortField to {1, 1}.
	 */
	private byte[][] headerSortField = {
			{ -1, 0, 1, 2 },
			{ 0, 0, 1, 2 } };

	/**
	 * Full parsed row list. stockInfoList receives only the current window of it.
	 */
	private List<StockInfo> copyList = new ArrayList<StockInfo>();

	/**
	 * Rows the table actually displays. onCreate wraps it in a synchronized list, because setData
	 * reads it from the network callback while the handlers rewrite it.
	 */
	private List<StockInfo> stockInfoList = new ArrayList<StockInfo>();
	/**
	 * Codes of every listed bar, in display order. It is null in the other-user and hot modes
	 * until their list arrives, and send() treats null as "fetch the list first".
	 */
	Vector<String> selfList;
	Vector<String> reqVector;
	/**
	 * Counts 70 ms ticks of the poll thread. Any sent request or network failure sets it back to
	 * 0, so an automatic refresh comes only after about 100 quiet ticks.
	 */
	private int iFlashIndex = 0;

	/**
	 * Cleared by onPause and onDestroy to end the loop in AutoReqThread. It is volatile because
	 * that loop reads it on another thread.
	 */
	private volatile boolean isRun = false;
	/**
	 * The loop in AutoReqThread exits once this points at a newer thread, so only the most
	 * recently started poller keeps running.
	 */
	private volatile Thread mAutoReqThread;

	private static final String TAG = "FreeStockActivity";
	private static final String TAG2 = "FreeStockCountMonitor";

	/**
	 * Builds requests for the window [mRequestPosition, mRequestPosition + mRequestCount), clipped
	 * to the list end. With 30 codes, position 0 and count 9999, it takes all 30.
	 */
	private List<StructRequest> get2113Req1(int type) {
		List<StructRequest> outStruct = new ArrayList<StructRequest>();
		StructRequest output;
		Vector<String> freeStockVector = selfList;
		Vector<String> reqVector = new Vector<String>();
		if (mRequestPosition + mRequestCount > freeStockVector.size()) {
			int i = freeStockVector.size();
			reqVector.addAll(freeStockVector.subList(mRequestPosition, i));
		} else {
			reqVector.addAll(freeStockVector.subList(mRequestPosition,
					mRequestPosition + mRequestCount));
		}

		// The codes are split into groups. Group 0 is sent as one 5028 request, every other
		// non-empty group as one 2113 request, and empty groups produce no request.
		Vector<String>[] vtempStock = StockManager.getInstance()
				.getNewOldServerVector(reqVector);

		for (int i = 0; i < vtempStock.length; i++) {
			Vector<String> vtemp = vtempStock[i];
			int setCount = vtemp.size();
			if (setCount > 0) {
				if (i == 0) {// 5028
					outStruct.add(ReqPackage5028.createFreeStockListReq(
							0, sortField[1], sortType,
							0, setCount, vtemp));
				} else {// 2113
					// The 2113 body is a byte 2, the sort field, the sort direction, a start
					// offset of 0, then the group size written twice, followed by the codes.
					output = new StructRequest(2113);
					output.writeByte(2);
					output.writeByte(sortField[0]);
					output.writeByte(sortType);
					output.writeShort(0);
					output.writeShort(setCount);
					output.writeShort(setCount);
					output.writeSelfStockVector(vtemp);
					output.setServerType((byte) 2);
					outStruct.add(output);
				}
			}
		}
		return outStruct;
	}

	/**
	 * Same request layout as get2113Req1, but it covers all of selfList instead of the window, and
	 * it also emits a request for an empty group.
	 */
	private List<StructRequest> get2113Req2(int type) {
		List<StructRequest> outStruct = new ArrayList<StructRequest>();
		StructRequest output;
		Vector<String>[] vtempStock = StockManager.getInstance()
				.getNewOldServerVector(selfList);

		Log.e("get2113Req2", "length:" + vtempStock.length);
		for (int i = 0; i < vtempStock.length; i++) {
			Vector<String> vtemp = vtempStock[i];
			int setCount = vtemp.size();
			Log.e("get2113Req2", "stockNum:" + setCount);
			if (i == 0) {// 5028
				outStruct.add(ReqPackage5028.createFreeStockListReq(
						0, sortField[1], sortType,
						0, setCount, vtemp));
			} else {// 2113
				output = new StructRequest(2113);
				output.writeByte(2);
				output.writeByte(sortField[0]);
				output.writeByte(sortType);
				output.writeShort(0);
				output.writeShort(setCount);
				output.writeShort(setCount);
				output.writeSelfStockVector(vtemp);
				output.setServerType((byte) 2);
				outStruct.add(output);
			}
		}
		return outStruct;
	}

	public MyApp getGlobal() {
		return global;
	}

	/**
	 * Keeps the receiver so onPause can unregister it. Each onResume registers a new one, so the
	 * two calls must stay paired.
	 */
	private void registerFreshReceiver(BroadcastReceiver receiver) {

		mRefreshCastReceiver = receiver;
		IntentFilter intentFilter = new IntentFilter(
				"RECEIVE_REFRESH");
		registerReceiver(mRefreshCastReceiver, intentFilter);
	}

	/**
	 * Reads the mode, builds the list for that mode, then sets up the table and the title bar. The
	 * hot mode also fetches the hot bar list and wires the sort headers, which exist only in its
	 * right-side header layout. super.onCreate runs last, after all views are found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.v("MainActivity", "oncreate");
		setContentView(R.layout.ui_main_guba);
		global = MyApp.getMyApp();
		mInflater = LayoutInflater.from(this);
		type = getIntent().getIntExtra(TAG_TYPE, 0);
		// Wrapped before any list is loaded, so every later clear and addAll goes through the
		// synchronized view.
		stockInfoList = Collections.synchronizedList(stockInfoList);
		Log.e("aaxxxa", "   " + type);
		newList = (GubaTableView) findViewById(R.id.listview);
		tb = (GubaTitleBar) findViewById(R.id.titleBar);
		addStock = findViewById(R.id.addstock);
		newList.getRightListView().setSelector(
				R.drawable.guba_selfstock_list_bg);
		if (type == TYPE_SELFSTOCK) {
			initFreeStock();
		} else if (type == TYPE_HOTSTOCK) {
			initFreeStock(MyApp.getMyApp().getVecHotGuba());
			getHotGubaList();
		} else if (type == TYPE_OTHERSTOCK) {
			UID = getIntent().getStringExtra(TAG_UID);
			NAME = getIntent().getStringExtra(TAG_NAME);

		}
		inialListView();
		if (type == TYPE_HOTSTOCK)
			initTableContent();
		initTBnBM();
		// Runs after the views and lists are ready.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Marks first use as done in the app's shared preferences file.
	 */
	private void UpdateFirstInfo() {
		SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
		settings.edit().putBoolean("FirstUse", false).commit();
	}

	/**
	 * Stops the poll loop and the HTTP handler and unregisters the refresh receiver. onResume
	 * recreates all three.
	 */
	@Override
	public void onPause() {
		if (mRefreshCastReceiver != null) {
			unregisterReceiver(mRefreshCastReceiver);
		}

		isRun = false;

		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		closeProgress();
		super.onPause();
	}

	/**
	 * Reloads login data, recreates the HTTP handler, and in self-stock mode reloads codes from
	 * the global store with message 1, which skips the table refresh. It then sends once and
	 * starts a fresh poll thread if none is running.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MyApp.getMyApp(this).initLoginData();

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this,
					1000);
		}
		Log.e("aaxxxa", "   " + type);
		if (type == TYPE_SELFSTOCK) {

			initFreeStock(1);
		}
		// A "RECEIVE_REFRESH" broadcast re-sends only while an HTTP handler exists, that is
		// between onResume and onPause.
		registerFreshReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mHttpHandler != null)
					setsend();
			}

		});
		// Any error dialog left from an earlier failed request is dismissed before sending again.
		if (!isRun) {
			if (!mRequestSuccess) {
				mRequestSuccess = true;
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.cancel();
					mAlertDialog = null;
				}
			}

			// 刷新
			send();

			isRun = true;
			// Assigning mAutoReqThread before start lets the new loop pass its own identity check.
			mAutoReqThread = new Thread(new AutoReqThread());
			mAutoReqThread.start();
		}
	}

	/**
	 * The button goes back through GoBack.goBackAndDestoryAC with argument 1.
	 */
	private void setLeftButton() {
		tb.setLeftButtonVisibility(View.VISIBLE);
		tb.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		tb.leftButton.setText("首页");
		tb.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoBack.goBackAndDestoryAC(1);
			}
		});
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	/**
	 * The message value reaches listReflashHandlerSelfStock, where 1 skips the table refresh.
	 */
	private void initFreeStock(int needRefresh) { // 初始化列表
		initFreeStockList();
		listReflashHandlerSelfStock.sendEmptyMessage(needRefresh);
	}

	private void initFreeStock() {
		initFreeStockList();
		listReflashHandlerSelfStock.sendEmptyMessage(0);
	}

	/**
	 * Copies codes and names from the global free-stock store with empty rate, delta and price
	 * strings, so rows show names before any quotes arrive.
	 */
	private void initFreeStockList() {
		if (selfList == null)
			selfList = new Vector<String>();
		else
			selfList.clear();
		copyList.clear();
		int length = global.getVecFreeStockSize();

		for (int i = 0; i < length; i++) {
			String code = global.getStockCode(i);
			String name = global.getStockName(i);
			Log.e("initFreeStock", code + " " + name);
			// Past CACHE_DATA_COUNT only the code is kept, so selfList can be longer than
			// copyList.
			if (i < CACHE_DATA_COUNT) {
				StockInfo info = new StockInfo(code, name);
				info.setRate("");
				info.setDelta("");
				info.setCurrentPrice("");
				copyList.add(info);
			}
			selfList.add(code);
		}
		stockInfoList.clear();
		stockInfoList.addAll(copyList);
		if (stockInfoList.size() == 0) {
		}

	}

	/**
	 * Rebuilds the list from a parsed HTTP reply. A null list counts as empty, so the handler then
	 * shows the "no bars" hint.
	 */
	private void initFreeStock(List<StockInfo> list) {
		if (selfList == null)
			selfList = new Vector<String>();
		else
			selfList.clear();
		copyList.clear();
		int length = 0;
		if (list != null)
			length = list.size();
		for (int i = 0; i < length; i++) {
			String code = list.get(i).getCode();
			String name = list.get(i).getName();
			if (i < CACHE_DATA_COUNT) {
				StockInfo info = new StockInfo(code, name);
				info.setRate("");
				info.setDelta("");
				info.setCurrentPrice("");
				copyList.add(info);
			}
			selfList.add(code);
		}
		stockInfoList.clear();
		stockInfoList.addAll(copyList);
		listReflashHandlertypeOtherStock.sendEmptyMessage(0);
	}

	/**
	 * Builds rows from hot channels, using the channel id as the code. A null or empty vector
	 * leaves the current lists unchanged.
	 */
	private void initFreeStock(Vector<GubaHotChannel> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		if (selfList == null)
			selfList = new Vector<String>();
		else
			selfList.clear();
		copyList.clear();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			String code = list.get(i).getChannelId();
			String name = list.get(i).getChannelName();
			if (i < CACHE_DATA_COUNT) {
				StockInfo info = new StockInfo(code, name);
				copyList.add(info);
			}
			selfList.add(code);
			// Each channel's fans count must parse as an int, because Integer.parseInt throws
			// otherwise.
			Log.e("aaaaaaaaaaa",
					code + " "
							+ Integer
									.parseInt(list.get(i).getChannelfanscount()));
		}
		stockInfoList.clear();
		stockInfoList.addAll(copyList);

		listReflashHandlertypeOtherStock.sendEmptyMessage(0);

	}

	/**
	 * Posts the self-stock list to the table and toggles between the table and the empty hint. The
	 * empty hint appears only when selfList itself is empty.
	 */
	private Handler listReflashHandlerSelfStock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTotalCount = selfList.size();
			// Message 1 comes from onResume, where send() follows right away, so the redraw is
			// skipped.
			if (msg.what != 1)
				newList.notifyDataSetChanged(false, null, stockInfoList);
			newAdapter.setReset(false);
			mItemStartPosition = mRequestPosition;
			int length = stockInfoList.size();
			if (length == 0) {
				if (mTotalCount == 0) {
					newList.setVisibility(View.GONE);
					addStock.setVisibility(View.VISIBLE);
					String hint = "你还没有关注任何股吧哦~";
					((TextView) addStock.findViewById(R.id.txthint))
							.setText(hint);
					addStock.findViewById(R.id.addimg).setVisibility(
							View.GONE);

				} else {
					newList.setVisibility(View.VISIBLE);
					addStock.setVisibility(View.GONE);

				}

			} else {
				newList.setVisibility(View.VISIBLE);
				addStock.setVisibility(View.GONE);

			}
			closeProgress();

			super.handleMessage(msg);
		}
	};
	/**
	 * After a new list arrives for the other-user or hot mode, it refreshes the table and calls
	 * setsend to request quotes for the new codes. It does nothing while selfList is null.
	 */
	private Handler listReflashHandlertypeOtherStock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (selfList != null) {
				mTotalCount = selfList.size();
				setEndProgressBar();
				newList.notifyDataSetChanged(false, null, stockInfoList);
				newAdapter.setReset(false);
				mItemStartPosition = mRequestPosition;
				setsend();
				if (mTotalCount == 0) {
					newList.setVisibility(View.GONE);
					addStock.setVisibility(View.VISIBLE);
					String hint = null;
					// The hint says the list is the viewer's own when the UID shown matches the
					// logged-in user.
					if (UID != null && UID.equals(MyApp.getMyApp().mUid)) {
						hint = "您还没有自选股";
					} else {
						hint = "他还没有关注的股吧";
					}
					((TextView) addStock.findViewById(R.id.txthint))
							.setText(hint);
					addStock.findViewById(R.id.addimg).setVisibility(
							View.GONE);

				} else {
					newList.setVisibility(View.VISIBLE);
					addStock.setVisibility(View.GONE);

				}
				closeProgress();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets the title and back button for the current mode. Each mode wires the same refresh
	 * listener on the second-right button, which starts out hidden.
	 */
	public void initTBnBM() {
		tb.hideQueryStock();
		if (type == TYPE_SELFSTOCK) {
			Log.e("aaxxxa", "   TYPE_SELFSTOCK");
			NAME = getIntent().getStringExtra(TAG_NAME);
			tb.setTitleName("我的自选股");
			tb.leftButton.setVisibility(View.VISIBLE);
			tb.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
			tb.leftButton.setText("返回");
			tb.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoBack.goBack(GubaTabFreeStockActivity.this);
				}
			});
			tb.mRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click is dropped while an earlier one is still running.
					synchronized (clickLock) {
						if (clickLock) {
							return;
						}
						clickLock = true;
					}
					selfStockHelp.clearAutoHash();
					// The other-user and hot modes clear selfList, so setsend goes to send(),
					// which fetches the list again before any quotes.
					switch (type) {
					case TYPE_OTHERSTOCK:
					case TYPE_HOTSTOCK:
						selfList = null;
					}
					setsend();
					clickLock = false;
				}
			});

		} else if (type == TYPE_HOTSTOCK) {
			Log.e("aaxxxa", "   TYPE_HOTSTOCK");
			tb.setTitleName("热门股吧");
			tb.leftButton.setVisibility(View.VISIBLE);
			tb.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
			tb.leftButton.setText("返回");
			tb.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoBack.goBack(GubaTabFreeStockActivity.this);
				}
			});
			tb.mRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					synchronized (clickLock) {
						if (clickLock) {
							return;
						}
						clickLock = true;
					}
					selfStockHelp.clearAutoHash();
					switch (type) {
					case TYPE_OTHERSTOCK:
					case TYPE_HOTSTOCK:
						selfList = null;
					}
					setsend();
					clickLock = false;
				}
			});

		} else if (type == TYPE_OTHERSTOCK) {
			Log.e("aaxxxa", "   TYPE_OTHERSTOCK");
			NAME = getIntent().getStringExtra(TAG_NAME);
			tb.setTitleName(NAME + "的自选股");
			tb.leftButton.setVisibility(View.VISIBLE);
			tb.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
			tb.leftButton.setText("返回");
			tb.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoBack.goBack(GubaTabFreeStockActivity.this);
				}
			});
			tb.mRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setVisibility(View.GONE);
			tb.mSecondToRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					synchronized (clickLock) {
						if (clickLock) {
							return;
						}
						clickLock = true;
					}
					selfStockHelp.clearAutoHash();
					switch (type) {
					case TYPE_OTHERSTOCK:
					case TYPE_HOTSTOCK:
						selfList = null;
					}
					setsend();
					clickLock = false;
				}
			});

		}
	}

	@Override
	protected GubaTitleBar getTitleBar() {
		return super.getTitleBar();
	}

	/**
	 * Sets up the table. Only the hot mode gets the sortable right header, and the other modes
	 * collapse the sort bar to zero height. It also wires item clicks, position toasts and paging
	 * at either end, and attaches MyAdapter over stockInfoList.
	 */
	public void inialListView() {
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		newList.setLeftPartWidth(0);
		if (type == TYPE_HOTSTOCK) {
			newList.setLeftHeader(R.layout.guba_reset);
			newList.setRightHeader(R.layout.selfstockrightsortheader);
		} else
			newList.setSortBarHeight(0);

		newList.setCacheDataCount(CACHE_DATA_COUNT);
		// Opens the bar page for the tapped row. A topic passes TYPE 2 and its guba id, any other
		// stock passes TYPE 1 and its stock number as UID. It then records this screen on the
		// GoBack stack.
		newList.setOnTableItemClickListener(new GubaTableView.OnTableItemClickListener() {
			@Override
			public void onItemClick(boolean isTopRow,
					AdapterView<?> parentAdapterView, View itemView, int position,
					long id) {
			    Intent intent=new Intent(GubaTabFreeStockActivity.this,GubaStockHome.class);
			    StockInfo info = stockInfoList.get(position);
			    Stock stock = new Stock(info.getCode(), info.getName());
			    String barcode = stock.getGubaId();
			    String barname = stock.getGubaName();
			    int res;
			    if (stock.isTopic()) {
			        res = 2;
			    } else {
			        res = 1;
			        barcode = stock.getStockNum();
			    }
			    intent.putExtra("TITLE", barname);
			    intent.putExtra("TYPE", res);
			    intent.putExtra("UID", barcode);
			    startActivity(intent);
			    setGoBack();
			    if (hasGuba(stock)) {
			    }
			}
		});
		newList.setOnPositionChangeListener(poschange);

		// End 0 is the top and end 1 the bottom. Each reloads a window twice CACHE_DATA_COUNT wide
		// around the current start.
		newList.setOnReachEndListener(new GubaFeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int whichEnd) {
				if (whichEnd == 0) {
					if (mItemStartPosition > 0) {
						mRequestPosition = mItemStartPosition - CACHE_DATA_COUNT;
						mRequestCount = 2 * CACHE_DATA_COUNT;

						closeProgress();
						send();
					}
				} else if (whichEnd == 1) {
					// Loads more rows only when rows lie past the loaded window. With start 0,
					// 9999 rows shown and 12000 total, the new position is max(0, 0 + 9999 - 9999)
					// = 0 and the count is 19998.
					if (!needReset
							&& (mItemStartPosition + stockInfoList.size() < mTotalCount)) {
						mRequestPosition = Math.max(0, mItemStartPosition
								+ stockInfoList.size() - CACHE_DATA_COUNT);
						mRequestCount = 2 * CACHE_DATA_COUNT;
						if (!MyApp.isNeedWrite)
							closeProgress();
						send();
					}
				}
			}
		});

		// Posted so the right part's width is read after layout has measured it.
		newList.post(new Runnable() {
			@Override
			public void run() {
				newList.setRightPartActualWidth(newList.getRightPartWidth());
				newList.notifyDataSetChanged(false, null, stockInfoList);

			}
		});
		newAdapter = new MyAdapter(null, stockInfoList);
		newList.setTableAdapter(newAdapter);

		setEndProgressBar();
	}

	/**
	 * True for funds, A shares, B shares and the two fixed index codes.
	 */
	static private boolean hasGuba(Stock stock) {
		return stock.isJiJin() || stock.isAShare() || stock.isBShare()
				|| stock.getStockNum().equals("SH000001")
				|| stock.getStockNum().equals("SZ399001");
	}

	/**
	 * Shows a toast with the 1-based range in view. With window start 0, first visible row 4 and
	 * 10 visible rows, it reads 5~14 of mTotalCount, and repeats only when the first row changes.
	 */
	private class PosChange implements GubaTableView.OnPositionChangeListener {
		private Toast mToast;
		private int mPreviousFirstPosition = 0;

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}

		@Override
		public void onChange(int startPosition, int visibleItemCount) {
			int first = mItemStartPosition + startPosition + 1;
			Log.e("onChange", first + " " + visibleItemCount);
			if (first != mPreviousFirstPosition) {
				mPreviousFirstPosition = first;

				int last = first + visibleItemCount - 1;
				String text = "当前显示：" + first + "~" + last + " 总共：" + mTotalCount;
				if (mToast == null) {
					mToast = Toast.makeText(GubaTabFreeStockActivity.this,
							text, Toast.LENGTH_SHORT);
				} else {
					// The old toast is cancelled and a new one is made, so a fast scroll shows
					// only the latest range.
					mToast.cancel();
					mToast.setText(text);
					mToast = Toast.makeText(GubaTabFreeStockActivity.this,
							text, Toast.LENGTH_SHORT);
				}
				mToast.show();
			}
		}
	}

	/**
	 * Draws rows in two layouts. The hot mode shows name, code, price, rate and fans, coloured red
	 * for a positive rate and green for a negative one. The other modes show a "name吧(code)" label
	 * with price and rate.
	 */
	private class MyAdapter extends GubaTableView.TableAdapter {
		/**
		 * Once setReset(false) runs after each data refresh, rows take their own background
		 * colour. resetHandler sets it back to true, which clears those backgrounds.
		 */
		boolean mReset = true;
		int color_red = 0xfffe0000;
		int color_green = 0xff009900;
		int color_none = 0xff646464;

		public MyAdapter(List<?> topRowList, List<StockInfo> normalList) {
			super(topRowList, normalList);
		}

		public void setReset(boolean reset) {
			mReset = reset;
		}

		@Override
		public View getLeftView(List list, int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.guba_leftpartrow, parent,
						false);

			} else {
				view = convertView;
			}
			return view;
		}

		@Override
		public View getRightView(List list, int position, View convertView,
				ViewGroup parent) {
			View view;
			// Hot mode row layout.
			if (type == TYPE_HOTSTOCK) {
				StockInfo info = (StockInfo) list.get(position);
				if (convertView == null) {
					view = mInflater.inflate(
							R.layout.guba_freestock_listitem, parent, false);
				} else {
					view = convertView;
				}
				view.setTag(info);

				TextView textViewName = (TextView) view
						.findViewById(R.id.textName);
				if (info.getName() != null)
					textViewName.setText("" + info.getName());
				else
					textViewName.setText("-");

				TextView textViewCode = (TextView) view
						.findViewById(R.id.textCode);
				// The first two characters of the code are dropped before display.
				if (info.getCode() != null)
					textViewCode.setText("" + info.getCode().substring(2));
				else
					textViewCode.setText("-");
				double buf = 0;
				TextView textViewPrice = (TextView) view
						.findViewById(R.id.textPrice);
				// The price colour follows the sign of the rate, not the price. An empty rate
				// string counts as 0 and gets the neutral grey.
				if (info.getInfo(1) != null) {
					textViewPrice.setText("" + info.getInfo(1));
					if (info.getRate() == null) {
						textViewPrice.setText("-");
					} else if (!info.getRate().equals("")) {
						buf = Double.parseDouble(info.getRate());
					}
					if (buf > 0) {
						textViewPrice.setTextColor(color_red);
					} else if (buf < 0) {
						textViewPrice.setTextColor(color_green);
					} else
						textViewPrice.setTextColor(color_none);
				} else {
					textViewPrice.setText("-");
					textViewPrice.setTextColor(color_none);
				}

				TextView textViewRate = (TextView) view
						.findViewById(R.id.textRate);
				// A null rate shows "0.00" in grey, and a non-numeric one makes Double.parseDouble
				// throw.
				if (info.getRate() != null) {
					textViewRate.setText("" + info.getRate());
					buf = 0;
					if (!info.getRate().equals("")) {
						buf = Double.parseDouble(info.getRate());
					}
					if (buf > 0) {
						textViewRate.setTextColor(color_red);
					} else if (buf < 0) {
						textViewRate.setTextColor(color_green);
					} else
						textViewRate.setTextColor(color_none);
				} else {
					textViewRate.setText("0.00");
					textViewRate.setTextColor(color_none);
				}

				TextView textViewFans = (TextView) view
						.findViewById(R.id.textFans);
				if (info.getDelta() != null) {
					textViewFans.setText("" + info.getDelta());
					buf = 0;
					if (!info.getDelta().equals("")) {
						buf = Double.parseDouble(info.getDelta());
					}
					if (buf > 0) {
						textViewFans.setTextColor(color_red);
					} else if (buf < 0) {
						textViewFans.setTextColor(color_green);
					} else
						textViewFans.setTextColor(color_none);
				} else {
					textViewFans.setText("0.000");
					textViewFans.setTextColor(color_none);
				}

			} else {

				// Layout used by the self-stock and other-user modes.
				if (convertView == null) {
					view = mInflater.inflate(
							R.layout.guba_freestock_listitem_recent, parent,
							false);
				} else {
					view = convertView;
				}

				StockInfo ch = (StockInfo) list.get(position);
				view.setTag(ch);
				TextView textViewName = (TextView) view
						.findViewById(R.id.editText1);
				textViewName.setTextColor(getResources().getColor(
						R.color.text_default));
				// The label is set only when both name and code are present, otherwise a recycled
				// view keeps its old text.
				if (ch.getName() != null && ch.getCode() != null) {
					textViewName
							.setText(ch.getName() + "吧" + "(" + ch.getCode() + ")");
				}

				if (ch.getRate() != null) {
					TextView textViewPrice = (TextView) view
							.findViewById(R.id.textView1);
					textViewPrice.setText(ch.getInfo(1));

					TextView textViewPE = (TextView) view
							.findViewById(R.id.textView2);
					textViewPE.setText(ch.getRate() + "%");

					View tx = view
							.findViewById(R.id.widgit_red_green_platte);
					tx.setVisibility(View.GONE);
					// A rate that fails to parse stays 0 and gets the neutral drawable, while any
					// negative rate gets the green one.
					double rate = 0;
					try {
						rate = Double.valueOf(ch.getRate());
					} catch (Exception e) {
					}
					if (rate > 0) {
						tx.setBackgroundResource(R.drawable.freestock_redbg);
					} else if (rate == 0) {
						tx.setBackgroundResource(R.drawable.freestock_tingpan);
					} else {
						tx.setBackgroundResource(R.drawable.freestock_greenbg);
					}
					view.setBackgroundColor(mReset ? 0
							: ch.getBackgroundColor(1));
				} else {
					// Rows without quotes lose the coloured marker drawable.
					View tx = view
							.findViewById(R.id.widgit_red_green_platte);
					tx.setBackgroundDrawable(null);
				}

			}

			return view;
		}
	}

	/**
	 * Binds the four sort header columns of the hot-mode header to headerClickHandler with arrows
	 * hidden. Only the first four slots of the eight-slot header arrays are filled.
	 */
	private void initTableContent() {
		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4 };
		int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4 };
		int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4 };

		int len = sortHeaderLayout.length;

		for (int i = 0; i < len; i++) {
			sortHeaderLayout[i] = (LinearLayout) findViewById(headerLayoutIDs[i]);
			headerView[i] = (TextView) findViewById(headViewIDs[i]);
			sortArrow[i] = (ImageView) findViewById(sortArrowIDs[i]);

			sortHeaderLayout[i].setOnClickListener(headerClickHandler);
			sortArrow[i].setVisibility(View.GONE);
			// A column whose sortField[1] mapping is negative cannot be clicked. Row 1 of
			// headerSortField has no negative entry, so all four stay clickable.
			if (headerSortField[1][i] < 0)
				sortHeaderLayout[i].setClickable(false);
			headerView[i].setText(headerItem[i]);

		}
	}

	/**
	 * 点击表头处理事件
	 */
	View.OnClickListener headerClickHandler = new View.OnClickListener() {
		// Selects or flips the sort on the clicked column and clears every other column's pressed
		// flag and arrow, then re-sends. Column 0 sorts without ever showing its arrow.
		@Override
		public void onClick(View v) {
			Log.e("aaaaaaaaa", "aaaa");
			int len = sortHeaderLayout.length;
			for (int i = 0; i < len; i++) {
				if (sortHeaderLayout[i].equals(v)) {
					if (!isPressed[i]) {
						mHeaderPressedIndex = (byte) i;
						isPressed[i] = true;
						sortArrow[i]
								.setBackgroundResource(R.drawable.sortdownarrow);
						if (i != 0)
							sortArrow[i].setVisibility(View.VISIBLE);
						sortField[0] = headerSortField[0][i];
						sortField[1] = headerSortField[1][i];
						sortType = 0;
					} else {
						// A repeated click toggles direction between 0 (down arrow) and 1 (up
						// arrow).
						if (sortType == 0) {
							sortType = 1;
							sortArrow[i]
									.setBackgroundResource(R.drawable.sortuparrow);
						} else {
							sortType = 0;
							sortArrow[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
						}
					}

					send();
				} else {
					if (isPressed[i]) {
						isPressed[i] = false;
						sortArrow[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Once the activity is finishing, every key is reported as handled without action. Menu is
	 * swallowed, and search clicks the title bar's right button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = true;
		if (!isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_SEARCH:
				tb.performClickRightButton();
				break;
			case KeyEvent.KEYCODE_BACK:
				// Only the first back press navigates, while held-key repeats go to the default
				// handling.
				if (event.getRepeatCount() == 0) {
					GoBack.goBack(GubaTabFreeStockActivity.this);
				} else {
					used = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				used = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return used;

	}

	/**
	 * Guards the refresh button against overlapping clicks.
	 */
	Boolean clickLock = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * A failed request marks the last request as unsuccessful and restarts the poll countdown.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {
		requestSuccess = false;
		iFlashIndex = 0;
	}

	public void httpException(Exception e) {
	}

	/**
	 * Set from the intent in onCreate, and read by the adapter, the handlers and send() to choose
	 * the mode.
	 */
	int type = TYPE_SELFSTOCK;

	/**
	 * Asks for the user's followed bar list, with a page size equal to CACHE_DATA_COUNT. The reply
	 * comes back as a SpecialResponse and is parsed by parseSelfStockList.
	 */
	private void sendOtherStockList() {
		SpecialRequest request = new SpecialRequest(
				GubaApiConstants.GubaAPI_UserInfo + "?type=gzlb&uid=" + UID
						+ "&ps=" + CACHE_DATA_COUNT);
		Log.e("aaxxxa", "   sendOtherStockList "
				+ GubaApiConstants.GubaAPI_UserInfo + "?type=gzlb&uid=" + UID);
		request.msg_id = 111;
		sendRequest(request);
	}

	/**
	 * Sends nothing for an empty loaded list unless the table sits at its end with no pending
	 * reset. A null list triggers a list fetch for the other-user and hot modes and nothing for
	 * self-stock mode. A non-empty list sends the quote request.
	 */
	@Override
	public void send() {

		if (!(newList.isOnEnd() && !needReset) && hasNoFreeStock()) {
			return;
		}

		List<StructRequest> outList = new ArrayList<StructRequest>();
		if (selfList == null) {
			switch (type) {
			case TYPE_OTHERSTOCK:
				sendOtherStockList();
				break;
			case TYPE_HOTSTOCK:
				getHotGubaList();
			}
			return;
		}

		// The request list built here is not passed on, since the quotes go out through
		// selfStockHelp below.
		if (selfList.size() != 0) {
			if (sortField[0] == 0 && sortField[1] == 0) {
				outList.addAll(get2113Req2(type));
			} else {
				outList.addAll(get2113Req2(type));
			}
			Logger.i(TAG2, "Linux Server is ==>>>"
					+ MyApp.HTTP_REALTIME_URL_HOST);
			Logger.i(TAG2, "Windows Server is ==>>>" + MyApp.HTTP_URL_HOST);

			// The quotes go out through selfStockHelp, using the current sort field
			// and direction.
				selfStockHelp
						.sendFreeStockList(selfList, this, sortField[0], sortType);// 开始网络连接
		}
	}

	/**
	 * Lets selfStockHelp repeat its last request, and falls back to a full send when it reports
	 * false.
	 */
	private void autoSend() {
		if (!selfStockHelp.autoSend(this)) {
			setsend();
		}
	}

	/**
	 * Fetches the hot bar list. The reply arrives in httpCompleted as a SpecialResponse.
	 */
	private void getHotGubaList() {
		String mUrl = GubaApiConstants.GubaAPI_HotGubaList;

		SpecialRequest request = new SpecialRequest(mUrl);
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	private void setsend() {
		send();
	}

	/**
	 * Queues the request with the network manager and restarts the poll countdown.
	 */
	public void sendRequest(RequestInterface request) {
		EmNetManager.getInstance().addRequest(request, false, this);
		iFlashIndex = 0;
	}

	/**
	 * Only one auto request is kept, under the key "0".
	 */
	public void setAutoRequest(RequestInterface request) {
		autoHash.put("0", request);
	}

	/**
	 * Called by the poll thread every 70 ms. On the 100th call (about seven seconds) it restarts
	 * the count and scans the requested window. The first code whose market is open triggers
	 * autoSend, and nothing is sent when every market is closed.
	 */
	public void AutoRepaint() {// 自动刷新列表
		iFlashIndex++;
		if (iFlashIndex >= 100) {
			iFlashIndex = 0;
			Vector<String> list = selfList;
			// The scan holds the Vector's own lock, so changes made through Vector's synchronized
			// methods wait for it.
			if (list != null) synchronized (list) {
				int i = mRequestPosition - 0;
				int j = mRequestCount - 0;
				String code;
				for (int k = 0; k < j && mRequestPosition + k < list.size(); k++) { // 判断是否开盘期间
					code = list.get(i + k);
					if (code != null) {
						// Codes starting with "IX" are checked against the session named by the
						// rest of the code, "HK" codes against the "HK" session, and all others
						// against the default session.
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

	/**
	 * Runs AutoRepaint in a loop until isRun is cleared or a newer thread replaces this one.
	 */
	class AutoReqThread implements Runnable {
		@Override
		public void run() {
			while (isRun && Thread.currentThread() == mAutoReqThread) {
				AutoRepaint();// 自动刷新列表
				try {
					// An interrupt only resets the flag, so the loop keeps running until one of
					// its two conditions ends it.
					Thread.sleep(70);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the network callback. It stores the parsed quotes as the full list and saves each
	 * shown row's price by code in previousStocks, then hands the table update to setDataHandler
	 * on the main thread.
	 */
	private void setData(List<StockInfo> iList) {
		int len = iList == null ? 0 : iList.size();
		if (len != 0) {
			// A non-empty result replaces the list object itself, and an empty or null one clears
			// the current list.
			copyList = iList;
		} else
			copyList.clear();
		for (int i = 0; i < stockInfoList.size(); i++) {
			StockInfo stock = stockInfoList.get(i);
			previousStocks.put(stock.getCode(), stock.getPrice());
		}
		StockInfo info;
		for (int i = 0; i < len; i++) {
			info = iList.get(i);
		}

		Message msg = new Message();
		setDataHandler.sendMessage(msg);
	}

	/**
	 * Copies the requested window of copyList into stockInfoList and redraws. With 50 rows,
	 * position 0 and count 9999, the window is rows 0 to 50. The redraw flags a window move when
	 * the start changed, and a pending reset scrolls the table back after layout.
	 */
	private Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<StockInfo> iList = new ArrayList<StockInfo>();
			if (mRequestPosition + mRequestCount > copyList.size()) {
				iList = copyList.subList(mRequestPosition, copyList.size());
			} else {
				Log.e("xxx", "mRequestPosition" + mRequestPosition
						+ "mRequestCount" + mRequestCount + "size"
						+ copyList.size());
				iList = copyList.subList(mRequestPosition, mRequestPosition
						+ mRequestCount);
			}

			stockInfoList.clear();
			stockInfoList.addAll(iList);
			setEndProgressBar();// 设置进度条 在顶部或底部
			newList.notifyDataSetChanged(
					mItemStartPosition != mRequestPosition, null,
					stockInfoList);
			// needReset stays true until the posted resetPosition has run.
			if (needReset) {
				newList.post(new Runnable() {
					@Override
					public void run() {
						newList.resetPosition();
						needReset = false;
					}
				});
			}
			newAdapter.setReset(false);
			mItemStartPosition = mRequestPosition;
			closeProgress();

			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the top bar when the window starts past row 0 and the bottom bar when rows lie past
	 * it. For example, position 0 with 50 of 80 rows shows only the bottom bar.
	 */
	private void setEndProgressBar() {
		int topVisibility = View.GONE;
		int bottomVisibility = View.GONE;
		if (mRequestPosition > 0)
			topVisibility = View.VISIBLE;
		if (mRequestPosition + stockInfoList.size() < mTotalCount)
			bottomVisibility = View.VISIBLE;
		newList.setTopProgressBarVisibility(topVisibility);
		newList.setBottomProgressBarVisibility(bottomVisibility);
	}

	/**
	 * Quote replies are parsed by selfStockHelp using the current sort and sent to setData, and a
	 * null parse is ignored. Plain HTTP replies rebuild the list, which in turn requests quotes.
	 */
	@Override
	public void httpCompleted(ResponseInterface response) {
		Log.e("aaaa", "bcccbbb");
		if (response instanceof CommonResponse && response != null) {
			List<StockInfo> list = selfStockHelp.compelete(response,
					selfList, sortField[0] == (byte) -1, sortType,
					sortField[0]);
			if (list == null) {
				Log.e("xxx", "null");
				return;
			}
			Log.e("xxx", list.size() + "");
			setData(list);
		} else if (response instanceof SpecialResponse && response != null) {
			// The other-user list and the hot list both go through parseSelfStockList.
			SpecialResponse specialR = (SpecialResponse) response;

			String res = specialR.content;
			Log.e("aaa", "" + res);
			ArrayList<StockInfo> list = parseSelfStockList(res);
			initFreeStock(list);

		}

		closeProgress();
		requestSuccess = true;
	}

	/**
	 * Reads the "re" array and makes one StockInfo per entry from stockbar_code, converted to
	 * local form, and stockbar_name. A missing field becomes an empty string, and malformed JSON
	 * returns null.
	 */
	public ArrayList<StockInfo> parseSelfStockList(String res) {
		Logger.i("response.content:" + res);

		SQLiteDatabase sqLiteDatabase = null;
		boolean isOpen = false;
		ArrayList<StockInfo> localArrayList = null;

		try {
			JSONObject jsonObject = new JSONObject(res);
			JSONArray jsonArray = (JSONArray) jsonObject.get("re");
			int count = jsonArray.length();

			localArrayList = new ArrayList<StockInfo>();
			for (int i = 0; i < count; i++) {
				JSONObject job = (JSONObject) jsonArray.get(i);

				String code = "";
				String name = "";

				if (job.has("stockbar_code")) {
					code = job.getString("stockbar_code");
				}
				if (job.has("stockbar_name")) {
					name = job.getString("stockbar_name");
				}

				// Converts the server code to the local code format before building the row.
				String unifiedCode = SyncStockUtil.ConvertToLocStr(code);

				StockInfo stockBar = new StockInfo(unifiedCode, name);

				localArrayList.add(stockBar);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			localArrayList = null;
		} finally {
			if (isOpen && sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				sqLiteDatabase.close();
			}
		}
		return localArrayList;
	}

	/**
	 * Every plain HTTP request is accepted, and the rest are accepted only if selfStockHelp
	 * recognises them.
	 */
	@Override
	public boolean acceptResponse(RequestInterface request) {
		if (request instanceof SpecialRequest) {
			return true;
		}
		return selfStockHelp.acceptResponse(request);
	}

	/**
	 * Switches the adapter back to plain row backgrounds and redraws the table.
	 */
	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			newAdapter.setReset(true);
			newList.notifyDataSetChanged(false, null, stockInfoList);
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the message passed in msg.obj as a dialog with a single dismiss button.
	 */
	Handler checkErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String errorMessage = (String) msg.obj;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					GubaTabFreeStockActivity.this);
			builder1.setTitle("温馨提示");
			builder1.setMessage(errorMessage);
			builder1.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder1.create();

			alert.show();
			super.handleMessage(msg);
		}
	};
	AlertDialog alert;

	/**
	 * Saves the "log_date" value from the message bundle into the "log_info" preferences.
	 */
	private Handler recordLogInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String serverTime = msg.getData().getString("log_date");
			SharedPreferences share = GubaTabFreeStockActivity.this
					.getSharedPreferences("log_info",
							Context.MODE_WORLD_READABLE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("log_date", serverTime);
			editor.commit();

		}
	};

	File file_old;

	Timer timer = new Timer();
	TimerTask task = null;

	/**
	 * Cancels any pending reset task and schedules a new one, which posts to resetHandler after
	 * 3000 ms. Repeated calls therefore push the reset back each time.
	 */
	private void reset() {
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			task = newTimerTask();
			timer.schedule(task, 3000);
		}
	}

	TimerTask newTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				resetHandler.sendEmptyMessage(0);
			}
		};
	}

	/**
	 * Pushes this class name under "back2" onto the GoBack stack, so returning from a bar page
	 * lands here.
	 */
	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		String toClass = getClass().getName();
		gobackBundle.putString("back2", toClass);
		GoBack.push(gobackBundle);
	}

	/**
	 * Reads the NEED_GO_BACK flag, which defaults to false.
	 */
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		bNeedGoBack = intent.getBooleanExtra(NEED_GO_BACK, false);
	}

	@Override
	protected void setIntentData() {
	}

	/**
	 * True only for a loaded but empty list. A null list returns false, so send() goes on to fetch
	 * it.
	 */
	private boolean hasNoFreeStock() {
		return selfList != null && selfList.size() == 0;
	}

}
