/*
 * Runs a stock search screen where each edit of the search box that leaves one to six letters or
 * digits restarts a countdown, and when it ends a background thread is woken to send a search
 * request whose results replace the shown list. The countdown, the worker thread and the database
 * are built in onResume and torn down in onPause. Results come back through Handlers on the main
 * thread and are dropped if the box no longer holds a valid code. Four fixed inputs instead show a
 * server list whose pick rewrites MyApp host fields, and tapping a stock opens GubaStockHome and
 * finishes this screen.
 */
package com.cynono.android.stockquery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.adpater.ServerListAdapter;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.gubaproj.gubastocktable.adapter.GubaStockQueryAdapter;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.keyboard.CombineKeyBoard;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GubaStockQuery extends GubaBaseActivity implements GoBackable {

	/**
	 * Read by QueryCount.onFinish, which skips waking the worker while it is true;
	 * setDataFromLocalHandler resets it to false.
	 */
	private boolean isInSearch;
	/**
	 * Set by each valid edit; the keyboard's query key clears it so a pending countdown does not
	 * send the same text a second time.
	 */
	private boolean allowSuggest;

	private CombineKeyBoard combineKeyboard;
	private StockTableUpdater updater;
	/**
	 * Debounce timer recreated on every resume, with zero delay when the database opened and 500
	 * ms otherwise.
	 */
	private QueryCount counter;
	/**
	 * Latest search box text, written by the watcher on the main thread and read by setSend on the
	 * worker thread.
	 */
	private String input;

	private GubaTitleBar titleBar;
	private boolean isDataBaseAvailable;
	private EditText edit;
	private ImageView deleteText;
	private ListView list;
	private SQLiteDatabase database;

	private QueryThread queryThread;

	/**
	 * Backing list for each GubaStockQueryAdapter; every handler clears and refills it, then asks
	 * datachangeHandler to install a fresh adapter.
	 */
	private List<Stock> match;
	/**
	 * Cleared in onPause so byte-array responses that arrive later are not posted to the list.
	 */
	private boolean isRun = false;

	/**
	 * Comes from the intent; when false, list items get no click listener.
	 */
	private boolean isItemClickable = true;

	private String titleName = "个股查询";
	
	/**
	 * Set from the "WebExplorer" extra; when true, onKeyDown takes the simplified path.
	 */
	Boolean tag=false;
	boolean isLooked;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because initDataBase and closeDataBase, run on every resume and pause,
		// depend on it.
		updater = StockTableUpdater.getInstance(this,
				StockTableUpdater.GUBA_PROJ);
	}

	private void initDataBase() {
		// While an update runs the database is not opened; instead a handler is registered so this
		// method reruns once the update finishes.
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(this);
			}
		} else {
			// 更新完成后再打开数据库
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}
		// Availability is judged from the real open state, so a failed open or a pending update
		// both count as unavailable.
		if (database != null && database.isOpen()) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;

		}

	}

	private void closeDataBase() {
		// The updater is closed in both branches, but the database is closed and dropped only when
		// no update runs; otherwise the reference stays and the next initDataBase reopens it only
		// if it is null or closed.
		if (!updater.isInUpdate() && database != null && database.isOpen()) {
			updater.close();
			database.close();
			database = null;
		} else {
			updater.close();
		}
	}

	@Override
	public void onResume() {
		StockQueryHelper.SwitchQuerierMode(1);
		initDataBase();
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		// Example: with the database open the countdown lasts 0 ms, so a suggestion fires right
		// after each valid edit; otherwise it waits 500 ms after the last keystroke, since every
		// edit cancels and restarts it.
		int i;
		if (isDataBaseAvailable) {
			i = 0;
		} else {
			i = 500;
		}

		counter = new QueryCount(i, i);

		// isRun is set before the thread starts; the thread runs until its own flag is cleared.
		isRun = true;
		queryThread = new QueryThread();
		new Thread(queryThread).start();

		super.onResume();
	}

	@Override
	public void onPause() {
		// Clearing isRun and the thread's own flag, then notifying, wakes the waiting QueryThread.
		// It skips setSend and leaves its loop, so each resume/pause pair owns exactly one thread.
		isRun = false;
		synchronized (queryThread) {
			queryThread.running = false;
			queryThread.notify();
		}
		// The thread is stopped first, and counter is cancelled before being cleared so no pending
		// onFinish notifies the thread that was just told to stop.
		closeDataBase();
		counter.cancel();
		counter = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops view and data references; match must be non-null here, so this relies on
		// intialView having run.
		titleName = null;
		titleBar = null;
		edit = null;
		deleteText = null;
		list = null;
		combineKeyboard = null;
		match.clear();
		match = null;
		input = null;
		counter = null;
		database = null;
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}

		System.gc();
		super.onDestroy();
	}

	/**
	 * Wires the views: the delete icon starts hidden, the custom keyboard writes into the search
	 * box with at most six characters, and its query key sends a search right away.
	 */
	public void intialView() {
		titleBar = (GubaTitleBar) findViewById(R.id.titleBar);
		combineKeyboard = (CombineKeyBoard) findViewById(R.id.combineKeyboard);
		titleBar.hideQueryStock();
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		edit = (EditText) findViewById(R.id.searchbox);
		list = (ListView) findViewById(R.id.list);

		deleteText = (ImageView) findViewById(R.id.deletetext);
		deleteText.setVisibility(View.INVISIBLE);
		View.OnClickListener clickHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iViewId = v.getId();
				if (iViewId == R.id.deletetext) {
					edit.setText("");
				} else if (iViewId == R.id.searchbox) {
				}
			}
		};
		deleteText.setOnClickListener(clickHandler);
		edit.setOnClickListener(clickHandler);
		combineKeyboard.setInputArea(edit);
		combineKeyboard.setMaxLength(6);
		combineKeyboard.setQueryHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The query key acts only on 1 to 6 letters or digits: it cancels the countdown
				// and clears allowSuggest so the timer won't resend, empties the shown list, then
				// sends on the main thread.
				String expr = "^[A-Za-z0-9]{1,6}$";
				if (input != null && input.matches(expr)) {
					allowSuggest = false;
					counter.cancel();
					match.clear();
					datachangeHandler.sendEmptyMessage(0);
					sendQueryList();
				}
				super.handleMessage(msg);
			}
		});

		match = new ArrayList<Stock>();
		if (isItemClickable) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListAdapter adapter = (ListAdapter) parent.getAdapter();

					if (adapter instanceof ServerListAdapter) {
						ServerListAdapter serverAapter = (ServerListAdapter) parent
								.getAdapter();
						// Column 0 of a server item is its URL; the adapter's server type picks
						// which MyApp host field it replaces, and any other type changes nothing.
						String url = serverAapter.getItem(position)[0];
						byte type = serverAapter.getServerType();
						switch (type) {
						case 0:
							MyApp.HTTP_URL_HOST = url;
							break;
						case 1:
							MyApp.HTTP_REALTIME_URL_HOST = url;
							break;
						case 2:
							MyApp.HTTP_NEW_INFO = url;
							break;
						case 3:
							MyApp.HTTP_HISTORY_URL_HOST = url;
							break;
						default:
							break;
						}
						Toast.makeText(GubaStockQuery.this, "选择:" + url + " 成功",
								Toast.LENGTH_SHORT).show();

					} else if (adapter instanceof GubaStockQueryAdapter) {
						if(isItemClickable){
							// Trims the GoBack stack to one entry before leaving this screen.
							GoBack.goBackStack.setSize(1);
						}
						
						Stock stock = (Stock) adapter.getItem(position);

						// Topic stocks open GubaStockHome with TYPE 2, all other stocks with TYPE
						// 1.
						if (Stock.isTopicStock(stock.getStockNum())) {
							enterGubaCenter(stock.getStockNum(),
									stock.getStockName(), 2);
						} else {
							enterGubaCenter(stock.getStockNum(),
									stock.getStockName(), 1);
						}
					}

				}
			});
		}
		list.setAdapter(createQueryResultAdapter());
		edit.addTextChangedListener(watcher);

	}

	// 确认搜索后进入股吧中心

	private void enterGubaCenter(String STOCKCODE, String STOCKNAME, int TYPE) {
		// The code travels as UID and the name as TITLE; finish() then closes this search screen.
		Intent itemintent = new Intent();
		itemintent.setClass(this, GubaStockHome.class);
		itemintent.putExtra("TYPE", TYPE);
		itemintent.putExtra("TITLE", STOCKNAME);
		itemintent.putExtra("UID", STOCKCODE);
		Logger.d("enter GubaStockHome:" + "TAG_TYPE =" + TYPE + " TAG_TITLE = "
				+ STOCKNAME + " TAG_UID = " + STOCKCODE);
		startActivity(itemintent);
		finish();
	}

	private ListAdapter createQueryResultAdapter() {
		return new GubaStockQueryAdapter(this, match, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The watcher is detached while clearing so the empty text does not run
				// afterTextChanged, which is why the delete icon is hidden by hand here.
				edit.removeTextChangedListener(watcher);
				edit.setText("");
				edit.addTextChangedListener(watcher);
				deleteText.setVisibility(View.INVISIBLE);
				if(isItemClickable){
					GoBack.goBackStack.setSize(1);
				}
				
			}
		});
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {

		failProgress(e.getMessage());
	}

	public void sendRequest(RequestInterface request) {
		mHttpHandler.sendRequest(request);
	}

	private void sendQueryList() {
		// Called from the keyboard handler on the main thread; the progress shown here is closed
		// by httpCompleted or by failProgress.
		startProgress();
		setSend();
	}

	private synchronized void setSend() {
		// Synchronized because it runs on both the worker thread and the main thread. Four fixed
		// six-letter inputs map to server types 0 to 3 and only switch the list to a server
		// picker; any other text becomes a search URL with type=3, the text and ps=20, answered
		// through httpCompleted or exception.
		int serverType = -1;
		if (input.equals("xxxxxx")) {
			serverType = 0;
		} else if (input.equals("cccccc")) {
			serverType = 1;
		} else if (input.equals("zzzzzz")) {
			serverType = 2;
		} else if (input.equals("vvvvvv")) {
			serverType = 3;
		}

		if (serverType > -1) {
			chooseServerHandler.sendEmptyMessage(serverType);
		} else {
			Log.d("GubaSelefStockQuery", "net");

			String mUrl = GubaApiConstants.GubaAPI_Search + "?type=3&text="
					+ input + "&ps=20";
			SpecialRequest request = new SpecialRequest(mUrl);
			EmNetManager.getInstance().addRequest(request, true, this);
		}
	}

	public class QueryThread implements Runnable {

		/**
		 * Volatile so the write made in onPause is seen by the loop; it is also read and written
		 * under this object's monitor.
		 */
		private volatile boolean running = true;

		@Override
		public void run() {
			while (running) {
				synchronized (this) {
					// Checked under the lock before waiting, so a stop posted before the thread
					// got here ends it instead of leaving it blocked.
					if (!running) {
						break;
					}
					try {
						// Each notify from QueryCount.onFinish or setDataFromLocalHandler releases
						// one send; an interruption is logged and then handled like a wake-up.
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Rechecked so the wake-up sent by onPause does not trigger a send.
					if (running) {
						setSend();
					}
				}

			}
			Log.d("GubaSelefStockQuery", "thread end");
		}
	}

	private final TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			input = s.toString();
			if (input.length() == 0) {
				deleteText.setVisibility(View.INVISIBLE);
			} else {
				deleteText.setVisibility(View.VISIBLE);
			}
			String expr = "^[A-Za-z0-9]{1,6}$";
			// The four fixed words are six letters and so pass the regex too. Example: typing "60"
			// then "600" restarts the countdown twice and only one suggestion fires; typing "60-"
			// cancels it, empties the list and refreshes at once.
			if (input.matches(expr) || input.equals("xxxxxx")
					|| input.equals("cccccc") || input.equals("zzzzzz")
					|| input.equals("vvvvvv")) {
				allowSuggest = true;
				counter.cancel();
				counter.start();
			} else {
				allowSuggest = false;
				counter.cancel();
				match.clear();
				datachangeHandler.sendEmptyMessage(0);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	public class QueryCount extends CountDownTimer {

		public QueryCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Wakes the worker only while suggestions are allowed and isInSearch is false, holding
			// the thread's monitor as Object.notify requires.
			if (allowSuggest) {
				synchronized (queryThread) {
					if (!isInSearch) {
						queryThread.notify();

					}
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = true;
		// With the WebExplorer flag, every key, not only back, either hides the keyboard or
		// finishes the activity, and the event is consumed.
		if(tag){
			if(combineKeyboard.isShown()){
				combineKeyboard.hide();
			}else{
				finish();
			}
		}else{
			// While finishing, keys are consumed with no action.
			if (this.isFinishing()) {
			} else {
				// 单独处理在虚拟键盘弹出状态下返回键.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (combineKeyboard.isShown()) {
						combineKeyboard.hide();
					} else {
						GoBack.goBack(this);
					}
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	
				} else {
					// The search key is swallowed above; every other key goes to the default
					// handling.
					flag = super.onKeyDown(keyCode, event);
				}
			}
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// 不响应左右键
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	@Override
	public void httpCompleted(ResponseInterface re) {
		// SpecialResponse text is parsed into stocks by GubaSearchStock; any other response is
		// treated as a CommonResponse whose getData(2000) bytes go to the binary parser, and null
		// bytes count as a failure.
		if (re instanceof SpecialResponse) {
			setData(parseSearchGuba(((SpecialResponse) re).content));
			closeProgress();
		} else {
			byte[] tmp = ((CommonResponse) re).getData(2000);
			if (tmp != null) {

				// Bytes that arrive after onPause cleared isRun are dropped, but the progress is
				// still closed.
				if (isRun) {
					setData(tmp);
				}
				closeProgress();
			} else {
				failProgress("");
			}
		}
	}

	private ArrayList<Stock> parseSearchGuba(String content) {
		return GubaSearchStock.parse(content);
	}

	private void setData(byte[] tmp) {
		// Wraps the bytes so setDataFromNetworkHandler can read them on the main thread.
		StructResponse in = new StructResponse(tmp);
		Message msg = new Message();
		msg.obj = in;
		setDataFromNetworkHandler.sendMessage(msg);

	}

	// 把解析好的股票列表交给网络数据处理器
	private void setData(List<Stock> ls) {
		Message msg = new Message();
		msg.obj = ls;
		setDataFromNetworkHandler.sendMessage(msg);
	}

	private final Handler setDataFromLocalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results are applied only while the box still holds a valid code; progress is closed
			// and isInSearch reset either way.
			if (input.matches("^[A-Za-z0-9]{1,6}$")) {
				List<StockQueryHelper.QueryResult> results = (List<StockQueryHelper.QueryResult>) msg.obj;
				match.clear();
				int count = results.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						StockQueryHelper.QueryResult result = results.get(i);
						String code = result.code;
						String name = result.name;
						match.add(new Stock(code, name));
					}
				}
				datachangeHandler.sendEmptyMessage(0);
			}
			closeProgress();
			isInSearch = false;
			// If an edit allowed suggestions meanwhile, the worker is woken once more to send for
			// the current text; suggestions then stay off until the next edit.
			if (allowSuggest) {
				synchronized (queryThread) {
					queryThread.notify();
				}
			}
			allowSuggest = false;
		}
	};

	private final Handler datachangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new adapter over match is set instead of notifying the old one, so every list
			// change shows up through this message.
			list.setAdapter(createQueryResultAdapter());
			super.handleMessage(msg);
		}
	};

	private final Handler chooseServerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the server type 0 to 3 chosen in setSend.
			list.setAdapter(new ServerListAdapter(GubaStockQuery.this,
					(byte) msg.what));
			super.handleMessage(msg);
		}
	};

	private final Handler setDataFromNetworkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stale results are discarded when the box no longer holds 1 to 6 letters or digits.
			if (input != null && input.matches("^[A-Za-z0-9]{1,6}$")) {
				match.clear();
				if (msg.obj instanceof List<?>) {
					match.addAll((List) msg.obj);
				} else {
					// Binary layout is a short count followed by a code and a name string per
					// stock, e.g. a count of 2 then code, name, code, name; a count of zero or
					// less leaves the list empty.
					StructResponse in = (StructResponse) msg.obj;
					int count = in.readShort();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							String code = in.readString();
							String name = in.readString();
							match.add(new Stock(code, name));
						}
					}
				}
				datachangeHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public void setGoBack() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.gubaproj_stockquery);
		intialView();
		
	}

	@Override
	protected void getIntentData() {
		Intent intent=getIntent();
		tag=intent.getBooleanExtra("WebExplorer", false);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Defaults to true, so items are clickable unless the caller turns it off.
				isItemClickable = bundle.getBoolean("isItemClickable", true);
				// getString returns null when "titleName" is absent, so the default title is kept then.
				String name = bundle.getString("titleName");
				if (name != null) {
					titleName = name;
				}
			}
		}
		
	}

	@Override
	protected void setIntentData() {
		
	}
}
