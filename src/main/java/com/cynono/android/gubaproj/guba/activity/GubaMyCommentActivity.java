/*
 * Shows the logged-in user's replies in a paged pull-to-refresh list. infoRefresh resets to page 1
 * and calls send. Pulling past the bottom sets mPageChangeFlag to 1, and send then asks for items
 * after mLastGetId instead of by page number. httpCompleted either replaces or appends to
 * mMyCommentList depending on that flag, records last_get_id, and posts to handler, which builds
 * or refreshes the adapter and sets the footer state. Item clicks open an article or a
 * GubaStockHome screen and push this class onto the GoBack stack, so back navigation returns here.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaMessageData;
import com.cynono.android.gubaproj.R;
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

public class GubaMyCommentActivity extends GubaBaseActivity implements
		GoBackable {
	protected GubaTitleBar mTitleBar;
	protected GubaListView mListView;

	protected ArrayList<GubaMessageData> mMyCommentList;
	protected SpecialRequest mRequest;

	protected MyDataAdapter mAdapter;

	/**
	 * mPageId is only used in the first-page URL. mPageChangeFlag is 0 for a refresh and 1 for
	 * load-more, and it is read again when the response arrives.
	 */
	protected int mPageId = 1;
	protected int mPageChangeFlag = 0;
	protected final int PAGECOUNT = 20;

	private String mLastGetId;
	private TextView txtTip;
	private ArrayList<GubaMessageData> mTempMyCommentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guba_mycomment);
		// Login data is reloaded when the uid is empty, because every request URL is built from
		// MyApp.mUid.
		if (StrUtils.isEmpty(MyApp.mUid)) {
			MyApp.getMyApp(GubaMyCommentActivity.this).initLoginData();
		}
		init();
		// The list stays invisible until handler shows it after the first response.
		infoRefresh(false);
		startProgress();
	}

	private void init() {
		initTitleBar();
		initListView();
		txtTip = (TextView) findViewById(R.id.txt_mycomment_tip);
	}

	private void initTitleBar() {
		mTitleBar = (GubaTitleBar) findViewById(R.id.title_guba_main_head);
		mTitleBar.setActivity(this);
		mTitleBar.setTitleName("我的回复");
		mTitleBar.setRightButtonVisibility(View.GONE);
		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
	}

	private void initListView() {
		mListView = (GubaListView) findViewById(R.id.list_mycomment);
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnRefreshListener(new NewsRefreshListener() {
			@Override
			public void onRefresh() {
				infoRefresh(false);
			}

			@Override
			public void onGetDown() {
				// The page number is incremented, but the load-more URL is built from mLastGetId
				// instead.
				mPageId++;
				mPageChangeFlag = 1;
				send();
			}
		});
		mListView.setFooterHeight(getResources().getDimensionPixelSize(
				R.dimen.footer_height));
		// 显示回复贴左侧的竖线
		mListView.showReweetedLeftLine();

		mListView.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile image's tag holds the row position; the click opens the home screen
				// (type 0) of that reply's author.
				int position = (Integer) v.getTag();
				startStockHome(0, mMyCommentList.get(position).getUserNickName(), mMyCommentList
						.get(position).getUserId());
			}
		});

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GubaStartActivityUtil.startProjArticle(
						GubaMyCommentActivity.this,
						"" + mMyCommentList.get(position).getMainPostId(), ""
								+ mMyCommentList.get(position).getSourceId(),
						mMyCommentList.get(position).getSourceTitle(), false);
				setGoBack();
			}
		});
		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			@Override
			public void onClick(int position, View view, int tag) {
				switch (tag) {
					case 1:
						// Tag 1 with sourceId 0 opens the stock bar, as type 2 when
						// Stock.isTopicStock is true and type 1 otherwise. Any other sourceId
						// opens the main post author's home as type 0.
						if (mMyCommentList.get(position).getSourceId() == 0) {
							// 1：板块，2：话题
							int type = 1;
							String stockCode = mMyCommentList.get(position)
									.getStockBarCode();
							if (Stock.isTopicStock(stockCode)) {
								type = 2;
							}
							startStockHome(type, mMyCommentList
											.get(position).getStockBarName(),
									mMyCommentList.get(position)
											.getStockBarCode());
						} else {
							startStockHome(
									0,
									mMyCommentList.get(position)
											.getMainPostUname(),
									mMyCommentList.get(position)
											.getMainPostUid());
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void startStockHome(int type, String title, String uid) {
		// With an empty uid nothing is started and no GoBack entry is pushed.
		if (!StrUtils.isEmpty(uid)) {
			Intent itemintent = new Intent();
			itemintent.setClass(GubaMyCommentActivity.this,
					GubaStockHome.class);
			itemintent.putExtra("TYPE", type);
			itemintent.putExtra("TITLE", title);
			itemintent.putExtra("UID", uid);
			startActivity(itemintent);
			setGoBack();
		}
	}

	private void infoRefresh(boolean isbottom) {
		mPageChangeFlag = 0;
		mPageId = 1;
		send();
	}

	@Override
	protected void send() {
		String url;
		// A refresh asks by page number; load-more asks for items after the last id received. Both
		// ask for PAGECOUNT (20) items.
		if (mPageChangeFlag == 0) {
			url = GubaApiConstants.getUrlUserArticleReply(MyApp.mUid, mPageId, PAGECOUNT);
		} else {
			url = GubaApiConstants.getUrlUserArticleReplyZL(MyApp.mUid, mLastGetId, PAGECOUNT);
		}
		mRequest = new SpecialRequest(url, true, true);
		// The request is kept in mRequest so that acceptResponse can match replies against the
		// latest request only.
		EmNetManager.getInstance().addRequest(mRequest, true, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		SpecialResponse resps = (SpecialResponse) resp;

		String content = resps.content;
		Logger.i("content", content);
		// The list is recreated on the first response and on a refresh; in load-more mode the
		// parsed items are appended.
		if (mMyCommentList == null) {
			mMyCommentList = new ArrayList<GubaMessageData>();
		} else if (mPageChangeFlag == 0) {
			mMyCommentList = new ArrayList<GubaMessageData>();
		}
		// 获取last_get_id，下次请求此id后面的内容
		mLastGetId = getLastGetID(content);
		mTempMyCommentList = GubaMessageData
				.parse(content);
		mMyCommentList.addAll(mTempMyCommentList);
		handler.sendEmptyMessage(0);
	}

	private String getLastGetID(String content) {
		String lastGetID = "";
		try {
			JSONObject jsonObject = new JSONObject(content);
			lastGetID = jsonObject.getString("last_get_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastGetID;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh adapter is set on the first load or on a refresh; on load-more the existing
			// adapter is only notified.
			if (mListView.getAdapter() == null || mPageChangeFlag == 0) {
				mAdapter = new MyDataAdapter();
				mListView.setDataAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}
			if (mPageChangeFlag != 0) {
				mAdapter.notifyDataSetChanged();
			}
			if (mMyCommentList.size() > 0) {
				// 根据总数控制是否还有更多数据
				if (mMyCommentList.get(0).getCount() > mMyCommentList.size()) {
					mListView.setNoMoreDataView(false, null);
				} else {
					mListView.setNoMoreDataView(true, null);
				}
				if (mTempMyCommentList.size() == 0) {
					mListView.setNoMoreDataView(true, null);
				}
				txtTip.setVisibility(View.GONE);
			} else {
				// With no replies at all, bottom loading is disabled and the tip text is shown
				// instead.
				mListView.setBottomEnable(false);
				txtTip.setVisibility(View.VISIBLE);
			}
			// The flag tells the list whether a refresh or a load-more has finished.
			mListView.onRefreshComplete(null, mPageChangeFlag);
		}
	};

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Pushes this class name under "back2" so that GoBack can return to this screen.
		gobackBundle.putString("back2", getClass().getName());
		GoBack.push(gobackBundle);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// During load-more, progress is closed whenever any response is checked, but only the
		// reply to mRequest is accepted.
		if (mPageChangeFlag != 0) {
			closeProgress();
		}
		return request.equals(mRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishing())
			return true;
		// Back always goes through GoBack, whatever the repeat count.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * getCount and getList read mMyCommentList at call time, so they follow the list that
	 * httpCompleted replaced. getMap pairs row field names with GubaMessageData property names.
	 */
	private class MyDataAdapter extends DataAdapter {

		@Override
		public int getCount() {
			return mMyCommentList.size();
		}

		@Override
		public HashMap<String, String> getMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("profileImageUrl", "headImgUrl");
			map.put("userName", "showAuthor");
			map.put("text", "showReplyText");
			map.put("lastReplyTime", "publishTime");
			map.put("vUser1", "vUser");

			// 所评论的条目信息
			// 所评论的条目id
			map.put("sourceId", "sourceId");
			// 所评论的条目标题
			map.put("titleSource", "showMainTitle");
			// 所评论的条目来源
			map.put("fromSource", "showMainPostFrom");
			// 所评论的条目日期
			map.put("publishTimeSource", "mainPostTime");

			return map;
		}

		@Override
		public List getList() {
			return mMyCommentList;
		}

		@Override
		public Class getClazz() {
			return GubaMessageData.class;
		}
	}
}
