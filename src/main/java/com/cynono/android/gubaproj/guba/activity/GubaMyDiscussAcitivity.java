/*
 * Shows the signed-in user's own main posts in a paged pull-to-refresh list and sends taps on a
 * row to article, stock bar, user home, quote or reply screens. onCreate builds the views and
 * calls infoRefresh, which resets to page 1 and calls send, which queues a request with
 * EmNetManager. httpCompleted parses the response into mMyDiscussList and posts to handler, which
 * binds or refreshes the adapter and updates the footer and the empty tip. mPageChangeFlag is
 * shared by these steps: 0 replaces the list, 1 appends to it. Before opening another screen,
 * setGoBack pushes this class name onto GoBack so the back key can return here.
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
import com.cynono.android.guba.model.GubaMyDiscussData;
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

/**
 * 我的主帖页面
 */
public class GubaMyDiscussAcitivity extends GubaBaseActivity implements GoBackable {
	/**
	 * Most recent request; acceptResponse only accepts a response whose request equals this one.
	 */
	protected SpecialRequest mRequest;
	/** 我的主帖的List */
	protected ArrayList<GubaMyDiscussData> mMyDiscussList;
	/** GubaListView */
	protected GubaListView mListView;
	/** 页数 */
	protected int mPageId = 1;
	/** 当前分页状态 */
	protected int mPageChangeFlag = 0; // 0代表刷新，1代表加载更多
	/** TitleBar */
	protected GubaTitleBar mTitleBar;
	/** 适配器 */
	protected MyDataAdapter mAdapter;
	/** 每页加载数量 */
	protected  final int PAGECOUNT  = 20;
	/** 上次加载的id号 */
	private String mLastGetId;
	/** 我的主帖临时List */
	private ArrayList<GubaMyDiscussData> mTempMyDiscussList;
	/**
	 * Shown only when the list has no rows.
	 */
	private TextView mTxtTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guba_mydiscuss);

		// send builds its URL from MyApp.mUid, so login data is loaded before the first request
		// when the uid is empty.
		if (StrUtils.isEmpty(MyApp.mUid) == true) {
			MyApp.getMyApp(this).initLoginData();
		}

		init();

		infoRefresh(false);

		// The progress shown here is closed in httpCompleted.
		startProgress();
	}
	
	private void init() {
		initTitleBar();
		
		initListView();
		
		mTxtTip = (TextView) findViewById(R.id.txt_mydiscuss_tip);
	}

	private void initTitleBar() {
		mTitleBar = (GubaTitleBar) findViewById(R.id.title_guba_main_head);
		mTitleBar.setActivity(this);
		mTitleBar.setTitleName("我的主帖");
		mTitleBar.setRightButtonVisibility(View.GONE);
		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
	}

	private void initListView() {
		mListView = (GubaListView) findViewById(R.id.list_mydiscuss);
		// Stays hidden until handler binds the first adapter.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            	// Opens the post's article screen, then records this screen for the back key.
            	GubaStartActivityUtil.startProjArticle(GubaMyDiscussAcitivity.this, mMyDiscussList.get(position).getMainPostId(), mMyDiscussList.get(position).getSourceId() + "", mMyDiscussList.get(position).getTitleSource(), false);
				setGoBack(); 
            }
        });
		mListView.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {
				infoRefresh(false);
			}

			@Override
			public void onGetDown() {
				// Switches to append mode; in this mode send requests by mLastGetId, not by the
				// page number.
				mPageId++;;
				mPageChangeFlag = 1;
				send();
			}

		});
		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListView.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar view carries its row position as its tag.
				int position = (Integer) v.getTag();

				startStockHome(0, mMyDiscussList.get(position).getUserNickname(), mMyDiscussList.get(position).getUserId());
			}
		});
		
		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			
			@Override
			public void onClick(int position, View view, int type) {
				// type says which part of the row was tapped; cases 0 to 4 are handled and any
				// other value is ignored.
				switch (type) {
				case 0:
					// With sourceId 0 this opens the stock bar; otherwise it opens the author's
					// home with type 0.
					if (mMyDiscussList.get(position).getSourceId() == 0) {
						int stockType = 1;
						String stockCode = mMyDiscussList.get(position).getStockbarCode();
						if (Stock.isTopicStock(stockCode)) {
							stockType = 2;
						}	
						startStockHome(stockType, mMyDiscussList.get(position).getStockbarName(), mMyDiscussList.get(position).getStockbarCode());
					} else {
						startStockHome(0, mMyDiscussList.get(position).getUserNickname(), mMyDiscussList.get(position).getUserId());
					}
					break;
				case 1:
					// Stock bar type is 1, or 2 when Stock.isTopicStock accepts the code.
					int stockType = 1;
					String stockCode = mMyDiscussList.get(position).getStockbarCode();
					if (Stock.isTopicStock(stockCode)) {
						stockType = 2;
					}
					startStockHome(stockType, mMyDiscussList.get(position).getStockbarName(), mMyDiscussList.get(position).getStockbarCode());
					break;
				case 2:
				{
					String postId = "";
					String title = null;
					String text = null;
					// With sourceId 0 the quote targets the main post, with a title built from the
					// author's details and empty text; otherwise it targets sourceId, keeps the
					// title and builds the text from the author's details.
					if (mMyDiscussList.get(position).getSourceId() == 0) {
						postId = mMyDiscussList.get(position).getMainPostId() + "";
						title = GubaInfoUtil.getReferTitlePost(
								mMyDiscussList.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserId(),
								mMyDiscussList.get(position).getTitle(),
								mMyDiscussList.get(position).getUserIp());
						text = "";
					} else {
						postId = mMyDiscussList.get(position).getSourceId() + "";
						title = mMyDiscussList.get(position).getTitle();
						text = GubaInfoUtil.getReferTextPost(
								mMyDiscussList.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserId(),
								mMyDiscussList.get(position).getText(),
								mMyDiscussList.get(position).getUserIp());
					}
					GubaStartActivityUtil.startReferPost(GubaMyDiscussAcitivity.this, postId, title, text);
					setGoBack();
				} 
					break;
				// Posts with comments open the article; posts with none open the reply screen,
				// with a display name made from nickname and IP.
				case 3:
				{
					// 回复
					if(mMyDiscussList.get(position).getCommentCount() > 0) {
						GubaStartActivityUtil.startProjArticle(GubaMyDiscussAcitivity.this, mMyDiscussList.get(position).getMainPostId(), mMyDiscussList.get(position).getSourceId() + "", mMyDiscussList.get(position).getTitleSource(), false);
					} else {
						String showName = GubaInfoUtil.getUserName(mMyDiscussList.get(position).getUserNickname(), mMyDiscussList.get(position).getUserIp());
						GubaStartActivityUtil.startReplyPost(GubaMyDiscussAcitivity.this, mMyDiscussList.get(position).getMainPostId() + "", "", showName);
					}
					setGoBack();
				}
					break;
				case 4:
				{
					// 点击帖子内容 跳转(GubaArticle)
					GubaStartActivityUtil.startProjArticle(GubaMyDiscussAcitivity.this, mMyDiscussList.get(position).getMainPostId(), mMyDiscussList.get(position).getSourceId() + "", mMyDiscussList.get(position).getTitleSource(), false);
					setGoBack();
				}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void startStockHome(int type, String title, String uid) {
		// Does nothing when uid is empty; type 0 is used for a user's home, 1 or 2 for stock bars.
		if(!StrUtils.isEmpty(uid)) {
			Intent itemintent = new Intent();
			itemintent.setClass(GubaMyDiscussAcitivity.this, GubaStockHome.class);
			itemintent.putExtra("TYPE", type);
			itemintent.putExtra("TITLE", title);
			itemintent.putExtra("UID", uid);
			startActivity(itemintent);
			setGoBack();
		}
	}

	private void infoRefresh(final boolean progress) {
		// Refresh mode; the response will replace the whole list.
		mPageChangeFlag = 0;
		mPageId = 1;
		send();
	}

	@Override
	protected void send() {
		String url;
		// Refresh asks for page mPageId of PAGECOUNT posts; load more asks for PAGECOUNT posts
		// after mLastGetId.
		if (mPageChangeFlag == 0) {
			url = GubaApiConstants.getUrlUserArticleList(MyApp.mUid, mPageId, PAGECOUNT);
		} else {
			url = GubaApiConstants.getUrlUserArticleListZL(MyApp.mUid, mLastGetId, PAGECOUNT);
		}
		mRequest = new SpecialRequest(url, true, true);

		// Passes this activity as the callback, so responses go through acceptResponse and then
		// httpCompleted.
		EmNetManager.getInstance().addRequest(mRequest, true, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		SpecialResponse resps = (SpecialResponse) resp;

		String content = resps.content;
		Logger.i("content", content);

		// The first response or a refresh starts a new list; load more appends, so 20 rows plus a
		// page of 20 gives 40.
		if (mMyDiscussList == null) {
			mMyDiscussList = new ArrayList<GubaMyDiscussData>();
		} else if (mPageChangeFlag == 0) {
			mMyDiscussList = new ArrayList<GubaMyDiscussData>();
		}
		// 解析所得数据是上次get的id对应的下一页推送数据
		mTempMyDiscussList = GubaMyDiscussData.parse(content);
		mMyDiscussList.addAll(mTempMyDiscussList);

		// View updates are left to handler, which runs on the thread that created the activity.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Binds a new adapter on the first response or on a refresh; load more only notifies
			// the existing one.
			if (mListView.getAdapter() == null || mPageChangeFlag == 0) {
				mAdapter = new MyDataAdapter();
				mListView.setDataAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}

			if (mPageChangeFlag != 0) {
				mAdapter.notifyDataSetChanged();
			}

			// Example: the first row reports a total of 45. With 40 rows loaded the footer still
			// allows loading more; at 45 it shows no more data. An empty page also shows no more
			// data.
			if (mMyDiscussList.size() > 0) {
				//加载更多
				if (mMyDiscussList.get(0).getTotalCount() > mMyDiscussList.size()) {
					mListView.setNoMoreDataView(false, null);
				} else {
					mListView.setNoMoreDataView(true, null);
				}

				//一次加载所有数据完毕
				if (mTempMyDiscussList.size() == 0) {
					mListView.setNoMoreDataView(true, null);
				}

				// Saved for the next load-more request.
				mLastGetId = mMyDiscussList.get(mMyDiscussList.size() - 1).getMainPostId();
				
				mTxtTip.setVisibility(View.GONE);
			} else {
				// With no rows, the tip is shown and pulling from the bottom is turned off.
				mTxtTip.setVisibility(View.VISIBLE);
				mListView.setBottomEnable(false); 
			}

			// Tells the list which mode has finished, so it can reset the matching header or
			// footer.
			mListView.onRefreshComplete(null, mPageChangeFlag);
		}

	};

	/**
	 * Adapter over the shared list: getMap pairs list item names with GubaMyDiscussData field
	 * names, and getClazz gives the row class.
	 */
	private class MyDataAdapter extends DataAdapter {

		@Override
		public int getCount() {
			return mMyDiscussList.size();
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public HashMap<String, String> getMap() {
			HashMap map = new HashMap();
			map.put("profileImageUrl", "headImgUrl");
			map.put("userName", "userNickname");
			map.put("title", "showTitle");
			map.put("text", "text");
			map.put("publishTime", "publishTime");
			map.put("hasPic", "hasPic");
			map.put("thumbnailPic", "picUrl");
			map.put("from", "from");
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

		@SuppressWarnings("rawtypes")
		@Override
		public List getList() {
			// Returns the live list, so appended rows show up once notifyDataSetChanged runs.
			return mMyDiscussList;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getClazz() {
			return GubaMyDiscussData.class;
		}

	}

	@Override
	public void setGoBack() {
		// Records this activity's class name under "back2" so GoBack can return to this screen.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		GoBack.push(gobackBundle);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// In load-more mode the progress is closed as soon as a response is checked.
		if (mPageChangeFlag != 0) {
			closeProgress();
		}
		return request.equals(mRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is not finishing, back is handed to GoBack.goBack and other keys go
		// to super; once it is finishing, every key is reported as consumed.
		boolean consumed = true;
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GoBack.goBack(this);
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}
}
