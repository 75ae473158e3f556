/*
 * Shows a ranked stock list for one market in a two-part table with seven sortable price columns,
 * paging a sliding window of rows from the server. The constructor's bundle picks the market and
 * starting sort. onActivityCreated builds the table, sizes the page from the visible row count and
 * sends the first request. send builds a 4113 or 2113 request and records it in autoHash through
 * CommResps; httpCompleted parses the reply through setData, which fills the neighbour-stock list
 * and hands the rows to setDataHandler for display. Header clicks and reaching either table end
 * change the sort or window fields and call send again, while onResume and onPause start and stop
 * auto refresh, which resends the stored requests.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage4113;
import com.elveza.android.network.resp.Package4113;
import com.elveza.android.network.resp.RespPackage4113;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.RobotiumLogMessage;
import com.cynono.android.util.log.Logger;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.adapter.stocktable.GlobalStockAdapter;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class FragmentGlobalStock extends FragmentMarketBase {
	/**
	 * Sends every request of this fragment and resolves its responses; send, autoSend and
	 * httpCompleted all go through it.
	 */
	private CommResps resps = new CommResps();
	/**
	 * Rows the table draws; each response replaces it with a clone of copyList rather than sharing
	 * that list.
	 */
	private List<RankingStockInfo> StockInfoList;
	private static final String TAG = "GlobalStock";
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);
	/**
	 * Holds the requests of the latest send, which auto refresh resends; setAutoRequest stores
	 * under key "0", which nothing else here reads.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	/**
	 * Code-to-price map of the last list, passed to RespPackage4113 when the next response is
	 * parsed; a repeated code keeps the later price.
	 */
	private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
	private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();
	/**
	 * Market selector: 102 and 35 use the hand-built 2113 request, 102 and 38 load a fixed 30
	 * rows, and 35 and 102 pick their own refresh checks.
	 */
	private byte listRange = 0;
	private String titleName = "";
	private String header[] = { "最新", "涨幅%", "涨跌", "最高", "最低", "开盘", "昨收" };
	/**
	 * Column i sorts by mHeaderSortField[i], so this array, header and the seven view ids in
	 * intialView must stay in step; a negative field makes its column unclickable.
	 */
	private byte mHeaderSortField[] = { 3, 4, 5, 18, 19, 17, 16 };
	/**
	 * Marks the column that currently drives the sort; the click handler leaves at most one true.
	 */
	boolean isPressed[] = new boolean[header.length];
	private LinearLayout headerLayout[] = new LinearLayout[header.length];
	private TextView headerView[] = new TextView[header.length];
	private ImageView sortArrow[] = new ImageView[header.length];
	private byte fromMain;
	/** SharedPreference */
	SharedPreferences sp;
	/** 表头点击事件响应 */
	private View.OnClickListener headerClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Walks every column: the clicked one is highlighted and its sort set or flipped, and
			// any other pressed one is turned off, so only one arrow shows.
			for (int i = 0; i < headerLayout.length; i++) {
				if (headerLayout[i].equals(v)) {
					headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
					sortArrow[i].setVisibility(View.VISIBLE);
					resetTableViewVerticleScroller();
					// A first press on a column starts descending with sortType 0; later presses
					// flip between ascending 1 and descending 0, each logging the matching event
					// and resending.
					if (isPressed[i] == false) {
						isPressed[i] = true;
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						sortIndex = mHeaderSortField[i];
						sortType = 0;
						LogEvent.w(getActivity(), ActionEvent.ZD_QQ_INDEX[i][1]);
						send();
					} else if (sortType == 0) {
						LogEvent.w(getActivity(), ActionEvent.ZD_QQ_INDEX[i][0]);
						sortType = 1;
						sortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
						send();
					} else {
						sortType = 0;
						LogEvent.w(getActivity(), ActionEvent.ZD_QQ_INDEX[i][1]);
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						send();
					}
				} else {
					if (isPressed[i] == true) {
						headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
						isPressed[i] = false;
						sortArrow[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {

		@Override
		public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
			// Rebuilds the neighbour list from copyList, the last parsed rows, then steps previous
			// and next from the tapped position; the chart opens only for a non-null result.
			initNearStockList(copyList);
			NearStockManager.setCurrentPosition(position);
			NearStockManager.getPreviousStock();
			Stock mStock = NearStockManager.getNextStock();
			if (mStock != null) {
				CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart", mStock);
			}

		}
	};
	/**
	 * Shows the right header; intialView hides it and posts this message 500 ms later.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showHeadView();
		}

	};
	boolean isRun = false;

	private GlobalStockAdapter adapter;
	private List<RankingStockInfo> copyList;

	/**
	 * Reads market, title, initial sort and fromMain, each byte defaulting to 0; with a null
	 * bundle the fields keep their initial values.
	 */
	public FragmentGlobalStock(Bundle bundle) {
		if (bundle != null) {
			listRange = bundle.getByte("listRange", (byte) 0);
			titleName = bundle.getString("titleName");
			sortType = bundle.getByte("sortType", (byte) 0);
			sortIndex = bundle.getByte("sortIndex", (byte) 0);
			fromMain = bundle.getByte("fromMain", (byte) 0);
		}
	}

	/** 初始化相邻股票列表 */
	private void initNearStockList(List<RankingStockInfo> stock) {
		// Both the neighbour list and the price map are emptied before refilling, so nothing from
		// an earlier list remains; a null list leaves both empty. Unlike setData, no PE or
		// market-value fields are added.
		NearStockManager.init();
		previousStocks.clear();
		if (null != stock) {
			for (int i = 0, len = stock.size(); i < len; i++) {
				RankingStockInfo s = stock.get(i);
				previousStocks.put(s.getCode(), s.getPrice());
			}
			for (int i = 0, len = stock.size(); i < len; i++) {
				RankingStockInfo s = stock.get(i);
				NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(), s.getmMaxPrice(), s.getmMinPrice(), s.getmChangeHand(), s.getmTotalHand(), s.getHighPriceColor(), s.getLowPriceColor(), s.getPriceColor());
			}
		}
	}

	/**
	 * Every view is looked up through getActivity(), so this needs the activity layout in place;
	 * onActivityCreated calls it before initCacheDateCnt.
	 */
	public void intialView() {
		mTableView = (TableView) getActivity().findViewById(R.id.listview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// Left column width fits a sample name at the row text size, plus 10 px of padding.
		mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
		mTableView.setLeftHeader(R.layout.leftsortheader_globalstock);
		mTableView.setRightHeader(R.layout.rightsortheader_7cols);
		mTableView.setCacheDataCount(mCacheDataCount);
		mTableView.setOnTableItemClickListener(itemClickListener);
		mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
			private int mPreviousFirstPosition = 0;

			@Override
			public void onChange(int startPosition, int visibleItemCount) {
				// Turns the on-screen index into a 1-based absolute row: start 20, startPosition 3
				// and 10 visible rows give a toast of 24~33. It shows only when the first row
				// changes and reuses one Toast.
				int first = mItemStartPosition + startPosition + 1;
				if (first != mPreviousFirstPosition) {
					mPreviousFirstPosition = first;
					int last = first + visibleItemCount - 1;
					String text = "当前显示：" + first + "~" + last + " 总共：" + mTotalCount;
					if (sToast != null) {
						sToast.setText(text);
					} else {
						sToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
					}
					sToast.show();
				}
			}
		});
		mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int whichEnd) {
				// The top end reloads from one page earlier; the bottom end starts one page before
				// the last loaded row. Both fetch two pages, so windows overlap by one page: page
				// 20, start 0, 20 rows, total 100 gives position 0 count 40, then position 20
				// count 40.
				if (whichEnd == 0) {
					if (mItemStartPosition > 0) {
						mRequestPosition = mItemStartPosition - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				} else if (whichEnd == 1) { // 最底到底了，加载下一页
					if (mItemStartPosition + StockInfoList.size() < mTotalCount) {
						mRequestPosition = mItemStartPosition + StockInfoList.size() - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
			}
		});
		// Posted, so it runs after intialView returns, when StockInfoList already holds the list
		// created below; with seven headers the right part keeps its full width.
		mTableView.post(new Runnable() {
			public void run() {
				mTableView.setRightPartActualWidth(mTableView.getRightPartWidth() * header.length / 7);
				mTableView.notifyDataSetChanged(false, null, StockInfoList);
				Log.d("scroll", "notifyDataSetChanged:0");
			}
		});
		StockInfoList = new ArrayList<RankingStockInfo>();
		copyList = new ArrayList<RankingStockInfo>();
		adapter = new GlobalStockAdapter(getActivity(), null, StockInfoList);
		mTableView.setTableAdapter(adapter);
		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7 };
		int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7 };
		int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7 };

		// Wires each of the seven columns to the shared click handler, with its arrow hidden until
		// pressed.
		for (int i = 0, len = headerLayout.length; i < len; i++) {
			headerLayout[i] = (LinearLayout) getActivity().findViewById(headerLayoutIDs[i]);
			headerView[i] = (TextView) getActivity().findViewById(headViewIDs[i]);
			sortArrow[i] = (ImageView) getActivity().findViewById(sortArrowIDs[i]);
			headerLayout[i].setOnClickListener(headerClickHandler);
			sortArrow[i].setVisibility(View.GONE);
			if (mHeaderSortField[i] < 0)
				headerLayout[i].setClickable(false);
			headerView[i].setText(header[i]);
		}
		mTableView.hideRightHeader();
		handler.sendEmptyMessageDelayed(0, 500);
	}

	private void showHeadView() {
		mTableView.showRightHeader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quote_ranking_list, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// intialView must come first because initCacheDateCnt measures mTableView.
		intialView();
		initCacheDateCnt(mTableView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto refresh runs only while resumed; onPause stops it.
		startAutoSend();
	}

	private void initCacheDateCnt(final TableView view) {
		// Fixed lists load 30 rows and send at once. Others wait 100 ms for layout so the height
		// is known, then take 20 rows when more than 10 fit and 10 otherwise, e.g. (600 - 40) / 50
		// = 11.2 gives 20.
		if (listRange == 102 || listRange == 38) {// 这两个列表固定一次加载30条
			mRequestCount = mCacheDataCount = 30;
			send();
		} else {
			view.postDelayed(new Runnable() {
				public void run() {
					float height = view.getHeight();
					float rowHeight = view.getRowHeight();
					float headHeight = view.getHeadHeight();
					float rowNum = (height - headHeight) / rowHeight;
					if (rowNum > 10) {
						mCacheDataCount = 20;
					} else {
						mCacheDataCount = 10;
					}
					mRequestCount = mCacheDataCount;
					// Paging restarts from the top with no known total before the first request.
					mItemStartPosition = 0;
					mRequestPosition = 0;
					mRequestCount = mCacheDataCount;
					mTotalCount = 0;
					view.setCacheDataCount(mCacheDataCount);
					Logger.i("", "row num is==>>>" + rowNum + ",CACHE_DATA_COUNT is ==>>" + mCacheDataCount);
					send();
				}
			}, 100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoSend();
		TimeManager.clean();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		failProgress(e.getMessage());
		// A timeout with nothing on screen retries at once by resending the stored requests; other
		// failures only update the progress view.
		if ("网络连接超时...".equals(e.getMessage()) && StockInfoList.size() == 0) {
			autoSend();
		}
	}

	public void setAutoRequest(RequestInterface request) {
		autoHash.put(0 + "", request);
	}

	protected void send() {
		Logger.d(RobotiumLogMessage.SORT_CLICK + "_" + sortType + "_" + sortIndex + "_" + titleName);
		// Nothing is sent while the page size is 0.
		if (mCacheDataCount != 0) {
			if (!mTableView.isOnEnd()) {
				startProgress();
			}
			StructRequest temp[];
			// Markets 102 and 35 get the hand-built 2113 request; all others use the 4113 builder
			// with the same range, sort and window values.
			if (listRange != 102 && listRange != 35) {
				StructRequest Request4113 = ReqPackage4113.createGlobalStockReq4113(listRange, sortIndex, sortType, mRequestPosition, mRequestCount);
				temp = new StructRequest[] { Request4113 };
			} else {
				StructRequest output = new StructRequest(2113);
				output.setServerType(getServerType(listRange));
				output.writeByte(1);// 版本号码
				output.writeByte(listRange); // 表示请求哪个市场的股票列表
				output.writeByte(sortIndex); // 按哪个字段排序
				output.writeByte(sortType); // 0：降序 1：升序
				output.writeShort(mRequestPosition); // 请求的起始位置
				output.writeShort(mRequestCount); // 请求的总条数
				temp = new StructRequest[] { output };
			}
			RequestInterface request = new CommonRequest(temp, 0, true, true);
			log4j.info("FragmentGlobalStock sendRequest in activity,reqID is==>>" + request.hashCode());
			// The new requests replace the old ones, recorded before they are sent. acceptResponse
			// and autoSend only look up keys "1" and "2".
			autoHash.clear();
			resps.sendReqs(temp, this, true, autoHash);
		}
	}

	public List<RankingStockInfo> setData(Package4113 pack) {
		// Returns the parsed list, or null with nothing changed when pack is null.
		if (pack != null) {
			Logger.d(RobotiumLogMessage.HAS_DATA + "_" + titleName);
			NearStockManager.init();
			previousStocks.clear();
			// The old list is cleared before being replaced; the table is unaffected because
			// StockInfoList is a clone.
			copyList.clear();
			copyList = pack.getStockInfoList();
			if (null != copyList) {
				for (int i = 0, len = copyList.size(); i < len; i++) {
					RankingStockInfo s = copyList.get(i);
					previousStocks.put(s.getCode(), s.getPrice());
					// Each row adds its price to previousStocks and a 15-field entry, including PE
					// and market values, to the neighbour list.
					NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(), s.getmMaxPrice(), s.getmMinPrice(), s.getmChangeHand(), s.getmTotalHand(), s.getPE(), s.getmTotalShiZhi(), s.getmLiuTongShiZhi(), s.getHighPriceColor(), s.getLowPriceColor(), s.getPriceColor());
				}
			}
			// The total row count travels in Message.what, so the view update runs on the
			// handler's thread with it.
			setDataHandler.sendEmptyMessage(pack.getTotalCount());
			return copyList;
		}
		return null;
	}

	private Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Cloned so later changes to copyList leave the adapter's rows alone.
			StockInfoList = (ArrayList<RankingStockInfo>) ((ArrayList<RankingStockInfo>) copyList).clone();
			mTotalCount = msg.what;
			setEndProgressBar();
			// The first argument is true when the loaded window moved; it is computed before
			// mItemStartPosition takes the new position, and setEndProgressBar likewise reads
			// mRequestPosition.
			mTableView.notifyDataSetChanged(mItemStartPosition != mRequestPosition, null, StockInfoList);
			// Reset stays off until resetHandler turns it back on 3 seconds after the response.
			adapter.setReset(false);
			mItemStartPosition = mRequestPosition;
			super.handleMessage(msg);
			Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType + "_" + sortIndex + "_" + titleName);
			if (RobotiumLogMessage.isAutoSend) {
				Logger.d(RobotiumLogMessage.AUTOSEND_COMPLETE + "_" + titleName);
				RobotiumLogMessage.isAutoSend = false;
			}
		}
	};

	private void setEndProgressBar() {
		// The top bar shows when rows exist above the window, the bottom bar when rows remain
		// below: position 20 with 40 of 100 rows shows both, position 60 with 40 rows hides the
		// bottom one.
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;
		if (mRequestPosition > 0) {
			topProgressBarVisibility = View.VISIBLE;
		}
		if (mRequestPosition + StockInfoList.size() < mTotalCount) {
			bottomProgressBarVisibility = View.VISIBLE;
		}
		mTableView.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * Last parsed response, kept after setData.
	 */
	private Package4113 mPackage4113;
	boolean isLooked_config;

	@Override
	public boolean acceptResponse(RequestInterface request) {
		log4j.info("acceptResponse in FragmentGlobalStock !! reqId is==>>" + request.hashCode());
		// Because send clears autoHash, replies to requests from an earlier send no longer match
		// and are ignored.
		return request.equals(autoHash.get("2")) || request.equals(autoHash.get("1"));
	}

	@Override
	public void httpCompleted(ResponseInterface re) {
		// Parses with the previous prices, shows the rows, starts the 3-second reset timer and
		// ends progress; a response CommResps resolves to null is ignored.
		if (re instanceof CommonResponse) {
			CommonResponse resp = resps.getResps(re);
			if (resp != null) {
				Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType + "_" + sortIndex + "_" + titleName);
				mPackage4113 = RespPackage4113.getPackageGlobalStockList(resp, previousStocks);
				setData(mPackage4113);
				reset();
				closeProgress();
				requestSuccess = true;
				log4j.info("FragmentGlobalStock http compelete ");
			}
		}
	}

	private void reset() {
		// A one-shot Timer per response: after 3000 ms it hands off to resetHandler so the views
		// change on the handler's thread, and cancels itself so its thread ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				resetHandler.sendEmptyMessage(0);
				timer.cancel();

			}
		};
		timer.schedule(task, 3000);
	}

	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.setReset(true);
			mTableView.notifyDataSetChanged(false, null, StockInfoList);
			Log.d("scroll", "notifyDataSetChanged:2");
			super.handleMessage(msg);

		}
	};

	@Override
	protected void autoSend() {
		// The flag lets setDataHandler log completion of this refresh once and then clear it.
		RobotiumLogMessage.isAutoSend = true;
		Logger.d(RobotiumLogMessage.AUTOSEND_START + "_" + titleName);
		resps.sendReqs2(autoHash.get("1"), autoHash.get("2"), null, this);
	}

	@Override
	protected boolean needAutoSend() {
		// Market 102 refreshes on every cycle; 35 and all other markets defer to their base-class
		// checks.
		return listRange == 35 ? CheckHKNeedRefreshData() : listRange == 102 ? true : CheckNeedRefreshData();
	}

}
