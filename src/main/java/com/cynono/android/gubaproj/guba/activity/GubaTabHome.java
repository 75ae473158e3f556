/*
 * Shows the signed-in user's list of posts from followed stocks, loads it from the network, and
 * keeps a per-user copy of the first page in shared preferences. On resume, reLoadData restores
 * that copy when the list is empty and starts a pull refresh if it is still empty. A pull calls
 * refresh and a load-more calls sendGubaRequestForBottom; both answers reach httpCompleted under
 * one message id. parseArticleList then replaces or extends mDataListMyOwn, depending on the
 * shared mIsBottomRefresh flag, and posts to mRefreshHandler, which rebinds or notifies the
 * adapter and ends the refresh. Offline, missing-uid and network-error paths post to stopHandler,
 * which only ends the refresh state.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaStartActivityUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.ListRefreshRusult;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 关注的股
 *
 */

public class GubaTabHome extends GubaBaseActivity implements GoBackable {
	
	/**
	 * Message codes for mRefreshHandler: 0 redraws the list and ends the refresh, 1 shows the
	 * no-more-data footer, 2 hides it; stopHandler ignores the code and always ends the refresh.
	 */
	private static final int HANDLER_REFRESH_0 = 0;
	private static final int HANDLER_REFRESH_1 = 1;
	private static final int HANDLER_REFRESH_2 = 2;
	/**
	 * Visible only while the list is empty; a click asks the main tab activity to switch to tab
	 * page 2.
	 */
	private Button btnNoStock;
	
	/**
	 * mRefreshHandler replaces this adapter on every top refresh, so callers should fetch it each
	 * time rather than keep a reference.
	 */
	public GubaNewMainAdapter getGubaListAdapter() {
		return mAdapterMyOwn;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Static flag, so the app-level setup runs once per process, on the first creation of this
		// screen.
		if (MyApp.isFirstRun) {
			MyApp.getMyApp().InitGubaApp();
			MyApp.isFirstRun = false;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Page size, sent as ps in both the top and the load-more request.
	 */
	private final int NUM = 20;	// 一页显示 条数
	/**
	 * Tags both request kinds; httpCompleted handles them on one path, and only mIsBottomRefresh
	 * tells a top answer from a load-more answer.
	 */
	private final int MSG_ID_ARTICLE_LIST_MY_OWN = 1111;
	private int TYPE_MY_OWN_GUBA = 1;
	private GubaTitleBar mGTitleBar;
	private GubaListView mListViewMyOwn;
	private RelativeLayout rlListLayout;
	private ArrayList<GubaArticle> mDataListMyOwn = new ArrayList<GubaArticle>();
	
	private GubaNewMainAdapter mAdapterMyOwn = new GubaNewMainAdapter();

	/**
	 * First and last post ids of the current list, set by getMainAndrLastID; the first id is used
	 * to count new posts, and the last id is sent as lastGetID for load-more.
	 */
	private int MainPostIDTypeOwnGuba = 0;
	private int LastPostIDTypeOwnGuba = 0;
	/**
	 * Result of CalcNewArticleCount for the latest top refresh, shown in the update popup.
	 */
	private int NEW_COUNT_OWN_GUBA = 0;

	/**
	 * Set before each request and read when its answer arrives: false makes parseArticleList
	 * replace the list, true makes it append.
	 */
	private boolean mIsBottomRefresh = false;
	/**
	 * Sent as p on top requests; load-more requests page by lastGetID instead.
	 */
	private int mPageMyOwn = 1;
	
	public void setPage(int page){
		mPageMyOwn = page;
	}
	
	public int getPage(){
		return mPageMyOwn;
	}

	/**
	 * Clearing the bottom flag before sending makes the answer replace the list instead of
	 * appending to it.
	 */
	private void refresh() {
		setPage(1);
		mIsBottomRefresh = false;
		sendGubaRequest(getPage());
	}
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.guba_home);

		rlListLayout = (RelativeLayout) findViewById(R.id.rlGubaHomeList);
		btnNoStock = (Button) findViewById(R.id.btnNoStock);
		initListViewMyOwn();
		mListViewMyOwn.setDataAdapter(mAdapterMyOwn);
		// Load-more stays off until data exists; setViewForNoData and loadListData turn it on.
		mListViewMyOwn.setBottomEnable(false);

		initTitle();

		btnNoStock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The main tab activity may not exist, so the tab switch is skipped when getSelf
				// returns null.
				if (GubaTabMainActivity.getSelf() != null) {
					GubaTabMainActivity.getSelf().setTabPage(2);
				}
			}
		});
	}

	
	public void initListViewMyOwn() {

		mListViewMyOwn = (GubaListView) findViewById(R.id.gubaHomeListViewMyOwn);
		mListViewMyOwn
				.setOnRefreshListener(new NewsRefreshListener() {
					
					@Override
					public void onRefresh() {
						refresh();
					}

					@Override
					public void onGetDown() {
						// The flag must be set before the request so that the answer is appended.
						mIsBottomRefresh = true;
						setPage(getPage()+1);
						sendGubaRequestForBottom();
					}
				});

		mListViewMyOwn.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The leading plus is unary plus on the int ids, and adding "" turns each id into
				// a string; setGoBack then records the way back to the main tab activity.
				GubaStartActivityUtil.startProjArticle(GubaTabHome.this,
						+ getDataList().get(position).getmArticleId() + "",
						+ getDataList().get(position).getmArticleYID()+"",
						getDataList().get(position).getTitleSource(), 
							false);
				
				setGoBack();
			}

		});
		
		mListViewMyOwn
		.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
			
			@Override
			public void onClick(int position, View view, int type) {
				// Content clicks are dispatched on type: 2 quotes the post, 3 comments, 4 opens
				// it, 0 opens the author's page, and any other type is ignored.
				String articleId = "";
				String articleTitle = "";
				String articleText = "";

				switch (type) {
				case 2:
					int YID = getDataList().get(position)
							.getmArticleYID();

					// With YID 0 the post's own id is quoted, and a title is built from author,
					// title and IP; otherwise the YID is quoted, with the post's title and a body
					// built from author, text and IP.
					if (YID == 0) {
						articleId = getDataList().get(position)
								.getmArticleId()
								+ "";

						articleTitle = GubaInfoUtil.getReferTitlePost(
								getDataList().get(position)
										.getmArticleUserNickName(),
								getDataList().get(position)
										.getmArticleUserId(),
								getDataList().get(position)
										.getmArticleTitle(),
								getDataList().get(position)
										.getmArticleIP());
						articleText = "";
					} else {
						articleId = getDataList().get(position)
								.getmArticleYID()
								+ "";

						articleTitle = getDataList().get(position)
								.getmArticleTitle();
						articleText = GubaInfoUtil.getReferTextPost(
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
							GubaTabHome.this, articleId,
							articleTitle, articleText);
					setGoBack();
					break;
				case 3:
					// A post with comments opens the article; with zero comments the reply form
					// opens directly, with an empty second argument and a display name built from
					// nickname and IP.
					if (getDataList().get(position)
							.getmArticleCommCount() > 0) {
						GubaStartActivityUtil.startProjArticle(
								GubaTabHome.this,
								+ getDataList().get(position)
										.getmArticleId()
										+ "",
								+ getDataList().get(position)
										.getmArticleYID()+"",
										getDataList().get(position)
												.getTitleSource(), 
										false);
					} else {
						String Name = GubaInfoUtil.getUserName(
								getDataList().get(position)
										.getmArticleUserNickName(),
								getDataList().get(position)
										.getmArticleIP());
						GubaStartActivityUtil.startReplyPost(
								GubaTabHome.this,
								+ getDataList().get(position)
										.getmArticleId()
										+ "", "", Name);
					}
					setGoBack();
					 break;
				case 4:
					GubaStartActivityUtil.startProjArticle(GubaTabHome.this,
									+ getDataList().get(position).getmArticleId()
											+ "",
									+ getDataList().get(position).getmArticleYID()+"", 
									getDataList().get(position).getTitleSource(), 
									false);
					
					setGoBack();
					 break;
				case 0:
					// Opens the author's page as type 0 with nickname and user id; startStockHome
					// does nothing when the id is empty.
					startStockHome(0,
							getDataList().get(position)
							.getmArticleUserNickName(),
					getDataList().get(position)
							.getmArticleUserId());
					break;
				default:
					break;
				}
				
			}
		});
		
		// The avatar listener finds its row through the clicked view's tag.
		mListViewMyOwn.setOnImageProfileClickListener(mHeadClickListener);


		mListViewMyOwn.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));

	}
	
	private void startStockHome(int type, String title, String uid) {
        // Pushes the back entry only when an activity is actually started.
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
	
	
	public void initTitleText() {
		// Runs on every resume, so the left button is reset each time; it goes back through GoBack
		// with argument 1, the same as the back key.
		mGTitleBar.leftButton
				.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		mGTitleBar.leftButton.setText("首页");
		mGTitleBar.leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack.goBackAndDestoryAC(1);
			}
		});
	}

	
	private void initTitle() {

		mGTitleBar = (GubaTitleBar) this.findViewById(R.id.gubaHome_titleBar);

		mGTitleBar.setActivity(this);

		mGTitleBar.setLeftButtonVisibility(View.VISIBLE);

		mGTitleBar.setTitleName("关注的股");

		// The second right button opens the post composer with intent_type_post set to 0.
		mGTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GubaTabHome.this,
						FragGubaProjPostActivity.class);
				intent.putExtra("intent_type_post", 0);
				startActivity(intent);
				setGoBack();
			}
		});
		
		mGTitleBar.setCustomRightButtonAppearence(
				R.drawable.guba_btn_refresh_xml, "", 
				getResources().getDimensionPixelSize(R.dimen.guba_margin_right));
		mGTitleBar.setSecondToRightButtonAppearence(
				R.drawable.guba_btn_fa_tie_xml, "", 
				getResources().getDimensionPixelSize(R.dimen.guba_margin_right));
		
		// The refresh button scrolls to the top and hands over to the list's iniList.
		mGTitleBar.setCustomRightButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFreshCLicked();
			}
		});
		
	}


	@Override
	protected GubaTitleBar getTitleBar() {
		return mGTitleBar;
	}
	
	
	/**
	 * Restores the cached first page only when the list is empty, and starts a refresh only if it
	 * is still empty. With no cache the refresh runs; with 20 cached posts they show and no
	 * request starts here.
	 */
	public void reLoadData() {
		if (getDataList().size() == 0) {
			 loadListData();
		}
		if (getDataList().size() == 0) {
			doFreshCLicked();
		}
		// Hidden here; setViewForNoData shows it again once a response leaves the list empty.
		btnNoStock.setVisibility(View.GONE);
		
	}

	protected void doFreshCLicked() {
		mListViewMyOwn.setSelection(0);
		mListViewMyOwn.iniList();
	}
	
	protected void showListRefreshPopResult(int count) {
		// Only one popup runs at a time; a refresh that finishes during the animation shows none.
		if (isResultAnimationComplete) {
			isResultAnimationComplete = false;
			// For a count of 3 the text reads "3条数据更新".
			final ListRefreshRusult llResult = new ListRefreshRusult(this, count + "条数据更新");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rlListLayout.addView(llResult, params1);
			
			AnimationUtils ani = new AnimationUtils();
			final Animation aniin = AnimationUtils
					.loadAnimation(this, R.anim.guba_push_up_in);
			
			ani = new AnimationUtils();
			final Animation aniout = AnimationUtils.loadAnimation(this,
					R.anim.guba_push_up_out);
			// The exit animation lasts 2000 ms and starts when the entry ends; when it ends, the
			// view is removed and the guard reset.
			aniout.setDuration(2000);
			
			llResult.startAnimation(aniin);
			aniin.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llResult.startAnimation(aniout);
				}
			});
			aniout.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rlListLayout.removeView(llResult);

					isResultAnimationComplete = true;
				}
			});

		}
	}


	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
			// Each resume reapplies the title, reloads the list, reloads login data and tells the
			// main tab activity to show view 0; reLoadData runs before initLoginData, so the cache
			// key uses the uid as it stood.
			initTitleText();
			reLoadData();
			MyApp.getMyApp(this).initLoginData();
			if (GubaTabMainActivity.getSelf() != null) {
				GubaTabMainActivity.getSelf().setView(0);
			}
	}
	
	
	@Override
	public void onPause() {
		
	       super.onPause();
	       // Ends any pull or load-more still shown when the screen is left.
	       stopHandler.sendEmptyMessage(HANDLER_REFRESH_0);

	}
	
	
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		super.onDestroy();
	}

	
	/**
	 * Opens the stock's page rather than the user's: the article's stock code goes through
	 * SyncStockUtil.ConvertToLocStr and is sent as UID with type 1 and the stock name; an empty
	 * code does nothing.
	 */
	View.OnClickListener mHeadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent itemintent = new Intent();
            itemintent.setClass(GubaTabHome.this,
                    GubaStockHome.class);
            String UID = getDataList().get(position)
                    .getmArticleCode();

            if (!StrUtils.isEmpty(UID)) {
                UID = SyncStockUtil.ConvertToLocStr(UID);
                itemintent.putExtra("TYPE", 1);
                itemintent.putExtra("TITLE", getDataList()
                        .get(position).getmArticleStockName());
                itemintent.putExtra("UID", UID);
                startActivity(itemintent);
                setGoBack();
            }
		}
	};
	
	
	boolean isResultAnimationComplete = true;
	
	
	/**
	 * Created on the main thread, so list and view updates run there. Code 0 builds a new adapter
	 * after a top refresh, but after a load-more it keeps the old one and notifies it, then ends
	 * the refresh with 1 for bottom or 0 for top.
	 */
	private Handler mRefreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_REFRESH_0) {
				if (mAdapterMyOwn == null || mIsBottomRefresh == false) {
					mAdapterMyOwn = new GubaNewMainAdapter();
					mListViewMyOwn.setDataAdapter(mAdapterMyOwn);
				}
				if (mIsBottomRefresh) {
					mAdapterMyOwn.notifyDataSetChanged();
				}
				
				mListViewMyOwn.onRefreshComplete("",
						mIsBottomRefresh == true ? 1 : 0);
				if (!mIsBottomRefresh) {
						// The update popup appears only after top refreshes.
						showListRefreshPopResult(NEW_COUNT_OWN_GUBA);
				}
				setViewForNoData();
				closeProgress();
				
			}else if (msg.what == HANDLER_REFRESH_1) {
				mListViewMyOwn.setNoMoreDataView(true, "");
			}else if (msg.what == HANDLER_REFRESH_2) {
				mListViewMyOwn.setNoMoreDataView(false, "");
			}
		}
	};
	
	
	/**
	 * Ends the refresh state without touching the data; any exception is swallowed.
	 */
	Handler stopHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				mListViewMyOwn.onRefreshComplete("",
						mIsBottomRefresh == true ? 1 : 0);
				closeProgress();
			}catch(Exception e){
				
			}
		}
	};
	
	
	@Override
	public void setGoBack() {
		// Stores the main tab activity's class name under back2 on the GoBack stack before another
		// screen opens.
		Bundle bundle = new Bundle();
		bundle.putString("back2", GubaTabMainActivity.class.getName());
		GoBack.push(bundle);
	}
	
	
	/* Http回调 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Handles only SpecialResponse answers tagged with the list message id; progress is closed
		// before parsing, and parse exceptions are printed.
		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case MSG_ID_ARTICLE_LIST_MY_OWN:
				try {
					closeProgress();
					parseArticleList(response.content, TYPE_MY_OWN_GUBA);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}
	
	
	private void sendGubaRequest(int page) {
		// Offline, the current data is redrawn through refreshListView; with no uid the refresh is
		// only ended.
		if (GlobalFunction.isConnectOnce(this, false)) {
			if (StrUtils.isEmpty(MyApp.mUid)) {
				Logger.e("MyApp.mUid is Empty");
				stopHandler.sendEmptyMessage(HANDLER_REFRESH_0);
				return;
			}
			
			String mUrl = "";
			// Page 1 with the default size gives query gt=1&uid=<uid>&ps=20&p=1.
			mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?" + "gt=1" + "&uid=" + MyApp.mUid + "&ps="
					+ NUM + "&p=" + page;
			
			SpecialRequest request = new SpecialRequest(mUrl, true, true);
			request.msg_id = MSG_ID_ARTICLE_LIST_MY_OWN;
			EmNetManager.getInstance().addRequest(request, true, this);

		} else {
			refreshListView();
		}
	}
	
	
	/*
	 * lastGetID:本地列表中最后一条帖子的ID
	 */
	private void sendGubaRequestForBottom() {
		// Pages by the last post id rather than a page number: a last id of 500 gives
		// gt=13&uid=<uid>&ps=20&lastGetID=500. Offline, the refresh is ended instead of redrawn.
		if (GlobalFunction.isConnectOnce(this, false)) {
			if (StrUtils.isEmpty(MyApp.mUid)) {
				Logger.e("MyApp.mUid is Empty");
				stopHandler.sendEmptyMessage(HANDLER_REFRESH_0);
				return;
			}
			
			String mUrl = "";
			mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?" + "gt=13" + "&uid=" + MyApp.mUid + "&ps="
					+ NUM + "&lastGetID=" + LastPostIDTypeOwnGuba;
			
			SpecialRequest request = new SpecialRequest(mUrl);
			request.msg_id = MSG_ID_ARTICLE_LIST_MY_OWN;
			EmNetManager.getInstance().addRequest(request, true, this);

		} else {
			stopHandler.sendEmptyMessage(HANDLER_REFRESH_0);
		}
	}
	
	
	private void parseArticleList(String content, int type) {
		// After a top refresh the list starts fresh; after a load-more the parsed posts are
		// appended to the current list.
		ArrayList<GubaArticle> list = GubaArticle.parse(content);

		if (mDataListMyOwn == null || mIsBottomRefresh == false) {
			mDataListMyOwn = new ArrayList<GubaArticle>();
		}

		if (list != null) {
			mDataListMyOwn.addAll(list);

			// An empty load-more page shows the no-more-data footer and returns before the ids are
			// updated.
			if (mIsBottomRefresh && list.size() == 0) {
				setViewForNoData();
				mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);
				return;
			}
		}

		// Only top pages are cached. The new count is computed before getMainAndrLastID, so it
		// compares against the previous first id.
		if (!mIsBottomRefresh && list != null) {
			
			saveListData(list);

			NEW_COUNT_OWN_GUBA = CalcNewArticleCount(MainPostIDTypeOwnGuba, list);
			mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_2);
		}
		
		getMainAndrLastID();
		refreshListView();
	}
	

	/*获取第一个和最后一个id*/
	private void getMainAndrLastID() {
		// On an empty list get(0) throws, the exception is caught, and the previous ids remain.
		try{
			MainPostIDTypeOwnGuba = mDataListMyOwn.get(0).getmArticleId();
			LastPostIDTypeOwnGuba = mDataListMyOwn.get(mDataListMyOwn.size() - 1).getmArticleId();	
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Java-serializes the list, encodes it as Base64 and stores it in the "base64" preferences
	 * under ARTICLE_LIST_MY_OWN plus the uid, so each user has a separate copy; failures are only
	 * logged.
	 */
	private void saveListData(Object o){
		if(o!=null){
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(o);
				SharedPreferences mySharedPreferences= getSharedPreferences("base64", MODE_PRIVATE);
				String productBase64 = new String(Base64.encodeBase64(baos.toByteArray())); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("ARTICLE_LIST_MY_OWN"+MyApp.mUid, productBase64);
				editor.commit(); 
				Logger.d("保存成功");
			}catch(Exception e){
				Logger.d(e.toString());
			}
		}
    }
	/**
	 * Reverses saveListData and appends the result to the current list, which reLoadData calls
	 * only when that list is empty; a missing or unreadable entry is caught and logged, and
	 * load-more is enabled only if posts were restored.
	 */
	@SuppressWarnings("unchecked")
	private void loadListData(){
		try{
			SharedPreferences mySharedPreferences= getSharedPreferences("base64", MODE_PRIVATE);
			String productBase64 = mySharedPreferences.getString("ARTICLE_LIST_MY_OWN"+MyApp.mUid, "");
			byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			ArrayList<GubaArticle> list = (ArrayList<GubaArticle>) ois.readObject();
			getDataList().addAll(list);
			getGubaListAdapter().notifyDataSetChanged();
			Logger.d("读取成功 size = "+getDataList().size());
			getMainAndrLastID();
			if (getDataList().size() != 0) {
				mListViewMyOwn.setBottomEnable(true);
			}
		} catch (Exception e) {
			Logger.d(e.toString());
        }
    }
	
	
	/**
	 * Counts the posts ahead of the first post whose id equals ArticleID. With previous first id
	 * 105 and new ids 108, 107, 106, 105 the count is 3; if the id is absent, the whole size, e.g.
	 * 20, is counted; a null list gives 0.
	 */
	private int CalcNewArticleCount(int ArticleID,
			ArrayList<GubaArticle> list) {

			int count = 0;
			if (list != null) {
				int SIZE = list.size();

				for (int i = 0; i < SIZE; i++) {
					if (ArticleID == list.get(i).getmArticleId()) {
						break;
					}
					count++;
				}

				return count;
			} else {
				return 0;
			}
	}
	
	
	private void refreshListView(){
		// Routes the redraw through mRefreshHandler with code 0.
		mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_0);
	}
	
	
	public void setViewForNoData() {

		// An empty list shows the button and blocks load-more; otherwise the button hides and
		// load-more is allowed.
		if (getDataList().size() == 0) {
			btnNoStock.setVisibility(View.VISIBLE);
			mListViewMyOwn.setBottomEnable(false);
		} else {
			btnNoStock.setVisibility(View.GONE);
			mListViewMyOwn.setBottomEnable(true);
		}
	}
	
	
	/**
	 * 首页数据 适配器
	 */
	public class GubaNewMainAdapter extends DataAdapter {

		@Override
		public int getCount() {
			// Reads the list at call time, so it follows each replacement of mDataListMyOwn.
			return getDataList().size();
		}

		@Override
		public HashMap<String, String> getMap() {
			// Pairs each row view key with a GubaArticle member name; getClazz supplies the class
			// those names belong to.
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

		@Override
		public List getList() {
			return getDataList();
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}

	}
	
	public ArrayList<GubaArticle> getDataList(){
		// Returns the live list, which parseArticleList may replace with a new one.
		return mDataListMyOwn;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed.
		if (isFinishing()) {
			return true;
		}
		// The back key goes back the same way as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack.goBackAndDestoryAC(1);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
    public void exception(Exception e, HttpHandler handler) {
        // A network failure only ends the refresh state; the shown list stays as it was.
        stopHandler.sendEmptyMessage(HANDLER_REFRESH_0);
    }

}
