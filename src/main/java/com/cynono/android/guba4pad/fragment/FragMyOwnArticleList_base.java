/*
 * A list fragment that shows articles, with subclasses supplying the requests by overriding
 * sendGubaRequest, sendGubaRequestForBottom and setMyOwnType. A pull-down calls refresh(), which
 * asks for page 1, and a pull-up asks for the next page. Responses with id
 * MSG_ID_ARTICLE_LIST_MY_OWN reach httpCompleted and then parseArticleList, which replaces or
 * extends mDataListMyOwn and caches first pages in SharedPreferences. It then posts to
 * mRefreshHandler, which rebinds or notifies the adapter and ends the refresh indicator. The inner
 * adapter reads the live list through getDataList, and mIsBottomRefresh carries the
 * append-or-replace choice from the request to the parse and handler steps.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.codec.binary.Base64;

public class FragMyOwnArticleList_base extends GubaBasefragment implements OnClickListener, Observer {
	// ==================需要重写==================
	public final int NUM = 20;
	/**
	 * httpCompleted ignores any response whose msg_id differs from this value.
	 */
	public final int MSG_ID_ARTICLE_LIST_MY_OWN = 1111;
	private int TYPE_MY_OWN_GUBA = 1;

	private GubaListView mListViewMyOwn;

	/**
	 * This list is replaced on a top refresh, on logout and on a first-page parse, and appended to
	 * on a bottom load or a cache load; the adapter always reads it through getDataList, so a new
	 * reference is seen without rebinding.
	 */
	private ArrayList<GubaArticle> mDataListMyOwn = new ArrayList<GubaArticle>();
	private GubaNewMainAdapter mAdapterMyOwn = new GubaNewMainAdapter();

	/**
	 * MainPostIDTypeOwnGuba and LastPostIDTypeOwnGuba hold the ids of the first and last articles
	 * in the current list, as set by getMainAndrLastID; the first id is the anchor for
	 * CalcNewArticleCount.
	 */
	public int MainPostIDTypeOwnGuba = 0;
	public int LastPostIDTypeOwnGuba = 0;
	/**
	 * This holds the number of articles at the head of the latest first page that come before the
	 * previous first article.
	 */
	private int NEW_COUNT_OWN_GUBA = 0;

	public final int TYPE_ALL = 0;
	public final int TYPE_XW = 1;
	public final int TYPE_YB = 2;
	public final int TYPE_GG = 3;
	public final int TYPE_SJ = 4;

	Activity mActivity;

	/**
	 * MyOwnType is part of the cache key used by saveListData and loadListData, so each type keeps
	 * its own cached list.
	 */
	public int MyOwnType = 0;

	public GubaNewMainAdapter getGubaListAdapter() {
		return mAdapterMyOwn;
	}

	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.frag_myown_article_list, container,
				false);
		initView(root);
		// This is the hook where subclasses set MyOwnType and their own state, after the views
		// exist.
		setMyOwnType();

		return root;
	}

	public void setMyOwnType() {

	}

	// ==================需要重写==================

	private boolean mIsBottomRefresh = false;

	/**
	 * The page number is 1-based; refresh resets it to 1 and onGetDown increments it before the
	 * request, so the second pull-up requests page 3.
	 */
	private int mPageMyOwn = 1;

	public void setPage(int page) {
		mPageMyOwn = page;
	}

	public int getPage() {
		return mPageMyOwn;
	}

	/**
	 * The flag is cleared before the request so that the response replaces the list instead of
	 * appending to it.
	 */
	private void refresh() {
		setPage(1);
		mIsBottomRefresh = false;
		sendGubaRequest(getPage());
	}

	protected void initView(View Root) {
		initListViewMyOwn(Root);
		mListViewMyOwn.setDataAdapter(mAdapterMyOwn);
		// Bottom loading stays off until there is data; setViewForNoData and loadListData turn it
		// on when the list is not empty.
		mListViewMyOwn.setBottomEnable(false);

		tvEmptyData = (TextView) Root.findViewById(R.id.tvEmptyData);

	}

	private TextView tvEmptyData;

	public void initListViewMyOwn(View Root) {
		mListViewMyOwn = (GubaListView) Root
				.findViewById(R.id.gubaHomeListViewMyOwn);
		mListViewMyOwn.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
				LogEvent.w(mActivity, "guba.guanzhugu.pullrefresh");

			}

			@Override
			public void onGetDown() {
				mIsBottomRefresh = true;
				setPage(getPage() + 1);
				sendGubaRequestForBottom();

			}
		});
		mListViewMyOwn
				.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The position indexes getDataList directly; any exception, such as a
						// stale position after the list was replaced, is logged instead of thrown.
						try {
							OpenFragUtils.openPostArticle(
									""
											+ getDataList().get(position)
													.getmArticleId(), ""
											+ getDataList().get(position)
													.getmArticleYID(),
									getDataList().get(position)
											.getTitleSource(), false, false);
						} catch (Exception e) {
							Logger.d(e.toString());
						}

					}

				});
		mListViewMyOwn
				.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
					@Override
					public void onClick(int position, View view, int type) {
						// Content-click types are handled as follows: 0 opens the author's home by
						// nickname and user id, 2 forwards, 3 comments or opens, 4 opens the
						// article; other types do nothing.
						switch (type) {
						case 0:

							OpenFragUtils.openGubaStockHome(
									0,
									getDataList().get(position)
											.getmArticleUserNickName(),
									getDataList().get(position)
											.getmArticleUserId());
							break;
						case 2: {
							// 转发：原帖直接引用，转发帖引用其源帖
							String postId;
							String title;
							String text;
							// A YID of 0 means an original post, which is quoted by its own id
							// with a built title; otherwise the post is itself a forward, so its
							// source id YID is used and this post's text becomes the quoted text.
							if (getDataList().get(position).getmArticleYID() == 0) {
								postId = ""
										+ getDataList().get(position)
												.getmArticleId();
								title = GubaInfoUtil.getReferTitlePost(
										getDataList().get(position)
												.getmArticleUserNickName(),
										getDataList().get(position)
												.getmArticleUserId(),
										getDataList().get(position)
												.getmArticleTitle(),
										getDataList().get(position)
												.getmArticleIP());
								text = "";
							} else {
								postId = ""
										+ getDataList().get(position)
												.getmArticleYID();
								title = getDataList().get(position)
										.getmArticleTitle();
								text = GubaInfoUtil.getReferTextPost(
										getDataList().get(position)
												.getmArticleUserNickName(),
										getDataList().get(position)
												.getmArticleUserId(),
										getDataList().get(position)
												.getmArticleTEXT(),
										getDataList().get(position)
												.getmArticleIP());
							}
							OpenFragUtils.startReferPost(getActivity(),
									postId, title, text);
							break;
						}
						case 3:

							String showName = "";

							// When comments exist, the article opens so they can be read; with
							// none, the reply editor opens directly, addressed to the author's
							// display name.
							if (getDataList().get(position)
									.getmArticleCommCount() > 0) {

								OpenFragUtils.openPostArticle(
										""
												+ getDataList()
														.get(position)
														.getmArticleId(),
										""
												+ getDataList()
														.get(position)
														.getmArticleYID(),
										getDataList().get(position)
												.getTitleSource(), false, false);

							} else {

								showName = GubaInfoUtil.getUserName(
										getDataList().get(position)
												.getmArticleUserNickName(),
										getDataList().get(position)
												.getmArticleIP());
								OpenFragUtils
										.startReplyPost(
												getActivity(),
												""
														+ getDataList()
																.get(position)
																.getmArticleId(),
												"", showName);
							}

							break;
						case 4:

							OpenFragUtils.openPostArticle(
									""
											+ getDataList().get(position)
													.getmArticleId(), ""
											+ getDataList().get(position)
													.getmArticleYID(),
									getDataList().get(position)
											.getTitleSource(), false, false);
							break;
						default:
							break;
						}
					}
				});

		mListViewMyOwn.setOnImageProfileClickListener(mHeadClickListener);
		mListViewMyOwn.setFooterHeight(getResources().getDimensionPixelSize(
				R.dimen.footer_height));

	}

	/**
	 * The avatar view's tag must hold the row position; the article code is converted by
	 * SyncStockUtil and then opens a home with mode 1, and an empty code does nothing.
	 */
	OnClickListener mHeadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			String UID = getDataList().get(position).getmArticleCode();
			if (!StrUtils.isEmpty(UID)) {

				// 参数转换
				UID = SyncStockUtil.ConvertToLocStr(UID);

				// 打开股吧首页
				OpenFragUtils
						.openGubaStockHome(
								1,
								getDataList().get(position)
										.getmArticleStockName(), UID);
			}

		}
	};

	/**
	 * This runs on every custom resume: an empty list is first filled from the cache, and if it is
	 * still empty, doFreshCLicked starts loading. After that, a logged-out user gets the list
	 * cleared and the hint shown.
	 */
	public void reLoadData() {

		if (getDataList().size() == 0) {
			loadListData();
		}

		if (getDataList().size() == 0) {
			doFreshCLicked();
		}

		if (MyApp.getMyApp().isLogin()) {
			tvEmptyData.setVisibility(View.GONE);

		} else {
			unLoginUser();
			tvEmptyData.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * A new empty list and adapter replace the old ones, so no previous user's rows stay visible,
	 * and the footer is switched to the no-more-data state.
	 */
	public void unLoginUser() {
		mDataListMyOwn = new ArrayList<GubaArticle>();
		mAdapterMyOwn = new GubaNewMainAdapter();
		mListViewMyOwn.setDataAdapter(mAdapterMyOwn);
		setViewForNoData();
		mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);
		mListViewMyOwn.requestLayout();
		mAdapterMyOwn.notifyDataSetChanged();

	}

	/**
	 * This scrolls to the top before iniList; update() also calls it when a refresh observer
	 * notifies.
	 */
	protected void doFreshCLicked() {
		mListViewMyOwn.setSelection(0);
		mListViewMyOwn.iniList();
	}

	// ---------------------------onCustomResume------------------------------

	@Override
	public void onCustomResume() {

		super.onCustomResume();
		reLoadData();
	}

	// ====================数据请求及处理====================START

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Null responses and types other than SpecialResponse are dropped silently.
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		}

		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_ARTICLE_LIST_MY_OWN:
			try {
				parseArticleList(response.content, TYPE_MY_OWN_GUBA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * 请求帖子列表数据，由子类实现
	 * 
	 * @param page
	 *            当前请求第几页
	 */
	public void sendGubaRequest(int page) {

	}

	/**
	 * 请求下一页数据，由子类实现
	 */
	public void sendGubaRequestForBottom() {
	}

	private void parseArticleList(String content, int type) {
		ArrayList<GubaArticle> list = GubaArticle.parse(content);
		// A top refresh starts a new list, and a bottom load keeps the old one; for example, 20
		// rows plus a 20-row page 2 gives 40 rows.
		if (mDataListMyOwn == null || !mIsBottomRefresh) {
			mDataListMyOwn = new ArrayList<GubaArticle>();
		}
		if (list != null) {
			mDataListMyOwn.addAll(list);
			// An empty page on a bottom load marks the end of the data and returns before
			// refreshListView, so HANDLER_REFRESH_0 is not posted for it.
			if (mIsBottomRefresh && list.size() == 0) {
				setViewForNoData();
				mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);// 已经无更多数据
				return;
			}
		}
		// Only first-page responses are cached and counted for new articles; bottom pages are
		// never written to the cache.
		if ((!mIsBottomRefresh) && (list != null)) {
			saveListData(list);
			// This must run before getMainAndrLastID, which overwrites MainPostIDTypeOwnGuba with
			// the new first id.
			NEW_COUNT_OWN_GUBA = CalcNewArticleCount(MainPostIDTypeOwnGuba,
					list);
			mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_2);// 有更多数据
		}
		// 获取首尾帖子ID
		getMainAndrLastID();

		refreshListView();

	}

	private static final int HANDLER_REFRESH_0 = 0;
	private static final int HANDLER_REFRESH_1 = 1;
	private static final int HANDLER_REFRESH_2 = 2;

	/**
	 * This handler runs on the Looper of the thread that creates the fragment. For
	 * HANDLER_REFRESH_0, a top refresh binds a new adapter and a bottom load only notifies the
	 * existing one; the second argument of onRefreshComplete is 0 for top and 1 for bottom. Codes
	 * 1 and 2 set or clear the no-more-data footer.
	 */
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_REFRESH_0) {

				if (mAdapterMyOwn == null || !mIsBottomRefresh) {

					mAdapterMyOwn = new GubaNewMainAdapter();
					mListViewMyOwn.setDataAdapter(mAdapterMyOwn);
				}

				if (mIsBottomRefresh) {
					mAdapterMyOwn.notifyDataSetChanged();
				}

				mListViewMyOwn.onRefreshComplete("", !mIsBottomRefresh ? 0 : 1);
				setViewForNoData();

				closeProgress();
			} else if (msg.what == HANDLER_REFRESH_1) {
				mListViewMyOwn.setNoMoreDataView(true, "");
			} else if (msg.what == HANDLER_REFRESH_2) {
				mListViewMyOwn.setNoMoreDataView(false, "");
			}
		}
	};

	/**
	 * On an empty list, get(0) throws and the exception is swallowed, so both ids keep their
	 * previous values.
	 */
	private void getMainAndrLastID() {
		try {

			MainPostIDTypeOwnGuba = mDataListMyOwn.get(0).getmArticleId();
			LastPostIDTypeOwnGuba = mDataListMyOwn.get(
					mDataListMyOwn.size() - 1).getmArticleId();

		} catch (Exception e) {

		}

	}

	// ==============保存与加载本地列表缓存==============
	private void saveListData(Object o) {
		// The list is written with Java object serialization, encoded as Base64 and stored in the
		// private preferences file "base64" under "ARTICLE_LIST_MY_OWN" + MyApp.mUid + MyOwnType.
		// For example, uid "42" and type 1 give the key "ARTICLE_LIST_MY_OWN421". Any failure is
		// logged and nothing is stored.
		if (o != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(o);
				SharedPreferences mySharedPreferences = getActivity()
						.getSharedPreferences("base64", Activity.MODE_PRIVATE);
				String productBase64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("ARTICLE_LIST_MY_OWN" + MyApp.mUid
						+ MyOwnType, productBase64);
				editor.commit();
				Logger.d("保存成功");

			} catch (Exception e) {
				Logger.d(e.toString());
			}
		}
	}

	private void loadListData() {

		// This reads the key written by saveListData; a missing or unreadable entry makes
		// deserialization throw, the exception is logged, and the list is left unchanged.
		try {
			SharedPreferences mySharedPreferences = getActivity()
					.getSharedPreferences("base64", Activity.MODE_PRIVATE);
			final String productBase64 = mySharedPreferences.getString(
					"ARTICLE_LIST_MY_OWN" + MyApp.mUid + MyOwnType, "");
			final byte[] base64Bytes = Base64.decodeBase64(productBase64
					.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			ArrayList<GubaArticle> list = (ArrayList<GubaArticle>) ois
					.readObject();

			// The cached rows are appended, not assigned; reLoadData only calls this when the list
			// is empty.
			getDataList().addAll(list);

			mListViewMyOwn.requestLayout();
			getGubaListAdapter().notifyDataSetChanged();
			Logger.d("读取成功 size = " + getDataList().size());

			// 获取首尾帖子ID
			getMainAndrLastID();

			if (getDataList().size() != 0) {
				mListViewMyOwn.setBottomEnable(true);
			}

		} catch (Exception e) {
			Logger.d(e.toString());
		}
	}

	// =====================计算新帖子数量=====================
	private int CalcNewArticleCount(int ArticleID,
			ArrayList<GubaArticle> list) {
		// This counts the articles before the first one whose id equals ArticleID. For example,
		// with an anchor of 500 and new ids 503, 502, 500 the result is 2. With no match it
		// returns the list size, and for a null list it returns 0.
		int count = 0;
		if (list != null) {
			int SIZE = list.size();
			for (int i = 0; i < SIZE; i++) {
				if (ArticleID == list.get(i).getmArticleId()) {
					return count;
				}
				count++;
			}
			return count;
		} else {
			return 0;
		}
	}

	// ====================数据请求及处理====================END

	public void refreshListView() {
		mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_0);
	}

	public void setViewForNoData() {
		// For an empty list, bottom loading is disabled and a hint is shown whose text depends on
		// the login state; otherwise the hint is hidden and cleared.
		if (getDataList().size() == 0) {

			mListViewMyOwn.setBottomEnable(false);
			tvEmptyData.setVisibility(View.VISIBLE);

			if (MyApp.getMyApp().isLogin()) {
				tvEmptyData.setText("\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8\u4efb\u4f55\u80a1");
			} else {
				tvEmptyData.setText("\u767b\u5f55\u5373\u53ef\u67e5\u770b\u8d26\u6237\u4e2d\u81ea\u9009\u80a1\u52a8\u6001");
			}

		} else {
			mListViewMyOwn.setBottomEnable(true);
			tvEmptyData.setVisibility(View.GONE);
			tvEmptyData.setText("");
		}

	}

	public ArrayList<GubaArticle> getDataList() {
		return mDataListMyOwn;
	}

	boolean isResultAnimationComplete = true;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (!isButtonEnable()) {
			return;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public void onPause() {
		super.onPause();

		// The stop is posted to stopHandler instead of run here.
		stopHandler.sendEmptyMessage(0);
	}

	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the top and bottom refresh indicators are ended; any exception, for example
			// when the list view was never created, is ignored.
			try {
				mListViewMyOwn.onRefreshComplete("", 0);
				mListViewMyOwn.onRefreshComplete("", 1);

			} catch (Exception e) {
			}
		}
	};

	@Override
	public void update(Observable observable, Object data) {

		if (observable instanceof onRefreshObserver) {
			doFreshCLicked();
		}
	}

	/**
	 * getCount and getList read the current list, so replacing mDataListMyOwn changes what is
	 * shown. getMap pairs each display key with a GubaArticle field name of the class given by
	 * getClazz.
	 */
	public class GubaNewMainAdapter extends DataAdapter {

		@Override
		public List getList() {
			return getDataList();
		}

		@Override
		public int getCount() {
			return getDataList().size();
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}

		@Override
		public HashMap<String, String> getMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("profileImageUrl", "mArticleShowHead_guba");
			map.put("userName", "mArticleShowAuthor_guba");
			map.put("from", "mArticleShowFrom_guba");
			map.put("title", "mArticleTitle");
			map.put("vUser2", "mArticleVUser");
			map.put("text", "mArticleTEXT");
			map.put("publishTime", "mArticleTIME");
			map.put("hasPic", "mArticleIG");
			map.put("thumbnailPic", "mArticlePic");
			map.put("lastReplyTime", "mArticleHT");
			map.put("clcikCount", "mArticleClickCount");
			map.put("commentCount", "mArticleCommCount");
			map.put("fowardCount", "mArticleTransCount");

			return map;
		}

	}
}
