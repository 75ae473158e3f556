/*
 * Runs the forum search screen, where typing or confirming text calls doSearch, which clears both
 * result lists and, for non-empty text, escapes the query and calls sendRequest for page 1.
 * httpCompleted parses each reply and posts it to mHandler, which drops replies whose type no
 * longer matches indexState and fills either the stock list (forum mode) or the paged article list
 * (title or author mode). indexState, mSearchText, nowpage and mCurrentRequest are the state
 * shared along this path. setIndex sets the mode and the visible list, then searches again.
 */
package com.cynono.android.guba4pad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.observer.OnSearchClicked;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.DataOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 股吧搜索结果：按吧（输入即搜）、标题、作者搜索；"取消"回到搜索主页
 */
public class FragSearchDetail extends GubaBasefragment {

	/**
	 * Each type value is an index into btnIndex, SEARCH_TYPES and HINTS, and travels as the
	 * request msg_id and the Message what. Slot 0 of those arrays is unused.
	 */
	private static final int TYPE_GUBA = 1;
	private static final int TYPE_TITLE = 2;
	private static final int TYPE_AUTHOR = 3;
	/** search.aspx 的 type：搜吧3，标题1，作者2 */
	private static final int[] SEARCH_TYPES = { 0, 3, 1, 2 };
	/**
	 * Indexed by type like SEARCH_TYPES, so the empty slot 0 is never shown.
	 */
	private static final String[] HINTS = { "", "请输入个股代码或吧名", "请输入关键字", "请输入作者昵称" };
	/**
	 * Page size sent as ps, and only by title and author searches.
	 */
	private final int PAGENUM = 20;

	private View root;
	private EditText edit;
	private ListView mListViewStock;
	private GubaListView mListViewArticle;
	private TextView tvNoData;
	/**
	 * Sized 4 so types 1 to 3 index it directly; slot 0 stays null and every loop starts at
	 * TYPE_GUBA.
	 */
	private Button[] btnIndex = new Button[4];

	/**
	 * Current mode. afterTextChanged reads it to decide on search-as-you-type, sendRequest reads
	 * it to build the URL, and mHandler reads it to discard replies from another mode.
	 */
	private int indexState = TYPE_GUBA;
	/**
	 * Next article page to request: doSearch resets it to 1, and each article reply adds one.
	 */
	private int nowpage = 1;
	/**
	 * Encoded query kept from the last doSearch, so loading more pages reuses that text even if
	 * the box has been edited since without confirming.
	 */
	private String mSearchText = "";
	/**
	 * Latest request sent, compared by identity in acceptResponse.
	 */
	private SpecialRequest mCurrentRequest;

	private ArrayList<Stock> mDataListStock = new ArrayList<Stock>();
	/**
	 * doSearch replaces this list rather than clearing it. ArticleAdapter reads the field on each
	 * call, so it always sees the current list.
	 */
	private ArrayList<GubaArticle> mDataListArticle = new ArrayList<GubaArticle>();
	private ArticleAdapter mAdapterArticle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.gubaproj_gubastockquery, container, false);
		edit = (EditText) root.findViewById(R.id.searchbox);
		mListViewStock = (ListView) root.findViewById(R.id.liststock);
		mListViewArticle = (GubaListView) root.findViewById(R.id.qlist);
		tvNoData = (TextView) root.findViewById(R.id.tvNoData);
		btnIndex[TYPE_GUBA] = (Button) root.findViewById(R.id.guba_index_btn1);
		btnIndex[TYPE_TITLE] = (Button) root.findViewById(R.id.guba_index_btn2);
		btnIndex[TYPE_AUTHOR] = (Button) root.findViewById(R.id.guba_index_btn3);
		// Starts at TYPE_GUBA because btnIndex[0] is null.
		for (int i = TYPE_GUBA; i <= TYPE_AUTHOR; i++) {
			btnIndex[i].setOnClickListener(this);
		}
		root.findViewById(R.id.btnCancel).setOnClickListener(this);
		root.findViewById(R.id.deletetext).setOnClickListener(this);
		initSearchBox();
		initLists();
		// Also runs the first doSearch; with an empty box that only clears the lists.
		setIndex(TYPE_GUBA);
		return root;
	}

	private void initSearchBox() {
		edit.setSingleLine(true);
		edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard search action or a hardware Enter key event.
				// Returning true consumes the event so the single-line box does not handle it
				// again.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 搜吧时边输边搜，标题和作者等确认键
				if (indexState == TYPE_GUBA) {
					doSearch();
				}
			}
		});
	}

	private void initLists() {
		mListViewStock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches mDataListStock because the ArrayAdapter in mHandler is
				// built from that list in the same order.
				Stock stock = mDataListStock.get(position);
				String name = stock.getStockName();
				// A trailing 吧 character is cut from the name before it is passed on.
				if (name.endsWith("吧")) {
					name = name.substring(0, name.length() - 1);
				}
				// Topic codes open with kind 2 and the code run through RemoveQuoto; all others
				// open with kind 1 and the code run through ConvertToLocStr.
				if (Stock.isTopicStock(stock.getStockNum())) {
					OpenFragUtils.openGubaStockHome(2, name, SyncStockUtil.RemoveQuoto(stock.getStockNum()));
				} else {
					OpenFragUtils.openGubaStockHome(1, name, SyncStockUtil.ConvertToLocStr(stock.getStockNum()));
				}
			}
		});
		// Pull-down refresh is off, so the only list callback that matters is onGetDown, which
		// loads the next page.
		mListViewArticle.setRefreshValid(false);
		mListViewArticle.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListViewArticle.setOnRefreshListener(new NewsRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onGetDown() {
				// nowpage was already advanced by the last reply. For example, doSearch sends page
				// 1, the reply raises nowpage to 2, and this call asks for page 2.
				sendRequest(nowpage);
			}
		});
		mListViewArticle.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openArticle(position);
			}
		});
		mListViewArticle.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			@Override
			public void onClick(int position, View view, int itemClickType) {
				GubaArticle a = mDataListArticle.get(position);
				// Content click types: 0 opens the home of the article's code, 2 starts a refer
				// post once openLoginDialog returns false, 3 with no comments starts a reply, and
				// 3 with comments or 4 opens the article.
				if (itemClickType == 0) {
					OpenFragUtils.openGubaStockHome(Stock.isTopicStock(a.getmArticleCode()) ? 2 : 1, a.getmArticleStockName(),
							a.getmArticleCode());
				} else if (itemClickType == 2) {
					if (!openLoginDialog()) {
						// A zero YID refers to the article id with a built title. Otherwise it
						// refers to the YID, passes the plain title and builds the text instead.
						if (a.getmArticleYID() == 0) {
							OpenFragUtils.startReferPost(getActivity(), a.getmArticleId() + "", GubaInfoUtil.getReferTitlePost(
									a.getmArticleUserNickName(), a.getmArticleUserId(), a.getmArticleTitle(), a.getmArticleIP()), "");
						} else {
							OpenFragUtils.startReferPost(getActivity(), a.getmArticleYID() + "", a.getmArticleTitle(), GubaInfoUtil
									.getReferTextPost(a.getmArticleUserNickName(), a.getmArticleUserId(), a.getmArticleTEXT(),
											a.getmArticleIP()));
						}
					}
				} else if (itemClickType == 3 && a.getmArticleCommCount() == 0) {
					// 没有评论时直接回复
					OpenFragUtils.startReplyPost(getActivity(), a.getmArticleId() + "", "",
							GubaInfoUtil.getUserName(a.getmArticleUserNickName(), a.getmArticleIP()));
				} else if (itemClickType == 3 || itemClickType == 4) {
					openArticle(position);
				}
			}
		});
		mListViewArticle.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position comes from the view tag. It is checked against the list size
				// because doSearch can replace the list with an empty one.
				int position = (Integer) v.getTag();
				if (position < mDataListArticle.size()) {
					GubaArticle a = mDataListArticle.get(position);
					OpenFragUtils.openGubaStockHome(0, a.getmArticleUserNickName(), a.getmArticleUserId());
				}
			}
		});
	}

	private void openArticle(int position) {
		// Guards against positions beyond the list, which doSearch may have emptied.
		if (position < mDataListArticle.size()) {
			GubaArticle a = mDataListArticle.get(position);
			OpenFragUtils.openPostArticle(a.getmArticleId() + "", a.getmArticleYID() + "", a.getTitleSource(), false, false);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Cancel casts the parent fragment to OnSearchClicked, so this fragment must be a child of
		// a fragment implementing it. Mode 0 is passed to it.
		if (vid == R.id.btnCancel) {
			((OnSearchClicked) getParentFragment()).onSearchClickedMode(0);
		} else if (vid == R.id.deletetext) {
			// In forum mode this triggers afterTextChanged and so clears the results through
			// doSearch. In the other modes the old results stay until the next search.
			edit.setText("");
		} else if (vid == R.id.guba_index_btn1) {
			setIndex(TYPE_GUBA);
		} else if (vid == R.id.guba_index_btn2) {
			setIndex(TYPE_TITLE);
		} else if (vid == R.id.guba_index_btn3) {
			setIndex(TYPE_AUTHOR);
		}
	}

	/**
	 * 换搜索类型：清空结果，按新类型再搜一次
	 */
	private void setIndex(int index) {
		indexState = index;
		for (int i = TYPE_GUBA; i <= TYPE_AUTHOR; i++) {
			btnIndex[i].setTextColor(i == index ? Color.WHITE : getResources().getColor(R.color.gubaSearch_text_color_blue));
		}
		btnIndex[TYPE_GUBA].setBackgroundResource(index == TYPE_GUBA ? R.drawable.guba_btn_search_left_pressed
				: R.drawable.guba_btn_search_left_xml);
		btnIndex[TYPE_TITLE].setBackgroundResource(index == TYPE_TITLE ? R.drawable.guba_btn_search_middle_pressed
				: R.drawable.guba_btn_search_middle_xml);
		btnIndex[TYPE_AUTHOR].setBackgroundResource(index == TYPE_AUTHOR ? R.drawable.guba_btn_search_right_pressed
				: R.drawable.guba_btn_search_right_xml);
		edit.setHint(HINTS[index]);
		// Only one list is visible at a time: stocks for forum mode, articles for the other two.
		mListViewStock.setVisibility(index == TYPE_GUBA ? View.VISIBLE : View.GONE);
		mListViewArticle.setVisibility(index == TYPE_GUBA ? View.GONE : View.VISIBLE);
		// Searches again at once with whatever text is in the box, under the new mode.
		doSearch();
	}

	private void doSearch() {
		// Stale rows are dropped before the empty-text check, so clearing the box also clears the
		// screen.
		mDataListStock.clear();
		mListViewStock.setAdapter(null);
		// DataAdapter只会追加，清空要换一个新的
		mDataListArticle = new ArrayList<GubaArticle>();
		mAdapterArticle = new ArticleAdapter();
		mListViewArticle.setDataAdapter(mAdapterArticle);
		// Resets the list view's own paging state to match the new adapter.
		mListViewArticle.reset();
		tvNoData.setVisibility(View.GONE);
		nowpage = 1;
		String text = edit.getText().toString().trim();
		// Empty or all-space text stops here with the lists already cleared, so no request is
		// sent.
		if (text.length() == 0) {
			return;
		}
		// Percent signs are escaped before spaces so the %20 inserted for spaces is not escaped
		// again. For example, "a b%" becomes "a b%25" and then "a%20b%25".
		mSearchText = DataOperation.convertSearchContent(text.replace("%", "%25").replace(" ", "%20"), "utf-8");
		sendRequest(1);
	}

	private void sendRequest(int page) {
		// For example, a title search for page 2 adds "?type=1&text=…&ps=20&p=2" to the base URL.
		// A forum search sends only type and text, so it has no paging.
		String url = GubaApiConstants.GubaAPI_Search + "?type=" + SEARCH_TYPES[indexState] + "&text=" + mSearchText;
		if (indexState != TYPE_GUBA) {
			url += "&ps=" + PAGENUM + "&p=" + page;
		}
		SpecialRequest request = new SpecialRequest(url, true, true);
		// The mode rides on the request so httpCompleted can pick the parser and mHandler can drop
		// results from an earlier mode.
		request.msg_id = (short) indexState;
		// Set before addRequest so that only this request passes acceptResponse from now on.
		mCurrentRequest = request;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	/**
	 * 只接收最后一次搜索的结果
	 */
	@Override
	public boolean acceptResponse(RequestInterface request) {
		return request == mCurrentRequest;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			// Forum replies are parsed by GubaSearchStock and all others by GubaArticle. msg_id
			// becomes the Message what, and the parsed object becomes its obj.
			Object obj = response.msg_id == TYPE_GUBA ? GubaSearchStock.parse(response.content) : GubaArticle
					.parse(response.content);
			mHandler.obtainMessage(response.msg_id, obj).sendToTarget();
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Stops if the fragment is no longer attached or the mode has changed since the
			// request was sent.
			if (getActivity() == null || msg.what != indexState) {
				return;
			}
			boolean empty;
			if (msg.what == TYPE_GUBA) {
				// A null parse result counts as no matches. The field is replaced so item clicks
				// index into the list now on screen.
				mDataListStock = msg.obj == null ? new ArrayList<Stock>() : (ArrayList<Stock>) msg.obj;
				List<String> names = new ArrayList<String>();
				for (Stock s : mDataListStock) {
					names.add(s.getStockName() + "(" + s.getStockNum() + ")");
				}
				mListViewStock.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.query_stock_item_simple,
						R.id.tvStockInfo, names));
				empty = mDataListStock.isEmpty();
			} else {
				ArrayList<GubaArticle> page = (ArrayList<GubaArticle>) msg.obj;
				ArrayList<GubaArticle> all = mDataListArticle;
				// Appends the page to the list that ArticleAdapter reads, then tells the adapter
				// to redraw.
				all.addAll(page);
				mAdapterArticle.notifyDataSetChanged();
				mListViewArticle.onRefreshComplete("", 1);
				// The total comes from the first article's getmArticleAllCount. For example, with
				// a total of 45 and 20 per page, after page 3 the list holds 45 and the no-more
				// footer is shown. An empty page ends paging too.
				int count = all.isEmpty() ? 0 : all.get(0).getmArticleAllCount();
				mListViewArticle.setNoMoreDataView(page.isEmpty() || all.size() >= count, null);
				// Advanced only after a reply is applied, so the next onGetDown asks for the page
				// after this one.
				nowpage++;
				empty = all.isEmpty();
			}
			// The no-data text depends on the whole list, not on the last page alone.
			tvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * 帖子行的显示字段，对应 GubaArticle 的成员
	 */
	class ArticleAdapter extends DataAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so the count follows the list that doSearch swapped
			// in.
			return mDataListArticle.size();
		}

		@Override
		public HashMap<String, String> getMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			// Flat key/value array: even slots are the display keys and odd slots the GubaArticle
			// member names.
			String[] pairs = { "profileImageUrl", "mArticleShowHead", "userName", "mArticleShowAuthor", "from",
					"mArticleShowFrom", "title", "mArticleTitle", "text", "mArticleTEXT", "publishTime", "mArticleTIME",
					"hasPic", "mArticleIG", "thumbnailPic", "mArticlePic", "lastReplyTime", "mArticleHT", "vUser1",
					"mArticleVUser", "clcikCount", "mArticleClickCount", "commentCount", "mArticleCommCount", "fowardCount",
					"mArticleTransCount" };
			// Steps by two to pair each key with the next entry, so the array length must stay
			// even or pairs[i + 1] runs past the end.
			for (int i = 0; i < pairs.length; i += 2) {
				map.put(pairs[i], pairs[i + 1]);
			}
			return map;
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}

		@Override
		public List getList() {
			// Returns the field itself, so rows appended in mHandler are visible without
			// rebuilding the adapter.
			return mDataListArticle;
		}
	}
}
