/*
 * Runs a search screen with one text box and three mode buttons: mode 1 searches stocks or bars,
 * mode 2 searches post titles and mode 3 searches post authors. Typing or pressing the search key
 * escapes the text into SEARCH_TEXT, and sendRequest turns it into a URL for the current mode and
 * queues it on EmNetManager. mCurrentRequest remembers the latest request, and acceptResponse
 * matches responses against it. httpCompleted parses the results by msg_id into shared lists and
 * posts a message to mRefreshHandler, which refreshes the stock list or the article list, shows or
 * hides the no-data text and advances nowpage. Any jump to another screen first goes through
 * setGoBack, which pushes this class and the current mode onto GoBack.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaFollowController;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaStartActivityUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.DataOperation;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 展示搜索吧和帖子信息
 */
public class GubaProjSearchActivity extends GubaBaseActivity {
	/**
	 * Log tag, used by the editor action listener in initView2.
	 */
	public static final String TAG = GubaProjSearchActivity.class
			.getSimpleName();
	private EditText edit;
	private ImageView deleteText;
	private TextView btnCancel;
	public TextView tvNoData;

	private ListView mListViewStock;
	/**
	 * Rows of the stock list; parseSearchGuba replaces the whole reference, and the click
	 * listeners and GubaAdapter index into whatever list it holds at that moment.
	 */
	private ArrayList<Stock> mDataListStock = new ArrayList<Stock>();
	/**
	 * Reads mDataListStock on every call, so after the field is reassigned a notifyDataSetChanged
	 * is enough to show the new list.
	 */
	private GubaAdapter mAdapterStock = new GubaAdapter();

	private GubaListView mListViewArticle;
	/**
	 * Replaced by a fresh instance on each HANDLER_MSG_ID_CLEAN message.
	 */
	private GubaNewMainAdapter mAdapterArticle = new GubaNewMainAdapter();
	/**
	 * Page size sent as ps for title and author searches; the stock/bar search sends no paging.
	 */
	public final int PAGENUM = 20;
	/**
	 * Holds the trimmed, escaped and converted text, which sendRequest appends to the URL as is.
	 */
	public String SEARCH_TEXT = "";
	/**
	 * Selected mode, 1 to 3; it uses the same values as the TYPE_SEARCH_* constants, so onGetDown
	 * can pass it straight to sendRequest, and setGoBack saves it.
	 */
	private int indexState = 1;
	private final int TYPE_SEARCH_GUBA = 1;
	private final int TYPE_SEARCH_TITLE = 2;
	private final int TYPE_SEARCH_AUTHOR = 3;

	/**
	 * Set on each request and switched on in httpCompleted to choose the parser and the refresh
	 * message.
	 */
	private final int MSG_ID_TYPE_GUBA = 1111;
	private final int MSG_ID_TYPE_TITLE = 1112;
	private final int MSG_ID_TYPE_AUTHOR = 1113;

	private Button btn1, btn2, btn3;
	private AlertDialog mAlertDialog;

	/**
	 * mCopyListArticle collects every page parsed so far; mDataListArticle is the snapshot the
	 * article adapter and click listeners read. The snapshot is replaced only inside
	 * mRefreshHandler.
	 */
	private ArrayList<GubaArticle> mCopyListArticle = new ArrayList<GubaArticle>();
	private ArrayList<GubaArticle> mDataListArticle = new ArrayList<GubaArticle>();

	/**
	 * Values of msg.what handled by mRefreshHandler.
	 */
	private final int HANDLER_MSG_ID_REFRESH = 0;
	private final int HANDLER_MSG_ID_CLEAN = 1;
	private final int HANDLER_MSG_GUBA_REFRESH = 2;

	// 定义当前处于第几页 页码从第一页开始
	int nowpage = 1;

	/**
	 * Latest request sent; acceptResponse returns true only for this object.
	 */
	private SpecialRequest mCurrentRequest;
	/**
	 * Cancelled in onDestroy if it is set.
	 */
	private ProgressDialog mypDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gubaproj_gubastockquery);
		// Every view lookup depends on the layout set on the previous line.
		initView2();
	}

	@Override
	public void onDestroy() {
		// Cancels the dialog while the activity is going away so it is not left attached to a dead
		// window.
		if (mypDialog != null) {
			mypDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Reports a failed request: clears the inherited requestSuccess flag, puts a default text in
	 * place of a null or empty message, closes the progress display and hands the text to
	 * failHandler.
	 */
	private void GfailProgress(String neterr) {
		requestSuccess = false; // 请求不成功标记
		if (neterr == null | neterr == "")
			neterr = "\u6570\u636e\u4e3a\u7a7a";
		closeProgress();
		// The text goes through failHandler so the alert is built and shown on that handler's
		// thread.
		Message msg = new Message();
		msg.obj = neterr;
		failHandler.sendMessage(msg);
	}

	/**
	 * Quick search run by the text watcher in mode 1: it always asks for stock/bar results on page
	 * 1 and clears neither list first. Empty text sends nothing.
	 */
	protected void doSearchQuick() {
		if (edit.getText().length() == 0)
			return;
		// Percent is escaped before spaces so the new %20 is not escaped again; for example "a b%"
		// becomes "a b%25" and then "a%20b%25" before conversion.
		String strSearch = DataOperation.convertSearchContent(edit.getText()
				.toString().trim().replace("%", "%25").replace(" ", "%20"),
				"utf-8");
		SEARCH_TEXT = strSearch;
		// The request is queued before the progress display starts.
		sendRequest(TYPE_SEARCH_GUBA, 1);
		startProgress();
	}

	/** 按当前选中的类型搜索 */
	protected void doSearch() {
		// Empty text does nothing, so switching modes with an empty box only clears the lists.
		if (edit.getText().length() == 0)
			return;
		String strSearch = DataOperation.convertSearchContent(edit.getText()
				.toString().trim().replace("%", "%25").replace(" ", "%20"),
				"utf-8");
		SEARCH_TEXT = strSearch;
		if (indexState == 1
				|| indexState == 2
				|| indexState == 3) {
			// The clean message is queued ahead of the new request, so the lists, adapter and
			// nowpage are reset before the new results are shown.
			mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_CLEAN);
			startProgress();
			if (indexState == 1) {
				sendRequest(TYPE_SEARCH_GUBA, 1);
			} else if (indexState == 2) {
				sendRequest(TYPE_SEARCH_TITLE, 1);
			} else if (indexState == 3) {
				sendRequest(TYPE_SEARCH_AUTHOR, 1);
			}
		}
	}

	/**
	 * Builds the search URL for TYPE: mode 1 sends type=3 with no paging, mode 2 sends type=1 and
	 * mode 3 sends type=2, both with ps and p. For example, a title search for abc on page 2 gives
	 * GubaAPI_Search + "?type=1&text=abc&ps=20&p=2". Any other TYPE sends nothing and leaves
	 * mCurrentRequest unchanged.
	 */
	public void sendRequest(int TYPE, int PAGE) {
		String mUrl;
		if (TYPE == TYPE_SEARCH_GUBA) {
			mUrl = GubaApiConstants.GubaAPI_Search
					+ "?type=3&text="
					+ SEARCH_TEXT;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_TYPE_GUBA;
			// The msg_id set just above is the value httpCompleted switches on when the response
			// for this request arrives.
			EmNetManager.getInstance().addRequest(request, true, this);
			// Recording the request makes acceptResponse match only this newest request, not ones
			// sent earlier.
			mCurrentRequest = request;
		} else if (TYPE == TYPE_SEARCH_TITLE) {
			mUrl = GubaApiConstants.GubaAPI_Search
					+ "?type=1&text="
					+ SEARCH_TEXT
					+ "&ps=" + PAGENUM + "&p=" + PAGE;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_TYPE_TITLE;
			EmNetManager.getInstance().addRequest(request, true, this);
			mCurrentRequest = request;
		} else if (TYPE == TYPE_SEARCH_AUTHOR) {
			mUrl = GubaApiConstants.GubaAPI_Search
					+ "?type=2&text="
					+ SEARCH_TEXT
					+ "&ps=" + PAGENUM + "&p=" + PAGE;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_TYPE_AUTHOR;
			EmNetManager.getInstance().addRequest(request, true, this);
			mCurrentRequest = request;
		}
	}

	public void initView2() {
		edit = (EditText) findViewById(R.id.searchbox);
		edit.setSingleLine(true);
		// The keyboard shows a search action, which the listener below treats like Enter.
		edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.d(TAG, actionId + "," + event);
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard after the search starts, and returning true consumes the
					// action.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only mode 1 searches on every edit; each keystroke sends a new request, and the
				// newest one replaces mCurrentRequest.
				if (indexState == 1) {
					Logger.d(s.toString() + "");
					doSearchQuick();
				}
			}
		});
		mListViewArticle = (GubaListView) findViewById(R.id.qlist);
		mListViewStock = (ListView) findViewById(R.id.liststock);
		deleteText = (ImageView) findViewById(R.id.deletetext);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		deleteText.setOnClickListener(clickHandler);
		edit.setOnClickListener(clickHandler);
		btnCancel.setOnClickListener(clickHandler);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		// Pull-to-refresh is off, so onRefresh only logs; paging is done through onGetDown.
		mListViewArticle.setRefreshValid(false); // 设置无下拉刷新
		mListViewArticle.setOnRefreshListener(new NewsRefreshListener() {
			public void onRefresh() {
				Logger.d("onRefresh");
			}

			public void onGetDown() {
				Logger.d("onGetDown");
				// Asks for the next page in the current mode. nowpage is already one past the last
				// page shown; after page 1 is shown it is 2, so this requests p=2.
				GubaProjSearchActivity.this.sendRequest(indexState, nowpage); // 请求新的页数
			}
		});
		mListViewArticle.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped post using its id, YID and title source, taken by position from
				// the displayed snapshot.
				GubaStartActivityUtil
						.startProjArticle(
								GubaProjSearchActivity.this,
								mDataListArticle.get(position).getmArticleId()
										+ "",
								mDataListArticle.get(position).getmArticleYID()
										+ "",
								mDataListArticle.get(position).getTitleSource(),
								false);

				// Pushed after the new screen is started, so GoBack can come back to this search.
				setGoBack();
			}
		});
		mListViewArticle
				.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

					@Override
					public void onClick(int position, View v, int viewid) {
						// viewid tells which part of the row was tapped; values other than 0, 2, 3
						// and 4 do nothing.
						switch (viewid) {
						case 0: // 点击股吧名称
							// Topic codes open the stock home with type 2; other codes open it
							// with type 1.
							int stockType = 1;
							String stockCode = getDataList().get(position)
									.getmArticleCode();
							if (Stock.isTopicStock(stockCode)) {
								stockType = 2;
							}
							startStockHome(stockType, getDataList().get(
									position).getmArticleStockName(),
									getDataList().get(position)
											.getmArticleCode());
							break;
						case 2: // 引用
							// The quote flow runs only when openLoginDialog returns false.
							if (!openLoginDialog()) {
								String id, name, content;
								// A zero YID means the post is not itself a repost, so the quote
								// points at its own id; otherwise it points at the YID and carries
								// the original text as content.
								if (getDataList().get(position)
										.getmArticleYID() == 0) { // 引用这篇帖子
									id = getDataList().get(position)
											.getmArticleId() + "";
									name = GubaInfoUtil.getReferTitlePost(
											getDataList().get(position)
													.getmArticleUserNickName(),
											getDataList().get(position)
													.getmArticleUserId(),
											getDataList().get(position)
													.getmArticleTitle(),
											getDataList().get(position)
													.getmArticleIP()); // 引用的名称
									content = "";
								} else { // 引用原文
									id = getDataList().get(position)
											.getmArticleYID() + "";
									name = getDataList().get(position)
											.getmArticleTitle();
									content = GubaInfoUtil.getReferTextPost(
											getDataList().get(position)
													.getmArticleUserNickName(),
											getDataList().get(position)
													.getmArticleUserId(),
											getDataList().get(position)
													.getmArticleTEXT(),
											getDataList().get(position)
													.getmArticleIP());
								}
								GubaStartActivityUtil.startReferPost(
										GubaProjSearchActivity.this, id, name,
										content);
								setGoBack();
							}
							break;
						case 3: // 评论
							// Posts that already have comments open in the article view; posts
							// with none go straight to the reply screen, addressed to the author
							// name built from nickname and IP.
							if (getDataList().get(position)
									.getmArticleCommCount() > 0) {
								GubaStartActivityUtil
										.startProjArticle(
												GubaProjSearchActivity.this,
												getDataList().get(position)
														.getmArticleId()
														+ "",
												getDataList().get(position)
														.getmArticleYID() + "",
												getDataList().get(position)
														.getTitleSource(),
												false);
								setGoBack();
							} else {
								String author = GubaInfoUtil.getUserName(
										getDataList().get(position)
												.getmArticleUserNickName(),
										getDataList().get(position)
												.getmArticleIP());
								GubaStartActivityUtil.startReplyPost(
										GubaProjSearchActivity.this,
										getDataList().get(position)
												.getmArticleId() + "", "",
										author);
								setGoBack();
							}

							break;
						case 4: // 点击整条
							GubaStartActivityUtil.startProjArticle(
									GubaProjSearchActivity.this,
									getDataList().get(position).getmArticleId()
											+ "",
									getDataList().get(position).getmArticleYID()
											+ "",
									getDataList().get(position).getTitleSource(),
									false);
							setGoBack();
						}
					}
				});

		mListViewStock.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mDataListStock directly, so it must match the list the adapter
				// last drew.
				Stock stock = mDataListStock.get(position);
				Logger.d("clicked position =" + position + stock.getStockNum());

				// Topic codes enter with type 2 and other codes with type 1; enterGubaCenter turns
				// the code into a UID according to that type.
				if (Stock.isTopicStock(stock.getStockNum())) {
					enterGubaCenter(stock.getStockNum(), stock.getStockName(),
							2);
				} else {
					enterGubaCenter(stock.getStockNum(), stock.getStockName(),
							1);
				}
			}
		});

		// Avatar taps are handled by mHeadClickListener, which reads the row position from the
		// view tag.
		mListViewArticle.setOnImageProfileClickListener(mHeadClickListener);
		
		mListViewArticle.setFooterHeight(getResources().getDimensionPixelSize(
				R.dimen.footer_height));

		// Runs with indexState still 1, so the first button starts highlighted.
		initIndexButton();
		deleteText.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the stock home for a bar name tap; an empty uid opens nothing and pushes no back
	 * entry.
	 */
	private void startStockHome(int type, String title, String uid) {
		if (!StrUtils.isEmpty(uid)) {
			Intent itemintent = new Intent();
			itemintent.setClass(this, GubaStockHome.class);
			itemintent.putExtra("TYPE", type);
			itemintent.putExtra("TITLE", title);
			itemintent.putExtra("UID", uid);
			startActivity(itemintent);

			setGoBack();
		}
	}

	/**
	 * Shared by the delete icon, the text box and the cancel button; a tap on the text box matches
	 * neither branch and does nothing.
	 */
	View.OnClickListener clickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.deletetext) {
				// Clearing the text fires afterTextChanged, but doSearchQuick returns at once on
				// empty text.
				edit.setText("");
			} else if (v.getId() == R.id.btnCancel) {
				// Cancel leaves through GoBack rather than finish, in the same way as the back key
				// in onKeyDown.
				GoBack.goBack(GubaProjSearchActivity.this);
			}
		}
	};

	/**
	 * Builds the alert dialog once, using the message from the first failure, and re-shows that
	 * same dialog on later messages.
	 */
	Handler failHandler = new Handler() { // 用于显示错误信息
		public void handleMessage(Message msg) {
			String neterror = (String) msg.obj;
			if (mAlertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GubaProjSearchActivity.this);
				builder.setMessage(neterror)
						.setCancelable(false)
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				mAlertDialog = builder.create();
			}
			mAlertDialog.show();
			super.handleMessage(msg);
		}
	};

	View.OnClickListener AddDelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row position that GubaAdapter.getView stores on each bind.
			int positon = (Integer) v.getTag();
			Logger.d("AddDelClickListener:positon = " + positon);
			Stock stock = mDataListStock.get(positon);

			// Adding a topic needs the login check; adding an ordinary stock does not.
			if (Stock.isTopicStock(stock.getStockNum())) {
				if (!openLoginDialog()) {
					addTopic(stock);
				}
			} else {
				addStock(stock);
			}
		}

	};

	/**
	 * Asks GubaFollowController to follow a topic; the callback redraws the stock rows so their
	 * status text and icon reflect the new state.
	 */
	private void addTopic(Stock stock) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putBoolean("isDialogShow", false);
		// isDialogShow is false in the bundle passed to the controller, along with the stock.
		GubaFollowController.getInstance().followTopic(this, MyApp.mUid,
				bundle, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Bundle data = (Bundle) msg.obj;
						Stock stock = (Stock) data.get("stock");
						if (stock.getIsAdd()) {

						}
						mAdapterStock.notifyDataSetChanged();
						super.handleMessage(msg);
					}
				});
	}

	/**
	 * 增加自选股
	 * 
	 * @param s 要添加的股票
	 */
	private void addStock(Stock s) {
		Bundle bundle = new Bundle();
		// Builds a new Stock from the code and the name, so the row's own Stock object is not
		// passed to the controller.
		String code = s.getStockNum();
		String name = s.getStockName(); // 去掉名称里的吧
		// A name ending in the one character written here loses it; for example, a five-character
		// name becomes four characters.
		if (name.endsWith("\u5427")) {
			name = name.substring(0, name.length() - 1);
		}
		Stock stk = new Stock(code, name);
		bundle.putSerializable("stock", stk);
		bundle.putBoolean("isDialogShow", false);
		GubaFollowController.getInstance().followStock(this, MyApp.mUid,
				bundle, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Bundle data = (Bundle) msg.obj;
						Stock stock = (Stock) data.get("stock");
						Logger.d("result = " + stock.getIsAdd());
						if (stock.getIsAdd()) {
						}
						// Redraws every stock row, whatever getIsAdd returns.
						mAdapterStock.notifyDataSetChanged();
						super.handleMessage(msg);
					}
				});
	}

	/**
	 * Opens the stock home for a stock list tap, with the title stripped of the same trailing
	 * character as in addStock. TYPE 2 sends the code through RemoveQuoto and TYPE 1 through
	 * ConvertToLocStr; any other TYPE adds no UID extra.
	 */
	private void enterGubaCenter(String STOCKCODE, String STOCKNAME, int TYPE) {
		String name = STOCKNAME;
		if (name.endsWith("\u5427")) // 去掉名称里的吧
			name = name.substring(0, name.length() - 1);

		Intent itemintent = new Intent();
		itemintent.setClass(GubaProjSearchActivity.this, GubaStockHome.class);
		itemintent.putExtra("TYPE", TYPE);
		itemintent.putExtra("TITLE", name);
		if (TYPE == 2) {
			itemintent.putExtra("UID",
					SyncStockUtil.RemoveQuoto(STOCKCODE));
		} else if (TYPE == 1) {
			itemintent.putExtra("UID",
					SyncStockUtil.ConvertToLocStr(STOCKCODE));
		}
		// The log shows the raw name and code, not the values put into the intent.
		Logger.d("enter GubaStockHome:TAG_TYPE =" + TYPE + " TAG_TITLE = "
				+ STOCKNAME + " TAG_UID = " + STOCKCODE);
		startActivity(itemintent);
		setGoBack();
	}

	public void netSatus(String aStatus) {

	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Called for a response before it is delivered; only the request held in mCurrentRequest
		// is accepted.
		return mCurrentRequest.equals(request);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key press is consumed.
		if (isFinishing()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through GoBack instead of the default handling.
			GoBack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Appends one parsed page to mCopyListArticle; a null or empty parse adds nothing, so the next
	 * refresh shows the same rows as before.
	 */
	private void parseArticleList(String content) { // 解析帖子列表
		ArrayList<GubaArticle> list = GubaArticle.parse(content);
		if (list != null && list.size() > 0) {
			final int SIZE = list.size();
			for (int i = 0; i < SIZE; i++) {
				mCopyListArticle.add(list.get(i));
			}
		}
	}

	/**
	 * Returns the current snapshot field, so callers always get the list most recently set by
	 * mRefreshHandler.
	 */
	public ArrayList<GubaArticle> getDataList() {
		return mDataListArticle;
	}

	/**
	 * Each known msg_id closes the progress display, parses the content and posts the matching
	 * refresh; a response that is not a SpecialResponse, or has an unknown msg_id, is ignored.
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// 按请求的 msg_id 分发处理结果
		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case MSG_ID_TYPE_GUBA: { // 搜索GUBA
				closeProgress();
				Logger.d(response.content);
				parseSearchGuba(response.content);
				mRefreshHandler.sendEmptyMessage(HANDLER_MSG_GUBA_REFRESH);
				break;
			}
			case MSG_ID_TYPE_TITLE: { // 搜索标题
				closeProgress();
				Logger.d(response.content);
				parseArticleList(response.content);
				mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_REFRESH);
				break;
			}
			case MSG_ID_TYPE_AUTHOR: { // 搜索作者
				closeProgress();
				Logger.d(response.content);
				parseArticleList(response.content);
				mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_REFRESH);
				break;
			}
			}
		}
	}

	private void parseSearchGuba(String content) {
		// Replaces the list reference instead of appending, so each stock search shows only its
		// newest results.
		mDataListStock = GubaSearchStock.parse(content);
	}

	View.OnClickListener mHeadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the row position; the bounds check guards against a tag left over from
			// rows that have since been cleared.
			int position = (Integer) v.getTag();
			Logger.d("mHeadClickListener position == " + position);
			Logger.d("getDataList Size = " + getDataList().size());
			if (position >= getDataList().size()) {
				Logger.d("\u6570\u7ec4\u8d8a\u754c");
			} else {
				Intent itemintent = new Intent();
				itemintent.setClass(GubaProjSearchActivity.this,
						GubaStockHome.class);
				String UID = getDataList().get(position).getmArticleUserId();
				// Rows without a user id open nothing; others open the user's home with type 0 and
				// the nickname as title.
				if (!StrUtils.isEmpty(UID)) {
					itemintent.putExtra("TYPE", 0);
					itemintent.putExtra("TITLE",
							getDataList().get(position)
									.getmArticleUserNickName());
					itemintent.putExtra("UID", UID);
					startActivity(itemintent);
					setGoBack();
				}
			}
		}
	};

	/**
	 * Finds the three mode buttons and sets their colors. Each button acts only when it selects a
	 * mode that is not already selected: it sets the hint and a length limit (6 for mode 1, 20 for
	 * the others), resets paging, clears the lists, switches the visible list and searches again
	 * with the current text.
	 */
	private void initIndexButton() {
		btn1 = (Button) findViewById(R.id.guba_index_btn1);
		btn2 = (Button) findViewById(R.id.guba_index_btn2);
		btn3 = (Button) findViewById(R.id.guba_index_btn3);
		setBtnBG();
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indexState != 1) {
					indexState = 1;
					setBtnBG();
					btn1.setBackgroundResource(R.drawable.guba_btn_search_left_pressed);
					edit.setHint("\u8bf7\u8f93\u5165\u4e2a\u80a1\u4ee3\u7801\u6216\u5427\u540d");
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
					nowpage = 1;
					mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_CLEAN);
					// Mode 1 shows only the stock list; modes 2 and 3 share the article list.
					setListVisableMode(1);
					doSearch();
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indexState != 2) {
					indexState = 2;
					setBtnBG();
					btn2.setBackgroundResource(R.drawable.guba_btn_search_middle_pressed);
					edit.setHint("\u8bf7\u8f93\u5165\u5173\u952e\u5b57");
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
					nowpage = 1;
					mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_CLEAN);
					setListVisableMode(2);
					doSearch();
				}
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indexState != 3) {
					indexState = 3;
					setBtnBG();
					btn3.setBackgroundResource(R.drawable.guba_btn_search_right_pressed);
					edit.setHint("\u8bf7\u8f93\u5165\u4f5c\u8005\u6635\u79f0");
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
					nowpage = 1;
					mRefreshHandler.sendEmptyMessage(HANDLER_MSG_ID_CLEAN);
					setListVisableMode(3);
					doSearch();
				}
			}
		});
	}

	/**
	 * Any value other than 1 shows the article list.
	 */
	protected void setListVisableMode(int i) {
		if (i == 1) {
			mListViewStock.setVisibility(View.VISIBLE);
			mListViewArticle.setVisibility(View.GONE);
		} else {
			mListViewStock.setVisibility(View.GONE);
			mListViewArticle.setVisibility(View.VISIBLE);
		}
	}

	/** 设置index button的背景色 */
	private void setBtnBG() {
		// Resets all three buttons to their normal background and blue text, then highlights only
		// the button for indexState with white text.
		btn1.setBackgroundResource(R.drawable.guba_btn_search_left_xml);
		btn2.setBackgroundResource(R.drawable.guba_btn_search_middle_xml);
		btn3.setBackgroundResource(R.drawable.guba_btn_search_right_xml);

		btn1.setTextColor(getResources().getColor(
				R.color.gubaSearch_text_color_blue));
		btn2.setTextColor(getResources().getColor(
				R.color.gubaSearch_text_color_blue));
		btn3.setTextColor(getResources().getColor(
				R.color.gubaSearch_text_color_blue));

		if (indexState == 1) {
			btn1.setBackgroundResource(R.drawable.guba_btn_search_left_pressed);
			btn1.setTextColor(Color.WHITE);
		} else if (indexState == 2) {
			btn2.setBackgroundResource(R.drawable.guba_btn_search_middle_pressed);
			btn2.setTextColor(Color.WHITE);
		} else if (indexState == 3) {
			btn3.setBackgroundResource(R.drawable.guba_btn_search_right_pressed);
			btn3.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Makes all list changes from messages on this handler, in the order they were posted.
	 */
	private Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MSG_GUBA_REFRESH) {
				Logger.d("mDataStockList size = " + mDataListStock.size());
				// The adapter is attached on the first result, not in initView2.
				if (mListViewStock.getAdapter() == null) {
					mListViewStock.setAdapter(mAdapterStock);
				}
				mAdapterStock.notifyDataSetChanged();
				// isEmpty here reflects the row count, so the no-data text follows the newest
				// stock results.
				if (mAdapterStock.isEmpty()) {
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.GONE);
				}
			} else if (msg.what == HANDLER_MSG_ID_REFRESH) {
				// Shallow copy: the snapshot shares its GubaArticle objects with mCopyListArticle,
				// but the two lists can change size separately. For example, a first title page of
				// 20 gives 20 rows and nowpage 2; the next page adds 20 more, giving 40 rows and
				// nowpage 3.
				mDataListArticle = (ArrayList<GubaArticle>) mCopyListArticle
						.clone();
				Logger.d("mDataListArticle Size = " + mDataListArticle.size());
				if (mListViewArticle.getAdapter() == null) {
					mListViewArticle.setDataAdapter(mAdapterArticle);
				}
				mAdapterArticle.notifyDataSetChanged();

				if (mAdapterArticle.isEmpty()) {
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.GONE);
				}

				mListViewArticle.onRefreshComplete("", 1);
				closeProgress();
				// Counts the page just shown, so onGetDown asks for the next one.
				nowpage++;
			} else if (msg.what == HANDLER_MSG_ID_CLEAN) {
				// Resets both lists, a new article adapter, the list view footer state and nowpage
				// to 1, so a new search starts from an empty screen.
				mCopyListArticle.clear();
				mDataListArticle = new ArrayList<GubaArticle>();

				mAdapterArticle = new GubaNewMainAdapter();
				mListViewArticle.setDataAdapter(mAdapterArticle);
				mAdapterArticle.notifyDataSetChanged();
				nowpage = 1;
				mListViewArticle.reset();
				tvNoData.setVisibility(View.GONE);
				// Clears the current stock list in place; GubaAdapter reads the same list, so the
				// following notify shows no rows.
				mDataListStock.clear();
				mAdapterStock.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Called after each screen this one starts; it pushes this class name and the selected mode
	 * onto GoBack.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		gobackBundle.putInt("indexState", indexState);
		GoBack.push(gobackBundle);
	}

	/**
	 * Reads rows through getDataList on every call, so it sees each new snapshot without being
	 * rebuilt. getMap pairs each row key on the left with a GubaArticle member name on the right,
	 * and getClazz names that class.
	 */
	public class GubaNewMainAdapter extends DataAdapter {

		@Override
		public int getCount() {
			return getDataList().size();
		}

		@Override
		public boolean isEmpty() {
			return getDataList().size() == 0;
		}

		@Override
		public HashMap<String, String> getMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("profileImageUrl", "mArticleShowHead");
			map.put("userName", "mArticleShowAuthor");
			map.put("from", "mArticleShowFrom");
			map.put("title", "mArticleTitle");
			map.put("text", "mArticleTEXT");
			map.put("publishTime", "mArticleTIME");
			map.put("hasPic", "mArticleIG");
			map.put("thumbnailPic", "mArticlePic");
			map.put("lastReplyTime", "mArticleHT");
			map.put("vUser1", "mArticleVUser");
			map.put("clcikCount",
					"mArticleClickCount");
			map.put("commentCount",
					"mArticleCommCount");
			map.put("fowardCount",
					"mArticleTransCount");
			return map;
		}

		@Override
		public List getList() {
			return getDataList();
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}

	}

	/**
	 * The constructor stores the holder as the view's tag, which is how getView gets it back from
	 * a recycled view.
	 */
	public static class Holder {
		ImageView imgAddDel;
		TextView tvStockInfo;
		TextView tvStockStatus;

		public Holder(View view) {
			imgAddDel = (ImageView) view.findViewById(R.id.imgAddStock);
			tvStockInfo = (TextView) view.findViewById(R.id.tvStockInfo);
			tvStockStatus = (TextView) view.findViewById(R.id.tvStockStatus);
			view.setTag(this);
		}
	}

	/**
	 * Draws one row per entry in mDataListStock, with the name and code, an added-status text and
	 * an add or remove icon.
	 */
	class GubaAdapter extends BaseAdapter {
		Context mContext;

		@Override
		public int getCount() {
			return mDataListStock.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataListStock.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row view is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.query_stock_item, null);
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Stock stock = mDataListStock.get(position);
			holder.tvStockInfo.setText(stock.getStockName() + "("
					+ stock.getStockNum() + ")");

			// Added items get a status text (one wording for topics, another for stocks) and the
			// remove icon; the rest get empty text and the add icon.
			if (MyApp.getMyApp().isAdded(stock.getStockNum())) {
				if (Stock.isTopicStock(stock.getStockNum())) {
					holder.tvStockStatus.setText("\u5df2\u52a0\u5165\u6536\u85cf");
				} else {
					holder.tvStockStatus.setText("\u5df2\u6dfb\u52a0\u81ea\u9009");
				}

				holder.imgAddDel.setImageResource(R.drawable.bg_price_minus_big);
			} else {
				holder.tvStockStatus.setText("");
				holder.imgAddDel.setImageResource(R.drawable.addstockbutton);
			}
			// The position is stored again on every bind, because a recycled view may now show a
			// different row; AddDelClickListener reads it.
			holder.imgAddDel.setTag(Integer.valueOf(position));
			holder.imgAddDel.setOnClickListener(AddDelClickListener);

			return convertView;
		}

	}

	/**
	 * Left empty; the code shown here reads no intent extras.
	 */
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * Only passes through to the base class; nothing is reloaded on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
