/*
 * Drives a candlestick chart for one stock, with an indicator panel beneath it. It batches K-line,
 * quote and indicator requests, merges the replies into cached arrays and repaints the views.
 * send, autoSend, setSend and sendMoneyIndex build request batches, acceptResponse filters replies
 * against the latest batch kept in autoHash, and httpCompleted parses today's and historical bars,
 * merges them and hands them to setData, whose computeData fills candle points and moving
 * averages. Drawing runs through mHandler, which lays out SharedData and repaints the chart,
 * indicator, crosshair and date views that all share it. Several settings are static, so they
 * outlive one fragment instance.
 */
package com.elveza.gpad.quote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package2110;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5036;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage2110;
import com.elveza.android.network.req.ReqPackage2203;
import com.cynono.android.network.req.ReqPackage5014;
import com.cynono.android.network.req.ReqPackage5015;
import com.cynono.android.network.req.ReqPackage5016;
import com.cynono.android.network.req.ReqPackage5017;
import com.elveza.android.network.req.ReqPackage5036;
import com.elveza.android.network.req.ReqPackage5048;
import com.elveza.android.network.req.ReqPackage5049;
import com.elveza.android.network.req.ReqPackage5050;
import com.elveza.android.network.req.ReqPackage6000;
import com.elveza.android.network.req.ReqPackage6001;
import com.elveza.android.network.req.ReqPackage6002;
import com.elveza.android.network.req.ReqPackage6003;
import com.elveza.android.network.resp.RespPackage2110;
import com.elveza.android.network.resp.RespPackage2203;
import com.elveza.android.network.resp.RespPackage5014;
import com.elveza.android.network.resp.RespPackage5015;
import com.elveza.android.network.resp.RespPackage5016;
import com.elveza.android.network.resp.RespPackage5017;
import com.elveza.android.network.resp.RespPackage5036;
import com.elveza.android.network.resp.RespPackage6000;
import com.elveza.android.network.resp.RespPackage6001;
import com.elveza.android.network.resp.RespPackage6002;
import com.elveza.android.network.resp.RespPackage6003;
import com.elveza.android.stockdetail.kline.index.Index;
import com.elveza.android.stockdetail.kline.index.KPoint;
import com.elveza.android.stockdetail.view.DateView;
import com.elveza.android.stockdetail.view.HorizontalLineView;
import com.elveza.android.stockdetail.view.IndexView;
import com.elveza.android.stockdetail.view.KLineView;
import com.elveza.android.stockdetail.view.MoveLineView;
import com.elveza.android.stockdetail.view.controller.KLineController;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.fragment.FragmentChart;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class KLineFragment extends HttpListenerFragment {
    /**
     * Width limits in pixels for zooming. Each zoom step adds or removes DEFAULT_KLINE_TIPS, so
     * from the starting width of 12 the reachable widths are 4, 8, 12, 16 and 20.
     */
    private static final int DEFAULT_KLINE_MAX = 20;
    private static final int DEFAULT_KLINE_MIN = 4;
    private static final int DEFAULT_KLINE_TIPS = 4;
    public static final int DEFAULT_KLINE_WIDTH = 12;
    public static final int INDEX_DK = 1;
    public static final int INDEX_HINT = 2;
    public static final int INDEX_KLINE = 0;
    /**
     * Measured with the indicator text size in getMarginLeft. That width plus 3 px is the left
     * strip reserved for price labels, and every bar count and touch x subtracts it.
     */
    public static final String LEFT_MARGIN_VALUE = "99999.";
    /**
     * Bars fetched beyond what fits on screen. getSize adds this value minus one, so 940 usable
     * pixels at width 12 ask for 940 / 12 + 19 = 97 bars.
     */
    private static final int MORE_DATA_NEEDED_LENGTH = 20;
    /**
     * Static, so the chosen indicator survives a new fragment instance. It indexes mIndexItems and
     * decides which money-flow requests setSend adds.
     */
    public static int mLastIndexType;
    /**
     * Static root view shared by instances. onCreateView detaches an older one, and onDestroyView
     * clears it.
     */
    private static View view;
    /**
     * Candle width in pixels. It is static, so the zoom level carries across instances until
     * onDestroy restores 12; init, getSize and setXPosition all divide by it.
     */
    public static int mKlineWidth = 12;
    /**
     * Static overlay switches. paintDKData is mirrored into sharedData.mPaintDKData for drawing,
     * and paintBSData goes with the indicator panel being set to type -1. initView forces both off
     * unless the user's permission status is 3.
     */
    public static boolean paintDKData = false;
    public static boolean paintBSData = false;
    /**
     * Static adjustment switch, written into every K-line request as byte 2 when true and 0 when
     * false. setFuQuan only sets its caption text.
     */
    private static boolean fuQuan = true;
    /**
     * ARGB text colours for the MA5, MA10 and MA20 captions, in the same order as the first three
     * periods in avgs.
     */
    public static final int[] colors = {-1, -256, -65283, -16711936};
    /**
     * Moving-average periods. computeData stores one column per period in mAvgPrice and mAvgVol,
     * though showData only prints the first three.
     */
    public static final int[] avgs = {5, 10, 20, 30};
    public static final String[] cycleItems = {"5分钟", "15分钟", "30分钟", "60分钟", "120分钟"};
    public static final byte[] cycles = {2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Indicator names in IndexView type order. Positions 8 to 11 draw money-flow series that need
     * their own requests, which checkSendMoneyIndex and sendMoneyIndex handle.
     */
    private static final CharSequence[] mIndexItems = {"VOL", "MACD", "KDJ", "RSI", "BOLL", "WR", "BIAS", "CCI", "资金趋势", "DDX", "DDY", "DDZ"};
    /**
     * Merged money-flow series, one per indicator. mergeData builds each from the matching his and
     * today arrays, and computeData realigns it with patchData at cycle type 7; null means not
     * loaded yet.
     */
    public int[][] DDXData;
    public int[][] DDYData;
    public int[][] DDZData;
    public int[][] MoneyData;
    private AlertDialog cycleAlert;
    private DateView dateview;
    public int[][] hisDDXData;
    public int[][] hisDDYData;
    public int[][] hisDDZData;
    /**
     * Cached history and today bars, as rows of eight ints: time in column 0, then open, high, low
     * and latest price, column 5 used as volume, column 6 shown as an amount and column 7 as a
     * percentage in the quote bar. Null makes the next reply rebuild that part from scratch.
     */
    private int[][] hisKLine;
    public int[][] hisMoneyData;
    private HorizontalLineView horizontalLine;
    private AlertDialog indexAlert;
    private TextView mBSHint;
    private TextView mDKHint;
    private TextView mIndexHint;
    private IndexView mIndexview;
    private KLineView mKlineview;
    private MoveLineView moveline;
    private Package2110 package2110;
    private Package2203 package2203;
    private Stock stock;
    public int[][] todayDDXData;
    public int[][] todayDDYData;
    public int[][] todayDDZData;
    private int[][] todayKLine;
    public int[][] todayMoneyData;
    private TextView[] tv;
    private TextView tv_KFuQuanHint;
    private TextView tv_MA10;
    private TextView tv_MA20;
    private TextView tv_MA5;
    private ImageView zoomIn;
    private ImageView zoomOut;
    /**
     * Replies counted since the last send or zoom-out. autoSend at widths 4 and 8 only recomputes
     * requestSize once this reaches 5.
     */
    private int requestTimes = 0;
    /**
     * Refilled from every reply on the non-isToWindowsServer path. paintDetailMsg takes its
     * yesterday settle value for market type 2.
     */
    private Package5036 mPackage5036 = new Package5036();
    /**
     * Per-width load markers: slot w / 2 - 1 belongs to width w, -1 means smaller must request
     * data for it, and 0 means it is loaded or needs none. refreshData resets slots 0 to 5 to -1,
     * and httpCompleted zeroes slots for the current width. The first nonzero slot also picks the
     * request width in send and the money-flow paths.
     */
    private int[] KDataSize = {-1, -1, -1, -1, -1, 0, 0, 0, 0, 0};
    /**
     * Set by refreshData so the next send ignores the cached last bar time and sizes the request
     * from the current width. The next handled reply clears it.
     */
    private boolean mNeedTotalRefreshData = false;
    private CommResps resps = new CommResps();
    /**
     * Request map returned for the latest batch. Replacing it with clear and putAll means only
     * replies to the newest batch pass acceptResponse afterwards.
     */
    private Hashtable<String, RequestInterface> autoHash = new Hashtable();
    /**
     * Handles the four caption taps: adjustment toggle, indicator chooser, DK toggle and BS
     * toggle.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            int iViewId = v.getId();
            if (iViewId == R.id.tv_fuquanhint) {
                KLineFragment.fuQuan = !KLineFragment.fuQuan;
                setFuQuan(fuQuan);
                // Flipping the adjustment changes every bar, so mData and the bar caches are
                // dropped. With mData null, send takes start time 0, clears every cache including
                // money-flow series, and fetches from scratch.
                sharedData.mData = (int[][]) null;
                hisKLine = todayKLine = (int[][]) null;
                requestSize = getSize(mKlineWidth);
                position = 0;
                send();

            } else if (iViewId == R.id.tv_indexhint) {
                indexAlert.show();

            } else if (iViewId == R.id.tv_dkhint) {
                openOrCloseDKHint();
            } else if (iViewId == R.id.tv_bshint) {
                openOrCloseBSHint();
            }

        }
    };

    /**
     * State shared by this fragment and all chart views. clearCurrentViewData swaps in a new
     * instance, so setfinalData must run afterwards to hand it to the views again.
     */
    private SharedData sharedData = new SharedData();
    /**
     * True while no crosshair is shown. A long press sets it false, after which move events drive
     * sharedData.mIndex until the finger lifts.
     */
    private boolean isDragable = true;
    private String code = "SH600000";
    /**
     * Cycle type, default 7. Requests, money-flow support (only at 7) and BS mode (7 or below) all
     * branch on it.
     */
    private byte mCycleType = (byte) 7;
    /**
     * Start position written into each K-line request. Every shown path sets it to 0 before
     * sending.
     */
    private int position = 0;
    /**
     * Bar count written into the next request. send, autoSend, smaller and the money-flow paths
     * each set it before a batch is built.
     */
    private int requestSize = 1;
    /**
     * False until the first handled reply. Before that, the zoom buttons request a full set sized
     * for width 12 instead of resizing.
     */
    private boolean requestSuccess = false;

    /**
     * Redraw queue: every data change or touch posts message 0 here, so layout, painting and the
     * caption text run on the looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                // Layout is recomputed before each paint, so width, offset and price range match
                // the current mData.
                setfinalData();
                paint();
                if (sharedData != null && sharedData.mData != null) {
                    // In BS mode the indicator caption row is hidden, so its text is not
                    // refreshed.
                    if (!paintBSData) {

                        // computeIndex maps the crosshair, or the newest bar when there is none,
                        // to a row. For example, mIndex 5 with offset 122 reads row 127.
                        int index = computeIndex(sharedData.mIndex);
                        if (getIndex() != null) {
                            SpannableString sp = formatTextAndColor(getIndex().getTextAndColors(index), " ");
                            if (sp != null) {
                                tv[0].setText(sp);
                            }
                        }
                    }
                }
            } catch (Exception localException) {
            }
        }
    };
    /**
     * Fires after the long-press timeout, with the down x in msg.what. The isDragable guard lets
     * only the first firing enter crosshair mode.
     */
    Handler DisplayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isDragable) {
                isDragable = false;
                // msg.what holds the raw x, so the left margin is removed before converting it to
                // a bar index.
                setXPosition(msg.what - getMarginLeft());
                mHandler.sendEmptyMessage(0);
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Ends crosshair mode on finger lift. Setting mIndex to -1 makes the captions and quote bar
     * fall back to the newest bar.
     */
    Handler DismissHandler = new Handler() {
        public void handleMessage(Message msg) {

            sharedData.mIndex = -1;
            isDragable = true;
            mHandler.sendEmptyMessage(0);

            super.handleMessage(msg);
        }
    };

    public void setOnIndexClickListener(View.OnClickListener aIndexClickListener) {
        mIndexview.setOnClickListener(aIndexClickListener);
    }

    public void setOnIndexTouchListener(View.OnTouchListener aIndexTouchListener) {
        mIndexview.setOnTouchListener(aIndexTouchListener);

    }

    /**
     * x of the last ACTION_DOWN. It is also the what of the pending DisplayHandler message, so
     * removeMessages(eventX) cancels exactly that delayed message.
     */
    private int eventX = 0;

    /**
     * Shared by the chart and indicator views. Returning true consumes every event, so the views'
     * own onTouchEvent is skipped.
     */
    View.OnTouchListener touchHandler = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragable = true;
                    eventX = (int) event.getX();
                    Message msg = new Message();
                    msg.what = eventX;
                    // A press only becomes a crosshair if no UP or CANCEL removes this message
                    // within the long-press timeout.
                    DisplayHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves update the crosshair only after DisplayHandler has run; plain swipes
                    // do nothing.
                    if (!isDragable) {
                        setXPosition((int) event.getX() - getMarginLeft());
                        mHandler.sendEmptyMessage(0);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.indexview) {
                        // A release on the indicator panel right of the label margin steps to the
                        // next indicator, wrapping from 11 to 0. Type -1 (BS mode) is left
                        // unchanged.
                        if (event.getX() > getMarginLeft()) {
                            int type = getIndexViewType();

                            if (type > -1) {
                                type = type + 1;
                                if (type >= mIndexItems.length) {
                                    type = 0;
                                }
                                selectIndex(type);
                                mIndexHint.setText(mIndexItems[type]);

                                // Money-flow indicators need extra data. It is fetched only while
                                // their series is still null, for codes checkHasMoneyIndex
                                // accepts, and at cycle type 7.
                                if (checkSendMoneyIndex(type) && checkHasMoneyIndex(stock.getStockNum()) && mCycleType == 7) {
                                    int cycleLength = KLineController.computeCycleLength(mCycleType);
                                    int i = 0;
                                    int requestWidth = -1;
                                    // Finds the first width slot in KDataSize that is not 0. Right
                                    // after refreshData slot 0 is -1, so i = 0 and the request is
                                    // sized for width 4. Once a width-4 reply has zeroed slots 0
                                    // to 5, all ten are 0, i reaches 10, and the current width is
                                    // used.
                                    for (i = 0; i < KDataSize.length; i++) {
                                        if (KDataSize[i] == 0) {
                                        } else {
                                            break;
                                        }
                                    }

                                    switch (i) {
                                        case 0:
                                        case 1:
                                            requestWidth = 4;
                                            break;
                                        case 2:
                                        case 3:
                                            requestWidth = 8;
                                            break;
                                        case 4:
                                        case 5:
                                            requestWidth = 12;
                                            break;
                                        case 6:
                                        case 7:
                                            requestWidth = 16;
                                            break;
                                    }
                                    if (requestWidth == -1) {
                                        requestWidth = mKlineWidth;
                                    }

                                    // Start time 0 and getSize(requestWidth) go into
                                    // computeCycleCount, and one is added to its result. With 940
                                    // usable pixels at width 4 that size is 235 + 19 = 254.
                                    requestSize = TimeManager.computeCycleCount(0, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;
                                    sendMoneyIndex();

                                }
                            }
                        }
                    }
                    // Cancels a press that has not yet become a crosshair, then clears any
                    // crosshair that did appear.
                    DisplayHandler.removeMessages(eventX);
                    DismissHandler.sendEmptyMessage(0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only drops the pending long press; an active crosshair
                    // stays until the next release.
                    DisplayHandler.removeMessages(eventX);
                    break;
            }

            return true;
        }
    };

    public Index getIndex() {
        return mIndexview.getIndex();
    }

    /**
     * Recomputed on every call by measuring LEFT_MARGIN_VALUE. It gives the same result as long as
     * the text size resource does not change.
     */
    public int getMarginLeft() {
        Paint paint = new Paint();
        paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.indication_textsize));

        return (int) paint.measureText(LEFT_MARGIN_VALUE) + 3;
    }

    public int getIndexViewType() {
        return mIndexview.getIndexType();
    }

    public static KLineFragment newInstace() {
        KLineFragment fragment = new KLineFragment();
        return fragment;
    }

    /**
     * Reads the stock from a bundle the same way onCreate does. A bundle without one leaves code
     * unchanged.
     */
    public void setUIArguments(Bundle savedInstanceState) {
        stock = (Stock) savedInstanceState.getSerializable("stock");
        if (stock != null) {
            code = stock.getStockNum();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(KLineFragment.class.getSimpleName(), "AAAAAAAAAA____onAttach");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle. The stock it carries supplies the code used by every request.
        stock = (Stock) getArguments().getSerializable("stock");
        if (stock != null) {
            code = stock.getStockNum();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(KLineFragment.class.getSimpleName(), "AAAAAAAAAA____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment onResume");

        // Every resume rebuilds SharedData and reloads from scratch, so bars from before the pause
        // are not reused.
        clearCurrentViewData();

        refreshData();
    }

    /**
     * Restores the controls from the static settings and starts a full reload. It marks slots 0 to
     * 5 as unloaded, enables the zoom buttons within the 4 to 20 range, and sets
     * mNeedTotalRefreshData so send ignores cached bars. It then reapplies the last indicator and
     * the DK and BS modes, and calls send.
     */
    public void refreshData() {
        setFuQuan(fuQuan);
        KDataSize[5] = KDataSize[4] = KDataSize[3] = KDataSize[2] = KDataSize[1] = KDataSize[0] = -1;
        if (mKlineWidth >= DEFAULT_KLINE_MAX) {
            zoomIn.setEnabled(false);
        } else {
            zoomIn.setEnabled(true);
        }

        if (mKlineWidth <= DEFAULT_KLINE_MIN) {
            zoomOut.setEnabled(false);
        } else {
            zoomOut.setEnabled(true);
        }

        mNeedTotalRefreshData = true;

        mIndexHint.setText(mIndexItems[mLastIndexType]);
        selectIndex(mLastIndexType);

        // DK on: the BS button appears for cycle types up to 7. If BS mode was also on, the
        // indicator row is hidden and the panel set to type -1 without forgetting mLastIndexType.
        if (paintDKData) {
            sharedData.mPaintDKData = true;
            mDKHint.setText("关闭");
            mHandler.sendEmptyMessage(0);

            if (paintBSData && mCycleType <= 7) {
                mIndexHint.setVisibility(View.GONE);
                getView().findViewById(R.id.indexrow).setVisibility(View.GONE);
                mBSHint.setText("关闭提示");
                mBSHint.setVisibility(View.VISIBLE);
                selectIndex(-1);
            } else {
                mBSHint.setText("DK提示");
                if (mCycleType <= 7) {
                    mBSHint.setVisibility(View.VISIBLE);
                } else {
                    mBSHint.setVisibility(View.GONE);
                }
                mIndexHint.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
            }
        } else {
            // DK off: the BS controls are hidden and the indicator row is shown.
            mDKHint.setText("DK点");
            mBSHint.setVisibility(View.GONE);
            mIndexHint.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
        }

        if (checkSendMoneyIndex(mLastIndexType) && checkHasMoneyIndex(stock.getStockNum()) && mCycleType == 7) {
            int cycleLength = KLineController.computeCycleLength(mCycleType);
            int i = 0;
            int requestWidth = -1;
            for (i = 0; i < KDataSize.length; i++) {
                if (KDataSize[i] == 0) {
                } else {
                    break;
                }
            }

            switch (i) {
                case 0:
                case 1:
                    requestWidth = 4;
                    break;
                case 2:
                case 3:
                    requestWidth = 8;
                    break;
                case 4:
                case 5:
                    requestWidth = 12;
                    break;
            }
            if (requestWidth == -1) {
                requestWidth = mKlineWidth;
            }

            requestSize = TimeManager.computeCycleCount(0, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;

        }
        // With mNeedTotalRefreshData set, send starts from time 0 and sizes for the current width.
        send();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment onDestroy");
        // The static width goes back to 12, so the next instance starts at the default zoom.
        mKlineWidth = 12;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(KLineFragment.class.getSimpleName(), "AAAAAAAAAA____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(KLineFragment.class.getSimpleName(), "AAAAAAAAAA____onDestroyView");
        // Drops the static reference, so the class does not keep the destroyed view hierarchy.
        view = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(KLineFragment.class.getSimpleName(), "AAAAAAAAAA____onDetach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left in the static field by an earlier instance is detached from its parent; a
        // new layout is inflated every time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // If inflation throws, the static field keeps its previous value, which is null after
        // onDestroyView.
        try {
            view = inflater.inflate(R.layout.view_kline, container, false);
        } catch (InflateException e) {
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() only returns the root after onCreateView has
        // returned it.
        initView();
    }

    private void initView() {

        mKlineview = (KLineView) getView().findViewById(R.id.klineview);
        mIndexview = (IndexView) getView().findViewById(R.id.indexview);

        // Gives the indicator view a reference back to this fragment.
        mIndexview.setKLineFragMentContext(this);
        // Both views share touchHandler, so a crosshair can start on either one.
        mKlineview.setOnTouchListener(touchHandler);
        mIndexview.setOnTouchListener(touchHandler);
        tv_KFuQuanHint = (TextView) getView().findViewById(R.id.tv_fuquanhint);
        tv_KFuQuanHint.setOnClickListener(clickHandler);

        tv_MA5 = (TextView) getView().findViewById(R.id.kline_ma5);
        tv_MA10 = (TextView) getView().findViewById(R.id.kline_ma10);
        tv_MA20 = (TextView) getView().findViewById(R.id.kline_ma20);

        tv_MA5.setTextColor(colors[0]);
        tv_MA10.setTextColor(colors[1]);
        tv_MA20.setTextColor(colors[2]);

        moveline = (MoveLineView) getView().findViewById(R.id.moveline);
        horizontalLine = (HorizontalLineView) getView().findViewById(R.id.horizontalline);
        dateview = (DateView) getView().findViewById(R.id.dateview);
        tv = new TextView[4];
        tv[0] = (TextView) getView().findViewById(R.id.index0);
        tv[1] = (TextView) getView().findViewById(R.id.index1);
        tv[2] = (TextView) getView().findViewById(R.id.index2);
        tv[3] = (TextView) getView().findViewById(R.id.index3);
        // Built once per view set. It needs getActivity(), which is available at this point.
        indexAlert = initIndexSelector();
        mIndexHint = (TextView) getView().findViewById(R.id.tv_indexhint);
        mIndexHint.setText(mIndexItems[mLastIndexType]);
        mIndexHint.setOnClickListener(clickHandler);

        mDKHint = (TextView) getView().findViewById(R.id.tv_dkhint);
        mBSHint = (TextView) getView().findViewById(R.id.tv_bshint);
        mDKHint.setOnClickListener(clickHandler);
        mBSHint.setOnClickListener(clickHandler);

        // Without permission status 3, the DK and BS controls are hidden and both static flags are
        // forced off, so later instances also start without them.
        if (PadApplication.mUser.getPermissionStatus() != 3) {
            mDKHint.setVisibility(View.GONE);
            mBSHint.setVisibility(View.GONE);
            paintBSData = false;
            paintDKData = false;
        }
        initZoomControl();
    }

    /**
     * Toggles the DK overlay. Turning it off hides the BS button and calls closeHint(true), which
     * also ends BS mode and restores the last indicator. Turning it on shows the BS button through
     * closeHint(false). Either way a redraw is posted.
     */
    private void openOrCloseDKHint() {
        if (paintDKData) {
            paintDKData = false;
            sharedData.mPaintDKData = false;
            mDKHint.setText("DK点");

            mBSHint.setVisibility(View.GONE);
            closeHint(true);

        } else {
            paintDKData = true;
            sharedData.mPaintDKData = true;
            mDKHint.setText("关闭");
            closeHint(false);

        }
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Ends BS mode when it is on and the cycle allows it. Otherwise it tries to start it, which
     * openHint does only for cycle types up to 7.
     */
    private void openOrCloseBSHint() {
        if (paintBSData && mCycleType <= 7) {
            mBSHint.setText("DK提示");
            mBSHint.setVisibility(View.VISIBLE);
            closeHint(true);
        } else {
            openHint();
        }

    }

    /**
     * Builds the indicator chooser. A choice updates the caption, selects the indicator, and
     * requests money-flow data under the same conditions as a tap on the indicator panel.
     */
    private AlertDialog initIndexSelector() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setTitle("技术指标");
        DialogInterface.OnClickListener dialogHandler2 = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                mIndexHint.setText(mIndexItems[item]);
                selectIndex(item);
                if (checkSendMoneyIndex(item) && checkHasMoneyIndex(stock.getStockNum()) && mCycleType == 7) {
                    int cycleLength = KLineController.computeCycleLength(mCycleType);
                    int i = 0;
                    int requestWidth = -1;
                    for (i = 0; i < KDataSize.length; i++) {
                        if (KDataSize[i] == 0) {
                        } else {
                            break;
                        }
                    }

                    switch (i) {
                        case 0:
                        case 1:
                            requestWidth = 4;
                            break;
                        case 2:
                        case 3:
                            requestWidth = 8;
                            break;
                        case 4:
                        case 5:
                            requestWidth = 12;
                            break;
                        case 6:
                        case 7:
                            requestWidth = 16;
                            break;
                    }
                    if (requestWidth == -1) {
                        requestWidth = mKlineWidth;
                    }

                    requestSize = TimeManager.computeCycleCount(0, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;
                    sendMoneyIndex();
                }
            }
        };

        builder2.setItems(mIndexItems, dialogHandler2);
        return builder2.create();
    }

    /**
     * True only for types 8 to 11 whose merged series is still null; any other type, or an already
     * loaded series, needs no request. For example, type 9 with DDXData null returns true.
     */
    private boolean checkSendMoneyIndex(int iKIndex) {
        boolean needSend = true;
        switch (iKIndex) {
            case 8:
                if (MoneyData != null) {
                    needSend = false;
                }

                break;
            case 9:
                if (DDXData != null) {
                    needSend = false;
                }
                break;
            case 10:
                if (DDYData != null) {
                    needSend = false;
                }
                break;
            case 11:
                if (DDZData != null) {
                    needSend = false;
                }
                break;

            default:
                needSend = false;
                break;
        }

        return needSend;
    }

    /**
     * Type -1 puts the panel in BS mode without overwriting mLastIndexType, so closeHint can
     * restore the previous indicator.
     */
    private void selectIndex(int item) {
        if (item == -1) {
            setIndexType(item);
            mHandler.sendEmptyMessage(0);
        } else {
            setIndexType(item);
            mLastIndexType = item;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends a batch for the current indicator only: a today request with last argument 1 and a
     * history request with 3, both from position 0 for requestSize bars, plus request 2203. The
     * K-line parts are absent from the reply, so parseKLineData keeps the cached bars.
     */
    private void sendMoneyIndex() {
        List<StructRequest> structList = new ArrayList<StructRequest>();

        switch (mLastIndexType) {

            case 8:// 资金趋势

                StructRequest outputZJQS = ReqPackage5017.createReq5017(code, 0, requestSize, (byte) 1);

                structList.add(outputZJQS);
                StructRequest outputHZJQS = ReqPackage6000.createReq6000(code, 0, requestSize, (byte) 3);
                structList.add(outputHZJQS);

                break;

            case 9: // DDX
                StructRequest outputDDX = ReqPackage5014.createReq5014(code, 0, requestSize, (byte) 1);
                structList.add(outputDDX);
                StructRequest outputHDDX = ReqPackage6001.createReq6001(code, 0, requestSize, (byte) 3);
                structList.add(outputHDDX);
                break;
            case 10: // DDY
                StructRequest outputDDY = ReqPackage5015.createReq5015(code, 0, requestSize, (byte) 1);
                structList.add(outputDDY);
                StructRequest outputHDDY = ReqPackage6002.createReq6002(code, 0, requestSize, (byte) 3);
                structList.add(outputHDDY);
                break;
            case 11: // DDZ
                StructRequest outputDDZ = ReqPackage5016.createReq5016(code, 0, requestSize, (byte) 1);
                structList.add(outputDDZ);
                StructRequest outputHDDZ = ReqPackage6003.createReq6003(code, 0, requestSize, (byte) 3);
                structList.add(outputHDDZ);

                break;
            default:
                break;
        }

        StructRequest iPriceCountOutput = ReqPackage2203.createReq2203(code);
        structList.add(iPriceCountOutput);

        synchronized (autoHash) {
        Map<String, RequestInterface> map = resps.sendReqs(structList.toArray(new StructRequest[0]), this);
        autoHash.clear();
        autoHash.putAll(map);
        }

    }

    /**
     * Updates stock and sharedData.code. The code field used to build requests is left as is,
     * unlike in switchStock.
     */
    public void setStock(Stock s) {
        stock = s;
        sharedData.code = s.getStockNum();
    }

    protected SharedData getSharedData() {
        return sharedData;
    }

    /**
     * Keeps the fragment and the shared state in step, since clearCurrentViewData carries only
     * sharedData.mCycleType into the fresh SharedData.
     */
    public void setCycleType(byte iCycleType) {
        mCycleType = iCycleType;
        sharedData.mCycleType = mCycleType;
    }

    public byte getCycleType() {
        return mCycleType;
    }

    /**
     * Only the caption changes; the request byte comes from the static fuQuan field.
     */
    public void setFuQuan(boolean aFuQuan) {
        tv_KFuQuanHint.setText(aFuQuan ? "不复权" : "复权");
    }

    public void setTouchListener(View.OnTouchListener listener) {
        mKlineview.setOnTouchListener(listener);
    }

    /**
     * Both views receive the same object, so later writes to sharedData reach them without another
     * call.
     */
    public void setfinalData(SharedData aSharedData) {
        mKlineview.setSharedData(aSharedData);
        mIndexview.setSharedData(aSharedData);
        sharedData = aSharedData;
    }

    public long[] getClosePosition() {
        return mKlineview.getClosePosition();
    }

    /**
     * Paints and invalidates the chart, then the indicator panel, then updates the MA captions
     * from the same state.
     */
    public void paintView() {
        Log.d(KLineFragment.class.getSimpleName(), "go into paint");
        mKlineview.paint();
        mKlineview.invalidate();
        mIndexview.paint();
        mIndexview.invalidate();
        showData();

    }

    public void setIndexType(int item) {
        mIndexview.setIndexType(item);
    }

    /**
     * Shows the moving averages for the crosshair row, or for the newest row when none is
     * selected. Averages are stored times ten and divided back here; for example, a stored 106
     * shows as round(10.6) = 11 before decimal formatting.
     */
    private void showData() {
        if (sharedData != null) {
            int[][] data = sharedData.mData;
            if (data == null) {
                return;
            }

            int dataLength = data.length;

            int indexex = 0;
            if (sharedData.mIndex <= -1) {
                indexex = dataLength - 1;
            } else {
                indexex = sharedData.mIndex + sharedData.offset;
            }

            long[][] avgPrice = sharedData.mAvgPrice;
            // Stops when the averages are missing or the row lies past them, for example a
            // crosshair row beyond the arrays computeData last built.
            if (avgPrice == null || indexex >= avgPrice.length) {
                return;
            }
            tv_MA5.setText("MA5:" + Drawer.formatWithDecimal((int) Math.round(avgPrice[indexex][0] / 10.0), sharedData.mKDec, sharedData.mDecLen));
            tv_MA10.setText("10:" + Drawer.formatWithDecimal((int) Math.round(avgPrice[indexex][1] / 10.0), sharedData.mKDec, sharedData.mDecLen));
            tv_MA20.setText("20:" + Drawer.formatWithDecimal((int) Math.round(avgPrice[indexex][2] / 10.0), sharedData.mKDec, sharedData.mDecLen));
        }

    }

    /**
     * Redraw order: views first, then the crosshair, horizontal line and date labels, then the
     * quote bar. The horizontal line reads close positions the chart computed during its paint.
     */
    public void paint() {
        paintView();
        moveline.locateMoveLine();

        locateHorizontalLine();
        dateview.locateDateView();

        paintDetailMsg();
    }

    /**
     * With data present, zoom in only redraws, since wider bars show fewer of them. Zoom out may
     * need a new request, and then drops every cache so the whole series is fetched at the new
     * size.
     */
    private void initZoomControl() {
        zoomIn = ((ImageView) getView().findViewById(R.id.zoomIn));
        zoomOut = ((ImageView) getView().findViewById(R.id.zoomOut));
        zoomIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bigger()) {
                    setSend(true);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (smaller()) {
                    // Caches are dropped so parseKLineData starts fresh instead of appending to
                    // bars fetched for the wider width.
                    hisKLine = todayKLine = (int[][]) null;
                    todayDDXData = hisDDXData = DDXData = (int[][]) null;
                    todayDDYData = hisDDYData = DDYData = (int[][]) null;
                    todayDDZData = hisDDZData = DDZData = (int[][]) null;
                    todayMoneyData = hisMoneyData = MoneyData = (int[][]) null;// 资金趋势
                    setSend(true);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Without data or a successful reply, it arranges a full request sized for width 12 and
     * returns true. Otherwise it clears the crosshair, widens by 4 up to 20 and returns false, so
     * only a redraw follows. For example, 12 gives 16, then 20, and zoom in is disabled.
     */
    protected boolean bigger() {
        boolean result = false;
        zoomOut.setEnabled(true);
        if (sharedData.mData == null || !requestSuccess) {
            requestSize = getMaxSize();
            position = 0;
            return true;
        } else {
            sharedData.mIndex = -1;
            if (mKlineWidth < DEFAULT_KLINE_MAX) {
                mKlineWidth = mKlineWidth + DEFAULT_KLINE_TIPS;
                sharedData.kLineWidth = mKlineWidth;
                if (mKlineWidth >= DEFAULT_KLINE_MAX) {
                    zoomIn.setEnabled(false);
                }
            }
        }

        return result;
    }

    private int getMaxSize() {
        return getSize(DEFAULT_KLINE_WIDTH);
    }

    /**
     * Mirror of bigger. Without data it arranges a full request. Otherwise it narrows by 4 down to
     * 4 and returns true only when KDataSize marks the new width as not loaded, with requestSize
     * set to getSize of that width.
     */
    protected boolean smaller() {
        boolean result = true;
        zoomIn.setEnabled(true);
        int[][] data = sharedData.mData;
        if (data == null || !requestSuccess) {
            requestSize = getMaxSize();
            position = 0;
            return true;
        } else {
            sharedData.mIndex = -1;
            requestTimes = 0;
            if (mKlineWidth > DEFAULT_KLINE_MIN) {
                mKlineWidth = mKlineWidth - DEFAULT_KLINE_TIPS;
                sharedData.kLineWidth = mKlineWidth;
                if (mKlineWidth <= DEFAULT_KLINE_MIN) {
                    zoomOut.setEnabled(false);
                }

                // 对应宽度的数据尚未请求过时才需要重新请求
                switch (mKlineWidth) {
                    case 2:
                        if (KDataSize[0] == -1) {
                            requestSize = getSize(2);
                        } else {
                            result = false;
                        }
                        break;
                    case 4:
                        if (KDataSize[1] == -1) {
                            requestSize = getSize(4);
                        } else {
                            result = false;
                        }
                        break;
                    case 6:
                        if (KDataSize[2] == -1) {
                            requestSize = getSize(6);
                        } else {
                            result = false;
                        }
                        break;
                    case 8:
                        if (KDataSize[3] == -1) {
                            requestSize = getSize(8);
                        } else {
                            result = false;
                        }
                        break;
                    case 10:
                        if (KDataSize[4] == -1) {
                            requestSize = getSize(10);

                        } else {
                            result = false;
                        }
                        break;
                    case 12:
                        if (KDataSize[5] == -1) {
                            requestSize = getSize(12);
                        } else {
                            result = false;
                        }
                        break;
                    case 14:
                        if (KDataSize[6] == -1) {
                            requestSize = getSize(14);
                        } else {
                            result = false;
                        }
                        break;
                    case 16:
                        if (KDataSize[7] == -1) {
                            requestSize = getSize(16);
                        } else {
                            result = false;
                        }
                        break;

                    case 18:
                        if (KDataSize[8] == -1) {
                            requestSize = getSize(18);
                        } else {
                            result = false;
                        }
                        break;

                    case 20:
                        if (KDataSize[9] == -1) {
                            requestSize = getSize(20);
                        } else {
                            result = false;
                        }
                        break;

                    default:
                        result = false;
                        break;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Leaves BS mode and shows the indicator row. With showLastIndex it restores mLastIndexType on
     * the panel; without it, it only relabels the BS button and shows it for cycle types up to 7.
     */
    private void closeHint(boolean showLastIndex) {
        mIndexHint.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
        paintBSData = false;
        if (showLastIndex) {
            selectIndex(mLastIndexType);
        } else {
            mBSHint.setText("DK提示");
            if (mCycleType <= 7) {
                mBSHint.setVisibility(View.VISIBLE);
            } else {
                mBSHint.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Enters BS mode for cycle types up to 7 only. It hides the indicator row, remembers the
     * current indicator (or keeps the last one if the panel is already at -1) and switches the
     * panel to type -1.
     */
    private void openHint() {
        if (mCycleType <= 7) {


            mIndexHint.setVisibility(View.GONE);
            getView().findViewById(R.id.indexrow).setVisibility(View.GONE);
            mBSHint.setText("关闭提示");

            paintBSData = true;

            int indexType = getIndexViewType();
            if (indexType <= -1) {
                indexType = mLastIndexType;
            }
            mLastIndexType = indexType;

            selectIndex(-1);
        }
    }

    /**
     * Feeds the quote bar. With no crosshair it uses the latest quote from the 2203 reply;
     * otherwise it builds the same eight-slot layout from the selected bar row.
     */
    private void paintDetailMsg() {
        if (sharedData == null) {
            return;
        }
        int[][] data = sharedData.mData;
        if (data == null) {
            return;
        }
        if (sharedData.mIndex <= -1) {
            int[] info = package2203.getStockInfo();
            info[0] = 0;

            // For market type 2, slot 6, the reference price used for colours and change, comes
            // from the 5036 reply.
            info[6] = (stock.getMarketType() == 2) ? mPackage5036.getYesterdaySettle() : info[6];

            String changeHand = "";
            // The close passed along belongs to the newest bar with a positive open, found by
            // locateClosePrice.
            setDetailMsg(info, locateClosePrice(data, data == null ? 0 : data.length - 1), true, changeHand);
        } else {
            int index = sharedData.mIndex + sharedData.offset;
            if (index < data.length) {
                // Slots in order: column 7, open, high, low, latest, column 6, the previous row's
                // latest price (0 for the first row), and column 5. setDetailMsg reads them in
                // exactly this order.
                setDetailMsg(new int[]{data[index][7], data[index][1], data[index][2], data[index][3], data[index][4], data[index][6], (index - 1 > -1) ? data[index - 1][4] : 0,
                                data[index][5]}, locateClosePrice(data, index),
                        false, "");
            }
        }

    }

    /**
     * Produces the price, change and rate shown in the chart fragment's quote bar. judgeOpen is
     * true for live quotes, whose values are rescaled before the change is computed; bar values
     * from a crosshair are used as they are.
     */
    private void setDetailMsg(int[] data, int recentClosePrice, boolean judgeOpen, String changeHand) {
        int[] colorDetail = new int[]{-1, -1, -1, -1, -1, -1};
        String[] texts = new String[]{"—", "—", "—", "—", "—", "—", "—"};
        if (data[1] > 0 && judgeOpen || !judgeOpen) {

            if (sharedData.mIndex <= -1) {
                texts[0] = TextUtils.isEmpty(changeHand) ? "—" : changeHand;

            } else {
                int marketType = stock.getMarketType();
                texts[0] = ((marketType == 2) || (marketType == 3) || (marketType == 5)) ? "—" : Drawer.format(data[0], 2) + "%";

            }
            texts[1] = (sharedData.mIndex <= -1) ? code.startsWith("SF") ? Drawer.format(data[1], sharedData.mDecLen) : Drawer.format(data[1], sharedData.mDecLen) : code.startsWith("SF") ? Drawer
                    .formatWithDecimal(data[1], sharedData.mKDec, sharedData.mDecLen) : Drawer.formatWithDecimal(data[1], sharedData.mKDec, sharedData.mDecLen);
            texts[2] = (sharedData.mIndex <= -1) ? code.startsWith("SF") ? Drawer.format(data[2], sharedData.mDecLen) : Drawer.format(data[2], sharedData.mDecLen) : code.startsWith("SF") ? Drawer
                    .formatWithDecimal(data[2], sharedData.mKDec, sharedData.mDecLen) : Drawer.formatWithDecimal(data[2], sharedData.mKDec, sharedData.mDecLen);
            texts[3] = (sharedData.mIndex <= -1) ? code.startsWith("SF") ? Drawer.format(data[3], sharedData.mDecLen) : Drawer.format(data[3], sharedData.mDecLen) : code.startsWith("SF") ? Drawer
                    .formatWithDecimal(data[3], sharedData.mKDec, sharedData.mDecLen) : Drawer.formatWithDecimal(data[3], sharedData.mKDec, sharedData.mDecLen);
            texts[4] = (sharedData.mIndex <= -1) ? code.startsWith("SF") ? Drawer.format(data[4], sharedData.mDecLen) : Drawer.format(data[4], sharedData.mDecLen) : code.startsWith("SF") ? Drawer
                    .formatWithDecimal(data[4], sharedData.mKDec, sharedData.mDecLen) : Drawer.formatWithDecimal(data[4], sharedData.mKDec, sharedData.mDecLen);
            texts[5] = Drawer.formatVolumn(data[7]);
            texts[6] = Drawer.formatTotalMoney2(data[5]);

            colorDetail[0] = -1;
            colorDetail[1] = Drawer.getColor(data[1], data[6]);
            colorDetail[2] = Drawer.getColor(data[2], data[6]);
            colorDetail[3] = Drawer.getColor(data[3], data[6]);
            colorDetail[4] = Drawer.getColor(data[4], data[6]);
            colorDetail[5] = -1;

        } else if (recentClosePrice > 0) {
            texts[4] = Drawer.formatWithDecimal(recentClosePrice, sharedData.mKDec, sharedData.mDecLen);
        }
        String currentprice;
        int index = sharedData.mIndex;

        int KDecLen = sharedData.mKDec;
        int DecLen = sharedData.mDecLen;
        int MarketType = stock.getMarketType();

        // Live quotes are formatted with mDecLen alone, and crosshair bars with mKDec and mDecLen;
        // both market branches format the same way.
        if (index <= -1) {
            if (MarketType == 2) {
                currentprice = Drawer.format(data[4], DecLen);
            } else {
                currentprice = Drawer.format(data[4], DecLen);
            }
        } else {
            if (MarketType == 2) {
                currentprice = Drawer.formatWithDecimal(data[4], KDecLen, DecLen);
            } else {
                currentprice = Drawer.formatWithDecimal(data[4], KDecLen, DecLen);
            }
        }

        // Live values are multiplied by 10 when mDecLen is 3 and by 100 otherwise, with another
        // factor of 10 for market type 2 when mDecLen is not 3. For example, a live 1234 at two
        // decimals becomes 123400, or 1234000 for market type 2. Bar values keep their raw scale.
        int currentScaled;
        if (index <= -1) {
            if (DecLen == 3) {
                currentScaled = data[4] * 10;
            } else {
                currentScaled = data[4] * 100;
            }
        } else {
            currentScaled = data[4];
        }
        int prevScaled;
        if (index <= -1) {
            if (DecLen == 3) {
                prevScaled = data[6] * 10;
            } else {
                prevScaled = data[6] * 100;
            }
        } else {
            prevScaled = data[6];
        }
        if (index <= -1) {
            if (MarketType == 2 && DecLen != 3) {
                currentScaled = currentScaled * 10;
            }
        }
        if (index <= -1) {
            if (MarketType == 2 && DecLen != 3) {
                prevScaled = prevScaled * 10;
            }
        }

        int color = Drawer.getColor(data[4], data[6]);

        // Nothing is shown unless a fragment tagged chart is present. A fresh Stock carries the
        // four computed fields to it.
        FragmentChart fc = (FragmentChart) CustomFragmentManger.getFragmentManager().findFragmentByTag("chart");
        if (fc != null) {
            Stock mStock = new Stock();
            mStock.setCurrentPrice(currentprice);
            mStock.setPriceColor(color);
            // When the price text is —, 0.00 or 0.000, change and rate also show —.
            mStock.setDeltaPrice(
                    (currentprice.equals("—") || currentprice.equals("0.00") || currentprice.equals("0.000")) ? "—" : formatDelta(currentScaled, prevScaled, KDecLen, DecLen));
            mStock.setDeltaRate(
                    (currentprice.equals("—") || currentprice.equals("0.00") || currentprice.equals("0.000")) ? "—" : formatRate(currentScaled, prevScaled));

            fc.initQuotebarData(mStock);
        }
    }

    /**
     * Formats the difference r - c with dd and d. A zero on either side yields a formatted 0
     * instead; for example, formatDelta(0, 500, 2, 2) gives 0 at two decimals.
     */
    public static String formatDelta(int r, int c, int dd, int d) {
        if (r == 0 || c == 0) {
            return Drawer.format(0, d);
        } else {
            return Drawer.formatWithDecimal(r - c, dd, d);
        }
    }

    /**
     * Percentage from Drawer.getRate, printed with two decimals and a % sign.
     */
    public static String formatRate(int r, int c) {
        return Drawer.format(Drawer.getRate(r, c), 2) + "%";
    }

    /**
     * Walks back from index to the first row with a positive open and returns its latest price.
     * For example, opens 5, 0, 0 searched from index 2 return row 0's price; with no such row it
     * returns 0.
     */
    private int locateClosePrice(int[][] data, int index) {
        int j = index;
        while (j >= 0) {
            if (data[j][1] > 0) {
                return data[j][4];
            }
            j--;
        }
        return 0;
    }

    /**
     * Sizes and sends a normal reload. With cached bars and no pending total refresh, the count
     * starts from the last bar time; otherwise every cache is cleared and the series is fetched
     * whole.
     */
    public void send() {
        if (stock == null) {
            return;
        }
        int cycleLength = KLineController.computeCycleLength(mCycleType);
        int startTime = 0;
        int[][] data = sharedData.mData;
        if ((data != null) && (data.length > 0) && (!mNeedTotalRefreshData)) {
            startTime = data[(data.length - 1)][0];
        }
        // Start time 0 means nothing usable is cached, so all bar and money-flow caches go, and
        // parseKLineData and mergeData rebuild from the reply alone.
        if (startTime == 0) {
            hisKLine = todayKLine = (int[][]) null;
            todayDDXData = hisDDXData = DDXData = (int[][]) null;
            todayDDYData = hisDDYData = DDYData = (int[][]) null;
            todayDDZData = hisDDZData = DDZData = (int[][]) null;
            todayMoneyData = hisMoneyData = MoneyData = (int[][]) null;
        }
        // A negative cycle length skips the time-based count and asks for a screenful plus 19 bars
        // at the current width.
        if (cycleLength < 0) {
            requestSize = getSize(mKlineWidth);
        } else {
            int i = 0;
            int requestWidth = -1;
            for (i = 0; i < KDataSize.length; i++) {
                if (KDataSize[i] == 0) {

                } else {
                    break;
                }
            }

            switch (i) {
                case 0:
                case 1:
                    requestWidth = 4;
                    break;
                case 2:
                case 3:
                    requestWidth = 8;
                    break;
                case 4:
                case 5:
                    requestWidth = 12;
                    break;
                case 6:
                case 7:
                    requestWidth = 16;
                    break;
            }

            // Restarts the reply count that autoSend checks at widths 4 and 8.
            requestTimes = 0;
            // A total refresh sizes for the current width, whatever slot the loop found.
            if (requestWidth == -1 || mNeedTotalRefreshData) {
                requestWidth = mKlineWidth;
            }
            requestSize = TimeManager.computeCycleCount(startTime, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;
        }

        // At least one bar is requested, even when computeCycleCount plus one falls below 1.
        requestSize = Math.max(1, requestSize);
        position = 0;
        setSend(true);
    }

    /**
     * Builds and sends one batch. Both branches send a today K-line request, history request 6007
     * when autosend is set, and the 2203, 2110 and 2200 requests. The second branch also adds
     * indicator or 5036 requests and a market-specific one. The returned map replaces autoHash.
     */
    private void setSend(boolean autosend) {

        if (stock == null) {
            return;
        }

        switch (mCycleType) {

            case 2:
                Log.v("KLineFragment", "StockActivity_five_minute_KineLine_Request_Start");
                break;
            case 3:
                Log.v("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_Start");
                break;
            case 4:
                Log.v("KLineFragment", "StockActivity_thirty_KineLine_Request_Start");
                break;
            case 5:
                Log.v("KLineFragment", "StockActivity_Hour_KineLine_Request_Start");
                break;
            case 6:
                Log.v("KLineFragment", "StockActivity_TwoHour_KineLine_Request_Start");
                break;

            case 7:
                Log.v("KLineFragment", "StockActivity_Day_KineLine_Request_Start");
                break;
            case 8:
                Log.v("KLineFragment", "StockActivity_Week_KineLine_Request_Start");
                break;
            case 9:
                Log.v("KLineFragment", "StockActivity_Month_KineLine_Request_Start");
                break;
        }



        List<StructRequest> structList = new ArrayList<StructRequest>();
        // isToWindowsServer codes use request 2209 with server type 2 for today's bars, whose rows
        // carry seven ints instead of eight.
        if (isToWindowsServer(code))
        {
            // Above cycle type 7, the today request asks for one cycle-7 bar; for example, cycle 9
            // with requestSize 97 sends cycle 7 and size 1.
            int mTodayRequestSize = mCycleType > 7 ? 1 : requestSize;
            int mTodayCycleType = mCycleType > 7 ? 7 : mCycleType;

            StructRequest iTodayKLineOutput = new StructRequest(2209);
            iTodayKLineOutput.setServerType((byte) 2);

            iTodayKLineOutput.writeString(code);
            iTodayKLineOutput.writeByte(mTodayCycleType);
            iTodayKLineOutput.writeInt(position);
            iTodayKLineOutput.writeShort(mTodayRequestSize);
            iTodayKLineOutput.writeByte(fuQuan ? 2 : 0);
            structList.add(iTodayKLineOutput);

            // The history request keeps the real cycle and requestSize, and parseKLineData appends
            // its rows to hisKLine.
            if (autosend) {
                StructRequest iHisKLineOutput = new StructRequest(6007);
                iHisKLineOutput.writeString(code);
                iHisKLineOutput.writeByte(mCycleType);
                iHisKLineOutput.writeInt(position);
                iHisKLineOutput.writeShort(requestSize);
                iHisKLineOutput.writeByte(fuQuan ? 2 : 0);
                iHisKLineOutput.setServerType((byte) 3);
                structList.add(iHisKLineOutput);
            }

            StructRequest iReqPackage2110 = ReqPackage2110.createReq2110(code, (byte) 2);
            structList.add(iReqPackage2110);

            StructRequest iPriceCountOutput = ReqPackage2203.createReq2203(code);
            iPriceCountOutput.setServerType((byte) 2);

            structList.add(iPriceCountOutput);

            StructRequest iBaseDataOutput = new StructRequest(2200);
            iBaseDataOutput.setServerType((byte) 2);
            iBaseDataOutput.writeString(code);
            structList.add(iBaseDataOutput);

            synchronized (autoHash) {
            Map<String, RequestInterface> map = resps.sendReqs(structList.toArray(new StructRequest[0]), this);
            autoHash.clear();
            autoHash.putAll(map);
            }

        } else {
            int mTodayRequestSize = mCycleType > 7 ? 1 : requestSize;
            int mTodayCycleType = mCycleType > 7 ? 7 : mCycleType;
            StructRequest iTodayKLineOutput = new StructRequest(5037);
            // 设置类型
            iTodayKLineOutput.setServerType((byte) 1);
            iTodayKLineOutput.writeString(code);// 股票代码
            iTodayKLineOutput.writeByte(mTodayCycleType);// 周期
            iTodayKLineOutput.writeInt(position);
            iTodayKLineOutput.writeShort(mTodayRequestSize);// 根数(当请求日线以上之类的时候，根数一定为1)
            iTodayKLineOutput.writeByte(fuQuan ? 2 : 0);// 是否复权
            structList.add(iTodayKLineOutput);

            Log.d(KLineFragment.class.getSimpleName(), "autoSend：" + autosend);
            Log.d(KLineFragment.class.getSimpleName(), "position = " + position);
            Log.d(KLineFragment.class.getSimpleName(), "mTodayCycleType = " + mTodayCycleType);
            Log.d(KLineFragment.class.getSimpleName(), "当日请求根数：" + mTodayRequestSize);

            if (autosend) {
                StructRequest iHisKLineOutput = new StructRequest(6007);
                iHisKLineOutput.writeString(code);
                iHisKLineOutput.writeByte(mCycleType);
                iHisKLineOutput.writeInt(position);
                iHisKLineOutput.writeShort(requestSize);
                iHisKLineOutput.writeByte(fuQuan ? 2 : 0);
                iHisKLineOutput.setServerType((byte) 3);
                structList.add(iHisKLineOutput);
            }

            Log.d(KLineFragment.class.getSimpleName(), "历史请求根数：" + requestSize);
            Log.d(KLineFragment.class.getSimpleName(), "mCycleType = " + mCycleType);
            Log.d(KLineFragment.class.getSimpleName(), "fuQuan = " + fuQuan);
            Log.d(KLineFragment.class.getSimpleName(), "请求代码 = " + code);
            StructRequest iPriceCountOutput = ReqPackage2203.createReq2203(code);

            structList.add(iPriceCountOutput);

            // Money-flow requests for the selected indicator go along unless the code starts with
            // SF; those codes get request 5036 instead, whose reply fills mPackage5036. Today
            // parts use position and the today size; history parts start at 0 with requestSize.
            if (!code.startsWith("SF")) {

                switch (mLastIndexType) {
                    case 8:// 资金趋势

                        StructRequest outputZJQS = ReqPackage5017.createReq5017(code, position, mTodayRequestSize, (byte) 1);

                        structList.add(outputZJQS);
                        if (autosend) {
                            StructRequest outputHZJQS = ReqPackage6000.createReq6000(code, 0, requestSize, (byte) 3);
                            structList.add(outputHZJQS);
                        }
                        break;

                    case 9: // DDX
                        StructRequest outputDDX = ReqPackage5014.createReq5014(code, position, mTodayRequestSize, (byte) 1);
                        structList.add(outputDDX);
                        if (autosend) {
                            StructRequest outputHDDX = ReqPackage6001.createReq6001(code, 0, requestSize, (byte) 3);
                            structList.add(outputHDDX);

                        }
                        break;
                    case 10: // DDY
                        StructRequest outputDDY = ReqPackage5015.createReq5015(code, position, mTodayRequestSize, (byte) 1);
                        structList.add(outputDDY);

                        if (autosend) {
                            StructRequest outputHDDY = ReqPackage6002.createReq6002(code, 0, requestSize, (byte) 3);
                            structList.add(outputHDDY);
                        }
                        break;
                    case 11: // DDZ
                        StructRequest outputDDZ = ReqPackage5016.createReq5016(code, position, mTodayRequestSize, (byte) 1);
                        structList.add(outputDDZ);
                        if (autosend) {
                            StructRequest outputHDDZ = ReqPackage6003.createReq6003(code, 0, requestSize, (byte) 3);
                            structList.add(outputHDDZ);
                        }
                        break;
                    default:
                        break;
                }
            } else {

                StructRequest output5036 = ReqPackage5036.createReq5036(code);
                structList.add(output5036);
            }

            // Adds one extra request for market type 0, for 1 or 4, and for 2; other market types
            // add none.
            if (stock.getMarketType() == 0) {

                structList.add(ReqPackage5048.createReq5048(stock.getStockNum()));
            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {

                structList.add(ReqPackage5049.createReq5049(stock.getStockNum()));
            } else if (stock.getMarketType() == 2) {

                structList.add(ReqPackage5050.createReq5050(stock.getStockNum()));
            }

            StructRequest iBaseDataOutput = new StructRequest(2200);
            iBaseDataOutput.setServerType((byte) 1);
            iBaseDataOutput.writeString(code);
            structList.add(iBaseDataOutput);

            StructRequest iReqPackage2110 = ReqPackage2110.createReq2110(code, (byte) 1);
            structList.add(iReqPackage2110);

            synchronized (autoHash) {
            Map<String, RequestInterface> map = resps.sendReqs(structList.toArray(new StructRequest[0]), this);
            autoHash.clear();
            autoHash.putAll(map);
            }
        }
    }

    /**
     * Accepts a reply that answers entry 1 (isToWindowsServer codes) or entry 2 (other codes) of
     * the latest batch map, or entry 3 in either case.
     */
    @Override
    public boolean acceptResponse(RequestInterface request) {
        // A reply can come back before its batch is stored in autoHash: wait for the send to finish.
        synchronized (autoHash) {
        if (isToWindowsServer(code)) {
            return request.equals(autoHash.get("1")) || autoHash.get("3").equals(request);
        }
        return request.equals(autoHash.get("2")) || autoHash.get("3").equals(request);
        }
    }

    /**
     * Processes a reply for the current batch. It parses the quote packages, the decimal length
     * and both K-line parts, merges them with the caches, adds money-flow series when eligible,
     * then stores the result and posts a redraw. A null response changes nothing.
     */
    @Override
    public void httpCompleted(ResponseInterface response) {
        Log.e("=======httpCompleted======", ">>>>>>>>>>>>>>" + response);
        if (response != null) {
            int[][] klineData;
            switch (mCycleType) {

                case 2:
                    Log.v("KLineFragment", "StockActivity_five_minute_KineLine_Request_End");
                    break;

                case 3:
                    Log.v("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_end");

                    break;
                case 4:
                    Log.v("KLineFragment", "StockActivity_thirty_KineLine_Request_End");

                    break;
                case 5:
                    Log.v("KLineFragment", "StockActivity_Hour_KineLine_Request_End");
                    break;
                case 6:
                    Log.v("KLineFragment", "StockActivity_TwoHour_KineLine_Request_End");

                    break;

                case 7:
                    Log.v("KLineFragment", "StockActivity_Day_KineLine_Request_End");

                    break;
                case 8:
                    Log.v("KLineFragment", "StockActivity_Week_KineLine_Request_End");

                    break;
                case 9:
                    Log.v("KLineFragment", "StockActivity_Month_KineLine_Request_End");

                    break;
            }
            // Any non-null reply ends the total-refresh state, so the next send builds on cached
            // bars again.
            mNeedTotalRefreshData = false;

            // Marks widths as loaded: a reply at width 4 covers slots 0 to 5, one at 8 covers
            // slots 2 and 3, and one at 12 covers slots 4 and 5; other widths change nothing.
            switch (mKlineWidth) {
                case 4:
                    KDataSize[5] = KDataSize[4] = KDataSize[3] = KDataSize[2] = KDataSize[1] = KDataSize[0] = 0;
                    break;
                case 8:
                    KDataSize[3] = KDataSize[2] = 0;
                    break;
                case 12:
                    KDataSize[5] = KDataSize[4] = 0;
                    break;
            }
            // Counted before parsing, so replies without data still count toward autoSend's
            // threshold of 5.
            requestTimes++;
            byte[] tmptodaykline;
            byte[] tmphiskline;
            CommonResponse resp = resps.getResps(response);

            if (resp != null && resp.getData(2203) != null) {
                package2203 = RespPackage2203.getPackage2203(resp);
            }
            if (resp != null && resp.getData(2110) != null) {
                package2110 = RespPackage2110.getPackage2110(resp);
            }

            if (resp != null) {

                // From request 2200, the first string is stored as code, a second string and a
                // byte are skipped, and the next byte becomes mDecLen. The read order must match
                // the reply layout.
                byte[] tmp = resp.getData(2200);
                if (tmp != null) {
                    StructResponse in = new StructResponse(tmp);
                    sharedData.code = in.readString();
                    in.readString();

                    in.readByte();
                    sharedData.mDecLen = (byte) in.readByte();
                }
                // Each part falls back to its cache when absent, and mergeKData joins history and
                // today for the current cycle.
                if (isToWindowsServer(code)) {

                    tmptodaykline = resp.getData(2209);
                    tmphiskline = resp.getData(6007);
                    todayKLine = parseKLineData(tmptodaykline, false, 2209);
                    hisKLine = parseKLineData(tmphiskline, true, 6007);
                    klineData = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
                } else {
                    mPackage5036 = RespPackage5036.parsePackage5036(resp);
                    tmptodaykline = resp.getData(5037);
                    tmphiskline = resp.getData(6007);
                    todayKLine = parseKLineData(tmptodaykline, false, 5037);
                    hisKLine = parseKLineData(tmphiskline, true, 6007);
                    klineData = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
                }
                // Only the selected indicator is parsed. Its parsers receive the previous arrays
                // and getSize at the current width.
                if (checkHasMoneyIndex(code) && mCycleType == 7) {
                    switch (mLastIndexType) {
                        case 8:// 资金趋势
                            todayMoneyData = RespPackage5017.parsePackage5017(resp, todayMoneyData, getSize(mKlineWidth)).getData();
                            hisMoneyData = RespPackage6000.parsePackage6000(resp, hisMoneyData, getSize(mKlineWidth)).getData();
                            MoneyData = mergeData(hisMoneyData, todayMoneyData);
                            break;
                        case 9: // DDX
                            todayDDXData = RespPackage5014.parsePackage5014(resp, todayDDXData, getSize(mKlineWidth)).getData();
                            hisDDXData = RespPackage6001.parsePackage6001(resp, hisDDXData, getSize(mKlineWidth)).getData();
                            DDXData = mergeData(hisDDXData, todayDDXData);
                            break;
                        case 10: // DDY
                            todayDDYData = RespPackage5015.parsePackage5015(resp, todayDDYData, getSize(mKlineWidth)).getData();
                            hisDDYData = RespPackage6002.parsePackage6002(resp, hisDDYData, getSize(mKlineWidth)).getData();
                            DDYData = mergeData(hisDDYData, todayDDYData);
                            break;
                        case 11: // DDZ
                            todayDDZData = RespPackage5016.parsePackage5016(resp, todayDDZData, getSize(mKlineWidth)).getData();
                            hisDDZData = RespPackage6003.parsePackage6003(resp, hisDDZData, getSize(mKlineWidth)).getData();
                            DDZData = mergeData(hisDDZData, todayDDZData);
                            break;
                        default:
                            break;
                    }
                }

                // A null merge result leaves the previous mData in place.
                setData(klineData);
                mHandler.sendEmptyMessage(0);
                // From here on the zoom buttons resize instead of reloading.
                requestSuccess = true;
            }
        }
    }

    /**
     * Bars per screen at this width, plus 19; for example, 940 usable pixels at width 4 give 235 +
     * 19 = 254. While mScreenWidth is still 0, the screen term is zero or negative and the result
     * is 19 or less.
     */
    private int getSize(int width) {
        return ((sharedData.mScreenWidth - getMarginLeft()) / width + MORE_DATA_NEEDED_LENGTH) - 1;
    }

    /**
     * Stores the merged bars and derives candle points and averages. A null array is ignored, so a
     * failed merge keeps the old chart.
     */
    public void setData(int[][] temp) {
        if (temp == null) {
            return;
        }
        int[][] mData = sharedData.mData;

        int[][] data = temp;
        sharedData.mData = data;

        computeData();
    }

    /**
     * Runs before each paint: layout first, then the price range over the visible rows, then the
     * current width and SharedData go to all five views.
     */
    public void setfinalData() {
        init();

        computeScale();

        sharedData.kLineWidth = mKlineWidth;
        setfinalData(sharedData);
        moveline.setSharedData(sharedData);
        dateview.setSharedData(sharedData);
        horizontalLine.setSharedData(sharedData);
    }

    /**
     * Sets the visible bar count, half the candle gap and the first visible row. For example, 940
     * usable pixels at width 12 give 78 bars and a half gap of 5; with 200 rows the offset is 122,
     * so the newest 78 rows are drawn.
     */
    public void init() {
        sharedData.mVisibleKNum = (sharedData.mScreenWidth - getMarginLeft()) / mKlineWidth;
        sharedData.mCandleHalfGap = mKlineWidth / 2 - 1;

        if (sharedData.mData != null) {
            sharedData.offset = Math.max(0, sharedData.mData.length - sharedData.mVisibleKNum);
        }
    }

    /**
     * Needs stock set. Codes whose checkType is 3 or 5 use the 2209 request path and entry 1 as
     * their accepted batch entry.
     */
    private boolean isToWindowsServer(String code) {
        return (stock.checkType(code) == 3) || (stock.checkType(code) == 5);
    }

    /**
     * Decodes one K-line reply and merges it into the matching cache. History replies start with a
     * skipped byte, then the decimal byte and a total count; today replies have the decimal byte
     * after the row count. Each row has seven ints, plus an eighth unless it came from request
     * 2209.
     */
    private int[][] parseKLineData(byte[] _data, boolean isHistortData, int ReqKId) {
        // No reply for this part keeps the cache unchanged, while a reply with no rows clears it.
        if (_data == null) {
            return isHistortData ? hisKLine : todayKLine;
        }

        StructResponse in = new StructResponse(_data);
        if (isHistortData) {
            in.readByte();
        }
        sharedData.mKDec = isHistortData ? (byte) in.readByte() : sharedData.mKDec;
        sharedData.mKTotalCount = (isHistortData ? in.readInt() : 0);
        int count = in.readShort();
        sharedData.mKDec = (!isHistortData ? (byte) in.readByte() : sharedData.mKDec);
        Log.v(KLineFragment.class.getSimpleName(), "返回" + (isHistortData ? "历史" : "当日") + "根数:" + count);
        int[][] temp;
        if (count > 0) {
            temp = new int[count][8];
            for (int i = 0; i < count; i++) {
                temp[i][0] = in.readInt();
                temp[i][1] = in.readInt();
                temp[i][2] = in.readInt();
                temp[i][3] = in.readInt();
                temp[i][4] = in.readInt();
                temp[i][5] = in.readInt();
                temp[i][6] = in.readInt();
                temp[i][7] = (ReqKId == 2209 ? 0 : in.readInt());
            }
        } else {
            temp = (int[][]) null;
        }
        int[][] ReturnData;
        if (isHistortData) {
            ReturnData = hisKLine;
        } else {
            ReturnData = todayKLine;
        }
        // Rows are merged only when the new batch reaches at least the cached last time; an older
        // batch leaves the cache as is.
        if (temp != null) {
            if (ReturnData == null) {
                ReturnData = temp;
            } else if (temp[(count - 1)][0] >= ReturnData[(ReturnData.length - 1)][0]) {
                int dataLength = ReturnData.length;
                int index = 0;
                // Skips new rows older than the cached last bar. For example, with cache times 1,
                // 2, 3 and new times 3, 4, index 0 matches time 3, equalFlag is set and
                // appendLength is 2 - 0 - 1 = 1.
                while ((index < count) && (temp[index][0] < ReturnData[(dataLength - 1)][0])) {
                    index++;
                }
                if (index < count) {
                    boolean equalFlag = temp[index][0] == ReturnData[(dataLength - 1)][0];
                    int appendLength = count - index - (equalFlag ? 1 : 0);
                    int[][] temp2;
                    // 限制最大数据量
                    int maxLength = getSize(2);
                    // The merged series is capped at getSize(2) rows, the bar count for the
                    // narrowest width. When over the cap, the oldest cached rows are dropped so
                    // the newest appendLength rows still fit; a batch that fills the cap alone keeps
                    // its newest maxLength rows. With 940 px right of the margin the cap is
                    // 940 / 2 + 20 - 1 = 489.
                    if (appendLength >= maxLength) {
                        index = count - maxLength;
                        equalFlag = false;
                        appendLength = maxLength;
                    }
                    if (dataLength + appendLength > maxLength) {
                        temp2 = new int[maxLength][];
                    } else {
                        temp2 = new int[dataLength + appendLength][];
                    }
                    // length is the number of cached rows that survive; when equalFlag is set, the
                    // first copied new row overwrites the last of them. Continuing the example:
                    // temp2 holds 4 rows, length is 3, and the new rows land at 2 and 3, giving
                    // times 1, 2, 3 (new) and 4.
                    int length = temp2.length - appendLength;
                    System.arraycopy(ReturnData, dataLength - length, temp2, 0, length);
                    System.arraycopy(temp, index, temp2, length - (equalFlag ? 1 : 0), appendLength + (equalFlag ? 1 : 0));
                    ReturnData = temp2;
                }
            }
        } else {
            ReturnData = (int[][]) null;
        }
        return ReturnData;
    }

    /**
     * Joins history and today rows by the time in column 0. History is kept up to today's first
     * time, and a history row with exactly that time is replaced by today's. For example, history
     * 1, 2, 3 and today 3, 4 give 1, 2, 3 (today), 4. If every history row is later than today's
     * first, only today is returned.
     */
    private static int[][] mergeData(int[][] historyData, int[][] todayData) {
        int[][] ReturnData = todayData;
        if (historyData != null) {
            if (todayData == null) {
                ReturnData = historyData;
            } else {
                int todayLen = todayData.length;
                int historyLen = historyData.length;
                int index = historyLen - 1;
                while ((index >= 0) && (historyData[index][0] > todayData[0][0])) {
                    index--;
                }
                if (index >= 0) {
                    boolean equalFlag = historyData[index][0] == todayData[0][0];
                    int[][] temp = new int[todayLen + index + (equalFlag ? 0 : 1)][];
                    System.arraycopy(historyData, 0, temp, 0, index + (equalFlag ? 0 : 1));
                    System.arraycopy(todayData, 0, temp, index + (equalFlag ? 0 : 1), todayData.length);

                    ReturnData = temp;
                }
            }
        }

        return ReturnData;

    }

    /**
     * Turns mData into candle points and moving averages. At cycle type 7 the money-flow series
     * are first passed through patchData with the bars, then read by the same row index j as the
     * bars.
     */
    private void computeData() {
        int[][] data = sharedData.mData;
        int kDataLength = data.length;

        if ((MoneyData != null) && (7 == mCycleType)) {
            MoneyData = KLineController.patchData(sharedData.mData, MoneyData, (byte) 0);
        }

        if ((DDXData != null) && (7 == mCycleType)) {
            DDXData = KLineController.patchData(sharedData.mData, DDXData, (byte) 1);
        }
        if ((DDYData != null) && (7 == mCycleType)) {
            DDYData = KLineController.patchData(sharedData.mData, DDYData, (byte) 2);
        }
        if ((DDZData != null) && (7 == mCycleType)) {
            DDZData = KLineController.patchData(sharedData.mData, DDZData, (byte) 3);

        }
        KPoint[] kDatabuffer = new KPoint[kDataLength];
        for (int j = 0; j < kDataLength; j++) {
            kDatabuffer[j] = new KPoint();

            kDatabuffer[j].mOpen = data[j][1];
            kDatabuffer[j].mHigh = data[j][2];
            kDatabuffer[j].mLow = data[j][3];
            kDatabuffer[j].mLatest = data[j][4];
            // 处理量
            if (9 == mCycleType) {
                // At cycle type 9, volume is handled per row: rows before the last are scaled by
                // 10000, and the last row depends on how merging went, judged by comparing the
                // merged length with the history plus today lengths.
                int hisLen = (hisKLine == null) ? 0 : hisKLine.length;
                int todayLen = (todayKLine == null) ? 0 : todayKLine.length;

                if (kDataLength == (hisLen + todayLen)) {
                    if (j < kDataLength - 1) {
                        kDatabuffer[j].mVol = Drawer.parseLargeInt(data[j][5]) * 10000L;
                    } else {
                        kDatabuffer[j].mVol = Drawer.parseLargeInt(data[j][5]);
                    }
                } else if (kDataLength < (hisLen + todayLen)) {
                    if (j < kDataLength - 1) {
                        kDatabuffer[j].mVol = Drawer.parseLargeInt(data[j][5]) * 10000L;
                    } else if (j == kDataLength - 1) {
                        // A shorter merged series means one bar was shared. A last row equal in
                        // time and volume to today's first is left unscaled, and one equal to
                        // history's last is scaled. Otherwise it counts as both: parseLargeInt(v -
                        // t) * 10000 + parseLargeInt(t), where t is today's first volume.
                        if ((data[kDataLength - 1][0] == todayKLine[0][0])
                                && ((data[kDataLength - 1][5] == todayKLine[0][5]))) {
                            int mTmpVol = data[kDataLength - 1][5];
                            kDatabuffer[j].mVol = Drawer.parseLargeInt(mTmpVol);
                        } else if ((data[kDataLength - 1][0] == hisKLine[(hisKLine.length - 1)][0])
                                && ((data[kDataLength - 1][5] == hisKLine[(hisKLine.length - 1)][5]))) {
                            int mTmpVol = data[kDataLength - 1][5];
                            kDatabuffer[j].mVol = Drawer.parseLargeInt(mTmpVol) * 10000L;
                        } else {
                            int mTmpVol = data[kDataLength - 1][5] - todayKLine[0][5];

                            kDatabuffer[j].mVol = Drawer.parseLargeInt(mTmpVol) * 10000L
                                    + Drawer.parseLargeInt(todayKLine[0][5]);
                        }
                    }
                }
            } else {
                kDatabuffer[j].mVol = Drawer.parseLargeInt(data[j][5]);
            }
            // Money-flow values are used only at cycle type 7; a missing series or row gives 0.
            kDatabuffer[j].mDDX = DDXData == null ? 0 : (7 == mCycleType ? (DDXData[j] == null ? 0 : DDXData[j][1]) : 0);

            kDatabuffer[j].mDDY = DDYData == null ? 0 : (7 == mCycleType ? (DDYData[j] == null ? 0 : DDYData[j][1]) : 0);
            kDatabuffer[j].mDDZ = DDZData == null ? 0 : (7 == mCycleType ? (DDZData[j] == null ? 0 : DDZData[j][1]) : 0);
            kDatabuffer[j].mDDZExt = DDZData == null ? 0 : (7 == mCycleType ? (DDZData[j] == null ? 0 : DDZData[j][2]) : 0);
            kDatabuffer[j].mZJQS = MoneyData == null ? 0L : (7 == mCycleType ? (MoneyData[j] == null ? 0L : MoneyData[j][1]) : 0L);

        }
        sharedData.mKDatabuffer = kDatabuffer;

        // Sliding-window sums of the latest price per period, stored times ten for one extra
        // digit. For example, period 5 over prices 10, 10, 10, 10, 13 gives 53 * 10 / 5 = 106 at
        // row 4; rows before period - 1 stay 0.
        long[][] avgPrice = new long[kDataLength][avgs.length];
        for (int m = 0; m < avgs.length; m++) {
            long sum = 0L;
            for (int i = 0; i < kDataLength; i++) {
                if (i >= avgs[m]) {
                    sum -= data[(i - avgs[m])][4];
                }
                sum += data[i][4];
                if (i >= avgs[m] - 1) {
                    avgPrice[i][m] = (sum * 10L / Math.min(i + 1, avgs[m]));
                }
            }
        }

        sharedData.mAvgPrice = avgPrice;
        // The same sliding window over volume, without the factor of ten, with cycle-9 scaling for
        // the rows added and removed.
        long[][] avgVol = new long[kDataLength][avgs.length];
        for (int m = 0; m < avgs.length; m++) {
            long sum = 0L;
            for (int i = 0; i < kDataLength; i++) {
                long ComputeVol = 0L;

                long DelVol = 0L;

                // The added volume follows the candle-point rule, except that codes starting with
                // SF use raw volume at every cycle.
                if ((!code.startsWith("SF")) && (9 == mCycleType)) {
                    int hisLen = (hisKLine == null) ? 0 : hisKLine.length;
                    int todayLen = (todayKLine == null) ? 0 : todayKLine.length;

                    if (kDataLength == (hisLen + todayLen)) {
                        if (i < kDataLength - 1) {
                            ComputeVol = Drawer.parseLargeInt(data[i][5]) * 10000L;
                        }
                    } else if (kDataLength < (hisLen + todayLen)) {
                        if (i < kDataLength - 1) {
                            ComputeVol = Drawer.parseLargeInt(data[i][5]) * 10000L;
                        } else if (i == kDataLength - 1) {
                            int mTmpVol = data[kDataLength - 1][5] - todayKLine[0][5];

                            ComputeVol = Drawer.parseLargeInt(mTmpVol) * 10000L + Drawer.parseLargeInt(todayKLine[0][5]);

                        }
                    }
                } else {
                    ComputeVol = Drawer.parseLargeInt(data[i][5]);
                }

                // At cycle type 9, a row leaving the window is scaled unless the code takes the
                // isToWindowsServer path.
                if (i >= avgs[m]) {
                    if ((!isToWindowsServer(code)) && (9 == mCycleType)) {
                        int hisLen = (hisKLine == null) ? 0 : hisKLine.length;
                        int todayLen = (todayKLine == null) ? 0 : todayKLine.length;

                        if (kDataLength == (hisLen + todayLen)) {
                            if (i < kDataLength - 1) {
                                DelVol = Drawer.parseLargeInt(data[(i - avgs[m])][5]) * 10000L;
                            }
                        } else if ((kDataLength < hisLen + todayLen) && 
                                (i < kDataLength - 1)) {
                            DelVol = Drawer.parseLargeInt(data[(i - avgs[m])][5]) * 10000L;
                        }
                    } else {
                        DelVol = Drawer.parseLargeInt(data[(i - avgs[m])][5]);
                    }
                    sum -= DelVol;
                }
                sum += ComputeVol;
                if (i >= avgs[m] - 1) {
                    avgVol[i][m] = (sum / Math.min(i + 1, avgs[m]));
                }
            }
        }
        sharedData.mAvgVol = avgVol;
    }

    /**
     * Ranges over the visible rows only, from offset to the end: highest high, lowest low and
     * largest volume.
     */
    public void computeScale() {
        int[][] data = sharedData.mData;
        if (data == null) {
            return;
        }

        int max1 = 0;
        int min1 = 0;
        long max2 = 0;
        max1 = Integer.MIN_VALUE;
        min1 = Integer.MAX_VALUE;
        max2 = Integer.MIN_VALUE;

        int dataLength = data.length;

        for (int i = sharedData.offset; i < dataLength; i++) {
            if (data[i][2] > max1) {
                max1 = data[i][2];
            }
            if (data[i][3] < min1) {
                min1 = data[i][3];
            }
            long vol = Drawer.parseLargeInt(data[i][5]);
            if (vol > max2) {
                max2 = vol;
            }
        }
        // Keeps a price span of at least 4 and a volume maximum of at least 2; for example, every
        // high and low at 1000 gives a range of 1000 to 1004.
        if (max1 - min1 < 4) {
            max1 = min1 + 4;
        }
        if (max2 < 2L) {
            max2 = 2L;
        }
        sharedData.max1 = max1;
        sharedData.min1 = min1;
        sharedData.max2 = max2;
    }

    /**
     * Money-flow indicators are offered for three fixed index codes, plus any code that
     * Stock.isAShare or Stock.isBanKuai accepts.
     */
    private boolean checkHasMoneyIndex(String iCode) {
        boolean hasFunc = false;
        if ((iCode.equals("SH000001")) || (iCode.equals("SZ399001")) || (iCode.equals("SH000300")) || (Stock.isAShare(iCode)) || (Stock.isBanKuai(iCode))) {
            hasFunc = true;
        }
        return hasFunc;
    }

    /**
     * Changes the stock and the request code in both places and refreshes the caption; nothing is
     * sent here.
     */
    public void switchStock(Stock stock, boolean needResend) {
        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment switchStock");
        if (stock != null) {
            this.stock = stock;
            code = this.stock.getStockNum();
            sharedData.code = code;
        }

        setFuQuan(fuQuan);
    }

    /**
     * Joins the texts, with split after each one, and colours each text's own range. For example,
     * MA5:1 and MA10:2 with a space give MA5:1 MA10:2, with spans 0 to 5 and 6 to 12. A null array
     * returns null.
     */
    private static SpannableString formatTextAndColor(Index.TextAndColor[] textAndColors, String split) {
        SpannableString sp = null;
        if (textAndColors == null) {
            return sp;
        }
        StringBuilder builder = new StringBuilder();
        int len = textAndColors.length;
        int i = 0;
        while (i < len) {
            builder.append(textAndColors[i].text);
            if (split != null) {
                builder.append(split);
            }

            i++;
        }

        sp = new SpannableString(builder.toString());
        int s = 0;
        int splitLength = split == null ? 0 : split.length();
        i = 0;
        while (i < len) {
            int e = s + textAndColors[i].text.length();
            sp.setSpan(new ForegroundColorSpan(textAndColors[i].color), s, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s = e + splitLength;
            i++;
        }

        return sp;
    }

    /**
     * The crosshair position is relative to the visible window, so offset is added; no crosshair
     * means the newest row. The result is clamped into mData.
     */
    protected int computeIndex(int index) {
        if (index <= -1) {
            index = sharedData.mData.length - 1;
        } else {
            index = index + sharedData.offset;
        }
        return Math.max(0, Math.min(sharedData.mData.length - 1, index));
    }

    /**
     * Same long-press handling as touchHandler, for events forwarded from outside, without
     * switching the indicator on release.
     */
    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragable = true;
                eventX = (int) event.getX();
                Message msg = new Message();
                msg.what = eventX;
                DisplayHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_UP:
                DisplayHandler.removeMessages(eventX);
                DismissHandler.sendEmptyMessage(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDragable) {
                    setXPosition((int) event.getX() - getMarginLeft());
                    mHandler.sendEmptyMessage(0);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                DisplayHandler.removeMessages(eventX);
                break;
        }
    }

    /**
     * x is already relative to the margin; for example, x 100 at width 12 selects visible bar 8.
     */
    private void setXPosition(int x) {
        setIndex(x / mKlineWidth);
    }

    /**
     * Clamps to the last visible bar. Negative positions, left of the margin, leave mIndex
     * unchanged. For example, 30 rows with 78 visible give offset 0, so touch index 50 becomes 29.
     */
    private void setIndex(int touchIndex) {
        int[][] data = sharedData.mData;
        if (data == null || data.length == 0) {
            return;
        }
        int dataLength = data.length;
        int size = (sharedData.mScreenWidth - getMarginLeft()) / mKlineWidth;
        int offset = Math.max(0, dataLength - size);
        if (touchIndex >= 0) {
            // 不超过最后一根可见K线
            sharedData.mIndex = touchIndex >= dataLength - offset ? dataLength - offset - 1 : touchIndex;
        }
    }

    /**
     * Places the horizontal line at the selected bar's close, using positions KLineView computed
     * in its last paint, and hides the line when there is no crosshair.
     */
    private void locateHorizontalLine() {
        if (sharedData == null) {
            return;
        }
        int index = sharedData.mIndex;
        if (index > -1) {
            long[] closePosition = getClosePosition();
            if (index < (closePosition == null ? 0 : closePosition.length)) {
                horizontalLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalLine.getLayoutParams();
                params.topMargin = (int) (closePosition[index] - horizontalLine.getLineLocation());
                horizontalLine.setLayoutParams(params);
                horizontalLine.refresh();
            }
        } else {
            horizontalLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like send, except that requestTimes is not reset here, and at widths 4 and 8 the previous
     * requestSize is kept until five replies have arrived since send or smaller last reset the
     * count.
     */
    public void autoSend() {
        int cycleLength = KLineController.computeCycleLength(mCycleType);
        int startTime = 0;
        int[][] data = sharedData.mData;
        if ((data != null) && (data.length > 0) && (!mNeedTotalRefreshData)) {
            startTime = data[(data.length - 1)][0];
        }
        if (startTime == 0) {
            hisKLine = todayKLine = (int[][]) null;
            todayDDXData = hisDDXData = DDXData = (int[][]) null;
            todayDDYData = hisDDYData = DDYData = (int[][]) null;
            todayDDZData = hisDDZData = DDZData = (int[][]) null;
            todayMoneyData = hisMoneyData = MoneyData = (int[][]) null;
        }
        if (cycleLength < 0) {
            requestSize = getSize(mKlineWidth);
        } else {
            int i = 0;
            int requestWidth = -1;
            for (i = 0; i < KDataSize.length; i++) {
                if (KDataSize[i] == 0) {

                } else {
                    break;
                }
            }

            switch (i) {
                case 0:
                case 1:
                    requestWidth = 4;
                    break;
                case 2:
                case 3:
                    requestWidth = 8;
                    break;
                case 4:
                case 5:
                    requestWidth = 12;
                    break;
                case 6:
                case 7:
                    requestWidth = 16;
                    break;
            }

            if (requestWidth == -1 || mNeedTotalRefreshData) {
                requestWidth = mKlineWidth;
            }
            // For example, at width 8 with requestTimes 2, requestSize stays at whatever the last
            // request used.
            if (mKlineWidth != 4 && mKlineWidth != 8) {
                requestSize = TimeManager.computeCycleCount(startTime, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;
            } else if (requestTimes >= 5) {
                requestSize = TimeManager.computeCycleCount(startTime, KLineController.computeTime(mCycleType, TimeManager.getTimeNow()), cycleLength, getSize(requestWidth)) + 1;
            }
        }

        requestSize = Math.max(1, requestSize);
        position = 0;
        setSend(true);
    }

    /**
     * Static, so the cycle chooser can be built without an instance. cycleItems supplies the
     * entries, and the close button only dismisses.
     */
    public static AlertDialog initCycleSelector(DialogInterface.OnClickListener dialogHandler1, Context mContext) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle("K线周期");
        builder1.setItems(cycleItems, dialogHandler1);
        builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder1.create();
    }

    /**
     * Mutable state read by the chart views. Its fields are public and written directly by this
     * fragment.
     */
    public class SharedData {
        public String code;
        public long[][] mAvgPrice;
        public long[][] mAvgVol;
        public int mCandleHalfGap;
        public int mCycleType;
        public byte mDecLen;
        /**
         * Merged bars used for drawing, in the same row layout as the caches.
         */
        public int[][] mData;
        public KPoint[] mKDatabuffer;
        public boolean mPaintDKData;
        public byte mKDec;
        public int mKTotalCount;
        public int mVisibleKNum;
        public int mScreenWidth;
        public int mScreenHeight;
        public int mKlineViewHeight;
        public int mIndexViewHeight;

        public boolean mPaintable;
        public long max1;
        public long min1;
        public long max2;
        /**
         * First row drawn, so a crosshair's row is mIndex + offset.
         */
        public int offset;
        /**
         * Copied from the static width when created; setfinalData refreshes it before each paint.
         */
        public int kLineWidth = KLineFragment.mKlineWidth;
        /**
         * Crosshair bar within the visible window, or -1 for none.
         */
        public int mIndex;

        public SharedData() {
            mPaintable = true;
            mScreenWidth = 0;
            mScreenHeight = 0;
            mCandleHalfGap = 1;
            mDecLen = 2;
            mKDec = 2;
            max1 = 0L;
            min1 = 0L;
            max2 = 0L;

            mIndex = -1;
        }

        /**
         * Drops data and ranges but keeps screen size, code, cycle and crosshair, so the next
         * setData reuses the layout.
         */
        public void reset() {
            mData = (int[][]) null;
            mKDatabuffer = null;
            mAvgPrice = (long[][]) null;
            mAvgVol = (long[][]) null;

            max1 = 0L;
            min1 = 0L;
            max2 = 0L;
        }

        protected void finalize() throws Throwable {
            mData = (int[][]) null;
            mKDatabuffer = null;
            mAvgPrice = (long[][]) null;
            mAvgVol = (long[][]) null;

            super.finalize();
        }
    }

    /**
     * A switch with code 5 clears the drawn data; every switch refreshes the adjustment caption.
     */
    public void onSwitchView(int i, Bundle bundle) {

        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment onSwitchView");

        if (i == 5) {
            sharedData.reset();
        }

        setFuQuan(fuQuan);
    }

    /**
     * Starts over with an empty SharedData that keeps only the cycle type and is sized from the
     * chart area, then paints the empty chart so old bars disappear at once. It uses the views, so
     * it must run after initView.
     */
    public void clearCurrentViewData() {
        if (sharedData != null) {
            int tmpCycleType = sharedData.mCycleType;
            sharedData = null;
            sharedData = new SharedData();
            sharedData.mCycleType = tmpCycleType;
        }
        sharedData.mScreenWidth = FragmentChart.getChartViewWidth(getActivity());
        sharedData.mScreenHeight = FragmentChart.getHeight(getActivity());
        init();

        computeScale();

        setfinalData(sharedData);
        moveline.setSharedData(sharedData);
        dateview.setSharedData(sharedData);
        horizontalLine.setSharedData(sharedData);

        paint();
    }

    /**
     * True while a crosshair is shown.
     */
    public boolean isLineShow(){
        return !isDragable;
    }
}
