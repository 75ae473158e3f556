/*
 * Shows three message lists for the logged-in user: replies to the user, mentions in replies, and
 * mentions in main posts. Each list has its own list view, and only the one for mViewType is
 * visible. The title bar buttons and the toolbar call doViewChange, which fetches a type's first
 * page when its adapter does not exist yet. Pull-to-refresh (refresh) and bottom loading
 * (onGetDown) both go through sendRequest, and the network manager delivers the reply to
 * httpCompleted. httpCompleted fills that type's list and posts the type to mRefreshHandler, which
 * builds or notifies the adapter, sets the no-more-data state and the empty tip, and ends the
 * refresh.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.ui.ToolbarGroup;
import com.elveza.android.ui.ToolbarSelectedChangedDelegate;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaMessageAtPostData;
import com.cynono.android.guba.model.GubaMessageData;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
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

public class GubaTabMessageActivity extends GubaBaseActivity implements GoBackable {

	private GubaTitleBar mGubaTitleBar;

	private ToolbarGroup mToolBar;

	/** 评论我的数据 */
	private ArrayList<GubaMessageData> mCommentMeDataList;

	/** 提醒我的数据 */
	private ArrayList<GubaMessageData> mAtMeDataList;

	/** @我的的贴子数据 */
	private ArrayList<GubaMessageAtPostData> mAtMePostDataList;

	/**
	 * Each view belongs to one TYPE_ value: mListView1 to TYPE_COMMENT_ME, mListView2 to
	 * TYPE_AT_ME and mListView3 to TYPE_AT_ME_POST; showListView keeps just one of them visible.
	 */
	private GubaListView mListView1;
	private GubaListView mListView2;
	private GubaListView mListView3;

	/**
	 * Empty-state text shared by all three lists; showTip sets its text and visibility for
	 * whichever type mViewType names.
	 */
	private TextView txtTip;

	/**
	 * Cursors passed to the last-id URLs on bottom loads. The first two come from the response's
	 * "last_get_id" field, or are "" when it cannot be read; the post cursor is set in
	 * mRefreshHandler from the last item's main post id.
	 */
	private String mLastGetIdCommentMe;
	private String mLastGetIdAtMe;
	private String mLastGetIdAtMePost;

	/**
	 * Each adapter stays null until the first response for its type is handled; doViewChange
	 * treats null as "never loaded" and starts a fetch.
	 */
	private GubaMessageDataAdapter mCommentDataAdapter;
	private GubaMessageDataAdapter mAtDataAdapter;
	private GubaMessageDataAdapter mAtPostDataAdapter;

	/**
	 * Holds only the most recent request; each sendRequest call overwrites it.
	 */
	private SpecialRequest request;

	/**
	 * These values also index mIsBottomRefreshByType and serve as Message.what for
	 * mRefreshHandler, so they must stay 0, 1 and 2.
	 */
	private final int TYPE_COMMENT_ME = 0;// 评论我的
	private final int TYPE_AT_ME = 1;// 提醒我的
	private final int TYPE_AT_ME_POST = 2;// @我的帖子

	/**
	 * Names the list on screen; showTip, showTopBar and the item-click getters read this rather
	 * than the type of the list that raised the event.
	 */
	private int mViewType = 0;

	/**
	 * Items parsed from the latest response only; mRefreshHandler shows "no more data" when a load
	 * brings back an empty batch.
	 */
	private ArrayList<GubaMessageData> mTempCommentMeDataList; 
	private ArrayList<GubaMessageData> mTempAtMeDataList;
	private ArrayList<GubaMessageAtPostData> mTempAtMePostDataList;

	/**
	 * Pages start at 1, refresh resets them to 1 and onGetDown adds 1, e.g. two bottom loads take
	 * mCommentPageId from 1 to 3. Only the paged URL uses them, and sendRequest builds that only
	 * when mIsBottomRefresh is false.
	 */
	private int mCommentPageId = 1;// 回复我的_页ID
	private int mAtPageId = 1;// @我的_页ID
	private int mAtPostPageId = 1;// @我的帖子_页ID

	/**
	 * Shared by all three lists. onGetDown sets it and refresh clears it. sendRequest reads it to
	 * choose between the paged URL and the last-id URL.
	 */
	private boolean mIsBottomRefresh = false;

	/**
	 * Bottom-load state per TYPE_ value. The response handling and the UI handler read it to
	 * decide between replacing the data and appending to it.
	 */
	private final boolean[] mIsBottomRefreshByType = new boolean[3];

	/**
	 * Page size sent with every URL, paged and last-id alike.
	 */
	private final int PAGECOUNT = 20;// 页大小

	// 协议ID
	private static final short MSG_ID_COMMENT_ME = 1300;
	/**
	 * Each msg_id tags a request in sendRequest, and httpCompleted matches it to decide which list
	 * the response fills.
	 */
	private static final short MSG_ID_AT_ME = 1301;
	private static final short MSG_ID_AT_ME_POST = 1303;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guba_message);
		// sendRequest puts MyApp.mUid into every URL, so login data is loaded before the first
		// request when the uid is still empty.
		if (StrUtils.isEmpty(MyApp.mUid))
			MyApp.getMyApp(this).initLoginData();

		// init must run before refresh because mRefreshHandler uses the list views; the progress
		// started here is closed in httpCompleted or onPause.
		init();
		refresh(TYPE_COMMENT_ME);
		startProgress();
	}

	protected void init() {
		initTopBar();
		initTitleBar();

		mListView1 = (GubaListView) findViewById(R.id.list_guba_message1);
		mListView2 = (GubaListView) findViewById(R.id.list_guba_message2);
		mListView3 = (GubaListView) findViewById(R.id.list_guba_message3);

		initListView(mListView1, true, TYPE_COMMENT_ME);
		initListView(mListView2, true, TYPE_AT_ME);
		// The third list is the only one shown without the retweet left line.
		initListView(mListView3, false, TYPE_AT_ME_POST);

		txtTip = (TextView) findViewById(R.id.txt_message_tip);
	}

	/**
	 * Looks only at the list for mViewType. When that list is null or empty it shows that type's
	 * message and turns off the list's bottom loading; otherwise it hides the tip.
	 */
	private void showTip() {
		switch (mViewType) {
		case TYPE_COMMENT_ME:
			if (mCommentMeDataList != null && mCommentMeDataList.size() > 0) {
				txtTip.setVisibility(View.GONE);
			} else {
				txtTip.setText("您还没有收到他人的回复");
				txtTip.setVisibility(View.VISIBLE);
				mListView1.setBottomEnable(false);
			}
			break;
		case TYPE_AT_ME:
			if (mAtMeDataList != null && mAtMeDataList.size() > 0) {
				txtTip.setVisibility(View.GONE);
			} else {
				txtTip.setText("还没有人在回复中@您");
				txtTip.setVisibility(View.VISIBLE);
				mListView2.setBottomEnable(false);
			}
			break;
		case TYPE_AT_ME_POST:
			if (mAtMePostDataList != null && mAtMePostDataList.size() > 0) {
				txtTip.setVisibility(View.GONE);
			} else {
				txtTip.setText("还没有人在主帖中@您");
				txtTip.setVisibility(View.VISIBLE);
				mListView3.setBottomEnable(false);
			}
			break;
		default:
			break;
		}
	}

	private void showListView(final int type) {
		switch (type) {
		case TYPE_COMMENT_ME:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			break;
		case TYPE_AT_ME:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);
			break;
		case TYPE_AT_ME_POST:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The toolbar picks between mentions in posts and mentions in replies, so it is hidden on the
	 * replies view. There its index is reset to 0 without firing the delegate, so the reset causes
	 * no view change.
	 */
	private void showTopBar() {
		switch (mViewType) {
		case TYPE_COMMENT_ME:
			mToolBar.setVisibility(View.GONE);
			mToolBar.setSelectedIndexWithoutEvent(0);
			mToolBar.clearToolbarAnimation();
			break;
		case TYPE_AT_ME:
			mToolBar.setVisibility(View.VISIBLE);
			break;
		case TYPE_AT_ME_POST:
			mToolBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initTopBar() {
		mToolBar = (ToolbarGroup) findViewById(R.id.guba_message_toolbar);
		// Index 0 opens mentions in main posts and index 1 opens mentions in replies; any other
		// index does nothing.
		mToolBar.setDelegate(new ToolbarSelectedChangedDelegate() {
			@Override
			public boolean selectedIndexChanged(View view, int index) {
				if (index == 0) {
					doViewChange(TYPE_AT_ME_POST);
				} else if (index == 1) {
					doViewChange(TYPE_AT_ME);
				}
				return true;
			}
		});
	}

	private void initTitleBar() {
		mGubaTitleBar = (GubaTitleBar) findViewById(R.id.titleBar_guba_message);
		mGubaTitleBar.setActivity(this);
		mGubaTitleBar.setRightButtonVisibility(View.GONE);
		mViewType = TYPE_COMMENT_ME;
		// Each button acts only when setBtnSelected returns true. The right button does not change
		// the view itself: selecting toolbar index 0 runs the delegate, which calls
		// doViewChange(TYPE_AT_ME_POST).
		mGubaTitleBar.setBtnSelectLeftRight("回复我的", "@我的 ", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mGubaTitleBar.setBtnSelected(GubaTitleBar.BTN_LEFT)) {
					doViewChange(TYPE_COMMENT_ME);
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mGubaTitleBar.setBtnSelected(GubaTitleBar.BTN_RIGHT)) {
					mToolBar.setSelectedIndex(0);
				}
			}
		});
	}

	/**
	 * Runs on every onResume. The left button goes back through GoBack.goBackAndDestoryAC(1), the
	 * same as the back key in onKeyDown.
	 */
	public void initTitleText() {
		mGubaTitleBar.setLeftButtonVisibility(View.VISIBLE);
		
		mGubaTitleBar.leftButton.setText("首页");
			
		mGubaTitleBar.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack.goBackAndDestoryAC(1);
			}
		});
	}

	private void initListView(final GubaListView mListView, boolean isShowReweetedLeftLine, final int tempType) {
		// Lists start invisible; showListView in mRefreshHandler reveals the one for mViewType
		// once data arrives.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {
				refresh(tempType);
			}

			@Override
			public void onGetDown() {
				// Both flags are set before sendRequest: the shared one makes it build the last-id
				// URL, and the per-type one makes httpCompleted append instead of replace.
				mIsBottomRefresh = true;
				mIsBottomRefreshByType[tempType] = true;
				setPage(tempType, getPage(tempType) + 1);
				sendRequest(tempType);
			}

		});

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The getters pick the list by mViewType, not tempType, so the position is read
				// from the list currently on screen.
				GubaStartActivityUtil.startProjArticle(GubaTabMessageActivity.this, getMainPostId(position), getSourcetId(position),
						getSourceTitle(position), false);
				// Pushes a back entry naming GubaTabMainActivity after the new screen is started.
				setGoBack();
			}
		});

		// Here type says which part of the row was clicked; each list sends it to its own handler,
		// and a part no handler lists is ignored.
		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			@Override
			public void onClick(int position, View view, int type) {
				switch (tempType) {
				case TYPE_COMMENT_ME:
					itemContentClickCommentMe(position, view, type);
					break;
				case TYPE_AT_ME:
					itemContentClickAtMe(position, view, type);
					break;
				case TYPE_AT_ME_POST:
					itemContentClickAtMePost(position, view, type);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnImageProfileClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar view's tag must hold the row position as an Integer, since the cast
				// unboxes it.
				int position = (Integer) v.getTag();
				switch (tempType) {
				case TYPE_COMMENT_ME:
					startStockHome(0, mCommentMeDataList.get(position).getUserNickName(), mCommentMeDataList
							.get(position).getUserId());
					break;
				case TYPE_AT_ME:
					startStockHome(0, mAtMeDataList.get(position).getUserNickName(), mAtMeDataList.get(position)
							.getUserId());
					break;
				case TYPE_AT_ME_POST:
					startStockHome(0, mAtMePostDataList.get(position).getUserNickname(), mAtMePostDataList
							.get(position).getUserId());
					break;
				default:
					break;
				}
			}
		});

		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));

		if (isShowReweetedLeftLine) {
			mListView.showReweetedLeftLine();
		}
	}

	/**
	 * Only part 1 is handled. A source id of 0 opens the stock bar by code, as type 2 when
	 * Stock.isTopicStock matches and type 1 otherwise; any other source id opens the main-post
	 * author's home as type 0.
	 */
	private void itemContentClickCommentMe(int position, View view, int type) {
		switch (type) {
		case 1:
			if (mCommentMeDataList.get(position).getSourceId() == 0) {
				int stockType = 1;
				String stockCode = mCommentMeDataList.get(position).getStockBarCode();
				if (Stock.isTopicStock(stockCode)) {
					stockType = 2;
				}
				startStockHome(stockType, mCommentMeDataList.get(position).getStockBarName(), mCommentMeDataList
						.get(position).getStockBarCode());
			} else {
				startStockHome(0, mCommentMeDataList.get(position).getMainPostUname(), mCommentMeDataList
						.get(position).getMainPostUid());
			}
			break;
		}
	}

	/**
	 * Same rule as for replies, read from mAtMeDataList: part 1 opens the stock bar when the
	 * source id is 0, and otherwise the main-post author.
	 */
	private void itemContentClickAtMe(int position, View view, int type) {
		switch (type) {
		case 1:
			if (mAtMeDataList.get(position).getSourceId() == 0) {
				int stockType = 1;
				String stockCode = mAtMeDataList.get(position).getStockBarCode();
				if (Stock.isTopicStock(stockCode)) {
					stockType = 2;
				}
				startStockHome(stockType, mAtMeDataList.get(position).getStockBarName(), mAtMeDataList.get(position)
						.getStockBarCode());
			} else {
				startStockHome(0, mAtMeDataList.get(position).getMainPostUname(), mAtMeDataList.get(position)
						.getMainPostUid());
			}
			break;
		}
	}

	/**
	 * Mentions in posts have five clickable parts. Part 0 opens the stock bar when the source id
	 * is 0, and otherwise the poster's home. Part 1 always opens the stock bar. Part 2 refers the
	 * post. Part 3 opens the article when it has comments, and otherwise a reply screen. Part 4
	 * opens the article.
	 */
	private void itemContentClickAtMePost(int position, View view, int type) {
		switch (type) {
		case 0:
			if (mAtMePostDataList.get(position).getSourceId() == 0) {
				int stockType = 1;
				String stockCode = mAtMePostDataList.get(position).getStockbarCode();
				if (Stock.isTopicStock(stockCode)) {
					stockType = 2;
				}
				startStockHome(stockType, mAtMePostDataList.get(position).getStockbarName(), mAtMePostDataList
						.get(position).getStockbarCode());
			} else {
				startStockHome(0, mAtMePostDataList.get(position).getUserNickname(), mAtMePostDataList.get(position)
						.getUserId());
			}
			break;
		case 1:
			int stockType = 1;
			String stockCode = mAtMePostDataList.get(position).getStockbarCode();
			if (Stock.isTopicStock(stockCode)) {
				stockType = 2;
			}
			startStockHome(stockType, mAtMePostDataList.get(position).getStockbarName(), mAtMePostDataList
					.get(position).getStockbarCode());
			break;
		case 2:
			String postId;
			String postTitle;
			String postContent;

			// With source id 0 the main post is referred, with the quote in the title and empty
			// content; otherwise the source post is referred, keeping its title and quoting the
			// text.
			if (mAtMePostDataList.get(position).getSourceId() == 0) {
				postId = "" + mAtMePostDataList.get(position).getMainPostId();
				postTitle = GubaInfoUtil.getReferTitlePost(mAtMePostDataList.get(position).getUserNickname(),
						mAtMePostDataList.get(position).getUserId(), mAtMePostDataList.get(position).getTitle(),
						mAtMePostDataList.get(position).getUserIp());
				postContent = "";
			} else {
				postId = "" + mAtMePostDataList.get(position).getSourceId();
				postTitle = mAtMePostDataList.get(position).getTitle();
				postContent = GubaInfoUtil.getReferTextPost(mAtMePostDataList.get(position).getUserNickname(),
						mAtMePostDataList.get(position).getUserId(), mAtMePostDataList.get(position).getText(),
						mAtMePostDataList.get(position).getUserIp());
			}
			GubaStartActivityUtil.startReferPost(this, postId, postTitle, postContent);
			setGoBack();
			break;
		case 3:
			if (mAtMePostDataList.get(position).getCommentCount() > 0) {
				GubaStartActivityUtil.startProjArticle(this, "" + mAtMePostDataList.get(position).getMainPostId(), ""
						+ mAtMePostDataList.get(position).getSourceId(), mAtMePostDataList.get(position)
						.getSourceTitle(), false);
			} else {
				String showName = GubaInfoUtil.getUserName(mAtMePostDataList.get(position).getUserNickname(),
						mAtMePostDataList.get(position).getUserIp());
				GubaStartActivityUtil.startReplyPost(this, "" + mAtMePostDataList.get(position).getMainPostId(), "",
						showName);
			}
			setGoBack();
			break;
		case 4:
			GubaStartActivityUtil.startProjArticle(this, "" + mAtMePostDataList.get(position).getMainPostId(), ""
					+ mAtMePostDataList.get(position).getSourceId(), mAtMePostDataList.get(position).getSourceTitle(),
					false);
			setGoBack();
			break;
		}
	}

	/**
	 * Type is 0 for a user home, 1 for a stock bar and 2 for a topic bar, as callers pass it. An
	 * empty uid opens nothing and pushes no back entry.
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
	 * 获取主帖id
	 */
	private String getMainPostId(int position) {
		// Concatenating with "" turns the numeric id into text; a mViewType outside the three
		// types returns "".
		String mainPostId = "";
		switch (mViewType) {
		case TYPE_COMMENT_ME:
			mainPostId = "" + mCommentMeDataList.get(position).getMainPostId();
			break;
		case TYPE_AT_ME:
			mainPostId = "" + mAtMeDataList.get(position).getMainPostId();
			break;
		case TYPE_AT_ME_POST:
			mainPostId = "" + mAtMePostDataList.get(position).getMainPostId();
			break;
		}
		return mainPostId;
	}

	private String getSourcetId(int position) {
		// Same lookup as getMainPostId but for the source id; it also returns "" for an unknown
		// type.
		String sourceId = "";
		switch (mViewType) {
		case TYPE_COMMENT_ME:
			sourceId = "" + mCommentMeDataList.get(position).getSourceId();
			break;
		case TYPE_AT_ME:
			sourceId = "" + mAtMeDataList.get(position).getSourceId();
			break;
		case TYPE_AT_ME_POST:
			sourceId = "" + mAtMePostDataList.get(position).getSourceId();
			break;
		}
		return sourceId;
	}

	private String getSourceTitle(int position) {
		// Returns the item's source title as stored, or "" for an unknown view type.
		String sourceTitle = "";
		switch (mViewType) {
		case TYPE_COMMENT_ME:
			sourceTitle = mCommentMeDataList.get(position).getSourceTitle();
			break;
		case TYPE_AT_ME:
			sourceTitle = mAtMeDataList.get(position).getSourceTitle();
			break;
		case TYPE_AT_ME_POST:
			sourceTitle = mAtMePostDataList.get(position).getSourceTitle();
			break;
		}
		return sourceTitle;
	}

	@Override
	public void onPause() {
		// Closes the progress indicator so it does not stay up while another screen is in front.
		closeProgress();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login data is reloaded on every resume, so the uid used in later requests reflects the
		// current login.
		MyApp.getMyApp(this).initLoginData();
		initTitleText();
		if (GubaTabMainActivity.getSelf() != null)
			GubaTabMainActivity.getSelf().setView(3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * mViewType is set first because showTopBar and showTip both read it. An existing adapter
	 * means that type was loaded before, so only the tip is refreshed; otherwise the first page is
	 * fetched with progress shown.
	 */
	private void doViewChange(final int type) {

		mViewType = type;
		showTopBar();
		switch (type) {
		case TYPE_COMMENT_ME:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);

			if (mCommentDataAdapter != null) {
				showTip();
			} else {
				refresh(TYPE_COMMENT_ME);
				startProgress();
			}
			break;
		case TYPE_AT_ME:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);

			if (mAtDataAdapter != null) {
				showTip();
			} else {
				refresh(TYPE_AT_ME);
				startProgress();
			}
			break;
		case TYPE_AT_ME_POST:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.VISIBLE);

			if (mAtPostDataAdapter != null) {
				showTip();
			} else {
				refresh(TYPE_AT_ME_POST);
				startProgress();
			}
			break;
		}
	}

	/**
	 * An unknown type changes nothing.
	 */
	private void setPage(int type, int page) {
		switch (type) {
		case TYPE_COMMENT_ME:
			mCommentPageId = page;
			break;
		case TYPE_AT_ME:
			mAtPageId = page;
			break;
		case TYPE_AT_ME_POST:
			mAtPostPageId = page;
			break;
		}
	}

	private int getPage(int type) {
		// An unknown type yields page 0.
		int pageId = 0;
		switch (type) {
		case TYPE_COMMENT_ME:
			pageId = mCommentPageId;
			break;
		case TYPE_AT_ME:
			pageId = mAtPageId;
			break;
		case TYPE_AT_ME_POST:
			pageId = mAtPostPageId;
			break;
		}
		return pageId;
	}

	/**
	 * Resets the page and both flags before sending, so sendRequest builds the paged URL and
	 * httpCompleted replaces the list. Because mIsBottomRefresh is shared, this also clears it for
	 * the other two lists.
	 */
	private void refresh(int type) {
		setPage(type, 1);
		mIsBottomRefresh = false;
		mIsBottomRefreshByType[type] = false;
		sendRequest(type);
	}

	/**
	 * The URL depends on mIsBottomRefresh: page number when false, last-id cursor when true.
	 * msg_id routes the reply, and passing this makes the manager call httpCompleted.
	 */
	private void sendRequest(int type) {
		String mUrl = null;
		switch (type) {
		case TYPE_COMMENT_ME:
			
				if (mIsBottomRefresh == false) {
					mUrl = GubaApiConstants.getUrlCommentUser(MyApp.mUid, getPage(type), PAGECOUNT);
				} else {
					mUrl = GubaApiConstants.getUrlCommentUserZL(MyApp.mUid, mLastGetIdCommentMe, PAGECOUNT);
				}
				request = new SpecialRequest(mUrl);
				request.msg_id = MSG_ID_COMMENT_ME;
			
			break;
		case TYPE_AT_ME:
			
				if (mIsBottomRefresh == false) {
					mUrl = GubaApiConstants.getUrlAtUserComments(MyApp.mUid, getPage(type), PAGECOUNT);
				} else {
					mUrl = GubaApiConstants.getUrlAtUserCommentsZL(MyApp.mUid, mLastGetIdAtMe, PAGECOUNT);
				}
				request = new SpecialRequest(mUrl);
				request.msg_id = MSG_ID_AT_ME;
			
			break;
		case TYPE_AT_ME_POST:
			
				if (mIsBottomRefresh == false) {
					mUrl = GubaApiConstants.getUrlAtUserPost(MyApp.mUid, getPage(type), PAGECOUNT);
				} else {
					mUrl = GubaApiConstants.getUrlAtUserPostZL(MyApp.mUid, mLastGetIdAtMePost, PAGECOUNT);
				}
				request = new SpecialRequest(mUrl);
				request.msg_id = MSG_ID_AT_ME_POST;
			
			break;
		}
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true, consuming the key, when back is pressed or when the activity is finishing;
		// other keys go to super only while it is not finishing.
		boolean result = true;
		if (!this.isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GoBack.goBackAndDestoryAC(1);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", GubaTabMainActivity.class.getName());
		GoBack.push(gobackBundle);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		final SpecialResponse resps = (SpecialResponse) resp;
		String content = resps.content;
		Logger.i("content", content);

		switch (resps.msg_id) {
		case MSG_ID_COMMENT_ME:
			if (mCommentMeDataList == null || mIsBottomRefreshByType[TYPE_COMMENT_ME] == false) {
				mCommentMeDataList = new ArrayList<GubaMessageData>();
			} 
			
			mLastGetIdCommentMe = getLastGetID(content);
			mTempCommentMeDataList = GubaMessageData.parse(content);
			mCommentMeDataList.addAll(mTempCommentMeDataList);
				
			mRefreshHandler.sendEmptyMessage(TYPE_COMMENT_ME);
			break;
		case MSG_ID_AT_ME:
			if (mAtMeDataList == null || mIsBottomRefreshByType[TYPE_AT_ME] == false) {
				mAtMeDataList = new ArrayList<GubaMessageData>();
			}
			
			mLastGetIdAtMe = getLastGetID(content);
			mTempAtMeDataList = GubaMessageData.parse(content);
			mAtMeDataList.addAll(mTempAtMeDataList);
			
			mRefreshHandler.sendEmptyMessage(TYPE_AT_ME);
			break;
		case MSG_ID_AT_ME_POST:
			if (mAtMePostDataList == null || mIsBottomRefreshByType[TYPE_AT_ME_POST] == false) {
				mAtMePostDataList = new ArrayList<GubaMessageAtPostData>();
			}
			
			// No cursor is read here for mentions in posts; mRefreshHandler sets
			// mLastGetIdAtMePost from the list instead.
			mTempAtMePostDataList = GubaMessageAtPostData.parse(content);
			mAtMePostDataList.addAll(mTempAtMePostDataList);

			mRefreshHandler.sendEmptyMessage(TYPE_AT_ME_POST);
			break;
		}
	}

	/**
	 * Returns "" when content is not a JSON object or has no "last_get_id" key, since getString
	 * throws JSONException for a missing key and that exception is caught.
	 */
	private String getLastGetID(String content) {
		String lastGetID = "";
		try {
			JSONObject jo = new JSONObject(content);
			lastGetID = jo.getString("last_get_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastGetID;
	}

	/**
	 * Raw list shared by the adapter; null for an unknown type or before the first response.
	 */
	private List getDataList(int type) {
		List dataList = null;
		switch (type) {
		case TYPE_COMMENT_ME:
			dataList = mCommentMeDataList;
			break;
		case TYPE_AT_ME:
			dataList = mAtMeDataList;
			break;
		case TYPE_AT_ME_POST:
			dataList = mAtMePostDataList;
			break;
		}
		return dataList;
	}

	/**
	 * GubaMessageDataAdapter hands this map to DataAdapter through getMap, alongside the item
	 * class from getDataType. Mentions in posts use the GubaMessageAtPostData names; the other two
	 * types share one GubaMessageData map.
	 */
	private HashMap<String, String> getListMap(int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (type) {
		case TYPE_AT_ME_POST:// @帖子
			map.put("profileImageUrl", "headImgUrl");
			map.put("userName", "userNickname");
			map.put("publishTime", "publishTime");
			map.put("title", "title");
			map.put("text", "text");
			map.put("hasPic", "hasPic");
			map.put("thumbnailPic", "picUrl");
			map.put("from", "from");
			map.put("clcikCount", "clcikCount");
			map.put("commentCount", "commentCount");
			map.put("fowardCount", "fowardCount");
			map.put("lastReplyTime", "lastReplyTime");
			map.put("vUser1", "vUser");
			map.put("sourceId", "sourceId");
			map.put("titleSource", "showSourceTitle");
			map.put("textSource", "sourceText");
			map.put("thumbnailPicSource", "sourcePicUrl");
			map.put("fromSource", "sourceFrom");
			map.put("clcikCountSource", "sourceClickCount");
			map.put("commentCountSource", "sourceCommentCount");
			map.put("fowardCountSource", "sourceFowardCount");
			break;
		default:
			map.put("profileImageUrl", "headImgUrl");
			map.put("userName", "showAuthor");
			map.put("text", "showReplyText");
			map.put("lastReplyTime", "publishTime");
			map.put("vUser1", "vUser");
			map.put("sourceId", "sourceId");
			map.put("titleSource", "showMainTitle");
			map.put("fromSource", "showMainPostFrom");
			map.put("publishTimeSource", "mainPostTime");
			break;
		}

		return map;
	}

	private Class getDataType(int type) {
		Class dataType = null;
		switch (type) {
		case TYPE_AT_ME_POST:// @帖子
			dataType = GubaMessageAtPostData.class;
			break;
		default:
			dataType = GubaMessageData.class;
			break;
		}
		return dataType;
	}

	/**
	 * Stores only the type and reads the list through getDataList on each call, so an append in
	 * httpCompleted shows up after notifyDataSetChanged without a new adapter.
	 */
	private class GubaMessageDataAdapter extends DataAdapter {

		private int type;

		public GubaMessageDataAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return getDataList(this.type).size();
		}

		@Override
		public HashMap<String, String> getMap() {
			return getListMap(this.type);
		}

		@Override
		public List getList() {
			return getDataList(this.type);
		}

		@Override
		public Class getClazz() {
			return getDataType(this.type);
		}
	}

	/**
	 * Runs the view side of each response, keyed by the TYPE_ value in msg.what.
	 */
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TYPE_COMMENT_ME:
				// A new adapter is made when the list has none or the load was not a bottom load;
				// a bottom load only notifies the existing adapter.
				if (mListView1.getAdapter() == null || mIsBottomRefreshByType[TYPE_COMMENT_ME] == false) {
					mCommentDataAdapter = new GubaMessageDataAdapter(msg.what);
					mListView1.setDataAdapter(mCommentDataAdapter);
					showListView(mViewType);
				}
				if (mIsBottomRefreshByType[TYPE_COMMENT_ME])
					mCommentDataAdapter.notifyDataSetChanged();

				if (mCommentMeDataList.size() > 0) {
					// More data exists while the first item's getCount exceeds the items held,
					// e.g. 45 against 40 keeps loading on and 45 against 45 shows no more; an
					// empty latest batch also shows no more.
					if (mCommentMeDataList.get(0).getCount() > mCommentMeDataList.size()) {
						mListView1.setNoMoreDataView(false, null);
					} else {
						mListView1.setNoMoreDataView(true, null);
					}
					if (mTempCommentMeDataList.size() == 0)
						mListView1.setNoMoreDataView(true, null);
				}

				showTip();
				// The second argument is 1 after a bottom load and 0 after a top refresh.
				mListView1.onRefreshComplete(null, mIsBottomRefreshByType[TYPE_COMMENT_ME] ? 1 : 0);
				break;
			case TYPE_AT_ME:
				if (mListView2.getAdapter() == null || mIsBottomRefreshByType[TYPE_AT_ME] == false) {
					mAtDataAdapter = new GubaMessageDataAdapter(msg.what);
					mListView2.setDataAdapter(mAtDataAdapter);
					showListView(mViewType);
				}
				if (mIsBottomRefreshByType[TYPE_AT_ME])
					mAtDataAdapter.notifyDataSetChanged();

				if (mAtMeDataList.size() > 0) {
					if (mAtMeDataList.get(0).getCount() > mAtMeDataList.size()) {
						mListView2.setNoMoreDataView(false, null);
					} else {
						mListView2.setNoMoreDataView(true, null);
					}
					if (mTempAtMeDataList.size() == 0)
						mListView2.setNoMoreDataView(true, null);
				}

				showTip();
				mListView2.onRefreshComplete(null, mIsBottomRefreshByType[TYPE_AT_ME] ? 1 : 0);
				break;
			case TYPE_AT_ME_POST:
				if (mListView3.getAdapter() == null || mIsBottomRefreshByType[TYPE_AT_ME_POST] == false) {
					mAtPostDataAdapter = new GubaMessageDataAdapter(msg.what);
					mListView3.setDataAdapter(mAtPostDataAdapter);
					showListView(mViewType);
				}
				if (mIsBottomRefreshByType[TYPE_AT_ME_POST])
					mAtPostDataAdapter.notifyDataSetChanged();

				if (mAtMePostDataList.size() > 0) {
					if (mAtMePostDataList.get(0).getCount() > mAtMePostDataList.size()) {
						mListView3.setNoMoreDataView(false, null);
					} else {
						mListView3.setNoMoreDataView(true, null);
					}
					if (mTempAtMePostDataList.size() == 0)
						mListView3.setNoMoreDataView(true, null);

					// The next bottom load for mentions in posts uses the main post id of the last
					// item held as its cursor.
					mLastGetIdAtMePost = mAtMePostDataList.get(mAtMePostDataList.size() - 1).getMainPostId() + "";
				}

				showTip();
				mListView3.onRefreshComplete(null, mIsBottomRefreshByType[TYPE_AT_ME_POST] ? 1 : 0);
				break;
			}
		};
	};

}
