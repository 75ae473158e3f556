/*
 * Shows the signed-in user's collected posts and collected theme bars in two paged lists, switched
 * by a left/right toggle in the title bar. Each tab builds a URL from MyApp.mUid plus a page
 * number (refresh) or the last loaded item's id (load more), and sends it through EmNetManager
 * tagged with a message id. httpCompleted parses the response into that tab's list, then posts the
 * same id to mRefreshHandler, which rebuilds or notifies the adapter and updates the footer and
 * the empty tip. Theme rows can be un-collected through a confirmation dialog, and taps open stock
 * bar, user, article, reply or refer screens, each followed by setGoBack.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaMyCollectPostData;
import com.cynono.android.guba.model.GubaMyCollectThemeData;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaMyCollectThemeAdapter;
import com.cynono.android.gubaproj.guba.util.GubaStartActivityUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GubaMyCollectActivity extends GubaBaseActivity implements GoBackable {

	// 共用
	private GubaTitleBar mGTitleBar;
	/**
	 * mListView1 shows posts and mListView2 shows theme bars; doViewChange and showListView keep
	 * exactly one of them visible.
	 */
	private GubaListView mListView1;
	private GubaListView mListView2;
	private TextView txtTip;

	/**
	 * Page size sent with every list request, for both page-number and load-more URLs.
	 */
	private final int PAGECOUNT = 20; // 每页条数

	// 帖子
	private int mPostPageId = 1;
	/**
	 * Recomputed in handlePost after every non-empty response, so a load-more request continues
	 * after the last row currently shown.
	 */
	private String mPostLastGetId; // 最后一个帖子的mainPostId，用于底部加载更多的请求

	/**
	 * Stays null until the first post response; doViewChange uses that null to decide whether the
	 * post tab still needs its first load.
	 */
	private MyCollectPostDataAdapter mMyCollectPostDataAdapter;
	private ArrayList<GubaMyCollectPostData> mCollectPostDataList;
	/**
	 * Holds only the rows parsed from the latest post response; handlePost checks its size to
	 * detect an empty page and stop paging.
	 */
	private ArrayList<GubaMyCollectPostData> mTempCollectPostDataList;

	// 主题吧
	private int mThemePageId = 1;
	/**
	 * Recomputed in handleTheme from the last theme row after every non-empty response.
	 */
	private String mThemeLastGetId; // 最后一个主题吧的stockBarCode，用于底部加载更多的请求

	/**
	 * Stays null until the first theme response, which is how doViewChange knows the theme tab has
	 * never loaded.
	 */
	private GubaMyCollectThemeAdapter mMyCollectThemeAdapter;
	private ArrayList<GubaMyCollectThemeData> mCollectThemeDataList;
	/**
	 * Holds only the latest theme page; its rows are registered as topic stocks, and an empty page
	 * disables load-more.
	 */
	private ArrayList<GubaMyCollectThemeData> mTempCollectThemeDataList;

	/**
	 * Both tabs share this flag. refresh() and getDown() set it when sending, and each send copies
	 * it into its own tab's flag, which is read again when that tab's response arrives.
	 */
	private boolean mIsBottomRefresh = false; // 是否是底部加载更多
	private boolean mPostBottomRefresh = false;
	private boolean mThemeBottomRefresh = false;
	/**
	 * Only the newest request is kept here; responses are told apart by msg_id, not by this
	 * reference.
	 */
	private SpecialRequest request;
	/**
	 * Set while parsing the cancel response and shown as a toast when mRefreshHandler receives the
	 * matching message.
	 */
	private String mToastMessage;

	/**
	 * These ids tag each request and are reused as Handler message codes, so they must stay
	 * distinct.
	 */
	private final short MSG_ID_POST = 5000;
	private final short MSG_ID_THEME = 5001;
	private final short MSG_ID_THEME_CANCEL_COLLECT = 5002;

	/**
	 * mViewType selects which tab refresh, getDown, showTip and the click handlers act on.
	 */
	private final int TYPE_POST = 0;
	private final int TYPE_THEME = 1;
	private int mViewType = TYPE_POST;
	/**
	 * Index into mCollectThemeDataList, taken from the cancel button's tag before the dialog; it
	 * is used both to read the stock bar code and to remove the row when rc is 1.
	 */
	private int mThemePosition; // 取消收藏点击时记录对应的item

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guba_mycollect);
		// Every request URL embeds MyApp.mUid, so login data is loaded before any request is
		// built.
		if (StrUtils.isEmpty(MyApp.mUid)) {
			MyApp.getMyApp(this).initLoginData();
		}
		// Views and listeners must exist before the first response reaches handlePost.
		init();
		mViewType = TYPE_POST;

		mPostPageId = 1;
		mThemePageId = 1;
		mIsBottomRefresh = false;
		// Only the post tab loads at startup; the theme tab loads on its first selection because
		// its adapter is still null.
		sendPostRequest();
		startProgress();
	}

	private void init() {
		initTitleBar();
		mListView1 = (GubaListView) findViewById(R.id.list_mycollect1);
		mListView2 = (GubaListView) findViewById(R.id.list_mycollect2);
		initListView(mListView1);
		initListView(mListView2);
		txtTip = (TextView) findViewById(R.id.txt_mycollect_tip);
	}

	/**
	 * A list that is still null, before its first response, counts as empty and shows the tab's
	 * tip text.
	 */
	private void showTip() {
		switch (mViewType) {
		case TYPE_POST:
			if (mCollectPostDataList != null && mCollectPostDataList.size() > 0) {
				txtTip.setVisibility(View.GONE);
			} else {
				txtTip.setText("您还没有收藏过帖子");
				txtTip.setVisibility(View.VISIBLE);
				// The post branch also turns off load-more on mListView1; for themes, handleTheme
				// manages the footer itself.
				mListView1.setBottomEnable(false);
			}
			break;
		case TYPE_THEME:
			if (mCollectThemeDataList != null && mCollectThemeDataList.size() > 0) {
				txtTip.setVisibility(View.GONE);
			} else {
				txtTip.setText("您还没有收藏过主题吧");
				txtTip.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void initTitleBar() {
		mGTitleBar = (GubaTitleBar) findViewById(R.id.title_guba_main_head);
		mGTitleBar.setActivity(this);
		mGTitleBar.setRightButtonVisibility(View.GONE);
		mViewType = TYPE_POST;
		mGTitleBar.setLeftButtonVisibility(View.VISIBLE);
		// Each toggle calls doViewChange only when setBtnSelected returns true for the tapped
		// button.
		mGTitleBar.setBtnSelectLeftRight("收藏的帖子", "收藏的主题吧", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGTitleBar.setBtnSelected(GubaTitleBar.BTN_LEFT)) {
					doViewChange(TYPE_POST);
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGTitleBar.setBtnSelected(GubaTitleBar.BTN_RIGHT)) {
					doViewChange(TYPE_THEME);
				}

			}
		});
	}

	/**
	 * If the target tab already has an adapter, only the tip is updated; otherwise its first page
	 * is requested with a progress indicator. For example, the first switch to themes finds
	 * mMyCollectThemeAdapter null, so refresh() sends theme page 1.
	 */
	private void doViewChange(int type) {
		// mViewType must be set before refresh(), because refresh picks the request from it.
		mViewType = type;
		switch (type) {
		case TYPE_POST:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			if (mMyCollectPostDataAdapter != null) {
				showTip();
			} else {
				refresh();
				startProgress();
			}
			break;
		case TYPE_THEME:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			if (mMyCollectThemeAdapter != null) {
				showTip();
			} else {
				refresh();
				startProgress();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Changes visibility only, without loading; the handlers call it after installing an adapter,
	 * because initListView leaves both lists INVISIBLE.
	 */
	private void showListView(int type) {
		switch (type) {
		case TYPE_POST:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			break;
		case TYPE_THEME:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs once for each list; both lists share the refresh and load-more callbacks, which act on
	 * the tab chosen by mViewType.
	 */
	private void initListView(GubaListView mListView) {
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnRefreshListener(new NewsRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onGetDown() {
				getDown();
			}
		});
		// The row-tap handlers check mViewType, so a tap acts only when its list's tab is the
		// active one.
		mListView1.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (mViewType) {
				case TYPE_POST:
					itemClickPost(position);
					break;
				default:
					break;
				}
			}
		});
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (mViewType) {
				case TYPE_THEME:
					itemClickTheme(position);
					break;
				default:
					break;
				}
			}
		});
		// The content type code selects the action: 0 opens the bar or the author, 1 opens the
		// bar, 2 opens a refer screen, 3 opens the article or a reply screen, 4 opens the article.
		// Rows are read from mCollectPostDataList by position.
		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			@Override
			public void onClick(int position, View view, int type) {
				switch (type) {
				case 0: {
					// With sourceId 0 the row's stock bar home opens; otherwise the author's home
					// opens with type 0 and the userId.
					if (mCollectPostDataList.get(position).getSourceId() == 0) {
						String stockCode = mCollectPostDataList.get(position).getStockbarCode();
						// Topic stock codes open with type 2 and other codes with type 1; case 1
						// uses the same mapping.
						int stockType = Stock.isTopicStock(stockCode) ? 2 : 1;
						GubaMyCollectActivity.this.startStockHome(stockType,
								mCollectPostDataList.get(position).getStockbarName(),
								mCollectPostDataList.get(position).getStockbarCode());
					} else {
						startStockHome(0, mCollectPostDataList.get(position).getUserNickName(),
								mCollectPostDataList.get(position).getUserId());
					}
					break;
				}
				case 1: {
					String stockCode = mCollectPostDataList.get(position).getStockbarCode();
					int stockType = Stock.isTopicStock(stockCode) ? 2 : 1;
					GubaMyCollectActivity.this.startStockHome(stockType,
							mCollectPostDataList.get(position).getStockbarName(),
							mCollectPostDataList.get(position).getStockbarCode());
					break;
				}
				case 2: {
					String postId, title, summary;
					// With sourceId 0 the refer targets mainPostId, with a built title and an
					// empty summary; otherwise it targets sourceId, with the row's title and a
					// summary built from its text.
					if (mCollectPostDataList.get(position).getSourceId() == 0) {
						postId = String.valueOf(mCollectPostDataList.get(position).getMainPostId());
						title = GubaInfoUtil.getReferTitlePost(
								mCollectPostDataList.get(position).getUserNickName(),
								mCollectPostDataList.get(position).getUserId(),
								mCollectPostDataList.get(position).getTitle(),
								mCollectPostDataList.get(position).getUserIp());
						summary = "";
					} else {
						postId = String.valueOf(mCollectPostDataList.get(position).getSourceId());
						title = mCollectPostDataList.get(position).getTitle();
						summary = GubaInfoUtil.getReferTextPost(
								mCollectPostDataList.get(position).getUserNickName(),
								mCollectPostDataList.get(position).getUserId(),
								mCollectPostDataList.get(position).getText(),
								mCollectPostDataList.get(position).getUserIp());
					}
					GubaStartActivityUtil
							.startReferPost(GubaMyCollectActivity.this, postId, title, summary);
					GubaMyCollectActivity.this.setGoBack();
					break;
				}
				case 3: {
					// Rows with comments open the article; rows with none open a reply screen
					// addressed to a name built from the nickname and IP.
					if (mCollectPostDataList.get(position).getCommentCount() > 0) {
						GubaStartActivityUtil.startProjArticle(GubaMyCollectActivity.this, ""
								+ mCollectPostDataList.get(position).getMainPostId(), ""
								+ mCollectPostDataList.get(position).getSourceId(),
								mCollectPostDataList.get(position).getTitleSource(), false, true);
					} else {
						String userName = GubaInfoUtil.getUserName(mCollectPostDataList.get(
								position).getUserNickName(), mCollectPostDataList.get(position)
								.getUserIp());
						GubaStartActivityUtil.startReplyPost(GubaMyCollectActivity.this, ""
								+ mCollectPostDataList.get(position).getMainPostId(), "", userName);
					}
					setGoBack();
					break;
				}
				case 4: {
					GubaStartActivityUtil.startProjArticle(GubaMyCollectActivity.this, ""
							+ mCollectPostDataList.get(position).getMainPostId(), ""
							+ mCollectPostDataList.get(position).getSourceId(),
							mCollectPostDataList.get(position).getTitleSource(), false, true);
					GubaMyCollectActivity.this.setGoBack();
					break;
				}
				}
			}
		});
		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListView.setOnImageProfileClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row position is carried in the view tag as an Integer.
				int position = (Integer) v.getTag();
				startStockHome(0, mCollectPostDataList.get(position).getUserNickName(),
						mCollectPostDataList.get(position).getUserId());
			}
		});

	}

	/**
	 * Opens the article, passing mainPostId and sourceId as strings together with the source
	 * title.
	 */
	private void itemClickPost(int position) {
		GubaStartActivityUtil.startProjArticle(this, ""
				+ mCollectPostDataList.get(position).getMainPostId(), ""
				+ mCollectPostDataList.get(position).getSourceId(), mCollectPostDataList.get(
				position).getTitleSource(), false, true);
		setGoBack();
	}

	private void itemClickTheme(int position) {
		// Positions include header rows, so they are bounds-checked and offset. With 1 header and
		// 3 themes, positions 1 to 3 map to indices 0 to 2, and positions 0 and 4 are ignored.
		if (position >= mListView2.getHeaderViewsCount()
				&& position < mCollectThemeDataList.size() + mListView2.getHeaderViewsCount()) {
			int i = position - mListView2.getHeaderViewsCount();
			startStockHome(2, mCollectThemeDataList.get(i).getStockbarName(), mCollectThemeDataList
					.get(i).getStockbarCode());
		}
	}

	/**
	 * With an empty uid nothing starts and no GoBack entry is pushed; callers pass the type value
	 * the target screen expects.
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
	 * Page 1 with the bottom flag cleared gives a page-number URL, and the response then replaces
	 * the list instead of appending to it.
	 */
	private void refresh() {
		mIsBottomRefresh = false;
		switch (mViewType) {
		case TYPE_POST:
			mPostPageId = 1;
			sendPostRequest();
			break;
		case TYPE_THEME:
			mThemePageId = 1;
			sendThemeRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * The page counter still advances, although the send methods build the load-more URL from the
	 * last loaded id.
	 */
	private void getDown() {
		mIsBottomRefresh = true;
		switch (mViewType) {
		case TYPE_POST:
			mPostPageId++;
			sendPostRequest();
			break;
		case TYPE_THEME:
			mThemePageId++;
			sendThemeRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes use the page-number URL; load-more uses the ZL URL keyed on mPostLastGetId.
	 */
	private void sendPostRequest() {
		String url = "";
		if (!mIsBottomRefresh) {
			url = GubaApiConstants.getUrlUserCollectArticle(MyApp.mUid, mPostPageId, PAGECOUNT);
		} else {
			url = GubaApiConstants.getUrlUserCollectArticleZL(MyApp.mUid, mPostLastGetId, PAGECOUNT);
		}
		mPostBottomRefresh = mIsBottomRefresh;
		request = new SpecialRequest(url, true, true);
		request.msg_id = MSG_ID_POST;
		// This activity is the callback, so the response comes back through httpCompleted carrying
		// MSG_ID_POST.
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	private void sendThemeRequest() {
		String url = "";
		if (!mIsBottomRefresh) {
			url = GubaApiConstants.getUrlUserCollectTheme(MyApp.mUid, mThemePageId, PAGECOUNT);
		} else {
			url = GubaApiConstants.getUrlUserCollectThemeZL(MyApp.mUid, mThemeLastGetId, PAGECOUNT);
		}
		mThemeBottomRefresh = mIsBottomRefresh;
		request = new SpecialRequest(url, true, true);
		request.msg_id = MSG_ID_THEME;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	/**
	 * Unfollows the theme bar with the given stock bar code; the reply is handled in
	 * httpCompletedThemeCancelCollect.
	 */
	private void sendThemeCancleCollect(String followUid) {
		String url = GubaApiConstants.getUrlUnFollowTopic(MyApp.mUid, followUid);
		request = new SpecialRequest(url, true, true);
		request.msg_id = MSG_ID_THEME_CANCEL_COLLECT;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		GoBack.push(bundle);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		SpecialResponse resps = (SpecialResponse) resp;
		String content = resps.content;
		Logger.i("content", content);
		switch (resps.msg_id) {
		case MSG_ID_POST:
			httpCompletedPost(content);
			break;
		case MSG_ID_THEME:
			httpCompletedTheme(content);
			break;
		case MSG_ID_THEME_CANCEL_COLLECT:
			httpCompletedThemeCancelCollect(content);
			break;

		default:
			break;
		}
		mRefreshHandler.sendEmptyMessage(resps.msg_id);
	}

	private void httpCompletedPost(String content) {
		// A refresh, or the very first response, starts a new list; a load-more appends. For
		// example, 20 loaded rows plus a 20-row page gives 40.
		if (mCollectPostDataList == null || !mPostBottomRefresh) {
			mCollectPostDataList = new ArrayList<GubaMyCollectPostData>();
		}
		mTempCollectPostDataList = GubaMyCollectPostData.parse(content);
		mCollectPostDataList.addAll(mTempCollectPostDataList);
	}

	private void httpCompletedTheme(String content) {
		if (mCollectThemeDataList == null || !mThemeBottomRefresh) {
			mCollectThemeDataList = new ArrayList<GubaMyCollectThemeData>();
		}
		mTempCollectThemeDataList = GubaMyCollectThemeData.parse(content);
		mCollectThemeDataList.addAll(mTempCollectThemeDataList);
		// Only the newly parsed rows are registered through addTopicStock.
		for (GubaMyCollectThemeData d : mTempCollectThemeDataList) {
			MyApp.getMyApp().addTopicStock(d.getStockbarCode());
		}
	}

	private void httpCompletedThemeCancelCollect(String content) {
		try {
			JSONObject json = new JSONObject(content);
			int rc = json.getInt("rc");
			// Only rc 1 removes the local row; any other rc, or JSON that fails to parse, sets the
			// failure message and leaves the list unchanged.
			if (rc == 1) {
				mToastMessage = "取消收藏成功";
				mCollectThemeDataList.remove(mThemePosition);
			} else {
				mToastMessage = "取消收藏失败";
			}
		} catch (JSONException e) {
			mToastMessage = "取消收藏失败";
			e.printStackTrace();
		}
	}

	/**
	 * A new adapter is installed on a refresh or when the list has none; a load-more only notifies
	 * the existing adapter.
	 */
	private void handlePost() {
		if (mListView1.getAdapter() == null || !mPostBottomRefresh) {
			mMyCollectPostDataAdapter = new MyCollectPostDataAdapter();
			mListView1.setDataAdapter(mMyCollectPostDataAdapter);
			showListView(mViewType);
		}
		if (mPostBottomRefresh) {
			mMyCollectPostDataAdapter.notifyDataSetChanged();
		}
		if (mCollectPostDataList.size() > 0) {
			// The first row's getCount is compared with the loaded size. With a total of 45 and 40
			// loaded, more remain; with 45 loaded, the no-more view shows. An empty latest page
			// forces it either way.
			if (mCollectPostDataList.get(0).getCount() > mCollectPostDataList.size()) {
				mListView1.setNoMoreDataView(false, null);
			} else {
				mListView1.setNoMoreDataView(true, null);
			}
			if (mTempCollectPostDataList.size() == 0) {
				mListView1.setNoMoreDataView(true, null);
			}
			// The last row's mainPostId becomes the key for the next load-more request.
			mPostLastGetId = ""
					+ mCollectPostDataList.get(mCollectPostDataList.size() - 1).getMainPostId();
		}
		showTip();
		// The second argument is 1 after a load-more and 0 after a refresh.
		mListView1.onRefreshComplete(null, mPostBottomRefresh ? 1 : 0);
	}

	private void handleTheme() {
		if (mMyCollectThemeAdapter == null || !mThemeBottomRefresh) {
			// The adapter is given the list object itself; a refresh replaces that object, so a
			// new adapter is built, while an append changes the same list and a notify is enough.
			mMyCollectThemeAdapter = new GubaMyCollectThemeAdapter(this, mCollectThemeDataList);
			mMyCollectThemeAdapter.setCancelClickListener(themeCancleClickListener);
			mListView2.setAdapter(mMyCollectThemeAdapter);
			showListView(mViewType);
		}
		if (mThemeBottomRefresh) {
			mMyCollectThemeAdapter.notifyDataSetChanged();
		}
		if (mCollectThemeDataList.size() > 0) {
			if (mCollectThemeDataList.get(0).getCount() > mCollectThemeDataList.size()) {
				mListView2.setBottomEnable(true);
			} else {
				mListView2.setBottomEnable(false);
			}
			mThemeLastGetId = mCollectThemeDataList.get(mCollectThemeDataList.size() - 1)
					.getStockbarCode();
		}

		// This check sits outside the size check, so an empty page disables load-more even when
		// the whole list is empty.
		if (mTempCollectThemeDataList.size() == 0) {
			mListView2.setBottomEnable(false);
		}
		showTip();
		mListView2.onRefreshComplete(null, mThemeBottomRefresh ? 1 : 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key press is consumed.
		if (isFinishing()) {
			return true;
		}
		// Back goes through GoBack.goBack instead of the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack.goBack(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The row index is taken from the tag before the dialog opens. The positive button only
	 * dismisses; the negative button sends the unfollow for that row's stock bar code and shows
	 * progress.
	 */
	private View.OnClickListener themeCancleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mThemePosition = ((Integer) v.getTag()).intValue();
			new AlertDialog.Builder(GubaMyCollectActivity.this)
					.setMessage("是否取消该收藏")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String followUid = mCollectThemeDataList.get(mThemePosition)
									.getStockbarCode();
							sendThemeCancleCollect(followUid);
							startProgress();
							dialog.dismiss();
						}
					}).create().show();
		}
	};

	/**
	 * Runs the UI step for each response id after httpCompleted has updated the data.
	 */
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_POST:
				handlePost();
				break;
			case MSG_ID_THEME:
				handleTheme();
				break;
			case MSG_ID_THEME_CANCEL_COLLECT:
				Toast.makeText(GubaMyCollectActivity.this, mToastMessage, Toast.LENGTH_SHORT)
						.show();
				// The theme adapter is notified whether or not a row was removed; the cancel
				// button is reached only through that adapter, so it exists by then.
				mMyCollectThemeAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/* GubaMyCollectPostData Adapter START */
	/**
	 * 帖子适配器
	 */
	private class MyCollectPostDataAdapter extends DataAdapter {

		/**
		 * The count reads the mCollectPostDataList field, which is replaced on refresh, so the
		 * adapter always follows the current list.
		 */
		public int getCount() {
			return mCollectPostDataList.size();
		}

		/**
		 * Returns a new map on each call with 21 name pairs for the post rows; spellings such as
		 * clcikCount and fowardCount are kept exactly as written.
		 */
		public HashMap<String, String> getMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("profileImageUrl", "headImgUrl");
			map.put("userName", "showAuthor");
			map.put("publishTime", "publishTime");
			map.put("title", "showTitle");
			map.put("text", "text");
			map.put("from", "from");
			map.put("hasPic", "hasPic");
			map.put("thumbnailPic", "picUrl");
			map.put("clcikCount", "clcikCount");
			map.put("commentCount", "commentCount");
			map.put("fowardCount", "fowardCount");
			map.put("lastReplyTime", "lastReplyTime");
			map.put("vUser1", "vUser");
			map.put("sourceId", "sourceId");
			map.put("titleSource", "showTitleSource");
			map.put("textSource", "textSource");
			map.put("thumbnailPicSource", "picUrlSource");
			map.put("fromSource", "fromSource");
			map.put("clcikCountSource", "clcikCountSource");
			map.put("commentCountSource", "commentCountSource");
			map.put("fowardCountSource", "fowardCountSource");
			return map;
		}

		@Override
		public List getList() {
			return mCollectPostDataList;
		}

		@Override
		public Class getClazz() {
			return GubaMyCollectPostData.class;
		}
	}
	/* GubaMyCollectPostData Adapter END */
}
