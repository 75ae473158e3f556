/*
 * Shows a sliding window of a ranked quote table and keeps it in step with the sort choice,
 * scrolling and auto refresh. initView and initHeader build the columns from topType and
 * listRange, and initCacheDataCount sizes the page once layout is done and sends the first 5028
 * request. send hands autoHash to the request sender and acceptResponse matches replies against
 * it. parse turns a reply into RankingStockInfo rows, which setDataHandler installs before moving
 * mItemStartPosition to mRequestPosition. Header clicks, the reset button and reaching either end
 * all adjust the request window or sort fields and then call send.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.adapter.stocktable.RankingAdapter;
import com.elveza.gpad.adapter.stocktable.RankingAdapterCWSJ;
import com.elveza.gpad.adapter.stocktable.RankingAdapterHQ;
import com.elveza.gpad.adapter.stocktable.RankingAdapterHQ_hsbk;
import com.elveza.gpad.adapter.stocktable.RankingAdapterJJZQ;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZCPM;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZJLX;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 沪深排行：按市场（listRange）取 5028 的各字段，topType 选栏目（0 行情、1 增仓排名、2 资金流向、3 财务数据）。
 * 点表头按该列排序（再点切换升降序），滚到两端时取相邻一页，交易时间内自动刷新，点一行打开个股。
 */
@SuppressLint("ValidFragment")
public class FragmentRankingList extends FragmentMarketBase {

	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("RankingList");

	/** 行情 */
	static final String[] HEADER_HQ = { "最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "涨速%", "市盈率", "总市值", "所属行业", "现手",
			"振幅%", "量比", "委比%", "内盘", "外盘", "市净率", "总股本", "流通股本", "流通市值" };
	/**
	 * Each FIELD_* array pairs index by index with its HEADER_* labels, so the two must keep the
	 * same length and order. Here there are 20 fields for 20 labels, and field 8 matches the
	 * industry column that parse reads as text.
	 */
	static final int[] FIELD_HQ = { 3, 4, 5, 9, 11, 14, 13, 12, 23, 8, 10, 20, 15, 176, 27, 26, 21, 22, 24, 25 };
	/** 增仓排名 */
	static final String[] HEADER_ZCPM = { "最新", "涨幅%", "所属行业", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化",
			"涨幅", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅" };
	static final int[] FIELD_ZCPM = { 3, 4, 8, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77 };
	/** 资金流向 */
	static final String[] HEADER_ZJLX = { "最新", "涨幅%", "主力净流入", "集合竞价", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额",
			"净占比%", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%" };
	static final int[] FIELD_ZJLX = { 3, 4, 78, 79, 80, 81, 82, 83, 167, 168, 169, 170, 84, 85, 86, 87, 88, 89, 90, 91 };
	/** 财务数据 */
	static final String[] HEADER_CWSJ = { "更新日期", "总股本", "流通A股", "人均持股数", "每股收益", "每股净资产", "加权净资产收益率", "营业收入",
			"营业收入同比", "营业利润", "投资收益", "利润总额", "股东权益", "净利润同比", "未分配利润", "每股未分配利润", "销售毛利率", "流动资产", "固定资产",
			"总资产", "无形资产", "总负债", "流动负债", "长期负债", "资产负债率", "净利润", "股东权益比", "公积金", "每股公积金", "流通B股", "H股", "上市日期" };
	/**
	 * Thirty-two fields for thirty-two labels, the widest column set, which is why the view id
	 * arrays below have 32 entries.
	 */
	static final int[] FIELD_CWSJ = { 40, 22, 61, 53, 32, 39, 33, 58, 42, 190, 189, 191, 35, 37, 192, 144, 41, 51, 46, 60,
			56, 59, 50, 44, 43, 48, 36, 45, 38, 52, 47, 34 };
	/** 基金、债券 */
	static final String[] HEADER_JJZQ = { "最新", "涨幅%", "涨跌", "总手", "金额", "现手", "最高", "最低", "今开", "昨收", "振幅%", "量比",
			"外盘", "内盘", "委比%" };
	static final int[] FIELD_JJZQ = { 3, 4, 5, 9, 11, 10, 18, 19, 17, 16, 20, 15, 26, 27, 176 };
	/** 指数、板块 */
	static final String[] HEADER_INDEX = { "最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "涨速%", "最高", "最低", "今开", "昨收", "振幅%",
			"量比", "外盘", "内盘" };
	static final int[] FIELD_INDEX = { 3, 4, 5, 9, 11, 14, 13, 18, 19, 17, 16, 20, 15, 26, 27 };

	/**
	 * initHeader uses only the first header.length entries of each id array.
	 */
	static final int[] HEADER_LAYOUT_IDS = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
			R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9,
			R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14,
			R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17, R.id.headerlayout18, R.id.headerlayout19,
			R.id.headerlayout20, R.id.headerlayout21, R.id.headerlayout22, R.id.headerlayout23, R.id.headerlayout24,
			R.id.headerlayout25, R.id.headerlayout26, R.id.headerlayout27, R.id.headerlayout28, R.id.headerlayout29,
			R.id.headerlayout30, R.id.headerlayout31, R.id.headerlayout32 };
	static final int[] HEAD_VIEW_IDS = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5,
			R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11,
			R.id.headview12, R.id.headview13, R.id.headview14, R.id.headview15, R.id.headview16, R.id.headview17,
			R.id.headview18, R.id.headview19, R.id.headview20, R.id.headview21, R.id.headview22, R.id.headview23,
			R.id.headview24, R.id.headview25, R.id.headview26, R.id.headview27, R.id.headview28, R.id.headview29,
			R.id.headview30, R.id.headview31, R.id.headview32 };
	static final int[] SORT_ARROW_IDS = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4,
			R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10,
			R.id.sortarrow11, R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14, R.id.sortarrow15, R.id.sortarrow16,
			R.id.sortarrow17, R.id.sortarrow18, R.id.sortarrow19, R.id.sortarrow20, R.id.sortarrow21, R.id.sortarrow22,
			R.id.sortarrow23, R.id.sortarrow24, R.id.sortarrow25, R.id.sortarrow26, R.id.sortarrow27, R.id.sortarrow28,
			R.id.sortarrow29, R.id.sortarrow30, R.id.sortarrow31, R.id.sortarrow32 };

	private CommResps resps = new CommResps();
	/**
	 * Cleared and handed to sendReqs on each send; acceptResponse checks replies against its
	 * values, and autoSend resends what it holds.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	/** 按代码保存上一次的价格，价格变了的格子加底色 */
	protected Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();

	/**
	 * Sent as the list range in each 5028 request, and also used by initColumns to pick the column
	 * set when topType is not 1 to 3.
	 */
	protected byte listRange = 0;
	protected byte topType = 0;
	protected String titleName = "";
	/** 初始（及点“名称”恢复到）的排序 */
	protected byte mDefaultSortType = 0;
	protected byte mDefaultSortIndex = 0;

	/** 表头各列的文字 */
	protected String[] header;
	/** 各列的字段号，行数据的第 i + 1 项是字段 mHeaderSortField[i]；为负的列不能排序 */
	protected int[] mHeaderSortField;
	/** 请求的字段号 */
	protected int[] mRequestField;
	/** 一屏显示的列数 */
	protected int mColumnsPerScreen = 10;
	/**
	 * Switched to the two-line layout for topType 1 and 2, and initView checks for that layout to
	 * make the sort bar taller.
	 */
	protected int mLeftHeaderLayout = R.layout.reset;
	protected int mRightHeaderLayout;
	protected TableView.TableAdapter adapter;

	/**
	 * setDataHandler replaces this reference with each reply's list instead of filling it in
	 * place.
	 */
	protected List<Object> StockInfoList = new ArrayList<Object>();
	/**
	 * Marks the sorted column; after a header click, only the clicked column is true.
	 */
	private boolean[] isPressed;
	private LinearLayout[] headerLayout;
	private TextView[] headerView;
	private ImageView[] sortArrow;
	private TextView btnReset;

	public FragmentRankingList() {
	}

	public FragmentRankingList(Bundle bundle) {
		readArguments(bundle);
	}

	protected void readArguments(Bundle bundle) {
		if (bundle != null) {
			listRange = bundle.getByte("listRange", (byte) 0);
			topType = bundle.getByte("topType", (byte) 0);
			titleName = bundle.getString("titleName");
			// The initial sort also becomes the default that the reset button restores.
			sortType = mDefaultSortType = bundle.getByte("sortType", (byte) 0);
			sortIndex = mDefaultSortIndex = bundle.getByte("sortIndex", (byte) 0);
		}
	}

	/**
	 * 按栏目和市场定下表头、字段、表格布局与适配器
	 */
	protected void initColumns() {
		// topType takes priority, and listRange only picks the columns when topType is not 1, 2 or
		// 3.
		if (topType == 1) {
			setColumns(HEADER_ZCPM, FIELD_ZCPM, R.layout.rightsortheader_19cols, 10);
			mLeftHeaderLayout = R.layout.reset2line;
			adapter = new RankingAdapterZCPM(getActivity(), null, StockInfoList);
		} else if (topType == 2) {
			setColumns(HEADER_ZJLX, FIELD_ZJLX, R.layout.rightsortheader_20cols2, 10);
			mLeftHeaderLayout = R.layout.reset2line;
			adapter = new RankingAdapterZJLX(getActivity(), null, StockInfoList);
		} else if (topType == 3) {
			setColumns(HEADER_CWSJ, FIELD_CWSJ, R.layout.rightsortheader_32cols, 8);
			adapter = new RankingAdapterCWSJ(getActivity(), null, StockInfoList);
		} else if (listRange == 8 || listRange == 14) {
			setColumns(HEADER_INDEX, FIELD_INDEX, R.layout.rightsortheader_15cols, 10);
			adapter = new RankingAdapterHQ_hsbk(getActivity(), null, StockInfoList);
		} else if (listRange == 9 || listRange == 16 || listRange == 17 || listRange == 18) {
			setColumns(HEADER_JJZQ, FIELD_JJZQ, R.layout.rightsortheader_15cols, 10);
			adapter = new RankingAdapterJJZQ(getActivity(), null, StockInfoList);
		} else {
			setColumns(HEADER_HQ, FIELD_HQ, R.layout.rightsortheader_20cols, 10);
			adapter = new RankingAdapterHQ(getActivity(), null, StockInfoList);
		}
	}

	protected void setColumns(String[] header, int[] fields, int rightHeaderLayout, int columnsPerScreen) {
		this.header = header;
		this.mHeaderSortField = fields;
		// The header fields are also the requested fields, so every displayed column is requested
		// and parse can match values by field id.
		this.mRequestField = fields;
		this.mRightHeaderLayout = rightHeaderLayout;
		this.mColumnsPerScreen = columnsPerScreen;
	}

	/** 表头第 column 列对应的排序字段 */
	protected int getSortField(int column) {
		return mHeaderSortField[column];
	}

	/**
	 * The cast requires every adapter chosen in initColumns to be a RankingAdapter.
	 */
	protected void setReset(boolean reset) {
		((RankingAdapter) adapter).setReset(reset);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.quote_ranking_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, because initCacheDataCount uses the mTableView that initView
		// looks up.
		initView();
		initCacheDataCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto refresh is started here and stopped in onPause.
		startAutoSend();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoSend();
	}

	protected void initView() {
		initColumns();
		mTableView = (TableView) getView().findViewById(R.id.listview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The fixed left part is as wide as a sample name at the row text size, plus 10 pixels.
		mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
		mTableView.setLeftHeader(mLeftHeaderLayout);
		mTableView.setRightHeader(mRightHeaderLayout);
		// Two-line left headers get a sort bar one row tall.
		if (mLeftHeaderLayout == R.layout.reset2line) {
			mTableView.setSortBarHeight(mTableView.getRowHeight());
		}
		mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
			@Override
			public void onItemClick(boolean fixedRow, AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
			private int mPreviousFirstPosition = 0;

			@Override
			public void onChange(int startPosition, int visibleItemCount) {
				// Gives a 1-based position in the whole list: a segment start of 20 plus first
				// visible row 3, plus 1, is 24.
				int first = mItemStartPosition + startPosition + 1;
				// The toast is updated only when the first visible row changes, not on every
				// scroll callback.
				if (first != mPreviousFirstPosition) {
					mPreviousFirstPosition = first;
					String text = "当前显示：" + first + "~" + (first + visibleItemCount - 1) + " 总共：" + mTotalCount;
					// A single static toast is reused, so fast scrolling updates it instead of
					// stacking new toasts.
					if (sToast == null) {
						sToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
					} else {
						sToast.setText(text);
					}
					sToast.show();
				}
			}
		});
		mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int whichEnd) {
				if (whichEnd == FeelEndScrollView.OnReachEndListener.Top) {
					// With a page of 20 and a segment starting at 40, the request runs from 20 for
					// 40 rows; a segment starting at 10 is clamped to start from 0.
					if (mItemStartPosition > 0) {
						// 向上取：从当前一段的前一页起取两页
						mRequestPosition = Math.max(0, mItemStartPosition - mCacheDataCount);
						mRequestCount = mCacheDataCount << 1;
						// Any progress indicator is closed first, because send starts one only
						// when the table is not at an end.
						closeProgress();
						send();
					}
				} else if (whichEnd == FeelEndScrollView.OnReachEndListener.Bottom) {
					// Runs only while rows remain: a segment starting at 0 with 40 rows out of
					// 100, and a page of 20, requests from 20 for 40 rows, covering rows 20 to 59.
					if (mItemStartPosition + StockInfoList.size() < mTotalCount) {
						// 向下取：保留当前一段的最后一页，再取下一页
						mRequestPosition = Math.max(0, mItemStartPosition + StockInfoList.size() - mCacheDataCount);
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
			}
		});
		mTableView.post(new Runnable() {
			public void run() {
				// Posted so the right part has been measured. The scroll width grows with the
				// column count, so 32 columns at 8 per screen make four screen widths.
				mTableView.setRightPartActualWidth(mTableView.getRightPartWidth() * header.length / mColumnsPerScreen);
				mTableView.notifyDataSetChanged(false, null, StockInfoList);
			}
		});
		mTableView.setTableAdapter(adapter);
		initHeader();
	}

	private void initHeader() {
		View view = getView();
		int columns = header.length;
		isPressed = new boolean[columns];
		headerLayout = new LinearLayout[columns];
		headerView = new TextView[columns];
		sortArrow = new ImageView[columns];
		for (int i = 0; i < columns; i++) {
			headerLayout[i] = (LinearLayout) view.findViewById(HEADER_LAYOUT_IDS[i]);
			headerView[i] = (TextView) view.findViewById(HEAD_VIEW_IDS[i]);
			sortArrow[i] = (ImageView) view.findViewById(SORT_ARROW_IDS[i]);
			headerView[i].setText(header[i]);
			sortArrow[i].setVisibility(View.GONE);
			// Columns with a negative field id cannot be clicked.
			if (getSortField(i) < 0) {
				headerLayout[i].setClickable(false);
			} else {
				headerLayout[i].setOnClickListener(headerClickHandler);
			}
			// Both sides are masked to 0–255 because sortIndex is a byte: field 176 is stored as
			// -80 and matches again only once it is masked.
			if (sortIndex != 0 && (getSortField(i) & 0xFF) == (sortIndex & 0xFF)) {
				markSorted(i);
			}
		}
		// Only layouts that contain btn_reset get the reset action.
		btnReset = (TextView) view.findViewById(R.id.btn_reset);
		if (btnReset != null) {
			btnReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 回到初始的排序，从第一页取
					for (int i = 0; i < isPressed.length; i++) {
						unmarkSorted(i);
					}
					sortType = mDefaultSortType;
					sortIndex = mDefaultSortIndex;
					for (int i = 0; i < isPressed.length; i++) {
						// The same byte-masked match as in the initial marking, now against the
						// restored default.
						if (sortIndex != 0 && (getSortField(i) & 0xFF) == (sortIndex & 0xFF)) {
							markSorted(i);
						}
					}
					// The sort has changed, so the next request starts again from the top.
					resetTableViewVerticleScroller();
					send();
				}
			});
		}
	}

	/**
	 * The arrow follows sortType, so sortType must be set before this is called: 0 shows the down
	 * arrow, 1 the up arrow.
	 */
	private void markSorted(int i) {
		isPressed[i] = true;
		headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
		sortArrow[i].setBackgroundResource(sortType == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
		sortArrow[i].setVisibility(View.VISIBLE);
	}

	private void unmarkSorted(int i) {
		// Unmarking a column that is not marked does nothing.
		if (isPressed[i]) {
			isPressed[i] = false;
			headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
			sortArrow[i].setVisibility(View.GONE);
		}
	}

	/** 点表头：第一次按该列降序，再点切换升降序，其他列取消标记 */
	private View.OnClickListener headerClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A single pass marks the clicked column and clears every other one.
			for (int i = 0; i < headerLayout.length; i++) {
				if (headerLayout[i] == v) {
					if (!isPressed[i]) {
						// A first click sorts that column in descending order; the byte cast wraps
						// fields above 127, which createRequest undoes with & 0xFF.
						sortIndex = (byte) getSortField(i);
						sortType = 0;
					} else {
						// A repeat click on the same column only flips the sort direction.
						sortType = (byte) (sortType == 0 ? 1 : 0);
					}
					markSorted(i);
				} else {
					unmarkSorted(i);
				}
			}
			resetTableViewVerticleScroller();
			send();
		}
	};

	/**
	 * 等表格排好版后按能显示的行数定每页条数（超过 10 行时 20 条，否则 10 条），再取第一页
	 */
	private void initCacheDataCount() {
		mTableView.postDelayed(new Runnable() {
			public void run() {
				// Measured after a 100 ms delay so the table has a height: 600 px minus a 60 px
				// header, at 40 px rows, gives 13.5 rows and so pages of 20.
				float rowNum = (mTableView.getHeight() - mTableView.getHeadHeight()) / (float) mTableView.getRowHeight();
				mCacheDataCount = rowNum > 10 ? 20 : 10;
				mItemStartPosition = 0;
				mRequestPosition = 0;
				mRequestCount = mCacheDataCount;
				mTotalCount = 0;
				mTableView.setCacheDataCount(mCacheDataCount);
				// This is the first request; until mCacheDataCount is set here, send returns
				// without sending.
				send();
			}
		}, 100);
	}

	/** 5028 请求的过滤标识 */
	protected int getStockPattern() {
		return 0;
	}

	/** 5028 请求带的代码 */
	protected Vector<String> getRequestCodes() {
		return new Vector<String>();
	}

	protected StructRequest createRequest() {
		// sortIndex is masked back to 0–255 before it goes into the request.
		return ReqPackage5028.createReq5028(listRange, sortIndex & 0xFF, sortType, mRequestPosition, mRequestCount,
				getStockPattern(), mRequestField, getRequestCodes());
	}

	protected void send() {
		// No request is sent before the page size is known and the table exists.
		if (mCacheDataCount == 0 || mTableView == null) {
			return;
		}
		if (!mTableView.isOnEnd()) {
			startProgress();
		}
		StructRequest[] temp = new StructRequest[] { createRequest() };
		// After this clear, only replies to the new request match acceptResponse.
		autoHash.clear();
		resps.sendReqs(temp, this, true, autoHash);
		log4j.info("RankingList send " + titleName + " from " + mRequestPosition + " count " + mRequestCount);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return autoHash.containsValue(request);
	}

	@Override
	public void httpCompleted(ResponseInterface re) {
		CommonResponse resp = resps.getResps(re);
		if (resp != null) {
			// total is a one-element array so that parse can return the total count as a second
			// result.
			int[] total = new int[1];
			List<Object> list = parse(resp, total);
			if (list != null) {
				// Rows go to setDataHandler with the total in arg1; a reply without 5028 data
				// sends nothing but still closes progress.
				Message msg = setDataHandler.obtainMessage(0, total[0], 0, list);
				setDataHandler.sendMessage(msg);
			}
			closeProgress();
			requestSuccess = true;
		}
	}

	/**
	 * 5028 应答：byte 0，byte 字段号类型，byte 字段个数，各字段号，short 起始位置，short 条数；每条 byte 小数位数、
	 * 代码、名称，再按字段号顺序各一个值（字段 24、61 为 long，8 为 12 字节文字）；最后 short 总条数。没有 5028 数据时返回 null。
	 */
	protected List<Object> parse(CommonResponse resp, int[] total) {
		byte[] data = resp.getData(5028);
		if (data == null) {
			return null;
		}
		StructResponse in = new StructResponse(data);
		// The leading byte is skipped. idKind 0 means one-byte field ids; any other value means
		// two-byte ids.
		in.readByte();
		int idKind = in.readByte();
		int[] ids = new int[in.readByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = idKind == 0 ? in.readByte() : in.readShort();
		}
		// The start position in the reply is skipped, and mRequestPosition is used instead.
		in.readShort();
		int count = in.readShort();
		List<Object> list = new ArrayList<Object>();
		Hashtable<String, Integer> prices = new Hashtable<String, Integer>();
		for (int i = 0; i < count; i++) {
			byte dec = (byte) in.readByte();
			String code = in.readString();
			String name = in.readString();
			long[] values = new long[ids.length];
			String industry = "";
			for (int j = 0; j < ids.length; j++) {
				// Field 8 is read as 12 bytes of text, and its slot in values stays 0.
				if (ids[j] == 8) {
					industry = in.readString(12);
				} else {
					// 24 and 61 are read with readLong, 23 and 25 with readLargeInt, and every
					// other field with readInt; reading the wrong width misaligns every value
					// after it.
					values[j] = ids[j] == 24 || ids[j] == 61 ? in.readLong() : ids[j] == 23 || ids[j] == 25 ? in.readLargeInt() : in.readInt();
				}
			}
			// Puts values into header order by field id: if the reply lists fields 4, 3 and the
			// header is 3, 4, the columns become values[1], values[0]. A header field missing from
			// the reply stays 0.
			long[] columns = new long[mHeaderSortField.length];
			for (int k = 0; k < columns.length; k++) {
				for (int j = 0; j < ids.length; j++) {
					if (ids[j] == mHeaderSortField[k]) {
						columns[k] = values[j];
					}
				}
			}
			// previousStocks.get(code) is null for a code that was not in the last reply.
			RankingStockInfo info = new RankingStockInfo(code, name, dec, (byte) 0, mHeaderSortField, columns, industry,
					previousStocks.get(code));
			prices.put(code, info.getPrice());
			list.add(info);
		}
		// Only this reply's prices are kept, so a stock that scrolls out of the segment loses its
		// previous price.
		previousStocks = prices;
		// When fewer than two bytes remain, the total is estimated: a request from 40 that returns
		// 15 rows gives 55.
		total[0] = in.getAvailable() >= 2 ? in.readShort() : mRequestPosition + count;
		return list;
	}

	private Handler setDataHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The list and total are set before the progress bars are updated, because
			// setEndProgressBar reads both.
			StockInfoList = (List<Object>) msg.obj;
			mTotalCount = msg.arg1;
			setEndProgressBar();
			// 取到的一段换了位置时表格要重新定位，所以先比较再记下新的起始位置
			mTableView.notifyDataSetChanged(mItemStartPosition != mRequestPosition, null, StockInfoList);
			setReset(false);
			mItemStartPosition = mRequestPosition;
			// Any pending reset is cancelled, so the price shading lasts three seconds from the
			// latest reply.
			removeCallbacks(resetRunnable);
			postDelayed(resetRunnable, 3000);
		}
	};

	/** 三秒后去掉价格变化的底色 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			setReset(true);
			mTableView.notifyDataSetChanged(false, null, StockInfoList);
		}
	};

	private void setEndProgressBar() {
		// The top bar shows when rows exist before the segment, and the bottom bar when rows
		// remain after it; from 20 with 40 rows out of 100, both show.
		mTableView.setTopProgressBarVisibility(mRequestPosition > 0 ? View.VISIBLE : View.GONE);
		mTableView.setBottomProgressBarVisibility(mRequestPosition + StockInfoList.size() < mTotalCount ? View.VISIBLE : View.GONE);
	}

	/** 点第 position 行：以当前这一段为相邻股票列表，打开个股 */
	protected void onRowClick(int position) {
		// Rows are added in list order, so position points to the same row inside
		// NearStockManager.
		NearStockManager.init();
		for (Object row : StockInfoList) {
			addNearStock(row);
		}
		NearStockManager.setCurrentPosition(position);
		// The stock opened is whatever getNextStock returns after the position is set and
		// getPreviousStock is called, and a null result opens nothing.
		NearStockManager.getPreviousStock();
		Stock stock = NearStockManager.getNextStock();
		if (stock != null) {
			CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart", stock);
		}
	}

	protected void addNearStock(Object row) {
		RankingStockInfo s = (RankingStockInfo) row;
		NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(), s.getmMaxPrice(),
				s.getmMinPrice(), s.getmChangeHand(), s.getmTotalHand(), s.getHighPriceColor(), s.getLowPriceColor(),
				s.getPriceColor());
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		failProgress(e.getMessage());
		// Retries automatically only on the timeout message, and only while no rows are loaded.
		if ("网络连接超时...".equals(e.getMessage()) && StockInfoList.size() == 0) {
			autoSend();
		}
	}

	@Override
	protected void autoSend() {
		// Before the first send there is nothing to resend.
		if (!autoHash.isEmpty()) {
			resps.sendReqs2(autoHash.get("1"), autoHash.get("2"), autoHash.get("3"), this);
		}
	}

	@Override
	protected boolean needAutoSend() {
		return CheckNeedRefreshData();
	}
}
