/*
 * Shows the bottom quote strip: Shanghai and Shenzhen index panels with change, rate,
 * advance/flat/decline counts and volume, plus a third panel that rotates among three other
 * indices. On resume, one combined request for packages 3206 and 4203 is sent; httpCompleted hands
 * both parsed packages to the handler, which fills the views and starts a poll thread. That thread
 * posts a tick every 7 seconds, rotating the third panel from the stored 4203 package. Clicking a
 * panel looks up the stock name in the main or backup query database picked by initDatabase and
 * opens a chart fragment; onPause stops both sending and polling.
 */
package com.elveza.gpad.ui.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package3206;
import com.elveza.android.network.bean.Package4203;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage3206;
import com.elveza.android.network.req.ReqPackage4203;
import com.elveza.android.network.resp.RespPackage3206;
import com.elveza.android.network.resp.RespPackage4203;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.mocha.R;

/*
 *  Fragment类，底部三个指数行情部分功能界面
 *  (启动xml布局文件内容，更新指数内容，指数行情页跳转)
 */
public class FragmentBottomIndex extends AbsBaseQuoteFragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach; initDatabase does nothing while it is null.
	 */
	private Activity activity = null;

	private TextView shIndex, shImg, shDelta, shRate, shAdvance, shFlat,
			shDecline, shVolumn;

	private TextView szIndex, szImg, szDelta, szRate, szAdvance, szFlat,
			szDecline, szVolumn;

	private TextView tvPoll, pollIndex, pollDelta, pollImg;
	private Handler handler;
	private final int WHAT_UPDATE_SHSZ = 1;
	private final int WHAT_UPDATE_OTHER = 2;
	private final String UP_ARROW = "▲";
	private final String DOWN_ARROW = "▼";

	private LinearLayout shLL, szLL, otherLL;

	// 轮询-1线程对象
	private PollThread pThread;
	// 轮询-2index
	private int pIndex = 0;
	// 轮询-3保存4203数据
	private Package4203 tPack4203;

	// 股票查询数据库
	private SQLiteDatabase database = null;
	// 数据库是否可用
	private boolean bDataBaseAvailable = false;
	// 当前是否使用备份数据库
	private boolean bUsingBackUp = false;

	public FragmentBottomIndex() {
		
		// A Handler built with no Looper binds to the constructing thread's looper, so the
		// fragment must be constructed on the main thread for these view updates to be legal.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case WHAT_UPDATE_SHSZ:// 更新上证和深证指数

					// Layout fixed by httpCompleted: index 0 is the 3206 package, index 1 the 4203
					// package.
					Object[] obj = (Object[]) msg.obj;

					Package3206 pack3206 = (Package3206) obj[0];
					Package4203 pack4203 = (Package4203) obj[1];

					// Kept so later poll ticks can rotate the third panel without a new request;
					// stopPollThread clears it.
					tPack4203 = pack4203;

					// 更新上证指数
					shIndex.setText(pack4203.shIndex);
					shIndex.setTextColor(pack4203.shColor);

					// The minus sign is dropped because direction is shown by the arrow and
					// colour, so "-12.34" is displayed as "12.34".
					shDelta.setText(pack4203.shDelta.replace("-", ""));
					shDelta.setTextColor(pack4203.shColor);

					// Direction code: 1 shows a red up arrow, -1 a dark green down arrow, any
					// other value hides the arrow.
					if (pack4203.shImg == 1) {
						shImg.setText(UP_ARROW);
						shImg.setTextColor(Color.RED);
						shImg.setVisibility(View.VISIBLE);
					} else if (pack4203.shImg == -1) {
						shImg.setText(DOWN_ARROW);
						shImg.setTextColor(0xFF008800);
						shImg.setVisibility(View.VISIBLE);
					} else {
						shImg.setVisibility(View.GONE);
					}

					shRate.setText(pack4203.shRate + "%");
					shRate.setTextColor(pack4203.shColor);

					// The three count views read together as "advance/flat/decline", e.g.
					// "812/95/603", so only the last has no trailing slash.
					shAdvance.setText(pack3206.shAdvanceNumber + "/");
					shAdvance.setTextColor(Color.RED);

					shFlat.setText(pack3206.shFlatNumber + "/");
					shFlat.setTextColor(Color.WHITE);

					shDecline.setText("" + pack3206.shDeclineNumber);
					shDecline.setTextColor(Color.GREEN);

					shVolumn.setText(pack3206.shVolumn);
					shVolumn.setTextColor(Color.WHITE);

					// 更新深证指数
					szIndex.setText(pack4203.szIndex);
					szIndex.setTextColor(pack4203.szColor);

					szDelta.setText(pack4203.szDelta.replace("-", ""));
					szDelta.setTextColor(pack4203.szColor);

					if (pack4203.szImg == 1) {
						szImg.setText(UP_ARROW);
						szImg.setTextColor(Color.RED);
						szImg.setVisibility(View.VISIBLE);
					} else if (pack4203.szImg == -1) {
						szImg.setText(DOWN_ARROW);
						szImg.setTextColor(0xFF008800);
						szImg.setVisibility(View.VISIBLE);
					} else {
						szImg.setVisibility(View.GONE);
					}

					szRate.setText(pack4203.szRate + "%");
					szRate.setTextColor(pack4203.szColor);

					szAdvance.setText(pack3206.szAdvanceNumber + "/");
					szAdvance.setTextColor(Color.RED);

					szFlat.setText(pack3206.szFlatNumber + "/");
					szFlat.setTextColor(Color.WHITE);

					szDecline.setText("" + pack3206.szDeclineNumber);
					szDecline.setTextColor(Color.GREEN);

					szVolumn.setText(pack3206.szVolumn);
					szVolumn.setTextColor(Color.WHITE);

					// 解析上证指数和深证指数成功，开始轮询其他指数
					startPollThread();

					break;

				case WHAT_UPDATE_OTHER:// 更新其他指数
					// 如果上证指数和深证指数还没加载出来，不进行更新
					if (tPack4203 != null) {
						// pIndex steps 1, 2, 3 and is reset to 0 on 3: ticks one to four show
						// HS300, ZXB, CYB, then HS300 again, each for about 7 seconds.
						pIndex++;
						if (pIndex == 1) {
							tvPoll.setText("沪深300");
							pollIndex.setText(tPack4203.hs300Index);
							pollIndex.setTextColor(tPack4203.hs300Color);

							pollDelta.setText(tPack4203.hs300Rate + "%");
							pollDelta.setTextColor(tPack4203.hs300Color);

						} else if (pIndex == 2) {
							tvPoll.setText("中小板");
							pollIndex.setText(tPack4203.zxbIndex);
							pollIndex.setTextColor(tPack4203.zxbColor);

							pollDelta.setText(tPack4203.zxbRate + "%");
							pollDelta.setTextColor(tPack4203.zxbColor);

						} else if (pIndex == 3) {
							tvPoll.setText("创业板");
							pIndex = 0;
							pollIndex.setText(tPack4203.cybIndex);
							pollIndex.setTextColor(tPack4203.cybColor);

							pollDelta.setText(tPack4203.cybRate + "%");
							pollDelta.setTextColor(tPack4203.cybColor);
						} else {
							// Only reachable if pIndex is outside 0..2 before the increment; it
							// restarts the cycle without updating views.
							pIndex = 0;
						}

					}
					break;
				default:
					break;
				}
			}
		};
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.quote_bottom, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here, after inflation; the handler assumes these fields are set
		// before the first message arrives.
		shIndex = (TextView) getView().findViewById(R.id.shIndex);
		shImg = (TextView) getView().findViewById(R.id.shImg);
		shDelta = (TextView) getView().findViewById(R.id.shDelta);
		shRate = (TextView) getView().findViewById(R.id.shRate);
		shAdvance = (TextView) getView().findViewById(R.id.shAdvance);
		shFlat = (TextView) getView().findViewById(R.id.shFlat);
		shDecline = (TextView) getView().findViewById(R.id.shDecline);
		shVolumn = (TextView) getView().findViewById(R.id.shVolumn);

		szIndex = (TextView) getView().findViewById(R.id.szIndex);
		szImg = (TextView) getView().findViewById(R.id.szImg);
		szDelta = (TextView) getView().findViewById(R.id.szDelta);
		szRate = (TextView) getView().findViewById(R.id.szRate);
		szAdvance = (TextView) getView().findViewById(R.id.szAdvance);
		szFlat = (TextView) getView().findViewById(R.id.szFlat);
		szDecline = (TextView) getView().findViewById(R.id.szDecline);
		szVolumn = (TextView) getView().findViewById(R.id.szVolumn);

		tvPoll = (TextView) getView().findViewById(R.id.tvPoll);
		pollIndex = (TextView) getView().findViewById(R.id.hs300Index);
		pollDelta = (TextView) getView().findViewById(R.id.hs300Rate);
		pollImg = (TextView) getView().findViewById(R.id.hs300Img);

		shLL = (LinearLayout) getView().findViewById(R.id.qb_ll_sh);
		szLL = (LinearLayout) getView().findViewById(R.id.qb_ll_sz);
		otherLL = (LinearLayout) getView().findViewById(R.id.qb_ll_other);
		shLL.setOnClickListener(this);
		szLL.setOnClickListener(this);
		otherLL.setOnClickListener(this);

		initDatabase();

	}

	/**
	 * 初始化数据库
	 */
	
	private void initDatabase() {

		if (activity != null) {

			// While the updater is rewriting the main database, only the backup is used and a
			// callback is registered to retry.
			StockTableUpdater updater = StockTableUpdater
					.getInstance(activity);
			boolean isInUpdate = updater.isInUpdate();

			if (!isInUpdate) {
				// Reopen the main database when none is open or the backup is in use; the old
				// handle is closed only if it is a different object, so a shared handle is not
				// closed under itself.
				if (database == null || !database.isOpen() || bUsingBackUp) {
					SQLiteDatabase mainDb = StockQueryHelper.openDatabase(activity);
					if (mainDb != null && mainDb.isOpen()) {
						if (database != null && database != mainDb) {
							database.close();
						}
						database = mainDb;
						bUsingBackUp = false;
					}
				}
				
				// Falls back to the backup when the main database could not be opened.
				if (database == null || !database.isOpen()) {
					database = StockQueryHelper.openDatabaseBackUp(activity);
					bUsingBackUp = true;
				}
			} else {// 正在更新
				updater.setOnFinishUpdateHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Re-running after the update finishes swaps the backup for the main
						// database, because bUsingBackUp is true.
						initDatabase();
						super.handleMessage(msg);
					}
				});

				if (database == null || !database.isOpen()) {
					database = StockQueryHelper
							.openDatabaseBackUp(activity);
					bUsingBackUp = true;
				}
			}

			// This flag gates the name lookup in onClick.
			if (database != null && database.isOpen()) {
				bDataBaseAvailable = true;
			} else {
				bDataBaseAvailable = false;
			}
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Stopping polling also clears tPack4203, so after resume the third panel waits for a
		// fresh response.
		stopAutoSend();
		stopPollThread();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		setAutoRefresh(true);
		// Requests data at once instead of waiting for the first automatic cycle.
		autoSend();
		startAutoSend();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes whichever handle is current, main or backup.
		if (database != null) {
			database.close();
		}
	}

	

	@Override
	public void httpCompleted(ResponseInterface resp) {
		CommonResponse response = (CommonResponse) resp;
		Message msg = Message.obtain();
		// Both packages come from the same response because autoSend bundles both requests into
		// one CommonRequest.
		Package3206 pack3206 = RespPackage3206.getPackage(response);
		Package4203 pack4203 = RespPackage4203.getPackage(response);
		Object[] obj = new Object[2];
		obj[0] = pack3206;
		obj[1] = pack4203;
		msg.obj = obj;
		msg.what = WHAT_UPDATE_SHSZ;
		// Views are updated on the handler's thread rather than in this callback.
		handler.sendMessage(msg);
	}

	
	@Override
	protected void autoSend() {
		StructRequest r3206 = ReqPackage3206.createRequest(); 
		StructRequest r4203 = ReqPackage4203.createRequest("SH000001"); 
		autoRequest = new CommonRequest(
				new StructRequest[] { r3206, r4203 }, 0); 
		addRequest(autoRequest); 
	}

	@Override
	protected boolean needAutoSend() {
		// Automatic refresh continues only while TimeManager.isRunning() returns true.
		return TimeManager.isRunning(); 
	}

	@Override
	public void onClick(View v) {
		String stockFullCode = null;//代码
		String defaultName = null;//名称
		// Shanghai and Shenzhen panels have fixed codes; the third panel's code depends on which
		// label the rotation currently shows.
		if (v.getId() == R.id.qb_ll_sh) {
			LogEvent.w(getActivity(), "shy.bottom.huzhi");
			stockFullCode = "SH000001";//上证指数
			defaultName = "上证指数";
		} else if (v.getId() == R.id.qb_ll_sz) {
			LogEvent.w(getActivity(), "shy.bottom.shenzhi");
			stockFullCode = "SZ399001";//深证成指
			defaultName = "深证成指";
			
		} else if (v.getId() == R.id.qb_ll_other) {
			LogEvent.w(getActivity(), "shy.bottom.hushen");
			// These strings must match the labels set by the handler; if tvPoll holds anything
			// else, such as its layout text before the first tick, the code stays null and nothing
			// opens.
			if (tvPoll.getText().equals("沪深300")) {
				stockFullCode = "SH000300";
			} else if (tvPoll.getText().equals("中小板")) {
				stockFullCode = "SZ399005";
			} else if (tvPoll.getText().equals("创业板")) {
				stockFullCode = "SZ399006";
			}
		}
		
		//查询stock的名字
		if(stockFullCode != null){
			
			// Fallback name: the fixed name for the first two panels, the current rotation label
			// for the third; a database lookup replaces it when available.
			String stockName = defaultName != null ? defaultName : tvPoll.getText().toString();
			
			if (database != null && bDataBaseAvailable) {
				stockName = StockQueryHelper.queryStockName(database,
						stockFullCode);
			}
			
			Stock stock = new Stock(stockFullCode, stockName);
			if(stock != null){
				CustomFragmentManger.openChartFragment(true,
						getFragmentManager(), "chart", stock);
			}
		}
		
		
	}

	/**
	 * 开始轮询
	 */
	private void startPollThread() {
		// Guard keeps at most one poll thread referenced by this fragment.
		if (pThread == null) {
			pThread = new PollThread();
			pThread.setRun(true);
			pThread.start();
		}
	}

	/**
	 * 停止轮询
	 */
	private void stopPollThread() {
		if (pThread != null) {
			// Only flags the thread; it finishes its current sleep, sees the flag and exits
			// without posting again. Dropping the reference lets startPollThread create a new one.
			pThread.setRun(false);
			pThread = null;
			tPack4203 = null;// 清除数据
		}
	}

	/**
	 * 轮询线程，7秒更新一次
	 * 
	 */
	class PollThread extends Thread {

		/**
		 * Volatile so the flag written from the main thread is seen by the poll thread.
		 */
		private volatile boolean pRun;

		public void setRun(boolean run) {
			this.pRun = run;
		}

		
		public void run() {

			System.out.println("PollThread start:" + Thread.currentThread().getId());

			while (pRun) {

				// Posting before sleeping makes the third panel update right after polling starts,
				// then every 7 seconds.
				handler.sendEmptyMessage(WHAT_UPDATE_OTHER);

				try {
					Thread.sleep(7 * 1000);
				} catch (InterruptedException e) {
					// An interrupt only logs; the loop continues and still exits only when pRun is
					// false.
					e.printStackTrace();
				}
			}

			System.out.println("PollThread exit:" + Thread.currentThread().getId());

		}
	}

}
