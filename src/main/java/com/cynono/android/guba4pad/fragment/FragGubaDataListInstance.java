/*
 * Shows a paged list of forum posts for a stock, a topic or a user, picked by the TYPE argument.
 * onCreateView reads the arguments and normalizes the code, then init binds the list view to an
 * adapter over mDataListHotGuba and starts a refresh unless mListener is set. Pull refresh and
 * load-more both go through sendGubaRequest with a page number. httpCompleted passes matching
 * responses to parseArticleList, which replaces or appends to the list depending on
 * mIsBottomRefresh and posts one of three messages to mRefreshHandler for the UI update. mPage and
 * mIsBottomRefresh are shared by the request and response paths, so a failed bottom load rolls the
 * page back.
 */
package com.cynono.android.guba4pad.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaInfoData;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.pullToRefreshListView.GetMoreDataCallBack;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class FragGubaDataListInstance extends GubaBasefragment {

	/**
	 * Values for DataType; any non-zero value is sent to the server as the type query parameter.
	 */
	public static final int TYPE_ALL = 0; // 所有
	public static final int TYPE_XW = 1; // 新闻
	public static final int TYPE_YB = 2; // 研报
	public static final int TYPE_GG = 3; // 公告
	public static final int TYPE_SJ = 4; // 数据
	/**
	 * List modes compared with mType; they reuse the numbers 0 to 2 of the DataType constants
	 * above but mean something else.
	 */
	public static int TYPE_LIST_STOCK = 0;
	public static int TYPE_LIST_PERSON = 1;
	public static int TYPE_LIST_TOPIC = 2;
	/**
	 * Argument keys read in onCreateView; the bundle must carry all three, and CODE must be
	 * non-null.
	 */
	public final static String STR_CODE = "CODE";
	public final static String STR_TYPE = "TYPE";
	public final static String STR_DTYPE = "DTYPE";
	public Context mContext;
	public int mType = 0;
	/**
	 * Stock code, topic code or user id, depending on mType; stock codes are rewritten in
	 * onCreateView.
	 */
	public String mCode = "";
	/**
	 * 1-based page last requested: reset to 1 on pull refresh, raised before a bottom load,
	 * lowered again if that load fails.
	 */
	private int mPage = 1;
	/**
	 * Page size sent as ps: NUM normally, NUM_EASTMONEY when mListener is set.
	 */
	private final int NUM = 20;
	private final int NUM_EASTMONEY = 10;
	/**
	 * Backing list shared by the adapter, the message handler and the click listeners; positions
	 * from list callbacks index straight into it.
	 */
	private ArrayList<GubaArticle> mDataListHotGuba = new ArrayList<GubaArticle>();
	private GubaNewMainAdapter mAdapterHotGuba = new GubaNewMainAdapter();

	/**
	 * Exposes mDataListHotGuba to the list view; getMap pairs each display key with a name that
	 * matches a GubaArticle getter, e.g. title to mArticleTitle, read through getmArticleTitle.
	 */
	public class GubaNewMainAdapter extends DataAdapter {

		@Override
		public int getCount() {
			return mDataListHotGuba.size();
		}

		@Override
		public HashMap<String, String> getMap() {

			HashMap<String, String> map = new HashMap<String, String>();
			// Person lists use the person title and the repost source fields; other lists map the
			// pin flag and the article type instead.
			if (mType == TYPE_LIST_PERSON) {
				map.put("profileImageUrl", "mArticleShowHead");
				map.put("userName", "mArticleShowAuthor");
				map.put("from", "mArticleShowFrom");
				map.put("title", "showTitle_person");
				map.put("sourceId", "mArticleYID");
				map.put("titleSource", "showTitleSource");
				map.put("textSource", "textSource");
				map.put("fromSource", "fromSource");
				map.put("clcikCountSource", "clcikCountSource");
				map.put("commentCountSource", "commentCountSource");
				map.put("fowardCountSource", "fowardCountSource");
				map.put("thumbnailPicSource", "picUrlSource");
			} else {
				map.put("profileImageUrl", "mArticleShowHead");
				map.put("userName", "mArticleShowAuthor");
				map.put("from", "mArticleShowFrom");
				map.put("title", "mArticleTitle");
				map.put("isTop", "mArticleZD");
				map.put("articleType", "mArticleType");
			}

			// Keys shared by every list mode.
			map.put("mainPostId", "mArticleId");
			map.put("text", "mArticleTEXT");
			map.put("publishTime", "mArticleTIME");
			map.put("hasPic", "mArticleIG");
			map.put("thumbnailPic", "mArticlePic");
			map.put("lastReplyTime", "mArticleHT");
			map.put("vUser1", "mArticleVUser");
			map.put("clcikCount", "mArticleClickCount");
			map.put("commentCount", "mArticleCommCount");
			map.put("fowardCount", "mArticleTransCount");

			return map;
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}

		@Override
		public List getList() {
			return mDataListHotGuba;
		}

	}

	private ListRefreshListener mListRefreshListener = null;
	private GubaListView mListView;
	/**
	 * Tag set on every request so httpCompleted can route the response back to parseArticleList.
	 */
	public final short MSG_ID_REFRESH_DATA = 1111;
	/**
	 * True while the pending request loads a further page to append; false means the response
	 * replaces the whole list.
	 */
	private boolean mIsBottomRefresh = false;
	// 0:全部帖子 1:新闻 2:研报 3:公告 4:数据

	private int DataType = TYPE_ALL;
	private View mRoot;
	private TextView tvEmpty;
	private ProgressBar pbEmpty;
	private View emptyView;
	/**
	 * When non-null, isEastmMoney is true: pages are smaller, init sends no first load, and the
	 * handler skips the empty-view updates.
	 */
	GetMoreDataCallBack mListener;

	public void setListener(ListRefreshListener l) {
		this.mListRefreshListener = l;
	}

	/**
	 * Needs mListView, so it is only valid after onCreateView has run.
	 */
	public RelativeLayout getBottomLayout() {
		return mListView.getBottomLayoutBlack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.frag_guba_datalist, container, false);
		mListView = (GubaListView) mRoot.findViewById(R.id.listview);
		Bundle bd = getArguments();
		mCode = bd.getString(STR_CODE);
		mType = bd.getInt(STR_TYPE);
		DataType = bd.getInt(STR_DTYPE);
		mContext = getActivity();

		mListView.setRefreshValid(true);
		mListView.setRefreshBottomAuto(true);
		// For stock lists, "SH000001" becomes "szzs", which then skips the length rule because it
		// is four characters; any other 8-character code, e.g. "SZ000002", drops its two-letter
		// prefix and becomes "000002".
		if (mType == TYPE_LIST_STOCK) {
			if (mCode.equals("SH000001")) {
				mCode = "szzs";
			}

			if (mCode.length() == 8) {
				mCode = mCode.substring(2);
			}

		} else if (mType == TYPE_LIST_TOPIC) {

		}

		// setEmptyView must run before init, since it needs mRoot and DataType and the refresh
		// started by init uses the empty views.
		setEmptyView();
		init();

		return mRoot;
	}

	public interface ListRefreshListener {

		public void onListCountRefresh(int sum);

		public void setTopicTitle(String name);

	}

	/**
	 * Raises the page before sending, so after page 1 this requests page 2 and appends the result.
	 */
	public void getNextPageData() {
		mIsBottomRefresh = true;
		sendGubaRequest(++mPage);
	}

	/**
	 * Scrolls to the top and calls iniList on the list view; this refresh path is used on
	 * creation, onRefresh and update.
	 */
	public void doRefreshAll() {
		mListView.setSelection(0);
		mListView.iniList();
	}

	private void init() {
		mAdapterHotGuba = new GubaNewMainAdapter();
		mListView.setDataAdapter(mAdapterHotGuba);
		mAdapterHotGuba.notifyDataSetChanged();
		// The bottom area is disabled here; bottom loads come from the list view's onGetDown
		// callback.
		mListView.setBottomEnable(false);
		mListView.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {

				logEventRefresh();

				// Restarts at page 1 and clears the bottom flag, so parseArticleList replaces the
				// list instead of appending to it.
				mPage = 1;
				sendGubaRequest(mPage);
				mIsBottomRefresh = false;
				Logger.d("SHOW_MESSAGE:HEAD");
			}

			@Override
			public void onGetDown() {
				// Asks for the next page and marks it as a bottom load, so its rows are appended
				// and a failure lowers mPage again.
				mPage++;
				sendGubaRequest(mPage);
				mIsBottomRefresh = true;
				Logger.d("SHOW_MESSAGE:BOTTOM");
			}

		});

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.d("GubaDataListInstance position = " + position);
				try {
					// The row keeps its GubaInfoData tagged under its own view id; a missing or
					// wrong tag is caught and only logged.
					GubaInfoData gInfo = (GubaInfoData) view.getTag(view.getId());
					OpenFragUtils.openPostArticle("" + gInfo.getMainPostId(), "" + gInfo.getSourceId(), null, false, false);
				} catch (Exception e) {
					Logger.d(e.toString());
				}
			}
		});

		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			@Override
			public void onClick(int position, View view, int itemClickType) {
				// 0 opens the bar or user page, 2 starts a refer post once openLoginDialog returns
				// false, 3 opens the post or a reply, 4 opens the post; other types are ignored.
				switch (itemClickType) {
				case 0:
					itemFromClick(position);
					break;
				case 2:
					if (!openLoginDialog()) {
						String referID;
						String referTitle;
						String referText;
						// When mArticleYID is 0, the post's own id is used and the author goes
						// into the title through getReferTitlePost; otherwise mArticleYID is the
						// id and the author goes into the text.
						if (mDataListHotGuba.get(position).getmArticleYID() == 0) {
							referID = mDataListHotGuba.get(position).getmArticleId() + "";
							referTitle = GubaInfoUtil.getReferTitlePost(mDataListHotGuba.get(position).getmArticleUserNickName(),
									mDataListHotGuba.get(position).getmArticleUserId(), mDataListHotGuba.get(position).getmArticleTitle(),
									mDataListHotGuba.get(position).getmArticleIP());
							referText = "";
						} else {
							referID = mDataListHotGuba.get(position).getmArticleYID() + "";
							referTitle = mDataListHotGuba.get(position).getmArticleTitle();
							referText = GubaInfoUtil.getReferTextPost(mDataListHotGuba.get(position).getmArticleUserNickName(),
									mDataListHotGuba.get(position).getmArticleUserId(), mDataListHotGuba.get(position).getmArticleTEXT(),
									mDataListHotGuba.get(position).getmArticleIP());
						}
						OpenFragUtils.startReferPost(mContext, referID, referTitle, referText);
					}
					break;
				case 3:
					// With at least one comment the post opens; with none, a reply starts,
					// addressed to a name built from the nickname and IP.
					if (mDataListHotGuba.get(position).getmArticleCommCount() > 0) {
						OpenFragUtils.openPostArticle(mDataListHotGuba.get(position).getmArticleId() + "", mDataListHotGuba.get(position).getmArticleYID() + "",
								mDataListHotGuba.get(position).getTitleSource(), false, false);
					} else {
						String showName = GubaInfoUtil.getUserName(mDataListHotGuba.get(position).getmArticleUserNickName(), mDataListHotGuba.get(position)
								.getmArticleIP());
						OpenFragUtils.startReplyPost(mContext, mDataListHotGuba.get(position).getmArticleId() + "", "", showName);
					}
					break;
				case 4:
					OpenFragUtils.openPostArticle(mDataListHotGuba.get(position).getmArticleId() + "", mDataListHotGuba.get(position).getmArticleYID() + "",
							mDataListHotGuba.get(position).getTitleSource(), false, false);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnImageProfileClickListener(mHeadClickListener);

		// In mListener mode nothing is loaded here, and the list stays empty until a refresh or a
		// bottom load happens.
		if (isEastmMoney()) {
			mIsBottomRefresh = false;
		} else {
			doRefreshAll();
		}
	}

	protected void logEventRefresh() {
		// Stock and topic lists log the same event name.
		if (mType == TYPE_LIST_STOCK) {
			// 刷新股吧帖子列表
			LogEvent.w(getActivity(), "guba.gg.pullrefresh");
		} else if (mType == TYPE_LIST_TOPIC) {
			// 刷新主题吧帖子列表
			LogEvent.w(getActivity(), "guba.gg.pullrefresh");
		} else if (mType == TYPE_LIST_PERSON) {
			// 刷新个人帖子列表
			LogEvent.w(getActivity(), "guba.gr.pullrefresh");
		}
	}

	private boolean isEastmMoney() {
		return mListener != null ? true : false;
	}

	private View.OnClickListener mHeadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The avatar view's tag holds the row position as an Integer. On person lists, and for
			// rows with an empty user id, the tap does nothing.
			int position = (Integer) v.getTag();
			Intent itemintent = new Intent();
			itemintent.setClass(mContext, GubaStockHome.class);

			if (mType != TYPE_LIST_PERSON) {
				String UID = mDataListHotGuba.get(position).getmArticleUserId();
				if (!StrUtils.isEmpty(UID)) {
					OpenFragUtils.openGubaStockHome(0, mDataListHotGuba.get(position).getmArticleUserNickName(), UID);
				}
			}
		}
	};

	/**
	 * When mArticleYID is 0 this opens the row's stock bar, as type 2 if Stock.isTopicStock and
	 * type 1 otherwise, but not for the current mCode outside mListener mode. For example, on the
	 * "600000" list a row coded "600000" does nothing. Other rows open the author's page unless
	 * the author id equals mCode.
	 */
	private void itemFromClick(int position) {
		if (mDataListHotGuba.get(position).getmArticleYID() == 0) {
			int type = 1;
			String stockCode = mDataListHotGuba.get(position).getmArticleCode();
			if (!isEastmMoney() && stockCode.equals(mCode)) {
				return;
			}

			if (Stock.isTopicStock(stockCode)) {
				type = 2;
			}
			OpenFragUtils.openGubaStockHome(type, mDataListHotGuba.get(position).getmArticleStockName(), stockCode);
		} else {
			String uid = mDataListHotGuba.get(position).getmArticleUserId();
			if (uid.equals(mCode)) {
				return;
			}

			OpenFragUtils.openGubaStockHome(0, mDataListHotGuba.get(position).getmArticleUserNickName(), uid);
		}
	}

	/**
	 * Picks the empty message from mType and, for stock lists, from DataType; an unmatched
	 * DataType leaves the layout's text. The progress bar starts hidden.
	 */
	public void setEmptyView() {
		emptyView = mRoot.findViewById(R.id.emptyView);
		tvEmpty = (TextView) mRoot.findViewById(R.id.tvEmpty);
		pbEmpty = (ProgressBar) mRoot.findViewById(R.id.pbEmpty);
		pbEmpty.setVisibility(View.GONE);
		if (mType == TYPE_LIST_PERSON) {
			tvEmpty.setText("该用户还没有任何帖子");
		} else if (mType == TYPE_LIST_STOCK) {
			if (DataType == TYPE_ALL) {
				tvEmpty.setText("该股吧还没有任何帖子");
			} else if (DataType == TYPE_XW) {
				tvEmpty.setText("该证券还没有新闻");
			} else if (DataType == TYPE_YB) {
				tvEmpty.setText("该证券最近一年无研报");
			} else if (DataType == TYPE_GG) {
				tvEmpty.setText("该证券最近一年无公告");
			} else if (DataType == TYPE_SJ) {
				tvEmpty.setText("该证券最近一年无数据");
			}
		} else if (mType == TYPE_LIST_TOPIC) {
			tvEmpty.setText("该主题吧还没有任何帖子");
		}
	}

	/**
	 * Example: a stock list with mCode "600000", 20 per page, page 2 and DataType 1 appends
	 * "?code=600000&ps=20&p=2&type=1" to GubaAPI_GubaArticleList. Topic lists omit type, person
	 * lists query GubaAPI_MyDiscuss with gt=4 and uid, and this fragment gets each reply.
	 */
	private void sendGubaRequest(int page) {
		int CurrentNum = NUM;
		if (isEastmMoney()) {
			CurrentNum = NUM_EASTMONEY;
		}

		if (mType == TYPE_LIST_STOCK) {
			String strDataType = getDataType();
			String mUrl = GubaApiConstants.GubaAPI_GubaArticleList + "?code=" + mCode + "&ps=" + CurrentNum + "&p=" + page + strDataType;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_REFRESH_DATA;
			EmNetManager.getInstance().addRequest(request, false, this);
		} else if (mType == TYPE_LIST_TOPIC) {
			String mUrl = GubaApiConstants.GubaAPI_GubaArticleList + "?code=" + mCode + "&ps=" + CurrentNum + "&p=" + page;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_REFRESH_DATA;
			EmNetManager.getInstance().addRequest(request, false, this);
		} else if (mType == TYPE_LIST_PERSON) {
			String mUrl = GubaApiConstants.GubaAPI_MyDiscuss + "?gt=4&uid=" + mCode + "&ps=" + CurrentNum + "&p=" + page;
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_REFRESH_DATA;
			EmNetManager.getInstance().addRequest(request, false, this);
		}
	}

	/**
	 * For example, TYPE_GG gives "&type=3".
	 */
	private String getDataType() {
		// TYPE_ALL means all posts and adds no type parameter.
		return DataType == TYPE_ALL ? "" : "&type=" + DataType;
	}

	public void clearData() {

	}

	/**
	 * Messages sent by parseArticleList and exception to mRefreshHandler.
	 */
	private static final int HANDLER_REFRESH = 0;
	private static final int HANDLER_NOMORE_DATA = 1;
	private static final int HANDLER_REQUEST_ERROR = 2;

	/**
	 * Bound to the looper of the thread that builds the fragment, so these list and view changes
	 * run on that thread and not inside the network callback.
	 */
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A replacing refresh rebuilds the adapter so the list view binds to the new list made
			// in parseArticleList; a bottom load only notifies the existing one.
			if (mListView.getAdapter() == null || !mIsBottomRefresh) {
				mAdapterHotGuba = new GubaNewMainAdapter();
				mListView.setDataAdapter(mAdapterHotGuba);
			}
			mAdapterHotGuba.notifyDataSetChanged();

			if (msg.what == HANDLER_REFRESH) {

				// Both refresh indicators are completed, because either the head or the bottom
				// load may be the one pending.
				mListView.onRefreshComplete("", 0);
				mListView.onRefreshComplete("", 1);

				if (isEastmMoney()) {
					mListener.onMoreDataLoadComplete();
					mListView.setBottomView();

				} else {
					// A total of 0 shows the empty message; otherwise the message is hidden and
					// the progress bar is shown.
					if (mAllCount == 0) {
						emptyView.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.VISIBLE);
						pbEmpty.setVisibility(View.GONE);

					} else {
						emptyView.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.GONE);
						pbEmpty.setVisibility(View.VISIBLE);

					}
					// More pages remain, so the no-more footer is cleared.
					mListView.setNoMoreDataView(false, "");
				}

				if (mListRefreshListener != null) {
					mListRefreshListener.onListCountRefresh(getmAllCount());
				}
				Logger.d("mAllCount = " + mAllCount + "  listview Size = " + mDataListHotGuba.size());
			} else if (msg.what == HANDLER_NOMORE_DATA) {
				// Reached when the last page is in or a page came back empty.
				mListView.setNoMoreDataView(true, "已无更多帖子");
				mListView.onRefreshComplete("", 1);
				mListView.onRefreshComplete("", 0);
				if (!isEastmMoney()) {
					if (mAllCount == 0) {
						emptyView.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.VISIBLE);
						pbEmpty.setVisibility(View.GONE);

					} else {
						emptyView.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.GONE);
						pbEmpty.setVisibility(View.VISIBLE);

					}

				}

			} else if (msg.what == HANDLER_REQUEST_ERROR) {
				// In mListener mode an error changes nothing beyond the adapter refresh above.
				if (!isEastmMoney()) {
					emptyView.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.GONE);
					pbEmpty.setVisibility(View.GONE);
					mListView.onRefreshComplete("", 1);
					mListView.onRefreshComplete("", 0);
				}
			}
		};
	};
	/**
	 * Total post count the server reports in the first article; set to 0 when nothing came back.
	 */
	private int mAllCount = 0;

	/**
	 * Example with a total of 45 and 20 per page: after page 2 the list holds 40, below 45, so
	 * REFRESH is sent; page 3 adds 5, the list reaches 45, so NOMORE is sent. An empty page while
	 * appending sends NOMORE and keeps the old mAllCount.
	 */
	private void parseArticleList(String content) {
		ArrayList<GubaArticle> list = GubaArticle.parse(content);
		if (null == mDataListHotGuba || !mIsBottomRefresh) {
			mDataListHotGuba = new ArrayList<GubaArticle>();
		}
		mDataListHotGuba.addAll(list);
		if (list.size() == 0 && mDataListHotGuba.size() == 0) {
			mAllCount = 0;
			mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
		} else {
			if (list.size() == 0) {
				mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
				return;
			}

			mAllCount = mDataListHotGuba.get(0).getmArticleAllCount();
			if (mDataListHotGuba.size() >= mAllCount) {
				mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
			} else {
				mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH);
			}

		}
	}

	public boolean isBottomRefresh() {
		return mIsBottomRefresh;
	}

	public GubaNewMainAdapter getAdapter() {
		return mAdapterHotGuba;
	}

	/**
	 * Inserts after the pinned posts: with pinned rows at 0 and 1, the new article goes to index
	 * 2.
	 */
	public void addData2Index(GubaArticle gubaArticle) {
		Log.e("aaaa", "addData2Index");
		int index = getLastTopIndexArticle();
		mDataListHotGuba.add(index, gubaArticle);
		mAdapterHotGuba.notifyDataAdd2Index(index);
	}

	/**
	 * Undoing the increment on a failed bottom load makes the next load-more ask for the same page
	 * again.
	 */
	@Override
	public void exception(Exception error, HttpHandler handler) {
		if (mIsBottomRefresh) {
			mPage--;
		}
		mRefreshHandler.sendEmptyMessage(HANDLER_REQUEST_ERROR);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	/**
	 * Turns the pull-to-refresh header on or off.
	 */
	public void setTopRefresh(boolean b) {
		mListView.setRefreshValid(b);
	}

	public int getmAllCount() {
		return mAllCount;
	}

	public void setmAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
	}

	/**
	 * Returns the index of the first article that is not pinned. It returns 0 when the list is
	 * empty and the list size when every article is pinned.
	 */
	public int getLastTopIndexArticle() {
		if (mDataListHotGuba != null && mDataListHotGuba.size() > 0) {
			int SIZE = mDataListHotGuba.size();
			for (int i = 0; i < SIZE; i++) {
				if (!mDataListHotGuba.get(i).isTopArticle()) {
					return i;
				}
			}
			return SIZE;
		}
		return 0;
	}

	/**
	 * The avatar always loads. The post and repost thumbnails load only when their URL strings are
	 * non-empty, using the first URL from getFirstPicUrl. Positions past the list end are ignored,
	 * and the parent's tag must be a ViewHolder.
	 */
	public void itemLoadImage(View parent, int position) {

		if (position < mDataListHotGuba.size()) {
			GubaListAdapter.ViewHolder viewHolder = (GubaListAdapter.ViewHolder) parent.getTag();
			AsynImageLoader asynImageLoader = AsynImageLoader.getInstance(this.mContext);
			asynImageLoader.showImageAsyn(viewHolder.imageProfile, mDataListHotGuba.get(position).getmArticleShowHead(), R.drawable.guba_icon_default_head,
					4);

			if (mDataListHotGuba.get(position).getmArticlePic() != null && !mDataListHotGuba.get(position).getmArticlePic().equals("")) {
				asynImageLoader.showImageAsyn(viewHolder.imgaThumbnail, GubaInfoUtil.getFirstPicUrl(mDataListHotGuba.get(position).getmArticlePic()),
						R.drawable.guba_icon_default_pic);
			}

			if (mDataListHotGuba.get(position).getPicUrlSource() != null && !mDataListHotGuba.get(position).getPicUrlSource().equals("")) {
				asynImageLoader.showImageAsyn(viewHolder.holderRetweeted.imgaThumbnail, GubaInfoUtil.getFirstPicUrl(mDataListHotGuba.get(position)
						.getPicUrlSource()), R.drawable.guba_icon_default_pic);

			}
		}
	}

	/**
	 * Null responses and any that are not a SpecialResponse are dropped; only MSG_ID_REFRESH_DATA
	 * content is parsed.
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp == null) {
			return;
		}

		if (resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {

			case MSG_ID_REFRESH_DATA:
				parseArticleList(response.content);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * After the superclass handling, both a refresh and an observed change reset the list to the
	 * top through doRefreshAll.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		doRefreshAll();
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		doRefreshAll();
	}

}
