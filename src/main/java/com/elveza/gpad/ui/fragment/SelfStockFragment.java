/*
 * Displays the user's watchlist as a table whose left part holds each stock's name and code and
 * whose right part holds one of four column sets, chosen in onActivityCreated from the
 * TAG_INDEX_STATE argument. Rows are loaded in windows: sendFreeStockList asks SelfStockHelp for
 * either the current slice of the watchlist (unsorted) or the whole list (sorted), and
 * httpCompleted cuts the reply to the window starting at mRequestPosition and passes it through
 * setDataHandler to the table. Scrolling to either end of the loaded rows moves that window by
 * CACHE_DATA_COUNT, and a header click changes the sort and rewinds to the first rows. A
 * background thread started in onResume re-requests the window while a market for one of its codes
 * is running. The isRun flag, cleared in onPause and onDestroy, both stops that thread and makes
 * httpCompleted drop replies.
 */
package com.elveza.gpad.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.android.app.Drawer;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.beanPad.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomFragmentManger;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.selfstock.ScoreButtonPopManager;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选股fragment，包含行情，增仓排名，资金流向，财务数据等栏目
 *
 */
public class SelfStockFragment extends HttpListenerFragment {
    /** 描述　：控制左边视图和右边视图每次请求的数量。　*/
    private static final int CACHE_DATA_COUNT = 50;
    /**
     * Arguments key for how many columns fit in the visible width; initListView falls back to
     * COLUMN when the value is missing or not positive.
     */
    public static final String TAG_COLUMN = "column";
    /**
     * Arguments key for the view mode: 4, 5 and 6 select the ZCPM, ZJLX and CWSJ column sets, any
     * other value the quote columns; getColor and logEvent read it again on every call.
     */
    public static final String TAG_INDEX_STATE = "indexState";	//选项翻页选择的画面
    private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("SelfStockFragment");
    /** 描述　：默认列数。　*/
    private final int COLUMN = 10;
    /** 描述　：数据源。　*/
    private PadApplication global = null;
    /**
     * Rows currently shown, starting at absolute watchlist index mItemStartPosition; each update
     * replaces the reference and passes the new list to notifyDataSetChanged.
     */
    private List<PadStockInfo> stockInfoList = new ArrayList<PadStockInfo>();
    /** 描述　：数据的总数。　*/
    private int mTotalCount = 0;
    /** 描述　：数据单次请求的开始位置。　*/
    private int mRequestPosition = 0;
    /** 描述　：数据单次请求的数量。　*/
    private int mRequestCount = 50;
    /** 描述　：当前显示列表屏幕的第一条数据的位置。　*/
    private int mItemStartPosition;
    /** 描述　：是否需要重置列表位置。　*/
    private boolean needReset = false;
    /**
     * Kept in a field so the reset button can clear its remembered position and set it on the
     * table again.
     */
    private PosChange poschange = new PosChange();
    private MyAdapter newAdapter;
    /**
     * Watchlist entries as pairs with the code at index 0 and the name at index 1, searched by
     * getStockNameByCode.
     */
    private Vector<String[]> myStock;
    /**描述 * * 是否刷新数据 */
    private volatile boolean isRun = true;
    /**
     * Written on the main thread and read by AutoReqThread, hence volatile; only the thread stored
     * here keeps looping.
     */
    private volatile Thread mAutoReqThread;
    /**
     * Registered once in onActivityCreated on the application context and unregistered from it in
     * onDestroy.
     */
    private RefreshCastReceiver mRefreshCastReceiver;
    private boolean isPause;
    /**
     * Tick counter for AutoRepaint, which acts only when it reaches 100 and then restarts it from
     * 0.
     */
    private int iFlashIndex;
    private LayoutInflater mInflater;


    Button selfStockManage;
    private ArrayList<Map<String, Object>> dataTempList;
    private ArrayList<Map<String, Object>> dataList;

    /**
     * Row layout for the right part, set by each initView method and inflated by getRightView; it
     * must contain as many colIDs cells as the mode has columns.
     */
    public int layout_col;

    /**列表视图 */
    private TableView newList;


    /**
     * Index of the pressed header, or -1 when unsorted; it is passed to SelfStockHelp with every
     * request and on every reply.
     */
    private byte mHeaderPressedIndex = -1;//标头索引
    //行情页标头
    private String[] headerItem = {"最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "涨速%", "市盈率", "总市值", "所属行业", "现手", "振幅%", "量比", "委比%", "内盘", "外盘", "市净率", "总股本", "流通股本", "流通市值"};
    /**标头视图ID */
    int[] headViewIDs;
    int[] headerLayoutIDs;
    int[] sortArrowIDs;
    /**
     * Cell ids of a right-part row; the 32 entries cover the widest column set, and getRightView
     * reads only as many as the current mode has columns.
     */
    int[] colIDs = new int[]{R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7, R.id.col8, R.id.col9, R.id.col10, R.id.col11, R.id.col12, R.id.col13, R.id.col14, R.id.col15, R.id.col16, R.id.col17, R.id.col18, R.id.col19, R.id.col20, R.id.col21, R.id.col22, R.id.col23, R.id.col24, R.id.col25, R.id.col26, R.id.col27, R.id.col28, R.id.col29, R.id.col30, R.id.col31, R.id.col32};
    /**
     * 0 while the pressed header shows the down arrow, 1 while it shows the up arrow; each further
     * click on the same header flips it.
     */
    private byte sortType = 0;
    /**
     * Copied from headerSortField rows 0 and 1 of the pressed column; this class only tests it
     * against zero, where both zero means unsorted. The byte cast wraps ids above 127 (176 becomes
     * -80), but none of the listed ids wraps to zero, so any header click makes the requests
     * sorted.
     */
    private byte[] sortField = new byte[]{0, 0};
    private LinearLayout[] sortHeaderLayout = new LinearLayout[headerItem.length];
    /** 描述　：标头  。　*/
    private TextView[] headerView = new TextView[headerItem.length];
    private ImageView[] sortArrow = new ImageView[headerItem.length];

    /**
     * Per column, whether its header is the pressed one; after any header click at most one entry
     * is true.
     */
    private boolean[] isPressed = new boolean[headerItem.length];
    /**
     * Row 1 holds, per column, the PadStockInfo field id that getRightView displays and getColor
     * colours; row 0 supplies the first sort field on a header click. Each initView method
     * replaces this table together with headerItem, and this class reads only the first
     * headerItem.length entries of row 0.
     */
    private int[][] headerSortField = {{4, 1, 16, 5, -1, 7, 15, 8, 23, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 24},
            {3, 4, 5, 9, 11, 14, 13, 12, 23, 8, 10, 20, 15, 176, 27, 26, 21, 22, 24, 25}};
    /**
     * Rows of the latest reply, from which httpCompleted cuts the window; it also seeds the
     * placeholder rows in initListView.
     */
    private List<PadStockInfo> copyList = new ArrayList<PadStockInfo>();
    /**
     * The table given here is the initial quote one; requests and replies pass the current
     * headerSortField explicitly. Names the helper needs are resolved through getStockNameByCode.
     */
    private SelfStockHelp selfStockHelp = new SelfStockHelp(headerSortField, false) {
        @Override
        public String getStockNameByCode(String code) {
            return SelfStockFragment.this.getStockNameByCode(code);
        }
    };

    private TextView btnReset;

    /**
     * Latest reply entry per stock code; a repeated code keeps the later entry.
     */
    private Map<String, Object> previousStocks = new HashMap<String, Object>();
    /**
     * Handles messages on the thread that constructed the fragment and installs a new window of
     * rows: msg.obj becomes stockInfoList, and a null or empty list shows the empty-watchlist tip
     * instead of updating the progress bars.
     */
    private Handler setDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            stockInfoList = (List<PadStockInfo>) msg.obj;
            if (stockInfoList != null && stockInfoList.size() > 0) {setEndProgressBar();mTxtTip.setVisibility(View.GONE);}else{
                mTxtTip.setVisibility(View.VISIBLE);
            };
            // The first argument is true when the window start moved; it must be computed before
            // mItemStartPosition is updated below.
            newList.notifyDataSetChanged(mItemStartPosition != mRequestPosition, null, stockInfoList);


            // Posted so the position reset runs after the current message; needReset stays true
            // until then, which keeps PosChange silent and blocks bottom-end loading.
            if (needReset) {
                newList.post(new Runnable() {

                    @Override
                    public void run() {
                        newList.resetPosition();
                        needReset = false;
                    }

                });
            }

            // From now on right-part cells use per-cell background colours instead of a
            // transparent one.
            newAdapter.reset = false;
            // The requested window is now the displayed one; onReachEnd and PosChange count from
            // this start.
            mItemStartPosition = mRequestPosition;
            super.handleMessage(msg);
        }

        ;
    };
    /** 描述　：刷新列表数据。　*/
    private Handler reflashStockInfoListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Handles the placeholder rows queued by initListView: the total is taken from them
            // until a reply sets it from the watchlist size. The right header hidden at the end of
            // onActivityCreated is shown again here, since this queued message runs after that
            // method returns.
            mTotalCount = stockInfoList.size();

            setEndProgressBar();
            newList.notifyDataSetChanged(false, null, stockInfoList);
            newAdapter.reset = false;
            mItemStartPosition = mRequestPosition;
            showHeadView();
            super.handleMessage(msg);
        }

        ;
    };

    /**暂没有自选股 */
    private TextView mTxtTip;

    public SelfStockFragment() {
        super();
    }

    @Override
    public void httpCompleted(ResponseInterface response) {
        requestSuccess = true;

        if (response instanceof CommonResponse) {
            if (isRun) {
                // The helper builds the rows from the reply, given all watchlist codes, whether
                // the result is unsorted, the sort order, the pressed column and the current field
                // table.
                List<PadStockInfo> list =
                        selfStockHelp.compelete(response, global.getVecFreeStock(), sortField[0] == 0 || sortField[1] == 0, sortType, mHeaderPressedIndex, headerSortField);

                int len;
                if (list == null) {
                    len = 0;
                } else {
                    len = list.size();
                }

                // A null or empty result clears copyList in place rather than leaving the previous
                // rows in it.
                if (len != 0) {
                    copyList = list;

                } else {
                    copyList.clear();
                }

                for (int i = 0; i < copyList.size(); i++) {
                    PadStockInfo s = copyList.get(i);
                    if (s == null) {
                        log4j.info("s is null");
                    }
                    if (s.getCode() == null) {
                        log4j.info("s.getCode() is null");
                    }
                    // Each returned code adds or overwrites its entry in previousStocks.
                    previousStocks.put(s.getCode(), s);

                }

                // NearStockManager is rebuilt in reply order; onItemClick maps a tapped row to an
                // index in this order.
                NearStockManager.init();
                for (int i = 0; i < len; i++) {
                    PadStockInfo info = list.get(i);
                    log4j.debug(info.get(3) + info.get(5) + info.get(4));
                    NearStockManager.add(info.getCode(), info.getName());
                }

                Log.e("aaaa", NearStockManager.stockList.size() + "");



                // Cuts the reply to the window from mRequestPosition of length mRequestCount. An
                // unsorted request asks only for that window (see send2113Req1), so an unsorted
                // reply is sent whole; a sorted one holds every stock and is sliced. Example:
                // sorted, 120 rows, position 50, count 100: 150 > 120 gives subList(50, 120), 70
                // rows. Unsorted at position 50: the reply has at most 100 rows, so 150 exceeds
                // its size and it goes out as is.
                Message msg = new Message();
                if (copyList.size() != 0) {
                    if (mRequestPosition + mRequestCount > copyList.size()) {
                        if (sortField[0] == 0 && sortField[1] == 0) {
                            msg.obj = copyList;
                        } else {
                            msg.obj = copyList.subList(mRequestPosition, copyList.size());
                        }

                    } else {
                        msg.obj = copyList.subList(mRequestPosition, mRequestPosition + mRequestCount);

                    }
                } else {
                    msg.obj = copyList;
                }

                // The paging total is the watchlist size, not the reply size, so setEndProgressBar
                // and onReachEnd can tell that rows exist beyond the window.
                mTotalCount = global.getSelfStockListSize();
                // setDataHandler applies the window to the views on its own thread.
                setDataHandler.sendMessage(msg);


                if (selfStockHelp.needCloseProgress()) {
                    closeProgress();
                }
            }

            log4j.info("SelfStockActivity http compelete ");
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        global = PadApplication.getMyApp();
        dataList = new ArrayList<Map<String, Object>>();
        dataTempList = new ArrayList<Map<String, Object>>();
        // Fetched once here; getStockNameByCode searches this reference.
        myStock = global.getSelfStockList();
        mInflater = LayoutInflater.from(getActivity());

        isRun = true;

    }

    @Override
    public void onDestroy() {
        // Clearing isRun ends AutoReqThread and makes httpCompleted drop later replies.
        isRun = false;
        global = null;
        System.gc();
		// The application is fetched again because global was just set to null; the receiver is
		// removed from the same application context it was registered on.
		PadApplication.getMyApp().unregisterReceiver(mRefreshCastReceiver);
        super.onDestroy();
    }
    /**
     * Stock lookup database, opened by initDataBase and queried by getStockNameByCode.
     */
    private SQLiteDatabase database;

    /**
     * 注册广播接收器
     *
     */
    private void registerFreshReceiver() {
        // Listens for the add-stock action; each broadcast re-requests the window without the
        // progress indicator.
        mRefreshCastReceiver = new RefreshCastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.action.addstock");
        PadApplication.getMyApp().registerReceiver(mRefreshCastReceiver, intentFilter);
    }

    public void initViewhq() {

        // Quote view: 20 columns, of which TAG_COLUMN (default 10) fit in the visible width.
        layout_col = R.layout.rightpartrow_20cols;
        headerItem = new String[]{"最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "涨速%", "市盈率", "总市值", "所属行业", "现手", "振幅%", "量比", "委比%", "内盘", "外盘", "市净率", "总股本", "流通股本", "流通市值"};
        // Both rows have 20 entries, one per header; row 0 holds -1 for columns with no first sort
        // field.
        headerSortField = new int[][]{{4, 1, 16, 5, -1, 7, 15, 8, 23, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 24},
                {3, 4, 5, 9, 11, 14, 13, 12, 23, 8, 10, 20, 15, 176, 27, 26, 21, 22, 24, 25}};
        // Header arrays are resized to the new column set before initListView and initTableContent
        // use them.
        isPressed = new boolean[headerItem.length];
        sortHeaderLayout = new LinearLayout[headerItem.length];
        headerView = new TextView[headerItem.length];
        sortArrow = new ImageView[headerItem.length];
        // The table lives in the activity's layout, so this runs from onActivityCreated, once the
        // activity's views exist.
        newList = (TableView) getActivity().findViewById(R.id.listview);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The left part is as wide as the sample label at row text size, plus 10 pixels.
        newList.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        newList.setLeftHeader(R.layout.reset);
        newList.setRightHeader(R.layout.rightsortheader_20cols);
        // initListView runs before the header id arrays below are set; only initTableContent reads
        // those arrays.
        initListView();

        headerLayoutIDs = new int[]{R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14, R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17, R.id.headerlayout18, R.id.headerlayout19, R.id.headerlayout20};
        headViewIDs = new int[]{R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11, R.id.headview12, R.id.headview13, R.id.headview14, R.id.headview15, R.id.headview16, R.id.headview17, R.id.headview18, R.id.headview19, R.id.headview20};
        sortArrowIDs = new int[]{R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11, R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14, R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17, R.id.sortarrow18, R.id.sortarrow19, R.id.sortarrow20};
        initTableContent();
    }

    /** 描述　：财务数据。　*/
    public void initViewCWSJ() {
        // Financial data view: 32 columns with 8 visible at once, so the right part becomes four
        // times the visible width (32 / 8).
        layout_col = R.layout.rightpartrow_32cols;

        headerItem = new String[]{"更新日期", "总股本", "流通A股", "人均持股数", "每股收益", "每股净资产", "加权净资产收益率", "营业收入", "营业收入同比", "营业利润", "投资收益", "利润总额", "股东权益", "净利润同比", "未分配利润", "每股未分配利润", "销售毛利率", "流动资产", "固定资产", "总资产", "无形资产", "总负债", "流动负债", "长期负债", "资产负债率", "净利润", "股东权益比", "公积金", "每股公积金", "流通B股", "H股", "上市日期"};
        // Row 0 is all -1, which still makes sortField non-zero after any header click, so those
        // clicks switch to sorted requests.
        headerSortField = new int[][]{
                {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                {40, 22, 61, 53, 32, 39, 33, 58, 42, 190, 189, 191, 35, 37, 192, 144, 41, 51, 46, 60, 56, 59, 50, 44, 43, 48, 36, 45, 38, 52, 47, 34}};
        isPressed = new boolean[headerItem.length];
        sortHeaderLayout = new LinearLayout[headerItem.length];
        headerView = new TextView[headerItem.length];
        sortArrow = new ImageView[headerItem.length];
        newList = (TableView) getActivity().findViewById(R.id.listview);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        newList.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        newList.setLeftHeader(R.layout.reset);
        newList.setRightHeader(R.layout.rightsortheader_32cols);

        // A fixed column count of 8 is used here instead of the TAG_COLUMN argument.
        initListView(8);

        headerLayoutIDs = new int[]{R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14, R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17, R.id.headerlayout18, R.id.headerlayout19, R.id.headerlayout20, R.id.headerlayout21, R.id.headerlayout22, R.id.headerlayout23, R.id.headerlayout24, R.id.headerlayout25, R.id.headerlayout26, R.id.headerlayout27, R.id.headerlayout28, R.id.headerlayout29, R.id.headerlayout30, R.id.headerlayout31, R.id.headerlayout32};
        headViewIDs = new int[]{R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11, R.id.headview12, R.id.headview13, R.id.headview14, R.id.headview15, R.id.headview16, R.id.headview17, R.id.headview18, R.id.headview19, R.id.headview20, R.id.headview21, R.id.headview22, R.id.headview23, R.id.headview24, R.id.headview25, R.id.headview26, R.id.headview27, R.id.headview28, R.id.headview29, R.id.headview30, R.id.headview31, R.id.headview32};
        sortArrowIDs = new int[]{R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11, R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14, R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17, R.id.sortarrow18, R.id.sortarrow19, R.id.sortarrow20, R.id.sortarrow21, R.id.sortarrow22, R.id.sortarrow23, R.id.sortarrow24, R.id.sortarrow25, R.id.sortarrow26, R.id.sortarrow27, R.id.sortarrow28, R.id.sortarrow29, R.id.sortarrow30, R.id.sortarrow31, R.id.sortarrow32};
        initTableContent();

    }

    public void initViewZCPM() {

        // ZCPM view: 19 columns under a two-line left header, with the sort bar as tall as one
        // row.
        layout_col = R.layout.rightpartrow_19cols;

        headerItem = new String[]{"最新", "涨幅%", "所属行业", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅"};

        // Row 0 has 22 entries against 19 headers; this class reads only the first 19.
        headerSortField = new int[][]{
                {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                {3, 4, 8, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77},};
        isPressed = new boolean[headerItem.length];
        sortHeaderLayout = new LinearLayout[headerItem.length];
        headerView = new TextView[headerItem.length];
        sortArrow = new ImageView[headerItem.length];
        newList = (TableView) getActivity().findViewById(R.id.listview);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        newList.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        newList.setLeftHeader(R.layout.reset2line);
        newList.setRightHeader(R.layout.rightsortheader_19cols);
        newList.setSortBarHeight(newList.getRowHeight());
        initListView();

        headerLayoutIDs = new int[]{R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14, R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17, R.id.headerlayout18, R.id.headerlayout19};
        headViewIDs = new int[]{R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11, R.id.headview12, R.id.headview13, R.id.headview14, R.id.headview15, R.id.headview16, R.id.headview17, R.id.headview18, R.id.headview19};
        sortArrowIDs = new int[]{R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11, R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14, R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17, R.id.sortarrow18, R.id.sortarrow19};
        initTableContent();
        // Two clicks on header 4 leave it pressed with sortType 1: the first selects the column
        // with sortType 0 and the down arrow, the second switches to the up arrow. Each click
        // sends a request and logs an event.
        sortHeaderLayout[4].performClick();
        sortHeaderLayout[4].performClick();

    }

    /** 描述　：资金流向。　*/
    public void initViewZJLX() {
        // ZJLX view: 20 columns under a two-line left header, with the sort bar as tall as one
        // row.
        layout_col = R.layout.rightpartrow_20cols;
        headerItem = new String[]{"最新", "涨幅%", "主力净流入", "集合竞价", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%"};
        // Row 0 is longer than the 20 headers; this class reads only its first 20 entries.
        headerSortField = new int[][]{
                {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                {3, 4, 78, 79, 80, 81, 82, 83, 167, 168, 169, 170, 84, 85, 86, 87, 88, 89, 90, 91},};
        isPressed = new boolean[headerItem.length];
        sortHeaderLayout = new LinearLayout[headerItem.length];
        headerView = new TextView[headerItem.length];
        sortArrow = new ImageView[headerItem.length];
        newList = (TableView) getActivity().findViewById(R.id.listview);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        newList.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        newList.setLeftHeader(R.layout.reset2line);
        newList.setRightHeader(R.layout.rightsortheader_20cols2);
        newList.setSortBarHeight(newList.getRowHeight());
        initListView();

        headerLayoutIDs = new int[]{R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14, R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17, R.id.headerlayout18, R.id.headerlayout19, R.id.headerlayout20};
        headViewIDs = new int[]{R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11, R.id.headview12, R.id.headview13, R.id.headview14, R.id.headview15, R.id.headview16, R.id.headview17, R.id.headview18, R.id.headview19, R.id.headview20};
        sortArrowIDs = new int[]{R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11, R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14, R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17, R.id.sortarrow18, R.id.sortarrow19, R.id.sortarrow20};
        initTableContent();
        // One click on header 2 starts this view sorted on field 78 with sortType 0.
        sortHeaderLayout[2].performClick();
    }

    private void initListView() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null; a missing key reads as 0, which selects COLUMN.
        int column = bundle.getInt(TAG_COLUMN);
        column = column <= 0 ? COLUMN : column;

        this.initListView(column);

    }

    /**列表视图*/
    private void initListView(int col) {
        // Window size used by the table; onReachEnd below moves the window by this amount.
        newList.setCacheDataCount(CACHE_DATA_COUNT);
        newList.setOnPositionChangeListener(poschange);
        newList.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

            @Override
            public void onReachEnd(int whichEnd) {
                // whichEnd 0 is the top, 1 the bottom. At the top the request starts
                // CACHE_DATA_COUNT rows before the current start, clamped at 0, and covers 100
                // rows: start 100 requests rows 50 to 149, start 30 requests rows 0 to 99.
                if (whichEnd == 0) {
                    if (mItemStartPosition > 0) {
                        mRequestPosition = mItemStartPosition - CACHE_DATA_COUNT;
                        mRequestPosition = mRequestPosition >= 0 ? mRequestPosition : 0;
                        mRequestCount = CACHE_DATA_COUNT * 2;

                        // Any open progress dialog is closed first; sendFreeStockList(true) opens
                        // one again only if the table is not at its end or a reset is pending.
                        closeProgress();
                        sendFreeStockList(true);
                    }
                } else if (whichEnd == 1) {
                    // While a reset is pending, bottom loading is skipped. Otherwise, if rows
                    // remain past the loaded window, the new window overlaps the last 50 loaded
                    // rows: start 0 with 100 rows loaded and 120 in total requests from row 50
                    // with count 100.
                    if (!needReset) {
                        if (mItemStartPosition + stockInfoList.size() < mTotalCount) {
                            mRequestPosition = mItemStartPosition + stockInfoList.size() - CACHE_DATA_COUNT;
                            mRequestPosition = mRequestPosition >= 0 ? mRequestPosition : 0;
                            mRequestCount = CACHE_DATA_COUNT * 2;

                            closeProgress();
                            sendFreeStockList(true);
                        }
                    }
                }
            }
        });

        // Posted to the table's queue; the right part's full width is the visible width times
        // headerItem.length / col, e.g. 20 headers with col 10 give twice the visible width.
        newList.post(new Runnable() {
            @Override
            public void run() {
                newList.setRightPartActualWidth(newList.getRightPartWidth() * headerItem.length / col);
                newList.notifyDataSetChanged(false, null, stockInfoList);
            }

        });

        // The tapped row becomes a NearStockManager index; the stock returned after stepping back
        // and then forward opens in the chart fragment, and nothing happens when it is null.
        newList.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onItemClick(boolean bTopRow, AdapterView<?> parent, View view, int position, long id) {
                Stock mStock = null;
                // Sorted replies fill NearStockManager with every stock, so the window start is added.
                NearStockManager.setCurrentPosition(sortField[0] == 0 && sortField[1] == 0 ? position : mItemStartPosition + position);
                NearStockManager.getPreviousStock();
                mStock = NearStockManager.getNextStock();
                if (mStock != null) {
                    CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart", mStock);
                }

            }
        });

        // The adapter is built over the placeholder list; later windows are passed to
        // notifyDataSetChanged.
        newAdapter = new MyAdapter(null, stockInfoList);
        newList.setTableAdapter(newAdapter);

        // A layout without btn_reset gets no reset behaviour; sortHeaderClickHandler also checks
        // it for null.
        btnReset = (TextView) getView().findViewById(R.id.btn_reset);
        if (btnReset != null) {
            btnReset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clears sorting, rewinds to the first block and requests it again.
                    mHeaderPressedIndex = -1;
                    sortType = 0;
                    sortField = new byte[]{0, 0};
                    mItemStartPosition = 0;
                    mRequestPosition = 0;
                    mRequestCount = CACHE_DATA_COUNT;
                    mTotalCount = 0;
                    needReset = true;
                    // With the remembered position cleared, the next scroll position is always
                    // announced, even if it equals the old one.
                    poschange.resetPrePos();
                    newList.setOnPositionChangeListener(poschange);

                    for (int i = 0, len = sortHeaderLayout.length; i < len; i++) {

                        sortArrow[i].setVisibility(View.GONE);
                    }


                    for (int i = 0; i < isPressed.length; i++) {
                        isPressed[i] = false;
                        headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
                    }
                    btnReset.setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
                    // needReset makes sendFreeStockList open the progress indicator even when the
                    // table is at its end.
                    sendFreeStockList(true);
                }
            });

        }

        // Until the first reply, the table shows up to CACHE_DATA_COUNT placeholder rows holding
        // only code and name; entries whose name is null are logged and left out, so row indexes
        // can then differ from watchlist indexes.
        copyList.clear();

        int length = global.getSelfStockListSize();
        NearStockManager.init();

        log4j.info("length:::" + length);
        for (int i = 0; i < length && i < CACHE_DATA_COUNT; i++) {
            String code = global.getStockCode2(i);
            String name = global.getStockName(i);
            if (name == null) {
                log4j.info("name is null !!! code = " + code);

            } else {
                NearStockManager.add(code, name);
                copyList.add(new PadStockInfo(code, name));
            }

        }

        // stockInfoList gets a shallow copy of copyList, so adding or removing rows in copyList
        // later does not change the displayed list.
        stockInfoList = (ArrayList<PadStockInfo>) ((ArrayList<PadStockInfo>) copyList).clone();

        // Queued rather than run directly, so the message is handled after the current main-thread
        // work finishes.
        reflashStockInfoListHandler.sendEmptyMessage(0);

    }

    /**数据请求 */
    private void sendFreeStockList(boolean isShowProgress) {
        // An empty watchlist sends no request; an empty list goes straight to setDataHandler,
        // which shows the tip.
        if (hasNoFreeStock()) {
            Message msg = new Message();
            msg.obj = new ArrayList<PadStockInfo>();
            setDataHandler.sendMessage(msg);
        } else {
            // The progress indicator opens only when asked and either the table is not at its end
            // or a reset is pending.
            if (isShowProgress && (!newList.isOnEnd() || needReset)) {
                if (!hasNoFreeStock())
                    startProgress();
            }

            // Unsorted requests cover only the window; sorted ones send the whole watchlist, and
            // httpCompleted cuts the window from the reply.
            if (sortField[0] == 0 && sortField[1] == 0) {
                send2113Req1();

            } else {
                send2113Req2();
            }

        }
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        return selfStockHelp.acceptResponse(request);
    }

    /**自选股是否为空 */
    private boolean hasNoFreeStock() {
        return global.getVecFreeStock().size() == 0;
    }

    private void send2113Req1() {
        Vector<String> freeStockVector = global.getVecFreeStock();
        Vector<String> reqVector;

        reqVector = new Vector<String>();
        // Clamps the window end to the watchlist size: with 70 codes, position 50 and count 100,
        // codes 50 to 69 are requested. mRequestPosition must not exceed the size, or subList
        // throws IndexOutOfBoundsException.
        if (mRequestPosition + mRequestCount > freeStockVector.size()) {
            reqVector.addAll(freeStockVector.subList(mRequestPosition, freeStockVector.size()));
        } else {
            reqVector.addAll(freeStockVector.subList(mRequestPosition, mRequestPosition + mRequestCount));
        }

        List<StructRequest> structList = new ArrayList<StructRequest>();
        selfStockHelp.sendFreeStockList(reqVector, structList, this, mHeaderPressedIndex, sortType, headerSortField);

    }

    private void send2113Req2() {
        Vector<String> freeStockVector = global.getVecFreeStock();
        List<StructRequest> structList = new ArrayList<StructRequest>();
        // The full watchlist goes out regardless of the window; httpCompleted slices the reply.
        selfStockHelp.sendFreeStockList(freeStockVector, structList, this, mHeaderPressedIndex, sortType, headerSortField);
    }

    private void setEndProgressBar() {
        // 8 and 0 are the values of View.GONE and View.VISIBLE. The top bar shows when the window
        // does not start at row 0, the bottom bar when rows exist past it: position 50 with 70
        // rows of 120 shows only the top bar.
        int top = 8, bottom = 8;
        if (mRequestPosition > 0)
            top = 0;
        if (mRequestPosition + stockInfoList.size() < mTotalCount) {
            bottom = 0;
        }

        newList.setTopProgressBarVisibility(top);
        newList.setBottomProgressBarVisibility(bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_fragment_selfstock_layout,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps the receiver from being registered twice if onActivityCreated runs
        // again for this instance.
        if (mRefreshCastReceiver == null) registerFreshReceiver();
        int index = getArguments().getInt(TAG_INDEX_STATE);//根据选项翻页选择的画面
        Log.e("aax", index + "");
        // Mode 4 builds the ZCPM view, 5 the ZJLX view, 6 the CWSJ view; any other value, 0 to 3
        // included, builds the quote view.
        switch (index) {
            case 4:
                initViewZCPM();
                break;
            case 5:
                initViewZJLX();
                break;
            case 6:
                initViewCWSJ();
                break;

            case 0:
            case 1:
            case 2:
            case 3:
            default:
                initViewhq();
                break;

        }
        initTipView();

        // The right header starts hidden and is shown by reflashStockInfoListHandler once the
        // placeholder rows are in.
        newList.hideRightHeader();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops AutoReqThread and makes httpCompleted ignore replies until onResume.
        isRun = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        isRun = true;

        // TimeManager, which AutoRepaint consults for running markets, is cleaned before the
        // immediate request.
        TimeManager.clean();
        sendFreeStockList(true);
        // A new refresh thread per resume; it is stored before it starts, so any earlier thread
        // sees it has been replaced and stops.
        mAutoReqThread = new Thread(new AutoReqThread());
        mAutoReqThread.start(); //自动刷新线程

    }


    class AutoReqThread implements Runnable {

        @Override
        public void run() {

            // The loop ends once onPause or onDestroy clears isRun, or a newer thread replaces
            // this one. A new thread is started on each onResume.
            while (isRun && Thread.currentThread() == mAutoReqThread) {
                // Each pass sleeps 70 ms, so AutoRepaint's 100-tick counter gives about one market
                // check every 7 seconds.
                if (!isPause) {
                    AutoRepaint(); //重画表格
                    try {
                        Thread.sleep(70);

                    } catch (InterruptedException re) {
                        // Restores the interrupt flag; the loop itself ends only through isRun or
                        // replacement.
                        Thread.currentThread().interrupt();
                    }
                }
            }


        }

    }

    /**初始化提示视图 */
    private void initTipView() {
        // Tapping the empty-watchlist tip calls MainActivity's UseSearch.
        mTxtTip = (TextView)this.getView().findViewById(R.id.txt_tip);
        mTxtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.A.UseSearch();
            }
        });
    }

    /**
     * Public hook that reloads the current window with the progress indicator.
     */
    public void castFresh()

    {
        Log.e("aaaa", "castFresh");
        sendFreeStockList(true);
    }

    private class MyAdapter extends TableView.TableAdapter {
        /**
         * While true, right cells get a transparent background; setDataHandler and
         * reflashStockInfoListHandler clear it after installing data.
         */
        boolean reset = true;

        public MyAdapter(List<PadStockInfo> topRowList, List<PadStockInfo> normalList) {
            super(topRowList, normalList);
        }

        @Override
        public View getLeftView(List list, int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.leftpartrow, parent, false);
            }

            PadStockInfo info = (PadStockInfo) getItem(list, position);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            TextView codeView = (TextView) convertView.findViewById(R.id.code);

            // The left cell shows the code without its first two characters, e.g. an
            // eight-character code shows its last six; code must be non-null and at least two
            // characters long.
            String code = info.getCode();
            String name = info.getName();

            nameView.setTextColor(0xffffffff);

            nameView.setText(Drawer.formatStockName(name, info.hasAnnouncement()));
            codeView.setText(code.substring(2));

            return convertView;
        }

        @Override
        public View getRightView(List list, int position, View convertView, ViewGroup parent) {
            // One TextView per column of the current mode, looked up by colIDs in the same order
            // as headerSortField row 1.
            TextView colView[] = new TextView[headerSortField[1].length];
            if (convertView == null) {
                convertView = mInflater.inflate(layout_col, parent, false);
            }

            PadStockInfo info = (PadStockInfo) getItem(list, position);
            for (int i = 0; i < headerSortField[1].length; i++) {
                colView[i] = ((TextView) convertView.findViewById(colIDs[i]));
                String content = info.get(headerSortField[1][i]);
                colView[i].setText(content);
                // Empty values are drawn white; others take getColor, whose -1 fallback is also
                // opaque white (0xffffffff).
                if (!PadStockInfo.isStringEmpty(content))
                    colView[i].setTextColor(getColor(info, i));
                else
                    colView[i].setTextColor(0xffffffff);
                // The background is looked up by column index, not by field id.
                colView[i].setBackgroundColor(reset ? 0 : info.getBackgroundColor(i));

            }

            return convertView;
        }
    }



    /**
     * Picks a text colour from the column's field id in headerSortField row 1. In mode 6 every
     * column returns -1, which as an ARGB int is 0xffffffff, white. Fields 4, 5, 13, 176 and the
     * long case list pass their raw value, parsed as a long, to Drawer.getColor; a null raw value
     * falls back to -1.
     */
    public int getColor(PadStockInfo p, int pos) {
        String buff;
        int res = -1;

        if (6 != getArguments().getInt(TAG_INDEX_STATE)) {
            switch (headerSortField[1][pos]) {

                case 3: //最新
                    res = p.getCurrentPriceColor();
                    break;
                case 4:
                case 5:
                    buff = p.get(headerSortField[1][pos], false);
                    if (buff != null)
                        res = Drawer.getColor(Long.parseLong(buff));
                    break;
                case 10: {
                    // A last-volume flag of 1 gives red, 2 gives green, anything else white.
                    int flag = p.getLastVolumeFlag();
                    if (flag == 1)
                        return 0xffff0000;
                    else if (flag == 2)
                        return 0xff00ff00;
                    return 0xffffffff;
                }
                // Fixed colours: 11 cyan, 26 red, 27 green, 79 white, and 81, 85, 89 and 168
                // green.
                case 11:
                    return 0xff00ffff;
                case 13:
                    buff = p.get(13, false);
                    if (buff != null)
                        return Drawer.getColor(Long.parseLong(buff));
                    break;
                case 26:
                    return 0xffff0000;
                case 27:
                    return 0xff00ff00;
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 50:
                case 51:
                case 52:
                case 56:
                case 58:
                case 59:
                case 60:
                case 62:
                case 64:
                case 65:
                case 66:
                case 68:
                case 69:
                case 70:
                case 72:
                case 73:
                case 74:
                case 76:
                case 77:
                case 78:
                case 80:
                case 82:
                case 83:
                case 84:
                case 86:
                case 87:
                case 88:
                case 90:
                case 91:
                case 144:
                case 167:
                case 169:
                case 170:
                case 189:
                case 190:
                case 191:
                case 192:
                    buff = p.get(headerSortField[1][pos], false);
                    if (buff != null)
                        return Drawer.getColor(Long.parseLong(buff));
                    break;
                case 79:
                    return 0xffffffff;
                case 81:
                case 85:
                case 89:
                case 168:
                    return 0xff00ff00;
                case 176:
                    buff = p.get(176, false);
                    if (buff != null)
                        return Drawer.getColor(Long.parseLong(buff));
                    break;
                default:
                    break;
            }
        }

        return res;

    }

    /**初始化标头视图 */
    private void initTableContent() {
        // Binds the header views of the current mode by index; headerLayoutIDs, headViewIDs and
        // sortArrowIDs must each have at least headerItem.length entries, and every header starts
        // without its arrow.
        int len = sortHeaderLayout.length;
        for (int i = 0; i < len; i++) {
            sortHeaderLayout[i] = (LinearLayout) this.getView().findViewById(headerLayoutIDs[i]);
            headerView[i] = (TextView) this.getView().findViewById(headViewIDs[i]);
            sortArrow[i] = (ImageView) this.getView().findViewById(sortArrowIDs[i]);
            sortHeaderLayout[i].setOnClickListener(sortHeaderClickHandler);
            sortArrow[i].setVisibility(View.GONE);
            headerView[i].setText(headerItem[i]);
        }

    }

    private void showHeadView() {
        newList.showRightHeader();
    }

    /**标头响应 */
    View.OnClickListener sortHeaderClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any header click un-highlights the reset button.
            if (btnReset != null) btnReset.setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
            // Walks every header: the clicked one is pressed or has its order flipped, and any
            // other pressed one is released, so only one header stays pressed.
            for (int i = 0, len = sortHeaderLayout.length; i < len; i++) {

                if (sortHeaderLayout[i].equals(v)) {
                    //排序
                    if (!isPressed[i]) {  //如果没按下
                        // First press: sort on this column with sortType 0 and the down arrow.
                        logEvent(i, 0);
                        mHeaderPressedIndex = (byte) i;
                        isPressed[i] = true;

                        headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
                        sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
                        sortArrow[i].setVisibility(View.VISIBLE);
                        sortField[0] = (byte) headerSortField[0][i];
                        sortField[1] = (byte) headerSortField[1][i];
                        sortType = 0;

                        sendFreeStockList(true);

                    } else {

                        // A repeated press flips sortType and swaps the arrow while keeping the
                        // same column.
                        if (sortType == 0) {
                            logEvent(i, 1);
                            sortType = 1;

                            headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
                            sortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
                            sendFreeStockList(true);
                        } else {
                            logEvent(i, 0);
                            sortType = 0;
                            headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
                            sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
                            sendFreeStockList(true);
                        }

                    }

                    // Rewinds the window to the first rows and asks the table to reset its scroll
                    // position; a sorted request does not depend on the window, so this can follow
                    // the send.
                    initTableView();

                } else if (isPressed[i]) {
                    isPressed[i] = false;
                    headerView[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
                    sortArrow[i].setVisibility(View.GONE);
                }

            }

        }

    };

    /**行为统计 */
    private void logEvent(int pos, int sortTypes) {
        // The event table depends on the mode and is indexed by column and sortType; the quote
        // view uses row 1 of its table, the others row 0.
        int index = getArguments().getInt(TAG_INDEX_STATE);

        switch (index) {
            case 4:
                LogEvent.w(getActivity(), ActionEvent.ACTION_ZCPM_ALL[0][pos][sortTypes]);
                break;
            case 5:
                LogEvent.w(getActivity(), ActionEvent.ACTION_ZJLX_ALL[0][pos][sortTypes]);
                break;
            case 6:
                LogEvent.w(getActivity(), ActionEvent.ACTION_CWSJ_ALL[0][pos][sortTypes]);
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                LogEvent.w(getActivity(), ActionEvent.ACTION_HQ_ALL[1][pos][sortTypes]);
                break;
        }

    }

    protected void initTableView() {
        // The window goes back to the first CACHE_DATA_COUNT rows with a total of 0 until the next
        // reply sets it.
        mItemStartPosition = 0;
        mRequestPosition = 0;
        mRequestCount = CACHE_DATA_COUNT;
        mTotalCount = 0;

        newList.setNeedResetVerticlePosition(true);

    }

    /** 描述　：自选股名称。　*/
    private String getStockNameByCode(String code) {
        // Null or blank codes give an empty name.
        if (code == null || code.trim().equals("")) return "";

        String stockName = null;
        try {
            // Looks the code up in the watchlist pairs; any exception during the scan, such as a
            // null myStock, returns an empty name.
            for (String[] args : myStock) {
                if (args[0].equals(code)) {
                    log4j.debug("search result:" + args[1]);
                    stockName = args[1].trim();
                    break;
                }
            }
        } catch (Exception e) {
            return "";
        }

        // Not in the watchlist: the stock database is tried only when initDataBase has marked it
        // available, and a miss there gives the code without its two-character prefix.
        if (stockName == null) {
            log4j.debug("result 1 is null and stockname is null");
            log4j.debug("isDataBaseAvailable is:" + isDataBaseAvailable);
            if (isDataBaseAvailable) {
                List<StockQueryHelper.QueryResult> stockList = StockQueryHelper.queryStockByCode(database, code.trim());
                if (stockList != null && stockList.size() != 0) {

                    stockName = stockList.get(0).name.trim();
                } else {
                    stockName = code.substring(2);
                    log4j.debug("stockname" + stockName);
                }

            }
        }
        // No name found: codes longer than three characters lose their first two, shorter ones are
        // returned whole.
        if (stockName == null) {
            if (code.length() > 3)
                return code.substring(2);
            return code;
        } else {
            return stockName;
        }
    }


    /**视图刷新 */
    public void AutoRepaint() {

        // Called on every tick by AutoReqThread; only one call in 100 goes on past this check.
        iFlashIndex++;
        if (iFlashIndex >= 100) {
            iFlashIndex = 0;
        } else return;


        // Scans the codes of the current window, bounded by the watchlist size, and sends one
        // refresh as soon as any code's market is running: IX codes are checked by the code after
        // the prefix, HK codes by the HK market, others by the default market. If none is running,
        // nothing is sent.
        int i = mRequestPosition, length = mRequestCount;
        for (int j = 0; j < length && j + mRequestPosition < global.getVecFreeStockSize(); j++) {
            String code = global.getStockCode2(i + j);
            if (code == null) {
                continue;
            }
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

    /** 描述　：定时拉取最新数据。　*/
    private void autoSend() {
        // The helper's own refresh is tried first; only when it returns false is the window
        // requested again, without the progress indicator.
        boolean value = selfStockHelp.autoSend(this);

        if (!value) setsend();

    }


    private void setsend() {

        sendFreeStockList(false);

    }

    /**
     * Set only by initDataBase; it is false by default, which keeps getStockNameByCode from
     * querying the database.
     */
    private boolean isDataBaseAvailable;

    /**
     * 初始化数据库
     */
    private void initDataBase() {
        // While the stock table is being updated, no database is opened; the handler given to
        // setOnFinishUpdateHandler calls this method again when the updater sends it a message.
        StockTableUpdater updater = StockTableUpdater.getInstance(this.getActivity());
        boolean isInUpdate = updater.isInUpdate();
        if (!isInUpdate) {
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabase(this.getActivity());
            }
        } else {
            updater.setOnFinishUpdateHandler(new Handler() {
                public void handleMessage(android.os.Message msg) {
                    initDataBase();
                    super.handleMessage(msg);
                }
            });
        }

        // The flag follows whether the database is open after this call; during an update it
        // reflects any database opened earlier.
        if (database == null || !database.isOpen()) {
            isDataBaseAvailable = false;
        } else {
            isDataBaseAvailable = true;
        }
    }

    ScoreButtonPopManager sc;
    /**
     * Width and height per popup index; changePopup's id selects the entry and the matching view
     * in layoutIndex, so layoutIndex needs at least id + 1 views.
     */
    private int[] popUpWidth = {300, 300};
    private int[] popUpHeight = {400, 200};
    View[] layoutIndex;

    private void changePopup(View v, int id) {

        // One ScoreButtonPopManager at a time: a request for a different view calls OnMove on the
        // current one before replacing it, while the same view reuses it.
        if (sc == null) {

            sc = new ScoreButtonPopManager(layoutIndex[id], getActivity(), popUpWidth[id], popUpHeight[id]);
        } else if (sc.mRefreshView != layoutIndex[id]) {
            sc.OnMove();
            sc = new ScoreButtonPopManager(layoutIndex[id], getActivity(), popUpWidth[id], popUpHeight[id]);
        }
        sc.OnBaseButtonClick(v);
    }


    /**
     * 收到添加自选股广播时刷新数据
     */

    public class RefreshCastReceiver extends BroadcastReceiver {

        public RefreshCastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // The emptiness check that decides the outcome is the one inside sendFreeStockList,
            // reached through setsend.
            hasNoFreeStock();

            setsend();

        }
    }

    /**滚动回调 */
    private class PosChange implements TableView.OnPositionChangeListener {
        private int mPreviousFirstPosition = 0;
        private Toast mToast;

        public void resetPrePos() {
            mPreviousFirstPosition = 0;
        }

        @Override
        public void onChange(int firstVisibleItem, int visibleItemCount) {
            // Converts the first visible row to an absolute, 1-based position: start 50 and first
            // visible 3 give 54, and with 10 visible rows the toast reads 54~63 against
            // mTotalCount.
            int firstPosition = firstVisibleItem + 1;
            firstPosition += mItemStartPosition;
            if (firstPosition != mPreviousFirstPosition) {
                // While a reset is pending, the remembered position is cleared and no toast is
                // shown, so the first position after the reset is always announced.
                if (needReset) {
                    mPreviousFirstPosition = 0;
                } else {
                    log4j.info("mPreviousFirstPosition==>>>" + mPreviousFirstPosition);
                    if (mPreviousFirstPosition == 0) {
                    }
                    mPreviousFirstPosition = firstPosition;

                    int lastPosition = firstPosition + visibleItemCount - 1;
                    String text = "当前显示：" + firstPosition + "~" + lastPosition + " 总共：" + mTotalCount;
                    // A new toast is made and shown for each change of the first position.
                    mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                    mToast.show();
                }
            }
        }

    }


}
