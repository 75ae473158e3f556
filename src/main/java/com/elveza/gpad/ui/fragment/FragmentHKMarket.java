/*
 * Shows a ranked table of Hong Kong market stocks in a two-part TableView and loads it one window
 * of rows at a time with 4113 requests. The rows are sorted by the header column the user clicks.
 * onActivityCreated builds the views, then sizes the page and calls send, which builds the request
 * and passes it to resps together with autoHash. httpCompleted parses the reply against
 * previousStocks. setData then refills copyList, previousStocks and NearStockManager, and posts
 * the total count to setDataHandler, which redraws the table on the main thread. Scrolling to
 * either end moves the requested window, and automatic refresh runs between onResume and onPause
 * by resending the stored requests.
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
import com.elveza.gpad.adapter.stocktable.HKMarketAdapter;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is built through a constructor that takes a Bundle rather than a no-argument one,
 * so the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentHKMarket extends FragmentMarketBase
{
	private static final String TAG = "HKMarketList";
	/**
	 * Holds the rows the table draws. It is replaced with a copy of copyList on each update, and
	 * its first row sits at overall rank mItemStartPosition.
	 */
	private List<RankingStockInfo> StockInfoList;
	/**
	 * Holds the rows of the latest parsed package. setData reassigns it, setDataHandler copies it,
	 * and item clicks rebuild the near-stock list from it.
	 */
	private List<RankingStockInfo> copyList;
	private HKMarketAdapter adapter;
	boolean isLooked_config;
	SharedPreferences sp;
	private CommResps resps = new CommResps();
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);
	/**
	 * acceptResponse and autoSend read only the entries under "1" and "2".
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	// 按代码保存上一次的价格
	private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
	private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();

	private byte[] mHeaderSortField;
	private byte fromMain = 0;
	/**
	 * Selects which list is requested. 102 and 38 use a fixed page of 30 rows, 35 uses the Hong
	 * Kong refresh check, and 102 always auto-refreshes.
	 */
	private byte listRange = 0;
	private Package4113 mPackage4113;
	private String titleName = "";
	// 排行表头
	private String[] header = { "最新", "涨幅%", "涨跌", "总量", "现量", "金额", "昨收", "最高", "最低", "开盘" };

	/**
	 * 构造方法
	 */

	public FragmentHKMarket(Bundle bundle)
	{
		// Each entry is the sort field for the header column at the same index, so this array
		// must be as long as header. A negative entry makes that column unclickable. It is
		// set whether or not a bundle is given, and intialView reads it.
		mHeaderSortField = new byte[] { 3, 4, 5, 9, 10, 11, 16, 18, 19, 17 };
		if (bundle != null)
		{
			// Each byte defaults to 0 when its key is missing, and getString returns null, so
			// titleName then appears as "null" in log lines.
			this.listRange = bundle.getByte("listRange", (byte) 0);
			titleName = bundle.getString("titleName");
			sortType = bundle.getByte("sortType", (byte) 0);
			sortIndex = bundle.getByte("sortIndex", (byte) 0);
			fromMain = bundle.getByte("fromMain", (byte) 0);
		}
	}

	/**
	 * Clears and refills both the near-stock manager and the price table from the given list, so
	 * click positions index into that list. A null list leaves both empty.
	 */
	private void initNearStockList(List<RankingStockInfo> stock)
	{
		NearStockManager.init();
		previousStocks.clear();
		if (stock != null)
		{
			for (int i = 0, len = stock.size(); i < len; i++)
			{
				RankingStockInfo s = stock.get(i);
				previousStocks.put(s.getCode(), s.getPrice());
			}
			for (int i = 0, len = stock.size(); i < len; i++)
			{
				RankingStockInfo s = stock.get(i);
				NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(),
						s.getmMaxPrice(), s.getmMinPrice(), s.getmChangeHand(), s.getmTotalHand(),
						s.getHighPriceColor(), s.getLowPriceColor(), s.getPriceColor());
			}
		}
	}

	public void intialView()
	{
		// Views are looked up through the activity, so this must run only after the fragment's
		// layout is attached, as it is from onActivityCreated.
		mTableView = (TableView) getActivity().findViewById(R.id.listview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column is made as wide as a sample name measured at the row text size, plus 10
		// pixels.
		mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
		mTableView.setLeftHeader(R.layout.leftsortheader_hkmarket);
		mTableView.setRightHeader(R.layout.rightsortheader_10cols);
		mTableView.setCacheDataCount(mCacheDataCount);
		mTableView.setOnTableItemClickListener(itemClickListener);
		mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener()
		{
			private int mPreviousFirstPosition = 0;

			@Override
			public void onChange(int startPosition, int visibleItemCount)
			{
				// first is the 1-based overall rank of the top visible row. For example, window
				// start 20 and startPosition 3 give 24, and with 8 rows visible last is 31. The
				// toast appears only when first changes.
				int first = mItemStartPosition + startPosition + 1;
				if (first != mPreviousFirstPosition)
				{
					mPreviousFirstPosition = first;
					int last = first + visibleItemCount - 1;
					String text = "当前显示：" + first + "~" + last + " 总共：" + mTotalCount;
					// A single toast is reused and its text replaced, so fast scrolling updates
					// one message instead of queuing many.
					if (sToast == null)
					{
						sToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
					}
					else
					{
						sToast.setText(text);
					}
					sToast.show();
				}
			}
		});

		mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener()
		{

			@Override
			public void onReachEnd(int whichEnd)
			{
				// 0 is the top end and 1 the bottom end. Each request spans two pages starting one
				// page before the edge. For example, with page 20 and window start 40, the top
				// request asks for position 20 with count 40. With 40 rows shown, the bottom
				// request asks for position 60 with count 40, but only while 80 is less than the
				// total.
				if (whichEnd == 0)
				{
					if (mItemStartPosition > 0)
					{
						mRequestPosition = mItemStartPosition - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
				else if (whichEnd == 1)
				{
					if (mItemStartPosition + StockInfoList.size() < mTotalCount)
					{
						mRequestPosition = mItemStartPosition + StockInfoList.size() - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
			}
		});
		mTableView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted so the view has been measured and StockInfoList has already been assigned
				// below. The right part is widened to fit 10 columns where 8 fill its width, so
				// 800 pixels becomes 1000.
				mTableView.setRightPartActualWidth(mTableView.getRightPartWidth() * header.length / 8);
				mTableView.notifyDataSetChanged(false, null, StockInfoList);
				Log.d("scroll", "notifyDataSetChanged:0");
			}
		});
		
		StockInfoList = new ArrayList<RankingStockInfo>();
		copyList = new ArrayList<RankingStockInfo>();
		adapter = new HKMarketAdapter(getActivity(), null, StockInfoList);
		mTableView.setTableAdapter(adapter);

		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
				R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9,
				R.id.headerlayout10 };
		int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5,
				R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10 };
		int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
				R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10 };
		// The three id arrays and the three view arrays must each have one entry per header
		// column.
		for (int i = 0, len = headerLayout.length; i < len; i++)
		{
			headerLayout[i] = (LinearLayout) getActivity().findViewById(headerLayoutIDs[i]);
			headerView[i] = (TextView) getActivity().findViewById(headViewIDs[i]);
			sortArrow[i] = (ImageView) getActivity().findViewById(sortArrowIDs[i]);
			headerLayout[i].setOnClickListener(headerClickHandler);
			sortArrow[i].setVisibility(View.GONE);
			if (mHeaderSortField[i] < 0)
			{
				headerLayout[i].setClickable(false);
			}
			headerView[i].setText(header[i]);
		}

		// The right header stays hidden until handler shows it 500 ms later.
		mTableView.hideRightHeader();
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Marks the column whose sort is active. After any click, only the clicked column stays true.
	 */
	boolean[] isPressed = new boolean[header.length];
	private LinearLayout[] headerLayout = new LinearLayout[header.length];
	private TextView[] headerView = new TextView[header.length];
	private ImageView[] sortArrow = new ImageView[header.length];
	private View.OnClickListener headerClickHandler = new View.OnClickListener()
	{
		// Clicking a new column sorts by its field in descending order (sortType 0, down arrow).
		// Clicking it again toggles between ascending and descending. Any other active column
		// loses its colour and arrow. The logged event is [i][1] for descending and [i][0] for
		// ascending.
		public void onClick(View v)
		{
			for (int i = 0; i < headerLayout.length; i++)
			{
				if (headerLayout[i].equals(v))
				{
					headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
					sortArrow[i].setVisibility(View.VISIBLE);
					resetTableViewVerticleScroller();
					if (!isPressed[i])
					{
						LogEvent.w(getActivity(), ActionEvent.ZD_GANGGU_MARKET[i][1]);
						isPressed[i] = true;
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						sortIndex = mHeaderSortField[i];
						sortType = 0;
						send();
					}
					else if (sortType == 0)
					{
						LogEvent.w(getActivity(), ActionEvent.ZD_GANGGU_MARKET[i][0]);
						sortType = 1;
						sortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
						send();
					}
					else
					{
						LogEvent.w(getActivity(), ActionEvent.ZD_GANGGU_MARKET[i][1]);
						sortType = 0;
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						send();
					}
				}
				else
				{
					if (isPressed[i])
					{
						headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
						isPressed[i] = false;
						sortArrow[i].setVisibility(View.GONE);
					}

				}
			}

		}
	};

	/**
	 * 单击事件监听
	 */
	private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener()
	{

		@Override
		public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id)
		{
			// Rebuilds the near-stock list from copyList so that the clicked position indexes the
			// page last received. A chart opens only when getNextStock returns a stock.
			initNearStockList(copyList);
			NearStockManager.setCurrentPosition(position);
			NearStockManager.getPreviousStock();
			Stock mStock = NearStockManager.getNextStock();
			if (mStock != null)
			{
				CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart", mStock);
			}

		}
	};
	/**
	 * Receives the delayed message from intialView and shows the right header.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			showHeadView();
		}
	};

	boolean isRun = false;

	private void showHeadView()
	{
		mTableView.showRightHeader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.quote_ranking_list, container, false);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		intialView();
		initCacheDateCnt(mTableView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Auto refresh runs only while the fragment is resumed; onPause stops it.
		startAutoSend();
	}

	private void initCacheDateCnt(final TableView view)
	{
		// Lists 102 and 38 use 30 rows per page and request at once. Other lists wait 100 ms so
		// the table has a height, then count visible rows. For example, a height of 600 with a
		// 40-pixel header and 40-pixel rows gives 14 rows, which is more than 10, so the page is
		// 20.
		if (listRange == 102 || listRange == 38)
		{
			mRequestCount = 30;
			mCacheDataCount = mRequestCount;
			send();
		}
		else
		{
			view.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					float height = view.getHeight();
					float rowHeight = view.getRowHeight();
					float headHeight = view.getHeadHeight();
					float rowNum = (height - headHeight) / rowHeight;

					if (rowNum > 10)
					{
						mCacheDataCount = 20;
					}
					else
					{
						mCacheDataCount = 10;
					}
					mRequestCount = mCacheDataCount;
					// Resets the window to start at rank 0 with no known total before the first
					// request.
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
	public void onPause()
	{
		super.onPause();
		stopAutoSend();
		TimeManager.clean();
	}

	/**
	 * Always reports the failure. When the message is the connection-timeout text and no rows are
	 * shown yet, the stored requests are resent.
	 */
	public void exception(Exception e, HttpHandler handler)
	{

		failProgress(e.getMessage());

		if ("网络连接超时...".equals(e.getMessage()) && StockInfoList.size() == 0)
		{
			autoSend();
		}
	}

	public void setAutoRequest(RequestInterface request)
	{
		autoHash.put("0", request);
	}

	/**
	 * 发送请求
	 */
	protected void send()
	{
		Logger.d(RobotiumLogMessage.SORT_CLICK + "_" + sortType + "_" + sortIndex + "_" + titleName);
		// A page size of 0 means initCacheDateCnt has not finished yet, so sends made before that,
		// such as an early header click, do nothing.
		if (mCacheDataCount == 0)
		{
			return;
		}

		// The general progress indicator is skipped while the table sits at an end.
		if (!mTableView.isOnEnd())
		{
			startProgress();
		}

		StructRequest Request4113 = ReqPackage4113.createHKMarketReq4113(listRange, sortIndex, sortType,
				mRequestPosition, mRequestCount);
		StructRequest[] temp = { Request4113 };
		RequestInterface request = new CommonRequest(temp, 0, true, true);
		log4j.info("RankingList sendRequest in activity,reqID is==>>" + request.hashCode());
		// The requests of this send replace every earlier entry, recorded before they are sent.
		// acceptResponse and autoSend only use the keys "1" and "2".
		autoHash.clear();
		resps.sendReqs(temp, this, true, autoHash);
	}

	/**
	 * Replaces the price table with this package's prices, so the next parse compares against
	 * them. The total count travels as the message code so the table update runs on
	 * setDataHandler's thread. Returns the new list, or null when the package is null.
	 */
	public List<RankingStockInfo> setData(Package4113 iPackage4113)
	{
		if (iPackage4113 != null)
		{
			Logger.d(RobotiumLogMessage.HAS_DATA + "_" + titleName);
			NearStockManager.init();
			previousStocks.clear();
			copyList.clear();
			copyList = iPackage4113.getStockInfoList();
			if (copyList != null)
			{
				for (int i = 0, len = copyList.size(); i < len; i++)
				{
					RankingStockInfo s = copyList.get(i);
					previousStocks.put(s.getCode(), s.getPrice());
					NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(),
							s.getmMaxPrice(), s.getmMinPrice(), s.getmChangeHand(), s.getmTotalHand(), s.getPE(),
							s.getmTotalShiZhi(), s.getmLiuTongShiZhi(), s.getHighPriceColor(), s.getLowPriceColor(),
							s.getPriceColor());
				}
			}
			setDataHandler.sendEmptyMessage(iPackage4113.getTotalCount());
			return copyList;
		}

		return null;
	}

	private Handler setDataHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// 列表数据的处理
			StockInfoList = (ArrayList<RankingStockInfo>) ((ArrayList<RankingStockInfo>) copyList).clone();
			mTotalCount = msg.what;
			setEndProgressBar();
			// The first argument is true when the loaded window starts somewhere other than the
			// shown one. It must be computed before mItemStartPosition takes the requested
			// position.
			mTableView.notifyDataSetChanged(mItemStartPosition != mRequestPosition, null, StockInfoList);
			adapter.setReset(false);
			mItemStartPosition = mRequestPosition;
			super.handleMessage(msg);
			Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType + "_" + sortIndex + "_" + titleName);
			// autoSend sets this flag, and the first completed update after it clears the flag.
			if (RobotiumLogMessage.isAutoSend)
			{
				Logger.d(RobotiumLogMessage.AUTOSEND_COMPLETE + "_" + titleName);
				RobotiumLogMessage.isAutoSend = false;
			}
		}
	};

	/**
	 * 设置加载更多
	 */
	private void setEndProgressBar()
	{
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;

		// The top bar shows when the window does not start at rank 0, and the bottom bar shows
		// when rows remain beyond it. For example, position 20 with 40 rows out of 100 shows both
		// bars.
		if (mRequestPosition > 0)
		{
			topProgressBarVisibility = View.VISIBLE;
		}
		if ((mRequestPosition + StockInfoList.size() < mTotalCount))
		{
			bottomProgressBarVisibility = View.VISIBLE;
		}
		mTableView.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * 是否可以接收包
	 */
	@Override
	public boolean acceptResponse(RequestInterface request)
	{
		log4j.info("acceptResponse in RankinglistActivity !! reqId is==>>" + request.hashCode());
		// Only replies to the requests stored under "1" or "2" are taken, so replies to replaced
		// requests are ignored.
		return (request.equals(autoHash.get("2")) || request.equals(autoHash.get("1")));
	}

	/**
	 * 处理请求结果
	 */
	@Override
	public void httpCompleted(ResponseInterface re)
	{
		if (re instanceof CommonResponse)
		{
			// When getResps returns null, nothing is updated and the progress indicator stays as
			// it was.
			CommonResponse resp = resps.getResps(re);
			if (resp != null)
			{
				Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType + "_" + sortIndex + "_" + titleName);
				// Parsing uses previousStocks while it still holds the previous prices, and
				// setData replaces them only afterwards.
				mPackage4113 = RespPackage4113.getPackageHKMarket(resp, previousStocks);
				setData(mPackage4113);
				// Schedules the adapter reset three seconds after this update is shown.
				reset();
				closeProgress();
				requestSuccess = true;
				log4j.info("RankingList http compelete ");
			}
		}
	}

	private Handler resetHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			adapter.setReset(true);
			mTableView.notifyDataSetChanged(false, null, StockInfoList);
			Log.d("scroll", "notifyDataSetChanged:2");
			super.handleMessage(msg);
		}
	};

	/**
	 * 三秒后更新数据
	 */
	private void reset()
	{
		// Each response gets its own one-shot timer, which cancels itself after firing so its
		// thread ends.
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask()
		{
			@Override
			public void run()
			{
				resetHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		};
		timer.schedule(tt, 3000);
	}

	@Override
	protected void autoSend()
	{
		RobotiumLogMessage.isAutoSend = true;
		Logger.d(RobotiumLogMessage.AUTOSEND_START + "_" + titleName);
		// Resends the requests stored by the last send rather than building new ones.
		resps.sendReqs2(autoHash.get("1"), autoHash.get("2"), null, this);
	}

	@Override
	protected boolean needAutoSend()
	{
		// List 35 uses the Hong Kong refresh check, 102 always refreshes, and every other list
		// uses CheckNeedRefreshData.
		if (listRange == 35)
		{
			return CheckHKNeedRefreshData();
		}
		else if (listRange == 102)
		{
			return true;
		}
		return CheckNeedRefreshData();
	}

}
