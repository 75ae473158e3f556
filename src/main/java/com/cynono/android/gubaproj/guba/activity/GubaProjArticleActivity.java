/*
 * Shows one post with its replies: the post body loads as HTML into a WebView inside the list
 * header, replies come in pages of 20 below it, and a bottom bar offers reply, forward, share and
 * collect. Each request goes to EmNetManager with this activity as callback and a msg_id naming
 * its kind. httpCompleted parses the response into fields, then posts the same msg_id to mHandler,
 * which updates the views. The first reply page also carries the post's metadata; it fills the
 * header fields and sets isDataCompleted, which reply, forward, share and refresh wait for.
 * initBottomView reads isCollected, so the intent data must be read before init runs.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.global.TimeManager;
import com.elveza.android.gubaapi.ShareDialogListener;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.floor.FloorListAdapter;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticleChildReplyData;
import com.cynono.android.guba.model.GubaArticleReplyData;
import com.cynono.android.guba.model.GubaPI;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaStartActivityUtil;
import com.cynono.android.gubaproj.pdf.DownLoadPdf;
import com.cynono.android.list.DragImageView;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.SpannableUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaArcicleWebView;
import com.cynono.android.ui.GubaArcicleWebView.OnMeasuredSizeCompleted;
import com.cynono.android.ui.GubaArticleBottomView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.pullToRefreshListView.GubaWebRefreshListView;
import com.cynono.android.ui.pullToRefreshListView.GubaWebRefreshListView.OnGetDownListener;
import com.elveza.android.util.MD5;
import com.cynono.android.util.PostPamams;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GubaProjArticleActivity extends GubaBaseActivity implements GoBackable {
	/**
	 * Intent extra keys. A TAG_SOURCE_ID that is missing, empty or "0" marks a plain post rather
	 * than a forward; the link handlers below open posts with "0" for that reason.
	 */
	public static final String TAG_ID = "mainpostid";
	public static final String TAG_SOURCE_ID = "sourceid";
	public static final String TAG_IS_COMMENT = "isComment";
	public static final String TAG_IS_COLLECTED = "isCollected";
	public static final String TAG_SOURCE_TITLE = "sourceTitle";
	
	/**
	 * When true, the list scrolls past the header to the replies once the post's WebView has been
	 * measured.
	 */
	private boolean isComment;
	// 控件
	private GubaTitleBar mTitleBar;
	private GubaWebRefreshListView mListView;
	private GubaArcicleWebView mHeadWebView;
	/**
	 * 1-based page of the reply list; pull-down increments it and the refresh button resets it to
	 * 1.
	 */
	private int mPageId = 1;
	private FloorListAdapter mAdapter;
	/**
	 * Reply chain attached to the locally appended reply in onActivityResult. The comment
	 * listeners rebuild it before opening the reply screen, and startReplyPost resets it to empty
	 * when replying to the main post.
	 */
	private  ArrayList<GubaArticleChildReplyData> mChildReplyList=new  ArrayList<GubaArticleChildReplyData>();
	//顶部控件
	private LinearLayout mHeadView;
	private ImageView mHeadImgLogo;   //头像
	private TextView mHeadTxtName;	  //名字
	private ImageView mHeadImgArrow;  //箭头
	private TextView mHeadTxtComment; //评论
	private TextView mHeadTxtClick;   //点击
	private TextView mHeadTxtFoward;  //转发
	private Button mHeadBtnComment;   //评论按钮	
	private LinearLayout mHeadTop;
	private LinearLayout mHeadBottomTip;
	private RelativeLayout  mHeadBottomCount;
	private View mHeadBottomLine;
	//内容
	private int mCommentCount;
	private int mClickCount;
	private String mUserName;
	private String mUserId;
	private String mUserIp;
	private String mVUser;
	private int mFowardCount;
	private String mTitle;
	private String mContent;
	/**
	 * HTML received under MSG_ID_MAIN_CONTENT; mHandler renders it with loadDataWithBaseURL.
	 */
	private String mHtmlComtent;
	private String mStockbarName;
	private String mStockbarCode;
	
	private String mMainPostId; //主帖id
	
	/**
	 * Normalized to "0" by getIntentData when absent, so share URLs never carry null. hasSourceId
	 * chooses the forward-style content URL, titles and share texts.
	 */
	private String sourceId; //源帖ID
	private boolean hasSourceId;
	
	/**
	 * Null until the first reply page arrives; httpCompleted uses that null to tell the first
	 * page, which also holds post metadata, from later ones. The adapter wraps this same object,
	 * so appends only need notifyDataSetChanged.
	 */
	private ArrayList<GubaArticleReplyData>  list;
	
	//底部菜单
	private GubaArticleBottomView mBottomView; 
	/**
	 * isCollected starts from the intent and is flipped by mHandler only when mCollectOk, the rc
	 * check of the last collect response, is true.
	 */
	private boolean isCollected;
	private boolean mCollectOk;
	
	//popview
	private View popView;
	private PopupWindow popupWindow;
	private int mPopWidth;
	private int mPopHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * The popup is screen width minus this on each side, e.g. 720 - 2*10 = 700 px.
	 */
	private final int POP_PADING = 10;
	/**
	 * Set by floorClickListener and read by popClickListener: the row index in list, and the child
	 * index in that row's replies, where -1 selects the row itself.
	 */
	private int mClickPosition;    //主贴点击位置
	private int mClickFloorNum;    //子跟点击位置
	
	//消息
	private final short MSG_ID_MAIN_CONTENT=4000;
	private final short MSG_ID_FLOOR_LOAD = 4001;
	private final short MSG_ID_FLOOR_FOLD = 4002;
	private final short MSG_ID_ADD_COLLECT = 3998;
	private final short MSG_ID_CANCEL_COLLECT = 3997;
	private final short MSG_ID_REPLY_MAINPOST = 3996;
	private final short MSG_ID_FLOOR_LOAD_REFRESH=3995;
	
	/**
	 * Top of the visible window frame; setDialogContentView subtracts it from the display height
	 * for the picture viewer.
	 */
	private int state_height ;
	private int window_width = 0;
	private int window_height = 0;
	private Dialog mDialog_detail;
	private final int DIALOG_PADING = 0;
	
	/**
	 * Page size sent with each reply-list request; onActivityResult's size > 19 test relies on
	 * pages of 20.
	 */
	private final int PAGECOUNT = 20;           //每页加载数量
	private String mToastString;
	
	/**
	 * Page fetched by the refresh button, swapped into list by mHandler.
	 */
	private ArrayList<GubaArticleReplyData> tempList;
	
	/**
	 * Cleared for 500 ms after most custom links are handled; while false, the forward link is
	 * ignored.
	 */
	private boolean isForwardCanClick=true;
	/**
	 * Set once the first reply page and its post metadata are parsed.
	 */
	private boolean isDataCompleted=false;
	
	/**
	 * The list must be built before the popup: initListView creates the header, and hidePopWindow
	 * needs mBottomView from initBottomView.
	 */
	private void init(){
		initTitleBar();
		initListView();
		initBottomView();
		initPopupWindow();
	}
	
	private void initBottomView(){
		mBottomView = (GubaArticleBottomView) findViewById(R.id.view_bottom);
		// 设置是否收藏
		if (isCollected){ 
			mBottomView.setCollectTextAndDrawable("取消收藏", R.drawable.guba_bottom_view_collect1);
		}
		else {
			mBottomView.setCollectTextAndDrawable("收藏", R.drawable.guba_bottom_view_collect2);
		}
		mBottomView.setOnAllButtonClickListener(bottomViewClickListener);
		// 分享弹窗的四项（微信好友、朋友圈、新浪微博、腾讯微博）交给分享的dialog事件
		mBottomView.setOnShareButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopWindow();
				// Share buttons carry consecutive integer tags starting at TAG_SHARE_WXHY, so the
				// subtraction yields the 0..3 index that shareDialogListener switches on.
				shareDialogListener.onClick((Integer) v.getTag() - GubaArticleBottomView.TAG_SHARE_WXHY);
			}
		});
	}
	
	 String[] bottomMenuName={"回复","转发","分享","收藏"}; 
	/**
	 * 底部菜单点击事件
	 */
	private OnClickListener bottomViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hidePopWindow();
			int tag = (Integer) v.getTag();
			switch (tag) {
			case 0: {
				// 回复
				startReplyPost("",mUserName, mUserIp);
				break;
			} 
			case 1:
				// 转发
				if(openLoginDialog()){
					return;
				}
				if (isDataCompleted) {
					
					String main_postid=null;
					String title=null;
					String text=null;
					// A plain post is forwarded itself, with a quoting title and empty text. A
					// forward is re-forwarded by its source id, keeping the title and quoting the
					// author's content as text.
					if (!hasSourceId) {
						main_postid = mMainPostId;
						title = GubaInfoUtil.getReferTitlePost(mUserName, mUserId, mTitle, mUserIp);
						text = "";
					} else {
						main_postid = sourceId;
						title = mTitle;
						text = GubaInfoUtil.getReferTextPost(mUserName, mUserId, mContent, mUserIp);
					}
					GubaStartActivityUtil.startReferPost(GubaProjArticleActivity.this, main_postid, title, text);
					// Pushes this activity onto the GoBack stack before leaving, so back
					// navigation can return here; every screen change below does the same.
					setGoBack();
				}
				break;
			case 3:
				// 收藏
				if(openLoginDialog()){
					return;
				}
				if (isCollected)
					sendCancelCollect();
				else
					sendAddCollect();
				break;
			default:
				break;
			}
		}
	};
	
	// 分享的dialog事件
	private ShareDialogListener shareDialogListener = new ShareDialogListener() {
		@Override
		public void onClick(int whichButton) {
			String content = null;
			// Ignored until the post metadata is loaded, since every text is built from
			// parseContent's fields.
			if(isDataCompleted){
				String imgPath = "";
				// Indices 0 and 1 build the same text and image path; the only difference is the
				// last flag to sendToWxNoimg, false for 0 and true for 1. Indices 2 and 3 share
				// getShareContent.
				switch (whichButton) {
				case 0:
					if (hasSourceId) {
						content = GubaInfoUtil.getShareWXPYQTitleZF(mContent, mUserId, mUserName, mUserIp);
					} else {
						content = GubaInfoUtil.getShareWXPYQTitle(mTitle, mUserId, mUserName, mUserIp);
					}
					content = SpannableUtil.handString(content);
					EastmoneyBridger.getApi().sendToWxNoimg(GubaProjArticleActivity.this, getShareUrl(), imgPath, content, false);
					break;
				case 1:
					if (hasSourceId) {
						content = GubaInfoUtil.getShareWXPYQTitleZF(mContent, mUserId, mUserName, mUserIp);
					} else {
						content = GubaInfoUtil.getShareWXPYQTitle(mTitle, mUserId, mUserName, mUserIp);
					}
					content = SpannableUtil.handString(content);
					EastmoneyBridger.getApi().sendToWxNoimg(GubaProjArticleActivity.this, getShareUrl(), imgPath, content, true);
					break;
				case 2:
					// 新浪微博
					EastmoneyBridger.getApi().shareSinaWeibo(GubaProjArticleActivity.this, "", getShareContent()); 
					break;
				case 3:
					// 腾讯微博
					EastmoneyBridger.getApi().shareTencentWeibo(GubaProjArticleActivity.this, "", getShareContent());
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * 构造一个 分享的 url 给微信分享使用
	 */
	private String getShareUrl(){
		// E.g. code 600000, post 123, no source gives
		// "...?code=600000&id=123&mainpostid=123&sourceid=0"; the post id appears twice.
		String url =  GubaApiConstants.GubaAPI_ShareWX +"?code="+mStockbarCode+"&id="+mMainPostId;
		url+="&mainpostid="+mMainPostId+"&sourceid="+sourceId;
		Logger.i("url", "share---="+url);
		return url;
	}
	
	/**
	 * 构造转帖分享的内容
	 */
	private String getShareContent(){
		String content = null;
		// A forward is described by its stock bar name instead of its title; either way the fixed
		// prefix is then put in front.
		if (hasSourceId) {
			content = "关于" + mStockbarName + "吧的转发";
		} else {
			content = SpannableUtil.handString(mTitle);
		}
		content="//我正在使用“东方财富通”的Android客户端，跟你们分享一篇很不错的帖子："+content ;
		return content;
		}
		

	private void initPopupWindow() {
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		popView = View.inflate(this, R.layout.guba_article_popwindow, null);
		
		popView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWidth = popView.getMeasuredWidth();
		// mPopHeight is used by floorClickListener to place the popup above the touch point.
		mPopHeight = popView.getMeasuredHeight(); 
		
		popView.findViewById(R.id.ll_comment).setOnClickListener(popClickListener);
		popView.findViewById(R.id.ll_support).setOnClickListener(popClickListener);
		popView.findViewById(R.id.ll_against).setOnClickListener(popClickListener);
		// Width is screen width minus POP_PADING on both sides; height wraps the content.
		popupWindow = new PopupWindow(popView, mScreenWidth-POP_PADING*2, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Acts on the reply chosen in floorClickListener. Comment opens the reply screen aimed at that
	 * reply or child; support and against post a fixed text to the main post with that reply's id
	 * as hid.
	 */
	private OnClickListener popClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_comment) {
				if (mClickFloorNum == -1) {
					startReplyPost(""+list.get(mClickPosition).getReplyId(), 
							list.get(mClickPosition).getUserNickName(), 
							list.get(mClickPosition).getUserIp());
				}else {
					startReplyPost(""+list.get(mClickPosition).getChildReply().get(mClickFloorNum).getReplyId(), 
							list.get(mClickPosition).getChildReply().get(mClickFloorNum).getUserNickName(), 
							list.get(mClickPosition).getChildReply().get(mClickFloorNum).getUserIp());
				}
			} else if (id == R.id.ll_support) {
				if (mClickFloorNum == -1) {
					sendReplyMainPost(""+mMainPostId, 
							""+list.get(mClickPosition).getReplyId(),
							"我支持");
				}else {
					sendReplyMainPost(""+mMainPostId, 
							""+list.get(mClickPosition).getChildReply().get(mClickFloorNum).getReplyId(),
							"我支持");
				}
			} else if (id == R.id.ll_against) {
				if (mClickFloorNum == -1) {
					sendReplyMainPost(""+mMainPostId, 
							""+list.get(mClickPosition).getReplyId(),
							"我反对");
				}else {
					sendReplyMainPost(""+mMainPostId, 
							""+list.get(mClickPosition).getChildReply().get(mClickFloorNum).getReplyId(),
							"我反对");
				}
			}
			hidePopWindow();
		}
	};
	
	/**
	 * Closes both the floor popup and the bottom bar's popup; called before most actions and on
	 * touches.
	 */
	private void hidePopWindow(){
		if(popupWindow!=null&&popupWindow.isShowing()) popupWindow.dismiss();
		mBottomView.dismissPop();
	}
	
	
	private void initTitleBar() {
		mTitleBar = (GubaTitleBar) findViewById(R.id.guba_main_head);
		mTitleBar.setActivity(this);
		mTitleBar.setTitleName("帖子正文");
		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
		mTitleBar.leftButton.setText("返回");
		mTitleBar.leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With an empty GoBack stack there is nowhere to return, so the main activity
				// opens instead; onKeyDown does the same for the back key.
				if (GoBack.goBackStack.size() == 0)
					GoBack.goToMainActivity(GubaProjArticleActivity.this);
				else
					GoBack.goBack(GubaProjArticleActivity.this);
			}
		});
		mTitleBar.setCustomRightButtonAppearence(R.drawable.guba_btn_refresh_xml, "",
				getResources().getDimensionPixelSize(R.dimen.guba_margin_right));

		
		mTitleBar.setCustomRightButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only after the first load; it reloads page 1 under MSG_ID_FLOOR_LOAD_REFRESH, so
				// the response replaces list instead of being appended.
				if(isDataCompleted){
					mPageId=1;
					sendFloorRefresh(); 
					startProgress();
				}
				
			}
		});
		
	}
	
	private void initListView() {
		mListView = (GubaWebRefreshListView) findViewById(R.id.listview_web);
		// Kept hidden until the header WebView reports its size; scrollToHandler then shows it.
		mListView.setVisibility(View.INVISIBLE);
		initHeadView();
		mListView.addHeaderView(mHeadView);
		mListView.setOnGetDownListener(new OnGetDownListener() {
			@Override
			public void onGetDown() {
				// The page number goes up before the request, and httpCompleted appends the
				// response to list.
				mPageId++;
				sendFloor();
			}
		});
		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				hidePopWindow();
				return false;
			}
		});
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initHeadView(){
		mHeadView = (LinearLayout) View.inflate(this, R.layout.ui_guba_web_head, null);
		
		mHeadImgLogo = (ImageView) mHeadView.findViewById(R.id.img_logo);
		mHeadTxtName = (TextView) mHeadView.findViewById(R.id.txt_name);
		mHeadImgArrow = (ImageView) mHeadView.findViewById(R.id.select_arrow);
		mHeadWebView = (GubaArcicleWebView) mHeadView.findViewById(R.id.webview);
		mHeadTxtComment = (TextView) mHeadView.findViewById(R.id.txt_comment);
		mHeadTxtClick = (TextView) mHeadView.findViewById(R.id.txt_click);
		mHeadTxtFoward = (TextView) mHeadView.findViewById(R.id.txt_foward);
		mHeadBtnComment = (Button) mHeadView.findViewById(R.id.btn_comment);
		mHeadTop = (LinearLayout) mHeadView.findViewById(R.id.ll_top);
		mHeadBottomTip = (LinearLayout) mHeadView.findViewById(R.id.ll_bottom_tip);
		mHeadBottomCount = (RelativeLayout) mHeadView.findViewById(R.id.rl_bottom_count);
		mHeadBottomLine = mHeadView.findViewById(R.id.view_bottom_line);
		
		// Link taps in the post HTML go through MyWebViewClient instead of navigating.
		mHeadWebView.getSettings().setJavaScriptEnabled(true);
		mHeadWebView.setWebViewClient(new MyWebViewClient());
		
		mHeadTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only posters with a user id open a profile; posters known only by IP leave the
				// tap without effect.
				if (!StrUtils.isEmpty(mUserId)) {
					Intent itemintent = new Intent();
					itemintent.setClass(GubaProjArticleActivity.this, GubaStockHome.class);
					itemintent.putExtra("TYPE", 0);
					itemintent.putExtra("TITLE", mUserName);
					itemintent.putExtra("UID", mUserId);
					startActivity(itemintent);
					setGoBack();
				}
			}
		});
		
		mHeadBtnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startReplyPost("",mUserName, mUserIp);
			}
		});
		
		// The size callback may come off the main thread's current frame, so the scroll is posted
		// through a Handler.
		mHeadWebView.setOnMeasuredSizeCompleted(new OnMeasuredSizeCompleted() {
			
			@Override
			public void completed(int width, int height) {
				scrollToHandler.sendEmptyMessage(0);
			}
		});

	}
	
	/**
	 * If isComment, the list is moved so the header's top bar and web view sit above the visible
	 * area, e.g. 120 + 900 gives setSelectionFromTop(0, -1020), then the list is shown.
	 */
	private Handler scrollToHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			closeProgress();
			if (isComment){
				int dis = mHeadTop.getMeasuredHeight()+mHeadWebView.getMeasuredHeight();
				mListView.setSelectionFromTop(0, -dis);
			}
			mListView.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * After a successful reply, a local copy is appended instead of reloading. Nothing is added
	 * before the first page arrives, or while later pages remain: 20 of 35 loaded returns, 12 of
	 * 12 appends.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 评论
			if (list==null||list.size()<0) return;
			if(list.size()>19&&list.size()<mCommentCount)return;
			Timestamp timestamp = new Timestamp(
					TimeManager.getTime().toMillis(true));
			String content = data.getStringExtra("intent_reply_content");
			GubaArticleReplyData articleReplyData = new GubaArticleReplyData();
			articleReplyData.setUserId(MyApp.mUid);
			articleReplyData.setUserNickName(MyApp.mUser.getNickName());
			articleReplyData.setPublishTime(timestamp.toString());
			articleReplyData.setReplyText(SpannableUtil.handCounterfeitText(content));
			// The server id of the new reply is not known here, so it is 0; the chain is whatever
			// the opening listener left in mChildReplyList.
			articleReplyData.setReplyId(0);
			articleReplyData.setChildReply(mChildReplyList);
			articleReplyData.setChildReplyCount(mChildReplyList.size());
			list.add(articleReplyData);
			mAdapter.notifyDataSetChanged();
			// The list now has at least one reply, so the no-reply tip goes away.
			mHeadBottomTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击回复
	 */
	private void startReplyPost(String hid,String userName, String userIp) {
		if(isDataCompleted){
			if (StrUtils.isEmpty(hid))
				mChildReplyList = new ArrayList<GubaArticleChildReplyData>();
			Intent intent = new Intent(this, FragGubaProjPostActivity.class );
			intent.putExtra("intent_type_post", 1);
			intent.putExtra("intent_arti_tid", ""+mMainPostId);
			intent.putExtra("intent_arti_hid", hid);
			if (StrUtils.isEmpty(userName))
				intent.putExtra("intent_reply_name", userIp);
			else
				intent.putExtra("intent_reply_name", userName);
			startActivityForResult(intent, 0);
			setGoBack();
		}
	 
	}	
		
	/**
	 * 点击转发
	 */
	private void startReferPost(String mainPostId, String title, String text) {
		Intent intent = new Intent(this, FragGubaProjPostActivity.class );
		intent.putExtra("intent_type_post", 2);
		intent.putExtra("intent_arti_yid", mainPostId);
		intent.putExtra("intent_reply_title", title);
		intent.putExtra("intent_reply_add_text", text);
		startActivity(intent);
		setGoBack();
	}
		
	
	/**
	 * 发送转发点击事件延时消息
	 */
	private void sendForwardClickHandler(){
		isForwardCanClick=false;
		forwardClickHandler.removeMessages(0);
		forwardClickHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	private Handler forwardClickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isForwardCanClick = true;
		};
	};
	
	/**
	 * 跳转活跃度
	 * 
	 * @param type
	 *            0-活跃度，1-股吧，2-话题
	 * @param title
	 *            名字
	 * @param uid
	 *            id
	 */
	private void startStockHome(int type, String title, String uid) {
	
		// An empty uid opens nothing.
		if (StrUtils.isEmpty(uid))
			return;
		Intent itemintent = new Intent();
		itemintent.setClass(this, GubaStockHome.class);
		itemintent.putExtra("TYPE", type);
		itemintent.putExtra("TITLE", title);
		itemintent.putExtra("UID", uid);
		startActivity(itemintent);
		setGoBack();

	}
	
	private OnClickListener itemHeadImgClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hidePopWindow();
			// The avatar's tag holds its row position in list.
			int position = (Integer) v.getTag();
			startStockHome(0, list.get(position).getUserNickName(), list.get(position).getUserId());
		}
	};
	
	/**
	 * 点击小标，弹popwindow
	 */
	private OnClickListener floorClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 获取条目和楼层数
			mClickPosition = (Integer) v.getTag(R.id.txt_floor_name);
			mClickFloorNum = (Integer) v.getTag(R.id.txt_floor_num);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			 // mTouchHeight is the y of the touch on the list. In the top third the popup opens at
			 // that y with an up arrow, otherwise mPopHeight above it with a down arrow, e.g.
			 // screen 1200: touch 300 shows at 300, touch 800 with pop 150 shows at 650.
			 if (mListView.mTouchHeight < mScreenHeight/3) {   //上方弹出
				 popView.setBackgroundResource(R.drawable.guba_article_tip_up);
				 popupWindow.showAtLocation(v, Gravity.TOP, 0, mListView.mTouchHeight);
			 }else { //下方弹出
				int arrowPadding = v.getHeight();
				popView.setBackgroundResource(R.drawable.guba_article_tip_down);
				popupWindow.showAtLocation(v, Gravity.TOP, 0, mListView.mTouchHeight - mPopHeight);
			}
		}
	};
	
	/**
	 * 折叠点击事件
	 */
	private OnClickListener foldClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hidePopWindow();
			// The row position travels inside the fold request's msg_id, so the response can find
			// its row.
			int position = (Integer) v.getTag();
			long replyId = list.get(position).getReplyId();
			sendFoldFloors(replyId, position);
		}
	};
	
	/**
	 * 评论点击事件
	 */
	private OnClickListener commentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

				// 一级评论才有第几楼
			    int position=(Integer)v.getTag();
			    mChildReplyList=(ArrayList<GubaArticleChildReplyData>) list.get(position).getChildReply().clone();
			    GubaArticleChildReplyData articleChildReplyData = new GubaArticleChildReplyData();
			    articleChildReplyData.setFloor(mChildReplyList.size()+1);
			    articleChildReplyData.setPublishTime(list.get(position).getPublishTime());
			    articleChildReplyData.setReplyId(list.get(position).getReplyId());
			    articleChildReplyData.setText(list.get(position).getReplyText());
			    articleChildReplyData.setUserId(list.get(position).getUserId());
			    articleChildReplyData.setUserIp(list.get(position).getUserIp());
			    articleChildReplyData.setUserNickName(list.get(position).getUserNickName());
			    articleChildReplyData.setvUser(list.get(position).getvUser());
				mChildReplyList.add(articleChildReplyData);
				startReplyPost(""+list.get(position).getReplyId(), 
						list.get(position).getUserNickName(), 
						list.get(position).getUserIp());
		}
	};
	
	/**
	 * 小楼评论点击事件
	 */
	private OnClickListener floorCommentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// 获取条目和楼层数
			int clickPosition = (Integer) v.getTag(R.id.txt_floor_name);
			int clickFloorNum = (Integer) v.getTag(R.id.txt_floor_num);
			//构建childreplyList
			if (clickFloorNum >= 0) {
				ArrayList<GubaArticleChildReplyData> tempList = new ArrayList<GubaArticleChildReplyData>();
				for (int i = 0; i < clickFloorNum; i++) {
					tempList.add(list.get(clickPosition).getChildReply().get(i));
				}
				mChildReplyList = (ArrayList<GubaArticleChildReplyData>) tempList.clone();
			} else {
				mChildReplyList = (ArrayList<GubaArticleChildReplyData>) list.get(clickPosition).getChildReply().clone();
			}
			startReplyPost(""+list.get(clickPosition).getChildReply().get(clickFloorNum).getReplyId(), 
					list.get(clickPosition).getChildReply().get(clickFloorNum).getUserNickName(), 
					list.get(clickPosition).getChildReply().get(clickFloorNum).getUserIp());
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.gubaproj_guba_articlelist);
		
		// Login data is loaded when no uid is present, so the requests below can carry MyApp.mUid.
		if (StrUtils.isEmpty(MyApp.mUid))
		{
			MyApp.getMyApp(this).initLoginData();
		}
				
		init();
		sendContent();
		sendFloor();
		startProgress();
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mMainPostId = bundle.getString(TAG_ID);
		sourceId = bundle.getString(TAG_SOURCE_ID);
		isComment=bundle.getBoolean(TAG_IS_COMMENT);
		isCollected=bundle.getBoolean(TAG_IS_COLLECTED);
		if (sourceId == null || sourceId.equals("0")||sourceId.equals("")) {
			sourceId="0";
			hasSourceId=false;
		}else {
			hasSourceId=true;
			sourceTitle = bundle.getString(TAG_SOURCE_TITLE);
		}
	}
	private String sourceTitle; //源帖标题
	
	
	@Override
	protected void setIntentData() {
	}
	
	
 /**
  * Created on the main thread, so view updates posted from httpCompleted run there; each branch
  * matches a msg_id whose data httpCompleted has already stored.
  */
 private Handler mHandler = new Handler(){
	 
	 public void handleMessage(android.os.Message msg) {
				 if (msg.what == MSG_ID_MAIN_CONTENT) {
					 mHeadWebView.loadDataWithBaseURL(null, mHtmlComtent, "text/html", "utf-8", null);
				}
				else if (msg.what == MSG_ID_FLOOR_LOAD){
					//第一页更新数据 第二页追加数据
					if (mAdapter == null){
						setText();
						mAdapter = new FloorListAdapter(GubaProjArticleActivity.this,list);
						mAdapter.setOnFoldClickListener(foldClickListener); 
						mAdapter.setOnItemHeadImgClickListener(itemHeadImgClickListener);
						mAdapter.setOnFloorCommentClickListener(floorCommentClickListener);
						mAdapter.setOnCommentClickListener(commentClickListener);
						mListView.setAdapter(mAdapter);
					}
					else{
						mAdapter.notifyDataSetChanged();
					}
					handEnd();
				}
				else if(msg.what>=MSG_ID_FLOOR_FOLD){ 
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				else if(msg.what ==MSG_ID_ADD_COLLECT && mCollectOk){
					isCollected = true;
					mBottomView.setCollectTextAndDrawable("取消收藏", R.drawable.guba_bottom_view_collect1);
					Toast.makeText(GubaProjArticleActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
				}
				else if(msg.what ==MSG_ID_CANCEL_COLLECT && mCollectOk){
					isCollected = false;
					mBottomView.setCollectTextAndDrawable("收藏", R.drawable.guba_bottom_view_collect2);
					Toast.makeText(GubaProjArticleActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==MSG_ID_REPLY_MAINPOST){
					Toast.makeText(GubaProjArticleActivity.this, mToastString, Toast.LENGTH_SHORT).show();
				}else if (msg.what==MSG_ID_FLOOR_LOAD_REFRESH) {
					// Contents are swapped in place so the adapter keeps the same list object.
					list.clear();
					list.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					handEnd();
				}
			}

		// Loading ends once loaded rows reach mCommentCount, e.g. 20 of 20 stops and 20 of 35
		// allows more. The no-reply tip shows, and bottom loading is disabled, only when both are
		// 0.
		private void handEnd() {
			// 如果加载完全
			if (list.size() >= mCommentCount) {
				mListView.setNoMoreDataView(true, null);
			} else{
				mListView.setNoMoreDataView(false, null);
			}
			
			// 判断是否显示没有回复
			if(mCommentCount == 0 && list.size() == 0) {	
				mHeadBottomTip.setVisibility(View.VISIBLE);
				mListView.setBottomEnable(false);
			}else{
				mHeadBottomTip.setVisibility(View.GONE);
			}
		}
	 
	 }; 
	 
	/**
	 * 服务器返回信息
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Each branch stores its parsed data, and every SpecialResponse is then posted to mHandler
		// under its msg_id. Progress is closed for all kinds except the main content and 3001.
		if(resp!=null&&resp instanceof SpecialResponse){
			SpecialResponse response=(SpecialResponse)resp; 
			String content=response.content;
			Logger.d ("content = " + content);
			short msg_id =response.msg_id;  
			if (msg_id == MSG_ID_MAIN_CONTENT) {
				//主帖
				mHtmlComtent = content;
			} 
			else if (msg_id == MSG_ID_FLOOR_LOAD) {	
				//评论列表
				closeProgress();
				// The first page is parsed twice: once for post metadata, once for its reply rows.
				if (list == null) {
					parseContent(content);
					list = GubaArticleReplyData.parse(content);
					isDataCompleted=true;
				} else {
					list.addAll(GubaArticleReplyData.parse(content));
				}
			}
			else if (msg_id >= MSG_ID_FLOOR_FOLD) {
				//折叠楼层
				closeProgress();
				// Decodes the row from the id, e.g. 4005 - 4002 = 3.
				int position = msg_id - MSG_ID_FLOOR_FOLD;
				list.get(position).setChildReply(GubaArticleChildReplyData.parse(content));
			}
			else if (msg_id == MSG_ID_ADD_COLLECT || msg_id == MSG_ID_CANCEL_COLLECT) {
				closeProgress();
				mCollectOk = isOk(content);
			}
			else if (msg_id ==MSG_ID_REPLY_MAINPOST) {
				//回复主帖
				closeProgress();
				if (isOk(content)) {
					mToastString="回复成功";
				}else {
					mToastString="回复失败";
				}
			} 
			else if (msg_id  ==3001) {		
				
				// The PI value from a 3001 response is stored on the user and sent later as "pi"
				// with replies.
				GubaPI mPi = GubaPI.parse(content);
				if (mPi != null) {
					String PI = mPi.getmPI();
					MyApp.mUser.setPI(PI);
				}
				
			} else if (msg_id ==MSG_ID_FLOOR_LOAD_REFRESH){
				closeProgress();
				//刷新
				tempList = GubaArticleReplyData.parse(content);			
			}
			else{
				closeProgress();
			}
			mHandler.sendEmptyMessage(msg_id);
		}
	}
	
	/**
	 * True only for a JSON body whose "rc" is 1; unparseable JSON or a missing "rc" gives false.
	 */
	private boolean isOk(String content) {
		boolean flag = false;
		try {
			flag = (new JSONObject(content).getInt("rc") == 1) ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Avatar loads asynchronously with a default image. Without a user id the name shows the IP
	 * and the arrow hides, matching the header tap that then does nothing.
	 */
	protected void setText() {
		
			AsynImageLoader.getInstance(this).showImageAsyn(mHeadImgLogo,GubaInfoUtil.getImgHeadUrl(mUserId),
					R.drawable.guba_icon_default_head, 4);
		
		//姓名和IP
	     mHeadTxtName.setText(StrUtils.isEmpty(mUserId)?mUserIp:mUserName); //昵称
	     GubaListAdapter.setVUser(mHeadTxtName,mVUser,16); //v值
	     
	    //楼层数量
		mHeadTxtComment.setText(""+mCommentCount);
		mHeadTxtClick.setText(""+mClickCount);
		mHeadTxtFoward.setText(""+mFowardCount);
		
		if(StrUtils.isEmpty(mUserId)){
			mHeadImgArrow.setVisibility(View.INVISIBLE);
		}else {
			mHeadImgArrow.setVisibility(View.VISIBLE);
		}
		
		
	
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hidePopWindow();
		return super.onTouchEvent(event);
	}
	
	@Override
	//监听返回按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The key is swallowed once the activity is finishing.
		if (isFinishing()) {
			return true;
		}
		// Back first closes an open floor popup; only a second press navigates through GoBack.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (GoBack.goBackStack.size() == 0)
						GoBack.goToMainActivity(GubaProjArticleActivity.this);
			else
						GoBack.goBack(GubaProjArticleActivity.this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void sendContent() {
		// Loads the post page URL straight into the WebView; getContentUrl chooses it.
		mHeadWebView.loadUrl(getContentUrl());
	}
	
	/*
	 * 刷新楼层
	 */
	private void sendFloorRefresh(){
		String url = GubaApiConstants.getUrlArticleReplyList(mMainPostId, mPageId, PAGECOUNT);
		SpecialRequest mRequest = new SpecialRequest(url,true,true);
		mRequest.msg_id=MSG_ID_FLOOR_LOAD_REFRESH;
		EmNetManager.getInstance().addRequest(mRequest, true, this);
	}
    /**
     * 加载
     */ 
	private void sendFloor() {
		String url = GubaApiConstants.getUrlArticleReplyList(mMainPostId, mPageId, PAGECOUNT);
		SpecialRequest mRequest = new SpecialRequest(url,true,true);
		mRequest.msg_id=MSG_ID_FLOOR_LOAD;
		EmNetManager.getInstance().addRequest(mRequest, true, this);

	}
  /**
   * 折叠
   */
	
	private void sendFoldFloors(long replyId, int position) {
		String url = GubaApiConstants.getUrlAllReply(mMainPostId, replyId);
		SpecialRequest mRequest = new SpecialRequest(url,true,true);
		mRequest.msg_id=(short) (MSG_ID_FLOOR_FOLD + position);
		EmNetManager.getInstance().addRequest(mRequest, true, this);
		startProgress();
	}
	
	/**
	 * 添加收藏
	 */
	
	private void sendAddCollect(){
		String url = GubaApiConstants.getUrlAddCollectPost(MyApp.mUid, mMainPostId);
		SpecialRequest mRequest = new SpecialRequest(url,true,true);
		mRequest.msg_id=MSG_ID_ADD_COLLECT;
		EmNetManager.getInstance().addRequest(mRequest, true, this);
		startProgress();
	}
	
	/**
	 * 取消收藏
	 */
	
	private void sendCancelCollect(){
		String url = GubaApiConstants.getUrlCancelCollectPost(MyApp.mUid, mMainPostId);
		SpecialRequest mRequest = new SpecialRequest(url,true,true);
		mRequest.msg_id=MSG_ID_CANCEL_COLLECT;
		EmNetManager.getInstance().addRequest(mRequest, true, this);
		startProgress();
	}
	
	/**
	 * 发表、回复主帖
	 */
	private void sendReplyMainPost(String tid,String hid,String contentStr){
		startProgress();
		if(GlobalFunction.isConnectOnce(GubaProjArticleActivity.this, true)){ 
			String url =  GubaApiConstants.GubaAPI_Reply_MainPost;
			SpecialRequest request=new SpecialRequest(url, true, true);
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("tid", URLEncoder.encode(tid));
			if (StrUtils.isNotEmpty(hid))
				params.put("hid", URLEncoder.encode(hid));
			params.put("uid", URLEncoder.encode(MyApp.mUid));
			params.put("text",URLEncoder.encode(contentStr));
			params.put("yzm", "");
			params.put("pi", URLEncoder.encode(MyApp.mUser.getPI()));
			params.put("key", MD5.toMD5(MyApp.mUser.getUserPswd()));
			request.postParams = PostPamams.getParams(params);
			request.msg_id=MSG_ID_REPLY_MAINPOST;
			EmNetManager.getInstance().addRequest(request, true, this);
		}else{
			closeProgress();
		}	
	}
	
	@SuppressWarnings("unused")
	private void sendOnlyLookAuthor(){	
		String url="http://203.0.113.10:12321/API/Mobile/AuthorOnly.aspx?num=50&uid="+mUserId+"&id="+mMainPostId;
		SpecialRequest mRequest = new SpecialRequest(url, true,true);
		mRequest.msg_id=2999;
		EmNetManager.getInstance().addRequest(mRequest, true,this);
		startProgress();
	}
	
	/**
	 * Intercepts every link the post body opens. Custom links are matched by prefix,
	 * case-insensitively and trimmed; values are cut between "name=" and the next name or ")",
	 * e.g. "...picture(url=a.jpg)" gives "a.jpg".
	 */
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Logger.i("url", "url="+url);
			String tempUrl;
			String lowerUrl = url.toLowerCase();
		   if (lowerUrl.trim().startsWith("EastMoneyApp:picture".toLowerCase())){// 预览图片
		   	sendForwardClickHandler();
				tempUrl = url.substring(url.indexOf("url=") + "url=".length(),url.indexOf(")")).trim(); 
				// The picture dialog is built once and reused, so its width is set only then.
				if (mDialog_detail == null) {
					mDialog_detail = new Dialog(GubaProjArticleActivity.this , R.style.Transparent);
					setDialogWidth();
				}
				setDialogContentView(tempUrl);
				mDialog_detail.show();
			}
		   else if (lowerUrl.trim().startsWith("EastMoneyApp:url".toLowerCase())) {
			   	sendForwardClickHandler();
				tempUrl = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf(")")).trim();
				Intent intent = new Intent(GubaProjArticleActivity.this, GubaWebViewAcitivity.class);
				intent.putExtra("url", tempUrl);
				startActivity(intent);
				setGoBack();
			}
			else if (lowerUrl.trim().startsWith("EastMoneyApp:at".toLowerCase())) {
			   	sendForwardClickHandler();
				// accountid runs up to "nickname=", nickname up to ")"; both are URL-decoded.
				String accountid = url.substring(url.indexOf("accountid=")
						+ "accountid=".length(),url.indexOf("nickname=")).trim();
				String nickname = url.substring(url.indexOf("nickname=") + "nickname=".length(),url.indexOf(")")).trim();
				startStockHome(0, URLDecoder.decode(nickname).trim(), URLDecoder.decode(accountid).trim());
			}
			else if (lowerUrl.trim().startsWith("EastMoneyApp:stockCode".toLowerCase())) {
			   	sendForwardClickHandler();
				String stockcode = url.substring(url.indexOf("stockcode=") + "stockcode=".length(),url.indexOf("stockname=")).trim();
				String stockname = url.substring(url.indexOf("stockname=") + "stockname=".length(),url.indexOf(")")).trim();
				stockcode = URLDecoder.decode(stockcode).trim();
				stockname = URLDecoder.decode(stockname).trim();
				// A code is opened as a stock bar (type 1) unless Stock.isTopicStock marks it a
				// topic (type 2).
				int type = 1;
				if (Stock.isTopicStock(stockcode))
					type = 2;
				startStockHome(type, stockname, stockcode);
			}
			else if (lowerUrl.trim().startsWith("EastMoneyApp:forward".toLowerCase())) {
				// Opens the source post as a new instance of this activity, marked plain with
				// source id "0"; it is skipped during the 500 ms window.
				if(isForwardCanClick){
				String sourceId = url.substring(url.indexOf("sourceId=") + "sourceId=".length(),url.indexOf(")")).trim();
					sourceId = URLDecoder.decode(sourceId).trim();
					Intent intent = new Intent(GubaProjArticleActivity.this, GubaProjArticleActivity.class);
					intent.putExtra(TAG_ID, sourceId);
					intent.putExtra(TAG_SOURCE_ID, "0");
					startActivity(intent);
					setGoBack();
				}
			}
			// pdf类本地下载
			else if (lowerUrl.trim().startsWith("EastMoneyApp:pdf".toLowerCase())) {
				sendForwardClickHandler();
				tempUrl = url.substring(url.indexOf("url=") + "url=".length(),url.indexOf(")")).trim();
				// The file name is the text after the last slash, e.g. "docs/r.pdf" gives "r.pdf".
				String fileName = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
				DownLoadPdf downloadPdf = new DownLoadPdf(GubaProjArticleActivity.this, tempUrl, fileName);
				downloadPdf.startDownLoad();
			}
			else if (lowerUrl.trim().startsWith("EastMoneyApp:article".toLowerCase())){// 跳转文章
				sendForwardClickHandler();
				String articleid = url.substring(url.indexOf("articleid=") + "articleid=".length(),url.indexOf(")")).trim();
					articleid = URLDecoder.decode(articleid).trim();
					Intent intent = new Intent(GubaProjArticleActivity.this, GubaProjArticleActivity.class);
					intent.putExtra(TAG_ID, articleid);
					intent.putExtra(TAG_SOURCE_ID, "0");
					startActivity(intent);
					setGoBack();
			}
			
			// Every URL is consumed, so links matching no prefix do nothing.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	/**
	 * Key names are read as the server sends them. A missing key throws on its read; fields read
	 * before it keep their new values and the rest keep their old ones.
	 */
	private void parseContent(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			mUserId = jsonObject.getString("main_post_uid");
			mUserName = jsonObject.getString("main_post_uname");
			mUserIp = jsonObject.getString("main_post_ip");
			mTitle = jsonObject.getString("title");
			mClickCount = jsonObject.getInt("clcik_count"); 
			mCommentCount = jsonObject.getInt("count");
			mFowardCount = jsonObject.getInt("foward_count");
			mStockbarName = jsonObject.getString("stockbar_name");
			mStockbarCode = jsonObject.getString("stockbar_code");
			mContent = jsonObject.getString("main_post_content"); 
			mVUser =  jsonObject.getString("tvu"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards use the refer-content HTML page for the same post id.
	 */
	private String getContentUrl() {
		String url = null;
		if (!hasSourceId) {
			url = GubaApiConstants.getUrlArticleContentHtml(mMainPostId);
		} else {
			url = GubaApiConstants.getUrlReferContentHtml(mMainPostId);
		}
		return url;
	}
	
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		GoBack.push(bundle);
	}
	
	private void setDialogWidth() {
		// 计算dialog的宽度及高度
		WindowManager manage = getWindowManager();
		// The dialog spans the display width; window_height and state_height size the picture
		// viewer in setDialogContentView.
		window_width = manage.getDefaultDisplay().getWidth();
		window_height = manage.getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		state_height = frame.top;
		WindowManager.LayoutParams layoutparams = mDialog_detail.getWindow().getAttributes();
		layoutparams.width = window_width;
		mDialog_detail.getWindow().setAttributes(layoutparams);
	}
	
	// 设置dialog的显示布局
	private void setDialogContentView(String Url) {
		// Builds a new black full-screen view tree on each call, with a DragImageView sized to the
		// display minus the status area, e.g. 1280 - 50 = 1230; a tap on the image dismisses the
		// dialog.
		LinearLayout ll_All = new LinearLayout(this);
		ViewGroup.LayoutParams params_All = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ll_All.setLayoutParams(params_All);
		ll_All.setPadding(0, 0, 0, 0);
		LinearLayout ll_detail_photo_back = new LinearLayout(this);
		ll_detail_photo_back.setBackgroundColor(Color.argb(255, 0, 0, 0));
		DragImageView dialog_detail = new DragImageView(this);
		dialog_detail.setScreen_H(window_height-state_height+DIALOG_PADING);
		dialog_detail.setScreen_W(window_width+DIALOG_PADING);
		dialog_detail.setmActivity(this);
		// 加载图片
		AsynImageLoader.getInstance(this).showImageAsyn(dialog_detail, Url, R.drawable.guba_icon_default_pic);
		dialog_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog_detail.dismiss();
			}
		});
		ll_detail_photo_back.addView(dialog_detail, params_All);
		ll_All.addView(ll_detail_photo_back, params_All);
		mDialog_detail.setContentView(ll_All);
	}
}
