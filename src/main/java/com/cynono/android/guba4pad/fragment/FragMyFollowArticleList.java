/*
 * Shows the posts of the people the logged-in user follows in a pull-to-refresh list and caches
 * the latest first page per user in SharedPreferences. A pull-down resets to page 1 and replaces
 * the list. A pull-up asks for older posts by sending the ID of the last item held, and appends
 * them. Replies come in through httpCompleted and go to parseArticleList, which rebuilds or
 * extends mDataListMyFollow, records its first and last IDs, and posts messages to mRefreshHandler
 * to rebind the adapter, finish the refresh UI and show the new-item count. mIsBottomRefresh is
 * set before each request and read when its reply is parsed, so it must match the request in
 * flight.
 */
package com.cynono.android.guba4pad.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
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
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.codec.binary.Base64;

/**
 * 关注人动态列表
 */
public class FragMyFollowArticleList extends GubaBasefragment implements View.OnClickListener,Observer{
	private View root;
	private RelativeLayout rlListLayout;
	 
	private final int NUM = 20;
	/**
	 * Set on every list request and matched in httpCompleted. Both paging modes share it, so only
	 * mIsBottomRefresh tells their replies apart.
	 */
	private final int MSG_ID_ARTICLE_LIST_MY_FOLLOW = 1112;
		
	/**
	 * Handler codes: 0 rebinds the list and finishes the refresh, 1 shows the no-more-data footer,
	 * 2 clears it.
	 */
	private static final int HANDLER_REFRESH_0 = 0;
	private static final int HANDLER_REFRESH_1 = 1;
	private static final int HANDLER_REFRESH_2 = 2;

	
	private ArrayList<GubaArticle> mDataListMyFollow = new ArrayList<GubaArticle>();
	private GubaNewMainAdapter mAdapterMyFollow = new GubaNewMainAdapter();
	
    /**
     * The first value holds the first list item's ID, used to count new posts after a pull-down.
     * The second holds the last item's ID, sent as lastGetID for bottom paging. The third is the
     * count shown in the refresh popup.
     */
    private int MainPostIDTypeFollowGuba = 0, LastPostIDTyptFollowGuba = 0,NEW_COUNT_FOLLOW_GUBA = 0;;
    /**
     * True while an append (pull-up) load is pending. It decides whether parsed data replaces or
     * extends the list, and which completion code the list view gets.
     */
    private boolean mIsBottomRefresh = false;;
    /**
     * Only refresh() sends this page number, and it is always 1 there. The bottom load increments
     * it but pages by lastGetID instead.
     */
    private int mPageMyFollow = 1;
	private GubaListView mListViewMyFollow;
	private TextView tvEmptyData;
	
	
	View.OnClickListener mHeadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			// The avatar view's tag must be an Integer row position. A missing tag throws a
			// NullPointerException on unboxing.
			int position = (Integer) v.getTag();
			String UID = getDataList().get(position).getmArticleUserId();
			if(!StrUtils.isEmpty(UID)) {
				OpenFragUtils.openGubaStockHome(0,getDataList().get(position).getmArticleUserNickName(),UID);
				return;
			}	
		}
	};

	

	// 动画被调过来的标志位
	boolean isResultAnimationComplete = true;  
	/**
	 * Kept from onAttach and used as the context for analytics events.
	 */
	Activity mActivity;

	
	 public GubaNewMainAdapter getGubaListAdapter() {
			return mAdapterMyFollow;
		}
	 

	 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	 
			root = inflater.inflate(R.layout.frag_myfollow_article_list, container,
					false);
			 
			initView(root);
			return root;
		}
	 
		public void setPage(int p){
			mPageMyFollow = p;
		}
		public int getPage(){
			return mPageMyFollow;
		}
		/**
		 * 刷新
		 */
		private void refresh(){
			// The page and flag are reset before sending, so the reply replaces the list instead
			// of appending to it.
			setPage(1);
			mIsBottomRefresh = false;
			sendGubaRequest(getPage());
		}
	 
	protected void initView(View rootView) {
		rlListLayout = (RelativeLayout) rootView.findViewById(R.id.rlGubaHomeListMyFollow); 
		initListViewMyFollow(rootView);
		// The adapter's getCount and getList read getDataList(), so it shows whatever list
		// mDataListMyFollow refers to at that moment.
		mListViewMyFollow.setDataAdapter(mAdapterMyFollow);
		
		// Bottom loading stays off until data exists. setViewForNoData and loadListData turn it
		// back on.
		mListViewMyFollow.setBottomEnable(false); // 对listview 设置master 和slave 不可点
		 tvEmptyData = (TextView) rootView.findViewById(R.id.tvEmptyData);
	}
	
	public void initListViewMyFollow(View rootView){
		mListViewMyFollow =  (GubaListView) rootView.findViewById(R.id.gubaHomeListViewMyFollow);
		mListViewMyFollow.setOnRefreshListener(new NewsRefreshListener() {
			@Override
			public void onRefresh() {
				LogEvent.w(mActivity, "guba.guanzhuren.pullrefresh");
				
				refresh();
		
			}
				@Override
				public void onGetDown() {		 
					// The flag is set before the request so that parseArticleList appends the
					// reply.
					mIsBottomRefresh = true;  
					setPage(getPage() + 1);
					sendGubaRequestForBottom();
			}
		});

		mListViewMyFollow.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
		
				OpenFragUtils.openPostArticle(
						getDataList().get(position).getmArticleId()+"",
						getDataList().get(position).getmArticleYID()+"",
						getDataList().get(position).getTitleSource(), false, false);
			
			}
		});
		mListViewMyFollow.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

			@Override
			public void onClick(int position, View view, int type) {
				// Type codes, per the case comments: 0 is a stock, 2 forwards, 3 comments, 4 reads
				// the original. Any other type is ignored.
				switch (type) {
				case 0: // 股票
					
					String code = getDataList().get(position).getmArticleCode();
					// The first argument is 2 when Stock.isTopicStock accepts the code, and 1
					// otherwise.
					int hsgt = Stock.isTopicStock(code)? 2 : 1;
					OpenFragUtils.openGubaStockHome(hsgt,
							getDataList().get(position).getmArticleStockName(),
							getDataList().get(position).getmArticleCode());
					break;
					
				case 2: // 转发
					// A YID of 0 marks an original post. It is forwarded by its own ID, with a
					// quote title built from author, title and IP. Otherwise the source post (YID)
					// is forwarded, and this post's text becomes the quoted text.
					String postIdR;
					String titleR;
					String textR;
					// 原文 的情况下要获取原文信息
					if (getDataList().get(position).getmArticleYID() == 0) {
						postIdR = getDataList().get(position).getmArticleId() + "";
						titleR = GubaInfoUtil.getReferTitlePost(
		    					getDataList().get(position).getmArticleUserNickName(),
		    					getDataList().get(position).getmArticleUserId(),
		    					getDataList().get(position).getmArticleTitle(),
		    					getDataList().get(position).getmArticleIP()
		    					);
						textR = "";
					} else {
						postIdR = getDataList().get(position).getmArticleYID() + "";
						titleR = getDataList().get(position).getmArticleTitle();
						textR = GubaInfoUtil.getReferTextPost(
		    					getDataList().get(position).getmArticleUserNickName(),
		    					getDataList().get(position).getmArticleUserId(),
		    					getDataList().get(position).getmArticleTEXT(),
		    					getDataList().get(position).getmArticleIP()
		    					);
					}
					OpenFragUtils.startReferPost(getActivity(), postIdR, titleR, textR);
					break;
					
				case 3: // 评论
					// A post with comments opens its detail page. A post with none goes straight
					// to a reply to its author.
					if((getDataList().get(position).getmArticleCommCount())>0){
						OpenFragUtils.openPostArticle(
								getDataList().get(position).getmArticleId()+"",
								getDataList().get(position).getmArticleYID()+"",
								getDataList().get(position).getTitleSource(), false, false);
						
					}else{
						String replyToUserName =GubaInfoUtil.getUserName(
								getDataList().get(position).getmArticleUserNickName(),
								getDataList().get(position).getmArticleIP());
						OpenFragUtils.startReplyPost(getActivity(),
								getDataList().get(position).getmArticleId()+"", "", replyToUserName);
					}
					break;
					
				case 4: // 阅读原帖
					OpenFragUtils.openPostArticle(
							getDataList().get(position).getmArticleId()+"",
							getDataList().get(position).getmArticleYID()+"",
							getDataList().get(position).getTitleSource(), false, false);
					break;
					
				default:
					
					break;
				}
			}
						
		});	
		// The avatar listener reads the row position from the clicked view's tag, as
		// mHeadClickListener shows.
		mListViewMyFollow.setOnImageProfileClickListener(mHeadClickListener); //设置点击头像
		// 设置footer的高度
		mListViewMyFollow.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
	}
	
	
	/**
	 * Tries the cache first and reloads the list only if it is still empty. Example: a logged-in
	 * user with 20 cached posts gets them from loadListData and no reload. It then shows or hides
	 * the empty text by login state, clearing the list when logged out.
	 */
	public void reLoadData(){
		// 没数据的情况下先读取本地保存的列表
		if(getDataList().size()==0){
			loadListData(); 
		}
		if(getDataList().size()==0){
			doFreshCLicked();	
		}
		
		if(MyApp.getMyApp().isLogin()){
			tvEmptyData.setVisibility(View.GONE);
		}else{
			unLoginUser();
			tvEmptyData.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 未登录状态下显示空数据ui
	 */
	public void unLoginUser() {
		   // A new list and a new adapter are rebound rather than the old list being cleared, so
		   // the list view sees a count of 0 right away.
		   mDataListMyFollow = new ArrayList<GubaArticle>(); 
		   mAdapterMyFollow = new GubaNewMainAdapter();
		   mListViewMyFollow.setDataAdapter(mAdapterMyFollow);
		   setViewForNoData();
		   mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);
		   mListViewMyFollow.requestLayout();
		   mAdapterMyFollow.notifyDataSetChanged();
	}
	protected void  doFreshCLicked()
	{
		mListViewMyFollow.setSelection(0); //list置顶
		mListViewMyFollow.iniList(); //刷新
		
	}
	
	/**
	 * 刷新成功弹提示
	 * 
	 * @param count
	 */
	protected void showListRefreshPopResult(int count) {

		// Only one popup shows at a time. The flag is cleared only when the exit animation ends,
		// so calls made while a popup is visible are dropped.
		if (isResultAnimationComplete) {
			isResultAnimationComplete = false;
			final ListRefreshRusult llResult = new ListRefreshRusult(getActivity(), count + "条数据更新");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlListLayout.addView(llResult, params1);
			AnimationUtils atuils1 = new AnimationUtils();
			final Animation aniin = AnimationUtils.loadAnimation(getActivity(), R.anim.guba_push_up_in);
			AnimationUtils atuils2 = new AnimationUtils();
			final Animation aniout = AnimationUtils.loadAnimation(getActivity(), R.anim.guba_push_up_out);
			// The exit animation lasts 2000 ms and starts only when the entry animation ends.
			aniout.setDuration(2000);
			llResult.startAnimation(aniin);
			aniin.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					llResult.startAnimation(aniout);
				}
			});
			aniout.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Removing the popup and clearing the flag lets the next pull-down show its
					// count.
					rlListLayout.removeView(llResult);
					isResultAnimationComplete = true;
				}
			});
		}
	}

	
	 /**
  	 * 发表了帖子列表返回刷新的情况下
  	 */	
  	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// Runs on every custom resume, so a posted article or a login change is reflected in the
		// list.
		reLoadData();
	}
	 
	@Override
	public void onPause() {
		super.onPause();
	    // Finishes any pending refresh UI when the fragment pauses, through the same path used for
	    // request errors.
	    stopHandler.sendEmptyMessage(0);
	};

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Only SpecialResponse replies are handled, and only those tagged with this fragment's
		// message ID.
		if (resp == null || !(resp instanceof SpecialResponse))
			return;
		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_ARTICLE_LIST_MY_FOLLOW:
			try {
				// Any exception from parsing is printed and swallowed. The list stays as
				// parseArticleList left it at that point.
				closeProgress();
				parseArticleList(response.content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private void sendGubaRequest(int page) {
		// When offline, the new count is zeroed and the list is rebound, so the pull-down finishes
		// with a "0" popup.
		if (GlobalFunction.isConnectOnce(getActivity(), false)) {
			if (StrUtils.isEmpty(MyApp.mUid)) {
				Logger.e("MyApp.mUid is Empty");
				mListViewMyFollow.onRefreshComplete("", HANDLER_REFRESH_0);
			} else {
				// Example for page 1: the query is gt=3, the current uid, ps=20 and p=1.
				String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=3&uid="+ MyApp.mUid+ "&ps="+20 + "&p=" + page;	
				SpecialRequest request = new SpecialRequest(mUrl, true, true);
				request.msg_id = MSG_ID_ARTICLE_LIST_MY_FOLLOW;
				EmNetManager.getInstance().addRequest(request, true, this);
			}
		} else {
			NEW_COUNT_FOLLOW_GUBA = 0;
			refreshListView();
		}
	}
	
	
	// 在滑动到底端的时候根据lastgetid来分页
	private void sendGubaRequestForBottom() {		
		// When offline or without a uid, the flag is cleared and the refresh finishes with code 1,
		// so the next reply is not treated as an append.
		if (GlobalFunction.isConnectOnce(getActivity(), false)) {
			if (StrUtils.isEmpty(MyApp.mUid)) {
				Logger.e("MyApp.mUid is Empty");
				mListViewMyFollow.onRefreshComplete("", 1);
				mIsBottomRefresh = false;
			} else {
		  // Pages with gt=14 and lastGetID set to the last held item's ID, not with the page
		  // counter.
		  String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=14&uid="+ MyApp.mUid+ "&ps="	+ 20 + "&lastGetID=" + LastPostIDTyptFollowGuba;
			SpecialRequest request = new SpecialRequest(mUrl);
			request.msg_id = MSG_ID_ARTICLE_LIST_MY_FOLLOW;
			EmNetManager.getInstance().addRequest(request, true, this);
			}
		} else {
			mListViewMyFollow.onRefreshComplete("", 1);
			mIsBottomRefresh = false;
		}
	}
	
	private void parseArticleList(String content) {				
		 ArrayList<GubaArticle> list = GubaArticle.parse(content);	    	 
	    	//下拉刷新情况
		    if(mDataListMyFollow == null ||mIsBottomRefresh == false ) {
		    	// Any reply that is not a bottom load starts a new list, so a pull-down replaces
		    	// the old data instead of merging with it.
		    	mDataListMyFollow = new ArrayList<GubaArticle>();  
		    }		
		  	if(list != null){
		  	  mDataListMyFollow.addAll(list);
		  	// An empty bottom page shows the no-more-data footer. It then returns before the ID
		  	// update and refreshListView, so the list is not rebound in that case.
		  	if(mIsBottomRefresh == true && list.size()==0){	    		
					 setViewForNoData();
					 mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);
					// 滑动到底部的时候直接返回不发handler 
					 return;
		    	}	   		  
		  }
			// 下拉刷新成功后 保存Arraylist mNewArticleList
			if (!mIsBottomRefresh && list != null) {
				   // Only pull-down replies are cached, overwriting the previous cache for this
				   // uid.
				   saveListData(list);
				   // Must run before getMainAndrLastID, because it compares against the previous
				   // first ID. Example: old first ID 500 and new IDs 503, 502, 501, 500… give 3.
				   NEW_COUNT_FOLLOW_GUBA =CalcNewArticleCount(MainPostIDTypeFollowGuba,list);
				   mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_2);
			} 
			 // 求最大最小id
	    	 getMainAndrLastID();
		   refreshListView();	
	    
		}
		
		/**
		 * 往回滚 保证mainpostid为当前list中最大
		 * 往下滚 保证lastpostid为当前list中最小
		 */
		private void getMainAndrLastID(){
			// Takes the IDs of the first and last items; they are the max and min only while the
			// list is in descending ID order. Example: IDs 510…480 give Main 510 and Last 480. An
			// empty list throws, which is swallowed, so the previous IDs remain.
			try{		
			  //下拉取当前列表最大的ID ,取0为开始取ID是最大的
			  MainPostIDTypeFollowGuba=mDataListMyFollow.get(0).getmArticleId();  
			  //滑动取当前列表最小的ID ,取list最后一个开始取ID是最小的
		    LastPostIDTyptFollowGuba=mDataListMyFollow.get(mDataListMyFollow.size()-1).getmArticleId();  
			}catch(Exception e){}
		}
		
		/**
		 * 保存arraylist
		 */
		private void saveListData(Object object) {
			// Serializes the list with Java serialization, Base64-encodes it and stores it under a
			// key that ends in the uid, so each account has its own cache. A failure, such as an
			// element that cannot be serialized, is only logged.
			if (object == null)
				return;
			try {
				// 序列化
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
						"base64", Activity.MODE_PRIVATE);
				String productBase64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
				// 将字符串保存到xml中去 将需要保存的字符串变成byte数组再用base64编码后返回字符串
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("ARTICLE_LIST_MY_FOLLOW"+MyApp.mUid, productBase64);
				// commit() writes synchronously on the calling thread.
				editor.commit();
				Logger.d("保存成功");
			} catch (Exception e) {
				Logger.d(e.toString());
			}
		}

		/**
		 * 读取保存的arraylist
		 */
		private void loadListData() {

			// Reverses saveListData. Any decode or deserialization failure is caught and logged,
			// and the list is left unchanged.
			try {
				// 加载保存列表数据
				long s_time = System.currentTimeMillis();

				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
						"base64", Activity.MODE_PRIVATE);
				String productBase64 = mySharedPreferences.getString(
						"ARTICLE_LIST_MY_FOLLOW" + MyApp.mUid, "");
				// 将base64格式字符串还原成byte数组
				byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				@SuppressWarnings("unchecked")
				ArrayList<GubaArticle> list = (ArrayList<GubaArticle>) ois
						.readObject();
				// Appends to the current list. reLoadData calls this only when the list is empty.
				getDataList().addAll(list);
				mListViewMyFollow.requestLayout();
				getGubaListAdapter().notifyDataSetChanged();

				Logger.d("读取成功 size = " + getDataList().size());
				// Takes the IDs from the cached items, so a later pull-up continues after the last
				// cached post.
				getMainAndrLastID(); // 取得im和last的id

				if(getDataList().size()!=0){
				  mListViewMyFollow.setBottomEnable(true);
				}
				long e_time = System.currentTimeMillis();
				Logger.d("TIME USED FOR LOAD LIST DATA = " + (e_time - s_time));
			} catch (Exception e) {
				Logger.d(e.toString());
			}
		}
		
		/**
		 * 计算新数据的数量
		 */
		private int CalcNewArticleCount(int oldMax,ArrayList<GubaArticle> NewData) {
			// Counts the items that come before the first one whose ID equals oldMax. If none
			// matches, the result is the full size, e.g. 20 on a first load while oldMax is still
			// 0. A null list gives 0.
			int j = 0;
			if(NewData != null){
			  int rowCount = NewData.size();
		    	for (int i = 0; i < rowCount; i++) {
		    		if(oldMax == NewData.get(i).getmArticleId())
		    			break;
		    		else
		    			j++;
		    	}
			}
			return j;
		}
		
		/**
		 * 完成刷新
		 */
		private void refreshListView() {
			mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_0);
		}
		@SuppressLint("HandlerLeak")
		private Handler mRefreshHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == HANDLER_REFRESH_0) {

					// A pull-down gets a new adapter bound to the new list. A bottom load keeps
					// the adapter and notifies it of the appended rows.
					if (mAdapterMyFollow == null || mIsBottomRefresh == false) {
						mAdapterMyFollow = new GubaNewMainAdapter();
						mListViewMyFollow.setDataAdapter(mAdapterMyFollow);
					}
					if (mIsBottomRefresh == true) {
						mListViewMyFollow.requestLayout();
						mAdapterMyFollow.notifyDataSetChanged();
					}
					// Completion code 1 ends a bottom load and 0 ends a pull-down, matching the
					// codes used by the request methods.
					mListViewMyFollow.onRefreshComplete("",mIsBottomRefresh ? 1 : 0);
					// 有网络下拉时提示
					if (!mIsBottomRefresh) {
						showListRefreshPopResult(NEW_COUNT_FOLLOW_GUBA);
					}
					// 判断是否有数据填空页面
					setViewForNoData();
					closeProgress();  
				} else if (msg.what == HANDLER_REFRESH_1) {
					mListViewMyFollow.setNoMoreDataView(true, ""); // 没有更多内容
				} else if (msg.what == HANDLER_REFRESH_2) {
					mListViewMyFollow.setNoMoreDataView(false, ""); // 有更多内容
				}
			};
		};
		/**
		 * 暂停或请求异常时直接完成刷新
		 */
		Handler stopHandler = new Handler() {
			// Shared by onPause and exception(). Errors, for example when the view no longer
			// exists, are ignored.
			public void handleMessage(Message msg) {
				try {
					mListViewMyFollow.onRefreshComplete("",mIsBottomRefresh ? 1 : 0);
					closeProgress();
				} catch (Exception ignore) {
				}
			}
		};
		/*
		 * 未加载到数据的处理
		 */
		public void setViewForNoData(){
			// An empty list disables bottom loading and shows a message that depends on login
			// state. A non-empty list re-enables it and hides the text.
			if (getDataList().size() == 0) {
				//  GONE 不占地方 INVISIBLE 占着地方
				mListViewMyFollow.setBottomEnable(false); // 对listview 设置master 和slave 不可点
				tvEmptyData.setVisibility(View.VISIBLE);
				if(MyApp.getMyApp().isLogin()){
					tvEmptyData.setText("您还没有关注任何人");	 	 
				}else{
					tvEmptyData.setText("登录即可查看关注的人动态");
				}
				
			} else {
				mListViewMyFollow.setBottomEnable(true); // 对listview 设置master 和slave 可点
				tvEmptyData.setVisibility(View.GONE);
				tvEmptyData.setText("");
			}
		}
		/**
		 * Returns the current list reference. parseArticleList and unLoginUser replace it, so
		 * callers should not keep it.
		 */
		public ArrayList<GubaArticle> getDataList() {
			return mDataListMyFollow;
		}
		
		@Override
	    public void exception(Exception e,HttpHandler handler) {        
	         stopHandler.sendEmptyMessage(0); 	
	    }
		/***********************************************************************************/		
	
		  public class GubaNewMainAdapter extends DataAdapter {
			  /**
			   * The row count always follows getDataList(), including after the list object is
			   * replaced.
			   */
			  public int getCount() {
					return getDataList().size();
			  }

			  public HashMap<String, String> getMap() {
					// Keys and values must match the names the list adapter and GubaArticle
					// expect, so spellings such as clcikCount must stay exactly as written.
					HashMap<String, String> map = new HashMap<String, String>();
					
					// List值 : GubaArticle属性值				
					map.put("profileImageUrl", "mArticleShowHead"); 
					map.put("userName", "mArticleShowAuthor");			
					map.put("from", "mArticleShowFrom");
					map.put("title", "showTitle_person");
					map.put("vUser1", "mArticleVUser");
					map.put("sourceId", "mArticleYID");
					map.put("titleSource", "showTitleSource");
					map.put("textSource", "textSource");
					map.put("fromSource", "fromSource");
					map.put("clcikCountSource", "clcikCountSource");
					map.put("commentCountSource", "commentCountSource");
					map.put("fowardCountSource", "fowardCountSource");
					map.put("thumbnailPicSource", "picUrlSource");									
					map.put("text", "mArticleTEXT");			
					map.put("publishTime", "mArticleTIME"); // 首页面post时间
					map.put("hasPic", "mArticleIG");
					map.put("thumbnailPic", "mArticlePic");
					map.put("lastReplyTime", "mArticleHT");				
					map.put("clcikCount", "mArticleClickCount");
					map.put("commentCount", "mArticleCommCount");
					map.put("fowardCount", "mArticleTransCount");

					return map;
				}

				public List getList() {
					return getDataList();
				}

				public Class getClazz() {
					return GubaArticle.class;
				}
		  }

		@Override
		public void onClick(View v) {
			// No view IDs are handled, so the switch and the enable check have no effect.
			switch (v.getId()) {
			default:
				break;
			}
			if (!isButtonEnable()) {
				return;
			}
			return;
		}
	 
	 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only onRefreshObserver notifications act. They scroll to the top and re-initialise the
		// list, as doFreshCLicked does.
		if (observable instanceof onRefreshObserver) {
			mListViewMyFollow.setSelection(0); // list置顶
			mListViewMyFollow.iniList(); // 刷新
	}
	}
	
}
