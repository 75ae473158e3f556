/*
 * Shows a grid of stock bars with live price and change rate. The list is either the user's own
 * self-selected stocks or, when arguments carry a user id, another user's followed list fetched
 * over the network. On resume the code list is loaded and a delayed handler message rebuilds the
 * shown list and starts quote requests. A background thread then re-sends those requests about
 * every ten seconds until pause clears isRun. Quote replies are merged by SelfStockHelp and cached
 * by code in the static StockData map, and the adapter reads that map when binding each cell, so
 * quotes never replace the shown list itself.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.app.Drawer;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.elveza.android.global.TimeManager;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity1;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity2;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity3;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity4;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.guba4pad.util.StockData;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragHSMyStock extends GubaBasefragment implements View.OnClickListener, Observer {
	
	private GridView mGridView;
	private RelativeLayout rlTopPart;
	private View root;
	/**
	 * Message codes for mHandler: 1 rebuilds the shown list and then starts quote requests, 2 only
	 * redraws the grid from cached quotes.
	 */
	private final int HANDLER_WHAT_REFRESH_DATA = 1;
	private final int HANDLER_WHAT_STOCK_UPDATE = 2;
	private AdapterStockList adapter = new AdapterStockList();
	/**
	 * Quote results from the last accepted market reply; updateStockData copies them into
	 * StockData.mHashStockData rather than showing them directly.
	 */
	private List<StockInfo> mListStockData = new Vector<StockInfo>();
	/**
	 * Codes and names bound to the grid; initListShow clears and refills it, and the adapter and
	 * the click handler read it by position.
	 */
	private List<StockInfo> mListStockShow = new Vector<StockInfo>();
	/**
	 * Followed list parsed from the user-info reply in another user's mode; it becomes null after
	 * a JSON parse failure.
	 */
	public ArrayList<StockInfo> mArray = new ArrayList<StockInfo>();
	/**
	 * Grid column count; starts at 5, is set to 4 for another user's list, or is chosen from the
	 * parent fragment in resetGridViewNum.
	 */
	private int Colume = 5;
 
	private TextView tvNoData;
	public String UID = "";
	/**
	 * Sent as ps so that one request asks for up to 1000 followed bars.
	 */
	public final int PAGE_MAX =  1000;
	public static final int MSG_ID_USER_STOCK = 1000;
	/**
	 * Intent传递的参数
	 */
	public static final String INTENT_UID = "intent_uid";
	/** 
	 * 是否浏览别人的自选股
	 */
	boolean isUserStock = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.hot_search_mystock, container, false);
		tvNoData = (TextView) root.findViewById(R.id.tvNoDta);
		initView();
		//获取Intent传递过来的用户id
		Bundle bd = getArguments();
		// Any arguments bundle switches to another user's list: fixed 4 columns, top part hidden,
		// and resume fetches that user's list over the network instead of reading MyApp.
		if(bd!=null){
			UID = bd.getString(INTENT_UID);
			Colume = 4;
            rlTopPart.setVisibility(View.GONE);
            mGridView.setNumColumns(Colume);
			isUserStock = true;
		}else{
			resetGridViewNum();
		}
		return root;
	}

    /**
     * Picks the column count from the parent fragment's class. The checks run in order, so a
     * grandparent of tab 1, 2 or 3 wins with 2 columns over the 5 or 3 set from the parent. If the
     * parent matches none of them, Colume keeps its current value (5 on first creation); with no
     * parent it is 3. Only 3 columns leaves rlTopPart visible.
     */
    private void resetGridViewNum() {

        //设置Column和topPart

        if (getParentFragment() != null) {
            if (getParentFragment().getClass().getName()
                    .equals(GubaFragTabActivity4.class.getName()))
                Colume = 5;
            if (getParentFragment().getClass().getName()
                    .equals(FragSearchMain.class.getName()))
                Colume = 3;
            if(getParentFragment().getParentFragment() != null)
            {
	            String str = getParentFragment().getParentFragment().getClass().getName();
	            if(GubaFragTabActivity1.class.getName().equals(str)
	                    || GubaFragTabActivity2.class.getName().equals(str)
	                    || GubaFragTabActivity3.class.getName().equals(str))
	                Colume = 2;
            }
        } else
            {
                Colume = 3 ;
            }


        if (Colume == 5) {
            rlTopPart.setVisibility(View.GONE);
        } else if (Colume == 3) {

        } else if (Colume == 2) {
            rlTopPart.setVisibility(View.GONE);
        }

        mGridView.setNumColumns(Colume);
    }

    private void initView() {

        mGridView = (GridView) root.findViewById(R.id.gridview);
        rlTopPart = ((RelativeLayout) root.findViewById(R.id.rlTopPart));
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // Builds a Stock from the shown code and name to learn whether it is a topic bar:
                // a topic opens with type 2 and its guba id, an ordinary stock with type 1 and its
                // plain stock number.
                Stock s = new Stock(mListStockShow.get(position).getCode(), mListStockShow.get(position).getName());

                String barcode = s.getGubaId();

                String barname = s.getGubaName();

                if (!s.isTopic()) {
                    barcode = s.getStockNum();
                }

                if (s.isTopic()) {
                    OpenFragUtils.openGubaStockHome(2, barname, barcode);
                } else {
                    OpenFragUtils.openGubaStockHome(1, barname, barcode);
                }
            }

        });
    }

    /**
     * Rebuilds mListStockShow from the current source list, then shows the no-data text instead of
     * the grid when the list is empty. This can happen in another user's mode when the refresh
     * posted at resume runs before the network list arrives.
     */
    private void onRefreshData(View root) {
        Logger.d("HHP onRefreshData");
        initListShow();
        if (mGridView != null) {
            if (mListStockShow == null
                    || mListStockShow.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.INVISIBLE);
                mGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (!isButtonEnable()) {
            return;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so list rebuilds and adapter
     * notifications requested from other callbacks are applied there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_WHAT_REFRESH_DATA) {
                onRefreshData(root);
                sendReqeust();
            } else if (msg.what == HANDLER_WHAT_STOCK_UPDATE) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCustomResume() {
        super.onCustomResume();
        doResuemWork();
    }

    @Override
    public void onPause() {
        super.onPause();
        doPauseWork();
    }

    int lastPos = -1;
    int count = 0;

    /**
     * Binds each cell from mListStockShow and overlays the latest cached quote for that code when
     * one exists.
     */
    class AdapterStockList extends BaseAdapter {
        public StockInfo stock;
        public int mCount = 0;
        public int allCount = 0;

        @Override
        public int getCount() {
            allCount = mListStockShow.size();
            return allCount;
        }

        @Override
        public Object getItem(int position) {
            return mListStockShow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every call binds the cell for its position. lastPos records the last position asked
            // for and is shared by all calls.
            {
                lastPos = position;

                Holder holder = null;
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.guba_stock_item, null);
                    holder = new Holder();
                    holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
                    holder.tvStockName = (TextView) convertView.findViewById(R.id.tvStockName);
                    holder.tvStockPrice = (TextView) convertView.findViewById(R.id.tvStockPrice);
                    holder.tvStockRate = (TextView) convertView.findViewById(R.id.tvStockRate);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                stock = mListStockShow.get(position);

                // Prefers the cached quote entry for the same code, which carries price, rate and
                // delta; without one the cell shows the plain list entry with dashes.
                if (StockData.mHashStockData.get(stock.getCode()) != null) {
                    stock = StockData.mHashStockData.get(stock.getCode());
                }

                holder.tvStockName.setText(stock.getName() + "吧");

                String Rate = stock.getRate();

                // An empty rate shows a dash; otherwise a percent sign is appended, e.g. 1.25
                // becomes 1.25%.
                if (StrUtils.isEmpty(Rate)) {
                    Rate = " — ";
                } else {
                    Rate += "%";
                }

                String currentPrice = stock.getCurrentPrice();

                // An empty price and a bare dash from the source both become a dash with a leading
                // space, so the two cases look the same.
                if (StrUtils.isEmpty(currentPrice)) {
                    currentPrice = " —";
                } else if (currentPrice.equals("—")) {
                    currentPrice = " —";
                }

                // A single colour derived from the delta is applied to both rate and price.
                int color = Drawer.getColor(stock.getDelta());
                holder.tvStockRate.setText(Rate);
                holder.tvStockPrice.setText(currentPrice);
                holder.tvStockRate.setTextColor(color);
                holder.tvStockPrice.setTextColor(color);

                String code = stock.getCode();

                // The code with its quotes removed builds the head image URL, which is loaded
                // asynchronously with the default head resource passed as the placeholder.
                code = SyncStockUtil.RemoveQuoto(code);
                Logger.d("PIC LOAD", ""+ GubaInfoUtil.getImgHeadUrl_Guba(code));
                AsynImageLoader.getInstance(getActivity()).showImageAsyn(holder.imgHead, GubaInfoUtil.getImgHeadUrl_Guba(code), R.drawable.guba_icon_default_head, 4);

            }

            return convertView;
        }

    }

    /**
     * Caches the four cell views in the recycled convertView's tag, so getView skips findViewById
     * when a cell is reused.
     */
    public static class Holder {
        ImageView imgHead;

        TextView tvStockName;

        TextView tvStockPrice;

        TextView tvStockRate;

    }

    /**
     * True while quote polling should run; volatile because the polling thread reads it while
     * other callers write it, and httpCompleted also checks it before merging quotes.
     */
    private volatile boolean isRun = false;
    /**
     * The one polling thread allowed to keep looping; an older thread sees that it no longer
     * matches this field and exits.
     */
    private volatile Thread mAutoReqThread;
    /**
     * Counts 100 ms polling ticks; a resend happens when it reaches 100.
     */
    private int iFlashIndex = 0;


    /**
     * Loads the code list for the current mode, then posts a refresh 100 ms later. In another
     * user's mode the list arrives later through httpCompleted, which posts its own refresh.
     */
    public void doResuemWork() {
        Logger.d("HHP: doResuemWork");
        if(isUserStock){
            getUserStockList();
        }else{
            long TimeStart = System.currentTimeMillis();
            mListMyStock = MyApp.getMyApp().getSelfStockList();
            Logger.d("TIME_TEST", "自选股获取耗时： "  + (System.currentTimeMillis() - TimeStart));
        }
        Message msg= new Message();
        msg.what = HANDLER_WHAT_REFRESH_DATA;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Clearing the flag ends the polling loop and makes httpCompleted skip merging quote replies
     * that arrive after pause.
     */
    public void doPauseWork() {
        Logger.d("HHP: doPauseWork");
        isRun = false;
    }

    private void getUserStockList(){
        SpecialRequest request = new SpecialRequest(GubaApiConstants.GubaAPI_UserInfo+"?type=gzlb&uid=" + UID + "&ps=" + PAGE_MAX);
        request.msg_id = MSG_ID_USER_STOCK;
        EmNetManager.getInstance().addRequest(request, false,this);
    }

    @Override
    public void completed(ResponseInterface resp){
        try {
            httpCompleted(resp);
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }
    @Override
    public void httpCompleted(ResponseInterface resp) {

        // A SpecialResponse carries the followed list; any other CommonResponse is treated as a
        // quote reply.
        if (resp instanceof SpecialResponse&&resp!=null) {
                String res = ((SpecialResponse) resp).content;
                // A null result from bad JSON posts no refresh, and a later refresh then finds
                // mArray null and leaves the shown list empty.
                mArray = parseSelfStockList(res);
                if(mArray!=null){
                    Message msg= new Message();
                    msg.what = HANDLER_WHAT_REFRESH_DATA;
                    mHandler.sendMessageDelayed(msg,500);
                }
        } else if (resp!=null&&resp instanceof CommonResponse) {
            Logger.d("HHP", "行情数据返回！！");
            if (isRun) {
                CommonResponse cr = (CommonResponse) resp;

                // The boolean argument is true exactly when sortField[0] is -1, which is its
                // initial value.
                mListStockData =  selfStockHelp.compelete(cr, selfList, sortField[0] == -1 ? true : false , sortType, sortField[0]);
            }
            // Runs even when polling has stopped, re-caching the previously merged quotes and
            // posting a redraw.
            updateStockData();
        }
    }


    /**
     * Sort settings forwarded with each quote request and merge; nothing in this class changes
     * them from -1 and 0.
     */
    private byte[] sortField = new byte[] {(byte) -1, (byte) -1};
    private byte sortType = 0x00;

    /**
     * Codes of the last quote request, rebuilt by setsend; AutoRepaint skips resending while it is
     * empty.
     */
    Vector<String> selfList = new Vector<String>();

    /**
     * Expects a JSON object whose "re" array holds objects with stockbar_code and stockbar_name. A
     * missing key yields an empty string, and each code goes through ConvertToLocStr. Any
     * JSONException, including a missing "re", returns null.
     */
    public ArrayList<StockInfo> parseSelfStockList(String content) {
        ArrayList<StockInfo> list = null;
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            jsonArray = (JSONArray) jsonObject.get("re");
            list = new ArrayList<StockInfo>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                String name = "";
                String code = "";
                if (o.has("stockbar_code"))
                    code = o.getString("stockbar_code");
                if (o.has("stockbar_name"))
                    name = o.getString("stockbar_name");
                StockInfo info = new StockInfo(SyncStockUtil.ConvertToLocStr(code), name);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        } catch (Throwable e) {
            throw e;

        }

        return list;
    }

    /**
     * Supplies names during quote merging from MyApp's stock index and returns "-" for codes the
     * index does not hold.
     */
    SelfStockHelp selfStockHelp = new SelfStockHelp(false) {

        @Override
        public String getStockNameByCode(String code) {
            int index = MyApp.getMyApp().getStockIndex(code);

            if (index != -1) {
                return MyApp.getMyApp().getStockName(index);
            }

            return "-";
        }
    };

    @Override
    public boolean acceptResponse(RequestInterface request) {
        if (!(request instanceof SpecialRequest)) {
            return selfStockHelp.acceptResponse(request);
        }
        return true;
    }

    /**
     * Sends one quote request at once and starts the polling thread only if none is marked
     * running, so repeated refreshes do not stack threads.
     */
    public void sendReqeust() {
        autoSend();
        if (!isRun) {
            isRun = true;
            mAutoReqThread = new Thread(new AutoReqThread());
            mAutoReqThread.start();
        }
    }

    private void autoSend() {
        setsend();
    }

    class AutoReqThread implements Runnable {

        @Override
        public void run() {

            while (isRun && Thread.currentThread() == mAutoReqThread) {
                AutoRepaint();
                try {
                    // Each pass sleeps 100 ms, so AutoRepaint's count of 100 ticks gives roughly
                    // one resend every 10 seconds; an interrupt only restores the flag and the
                    // loop goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            }
        }
    }

    /**
     * Resends only when selfList has a non-null first code and TimeManager reports running, so no
     * quote traffic goes out while that check is false.
     */
    public void AutoRepaint() {
        iFlashIndex++;
        if (iFlashIndex >= 100) {
            Logger.d("HHP", "AutoRepaint");
            iFlashIndex = 0;
            if (selfList == null || selfList.size() == 0) {
                return;
            }

            String code = selfList.get(0);
            if (code != null && TimeManager.isRunning()) {
                autoSend();
            }
        }
    }

    /**
     * Synchronized so the polling thread and the handler do not rebuild selfList at the same time.
     * With an empty source list nothing is sent, and selfList keeps its previous codes.
     */
    private synchronized void setsend() {

        int SIZE = 0;
        if (isUserStock) {
            SIZE = mArray == null ? 0 : mArray.size();
            if (SIZE > 0) {
                selfList.clear();
                for (int i = 0; i < SIZE; ++i) {
                    selfList.add(mArray.get(i).getCode());
                }

                    selfStockHelp.sendFreeStockList(selfList, this, sortField[0], sortType);

            }
        } else {
            SIZE = mListMyStock.size();
            if (SIZE > 0) {
                Logger.d("HHP", "行情请求: ");
                selfList.clear();
                for (int i = 0; i < SIZE; ++i) {
                    selfList.add(mListMyStock.get(i)[0]);
                }

                    selfStockHelp.sendFreeStockList(selfList, this, sortField[0], sortType);

            }
        }
    }

    /**
     * Self-selected entries from MyApp, each an array with the code at index 0 and the name at
     * index 1; null until the first resume in own-list mode.
     */
    Vector<String[]> mListMyStock = null;

    /**
     * Clears and refills the shown list from mArray or mListMyStock; a null source leaves it empty
     * and returns before posting a redraw.
     */
    private void initListShow() {
        mListStockShow.clear();
        if (isUserStock) {
            if(mArray==null)
                return;
            if(mListStockShow==null){
                mListStockShow = new Vector<StockInfo>();
            }
            int SIZE = mArray.size();
            if (SIZE > 0) {
                mListStockShow.addAll(mArray);
            }
        } else {
            if (mListMyStock == null) {
                return;
            }

            if (mListStockShow == null) {
                mListStockShow = new Vector<StockInfo>();
                 }
            int SIZE = mListMyStock.size();
            if (SIZE > 0) {
                for (int i = 0; i < SIZE; ++i) {
                    mListStockShow.add(new StockInfo(mListMyStock.get(i)[0],
                            mListMyStock.get(i)[1]));
                }
            }
        }
        mHandler.sendEmptyMessage(HANDLER_WHAT_STOCK_UPDATE);
    }

    /**
     * Copies each merged quote into the shared static map keyed by code, creating the map on first
     * use. Entries with a null current price are skipped, so an earlier quote for that code stays
     * in place. It then posts a redraw.
     */
    protected synchronized void updateStockData() {
        if (mListStockData != null)
        {
            Logger.d("HHP", "=======================================Data:"
                    + mListStockData.size());
            for (StockInfo info : mListStockData) {

                if (StockData.mHashStockData == null) {
                    StockData.mHashStockData = new HashMap<String, StockInfo>();
                }

                if (info.getCurrentPrice() == null) {

                } else {
                    StockData.mHashStockData.put(info.getCode(), info);
                }
            }

            mHandler.sendEmptyMessage(HANDLER_WHAT_STOCK_UPDATE);
        }

    }

    //行情刷新。
    @Override
    public void update(Observable observable, Object data) {
        // Resends quote requests whenever an onRefreshObserver notifies, independent of the
        // 10-second polling.
        if (observable instanceof onRefreshObserver) {
            autoSend();
        }
    }
}
