/*
 * Shows one post: its body in a WebView inside the list header, with the author and counters above
 * it and the replies below in pages of PAGECOUNT. Every server call is a SpecialRequest whose
 * msg_id says what it was for. httpCompleted parses the reply on the callback thread and posts the
 * result to mHandler under the same id, and the UI is updated there. The first reply page also
 * carries the post's author and counts, so list stays null until that page arrives and most
 * actions are ignored before then. Replies go through FragGubaProjPostActivity, and a successful
 * one is appended locally with the floors prepared by the click that started it.
 */
package com.cynono.android.guba4pad.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.floor.FloorListAdapter;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticleChildReplyData;
import com.cynono.android.guba.model.GubaArticleReplyData;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaWebViewAcitivity;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.pdf.DownLoadPdf;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.SpannableUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaArcicleWebView;
import com.cynono.android.ui.GubaArticleBottomView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.pullToRefreshListView.GubaWebRefreshListView;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 帖子正文：正文页（articlecontent_ipad / refercontent_ipad）放在头部的网页里，下面是分页的评论和楼中楼，
 * 底部回复、转发、分享、收藏
 */
public class FragPostArticle extends GubaBasefragment {

	/**
	 * Argument keys read in onCreateView.
	 */
	public static final String TAG_ID = "mainpostid";
	public static final String TAG_SOURCE_ID = "sourceid";
	public static final String TAG_IS_COMMENT = "isComment";
	public static final String TAG_IS_COLLECTED = "isCollected";

	/**
	 * Request code matched in onActivityResult for the reply screen.
	 */
	private static final int REQUEST_REPLY = 1;
	/**
	 * Replies per page; also the threshold onActivityResult uses to judge whether unloaded replies
	 * may remain.
	 */
	private final int PAGECOUNT = 20;

	/**
	 * These ids double as Handler message codes and must stay below MSG_ID_FLOOR_FOLD, because
	 * every id from that value up is read as a fold request.
	 */
	private final short MSG_ID_FLOOR_LOAD = 4001;
	private final short MSG_ID_FLOOR_REFRESH = 3995;
	private final short MSG_ID_ADD_COLLECT = 3998;
	private final short MSG_ID_CANCEL_COLLECT = 3997;
	/** 展开楼层：消息号为它加上评论的位置 */
	private final short MSG_ID_FLOOR_FOLD = 4002;

	private View root;
	private GubaTitleBar mTitleBar;
	private GubaWebRefreshListView mListView;
	private GubaArcicleWebView mWebView;
	private GubaArticleBottomView mBottomView;
	private View mHeadView;
	private View mHeadBottomTip;
	private TextView mHeadTxtName, mHeadTxtComment, mHeadTxtClick, mHeadTxtFoward;
	private ImageView mHeadImgLogo, mHeadImgArrow;

	private String mMainPostId;
	private String mSourceId;
	/**
	 * False when the source id is null, empty or "0"; it selects the refer-content page and the
	 * forwarding target.
	 */
	private boolean hasSourceId;
	private boolean isComment;
	private boolean isCollected;

	/**
	 * One-based page of replies; raised by the scroll-to-bottom listener and reset to 1 by
	 * refresh.
	 */
	private int mPageId = 1;
	/**
	 * All loaded replies; null until the first page arrives, and that null gates reply, forward
	 * and refresh.
	 */
	private ArrayList<GubaArticleReplyData> list;
	private FloorListAdapter mAdapter;
	/** 回复某一层时，回复成功后显示在新评论下的楼层 */
	private ArrayList<GubaArticleChildReplyData> mChildReplyList = new ArrayList<GubaArticleChildReplyData>();

	/**
	 * Main-post details filled by parseHead from the reply-list response.
	 */
	private String mUserId, mUserName, mUserIp, mVUser, mTitle, mContent;
	private int mCommentCount, mClickCount, mFowardCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.gubaproj_guba_articlelist, container, false);
		Bundle bd = getArguments();
		mMainPostId = bd.getString(TAG_ID);
		mSourceId = bd.getString(TAG_SOURCE_ID);
		isComment = bd.getBoolean(TAG_IS_COMMENT);
		isCollected = bd.getBoolean(TAG_IS_COLLECTED);
		// Example: "0", "" or null all mean an original post, loaded from the article-content
		// page; "123" loads the refer-content page instead.
		hasSourceId = !(mSourceId == null || mSourceId.equals("") || mSourceId.equals("0"));
		if (!hasSourceId) {
			mSourceId = "0";
		}
		initTitleBar();
		initListView();
		initBottomView();
		mWebView.loadUrl(hasSourceId ? GubaApiConstants.getUrlReferContentHtml(mMainPostId)
				: GubaApiConstants.getUrlArticleContentHtml(mMainPostId));
		// First page request; because list is still null, its reply also fills the header fields.
		sendFloor(MSG_ID_FLOOR_LOAD);
		return root;
	}

	private void initTitleBar() {
		mTitleBar = (GubaTitleBar) root.findViewById(R.id.guba_main_head);
		mTitleBar.setTitleName("帖子正文");
		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
		mTitleBar.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		mTitleBar.leftButton.setText("返回");
		mTitleBar.leftButton.setOnClickListener(this);
		mTitleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml, "刷新", this);
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initListView() {
		mListView = (GubaWebRefreshListView) root.findViewById(R.id.listview_web);
		// The header holds the author row, the counters and the WebView, so list position 0 is the
		// post body.
		mHeadView = View.inflate(getActivity(), R.layout.ui_guba_web_head, null);
		mHeadImgLogo = (ImageView) mHeadView.findViewById(R.id.img_logo);
		mHeadImgArrow = (ImageView) mHeadView.findViewById(R.id.select_arrow);
		mHeadTxtName = (TextView) mHeadView.findViewById(R.id.txt_name);
		mHeadTxtComment = (TextView) mHeadView.findViewById(R.id.txt_comment);
		mHeadTxtClick = (TextView) mHeadView.findViewById(R.id.txt_click);
		mHeadTxtFoward = (TextView) mHeadView.findViewById(R.id.txt_foward);
		mHeadBottomTip = mHeadView.findViewById(R.id.ll_bottom_tip);
		mWebView = (GubaArcicleWebView) mHeadView.findViewById(R.id.webview);
		// JavaScript is on for the body page, and link clicks in it reach SchemeWebViewClient.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SchemeWebViewClient());
		mHeadView.findViewById(R.id.ll_top).setOnClickListener(this);
		mHeadView.findViewById(R.id.btn_comment).setOnClickListener(this);
		// The header is added now, while the adapter is set only once the first page arrives.
		mListView.addHeaderView(mHeadView);
		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListView.setOnGetDownListener(new GubaWebRefreshListView.OnGetDownListener() {
			@Override
			public void onGetDown() {
				// The handler appends the next page instead of replacing the list.
				mPageId++;
				sendFloor(MSG_ID_FLOOR_LOAD);
			}
		});
	}

	private void initBottomView() {
		mBottomView = (GubaArticleBottomView) root.findViewById(R.id.view_bottom);
		setCollectText();
		mBottomView.setOnAllButtonClickListener(mBottomClickListener);
	}

	private void setCollectText() {
		if (isCollected) {
			mBottomView.setCollectTextAndDrawable("取消收藏", R.drawable.guba_bottom_view_collect1);
		} else {
			mBottomView.setCollectTextAndDrawable("收藏", R.drawable.guba_bottom_view_collect2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.leftButton) {
			popFragment();
		} else if (v == mTitleBar.mRightButton) {
			// Refresh is ignored until the first page has loaded; after that it reloads page 1 and
			// the header counts.
			if (list != null) {
				mPageId = 1;
				sendFloor(MSG_ID_FLOOR_REFRESH);
			}
		} else if (v.getId() == R.id.ll_top) {
			// Authors shown only by IP have no id and no home page to open.
			if (StrUtils.isNotEmpty(mUserId)) {
				OpenFragUtils.openGubaStockHome(0, mUserName, mUserId);
			}
		} else if (v.getId() == R.id.btn_comment) {
			// A reply to the main post carries no floors.
			mChildReplyList = new ArrayList<GubaArticleChildReplyData>();
			startReply("", mUserName, mUserIp);
		}
	}

	private View.OnClickListener mBottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBottomView.dismissPop();
			// Each bottom button carries its action constant as its tag.
			int tag = (Integer) v.getTag();
			if (tag == GubaArticleBottomView.TAG_COMMENT) {
				mChildReplyList = new ArrayList<GubaArticleChildReplyData>();
				startReply("", mUserName, mUserIp);
			} else if (tag == GubaArticleBottomView.TAG_REFER) {
				// Proceeds only when openLoginDialog returns false and the post details are
				// loaded.
				if (!openLoginDialog() && list != null) {
					// 原帖转发自己，转帖转发它的源帖并带上这一层的内容
					if (hasSourceId) {
						OpenFragUtils.startReferPost(getActivity(), mSourceId, mTitle,
								GubaInfoUtil.getReferTextPost(mUserName, mUserId, mContent, mUserIp));
					} else {
						OpenFragUtils.startReferPost(getActivity(), mMainPostId,
								GubaInfoUtil.getReferTitlePost(mUserName, mUserId, mTitle, mUserIp), "");
					}
				}
			} else if (tag == GubaArticleBottomView.TAG_COLLECT) {
				if (!openLoginDialog()) {
					// The URL and message id follow the current state, so the same button toggles;
					// the state itself changes only after a successful reply.
					String url = isCollected ? GubaApiConstants.getUrlCancelCollectPost(MyApp.mUid, mMainPostId)
							: GubaApiConstants.getUrlAddCollectPost(MyApp.mUid, mMainPostId);
					sendRequest(url, isCollected ? MSG_ID_CANCEL_COLLECT : MSG_ID_ADD_COLLECT);
				}
			}
		}
	};

	/**
	 * 回复主帖（hid为空）或某条评论
	 */
	private void startReply(String hid, String userName, String userIp) {
		// There is nothing to reply to until the first page has set the main-post fields.
		if (list == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), FragGubaProjPostActivity.class);
		intent.putExtra("intent_type_post", 1);
		intent.putExtra("intent_arti_tid", mMainPostId);
		intent.putExtra("intent_arti_hid", hid);
		// Anonymous authors are addressed by IP.
		intent.putExtra("intent_reply_name", StrUtils.isEmpty(userName) ? userIp : userName);
		startActivityForResult(intent, REQUEST_REPLY);
	}

	/**
	 * 回复成功：把刚发的回复接在评论最后，不等刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the reply screen, with data present and replies already
		// loaded, is shown locally.
		if (requestCode != REQUEST_REPLY || resultCode != Activity.RESULT_OK || data == null || list == null) {
			return;
		}
		// 还有没加载的评论时不插入，免得排在中间
		if (list.size() > PAGECOUNT - 1 && list.size() < mCommentCount) {
			return;
		}
		GubaArticleReplyData reply = new GubaArticleReplyData();
		reply.setUserId(MyApp.mUid);
		reply.setUserNickName(MyApp.mUser.getNickName());
		reply.setvUser(MyApp.mUser.getVUser());
		// Local time formatted by Timestamp.toString as yyyy-mm-dd hh:mm:ss.fffffffff.
		reply.setPublishTime(new java.sql.Timestamp(com.elveza.android.global.TimeManager.getTime().toMillis(true)).toString());
		reply.setReplyText(SpannableUtil.handCounterfeitText(data.getStringExtra("intent_reply_content")));
		// There is no server id yet, so 0 is used.
		reply.setReplyId(0);
		// Floors prepared by whichever click opened the reply screen.
		reply.setChildReply(mChildReplyList);
		reply.setChildReplyCount(mChildReplyList.size());
		list.add(reply);
		mAdapter.notifyDataSetChanged();
		// The post now has at least one reply, so the no-reply tip is hidden.
		mHeadBottomTip.setVisibility(View.GONE);
	}

	private void sendFloor(short msgId) {
		// Uses the current mPageId, so callers set the page first.
		sendRequest(GubaApiConstants.getUrlArticleReplyList(mMainPostId, mPageId, PAGECOUNT), msgId);
	}

	private void sendRequest(String url, short msgId) {
		SpecialRequest request = new SpecialRequest(url, true, true);
		request.msg_id = msgId;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (!(resp instanceof SpecialResponse)) {
			// Every request here is a SpecialRequest, so other response types are dropped.
			return;
		}
		SpecialResponse response = (SpecialResponse) resp;
		String content = response.content;
		short msgId = response.msg_id;
		Object obj = null;
		if (msgId == MSG_ID_FLOOR_LOAD || msgId == MSG_ID_FLOOR_REFRESH) {
			// The head is read only on refresh and on the first page, so later pages do not
			// overwrite the counters.
			if (msgId == MSG_ID_FLOOR_REFRESH || list == null) {
				parseHead(content);
			}
			obj = GubaArticleReplyData.parse(content);
		} else if (msgId == MSG_ID_ADD_COLLECT || msgId == MSG_ID_CANCEL_COLLECT) {
			obj = Boolean.valueOf(isOk(content));
		} else if (msgId >= MSG_ID_FLOOR_FOLD) {
			obj = GubaArticleChildReplyData.parse(content);
		}
		// The result travels under the request's own id; an id matching no branch posts null, and
		// the handler ignores it.
		mHandler.obtainMessage(msgId, obj).sendToTarget();
	}

	private static boolean isOk(String content) {
		try {
			// 已收藏（30301）、未收藏（30401）也算成功，同 GubaFollowController.checkIsSuccess
			JSONObject jo = new JSONObject(content);
			// getInt throws when rc is missing or not a number, and that counts as failure even if
			// one of the error codes is present.
			return jo.getInt("rc") == 1 || "30301".equals(jo.optString("error")) || "30401".equals(jo.optString("error"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 评论列表的第一页同时带着主帖的信息
	 */
	private void parseHead(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			// optString and optInt give "" and 0 for missing keys; on a parse error the fields
			// keep their previous values.
			mUserId = jo.optString("main_post_uid");
			mUserName = jo.optString("main_post_uname");
			mUserIp = jo.optString("main_post_ip");
			mVUser = jo.optString("tvu");
			mTitle = jo.optString("title");
			mContent = jo.optString("main_post_content");
			mClickCount = jo.optInt("clcik_count");
			mCommentCount = jo.optInt("count");
			mFowardCount = jo.optInt("foward_count");
		} catch (Exception e) {
			Logger.e("FragPostArticle parseHead " + e);
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment has lost its activity are dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == MSG_ID_FLOOR_LOAD || msg.what == MSG_ID_FLOOR_REFRESH) {
				ArrayList<GubaArticleReplyData> page = (ArrayList<GubaArticleReplyData>) msg.obj;
				boolean first = list == null;
				if (first) {
					list = page;
					setHeadText();
					// The adapter wraps this same list instance, so later clear and addAll calls
					// only need notifyDataSetChanged.
					mAdapter = new FloorListAdapter(getActivity(), list);
					mAdapter.setOnFoldClickListener(mFoldClickListener);
					mAdapter.setOnItemHeadImgClickListener(mHeadImgClickListener);
					mAdapter.setOnCommentClickListener(mCommentClickListener);
					mAdapter.setOnFloorCommentClickListener(mFloorCommentClickListener);
					mListView.setAdapter(mAdapter);
					// Position 0 is the header, so selection 1 is the first reply.
					if (isComment) {
						// 直接看评论
						mListView.setSelection(1);
					}
				} else {
					if (msg.what == MSG_ID_FLOOR_REFRESH) {
						// Refresh replaces the loaded pages with page 1 and redraws the header
						// from the freshly parsed values.
						list.clear();
						setHeadText();
					}
					list.addAll(page);
					mAdapter.notifyDataSetChanged();
				}
				// Example: with 45 replies in total, paging stops once the third page brings the
				// list to 45.
				mListView.setNoMoreDataView(list.size() >= mCommentCount, null);
				boolean noReply = mCommentCount == 0 && list.size() == 0;
				mHeadBottomTip.setVisibility(noReply ? View.VISIBLE : View.GONE);
				// With no replies at all, loading more is turned off.
				if (noReply) {
					mListView.setBottomEnable(false);
				}
			} else if (msg.what == MSG_ID_ADD_COLLECT || msg.what == MSG_ID_CANCEL_COLLECT) {
				boolean add = msg.what == MSG_ID_ADD_COLLECT;
				if ((Boolean) msg.obj) {
					// The state flips only on success, so a failed toggle keeps the old label.
					isCollected = add;
					setCollectText();
					showToast(add ? "收藏成功" : "取消收藏成功");
				} else {
					showToast(add ? "收藏失败" : "取消收藏失败");
				}
			} else if (msg.what >= MSG_ID_FLOOR_FOLD && list != null) {
				// Example: id 4005 refers to the reply at index 3, whose floors are replaced by
				// the full set from the server.
				list.get(msg.what - MSG_ID_FLOOR_FOLD).setChildReply((ArrayList<GubaArticleChildReplyData>) msg.obj);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private void setHeadText() {
		AsynImageLoader.getInstance(getActivity()).showImageAsyn(mHeadImgLogo, GubaInfoUtil.getImgHeadUrl(mUserId),
				R.drawable.guba_icon_default_head, 4);
		// Falls back to the IP for authors without an id; the arrow is hidden for them because the
		// row opens nothing.
		mHeadTxtName.setText(StrUtils.isEmpty(mUserId) ? mUserIp : mUserName);
		GubaListAdapter.setVUser(mHeadTxtName, mVUser, 16);
		mHeadTxtComment.setText("评论 " + mCommentCount);
		mHeadTxtClick.setText("点击 " + mClickCount);
		mHeadTxtFoward.setText("转发 " + mFowardCount);
		mHeadImgArrow.setVisibility(StrUtils.isEmpty(mUserId) ? View.INVISIBLE : View.VISIBLE);
	}

	private View.OnClickListener mFoldClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// The position is encoded into the message id so the handler knows which reply to
			// fill.
			sendRequest(GubaApiConstants.getUrlAllReply(mMainPostId, list.get(position).getReplyId()),
					(short) (MSG_ID_FLOOR_FOLD + position));
		}
	};

	private View.OnClickListener mHeadImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the reply's index in list.
			GubaArticleReplyData reply = list.get((Integer) v.getTag());
			OpenFragUtils.openGubaStockHome(0, reply.getUserNickName(), reply.getUserId());
		}
	};

	/**
	 * 回复一条评论：它原有的楼层加上它自己成为新评论的楼层
	 */
	@SuppressWarnings("unchecked")
	private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GubaArticleReplyData reply = list.get((Integer) v.getTag());
			// Copies the floors so that adding the new one leaves the displayed reply's list
			// unchanged.
			mChildReplyList = (ArrayList<GubaArticleChildReplyData>) reply.getChildReply().clone();
			GubaArticleChildReplyData floor = new GubaArticleChildReplyData();
			// Example: a reply with 2 floors becomes floor 3 beneath the new comment.
			floor.setFloor(mChildReplyList.size() + 1);
			floor.setPublishTime(reply.getPublishTime());
			floor.setReplyId(reply.getReplyId());
			floor.setText(reply.getReplyText());
			floor.setUserId(reply.getUserId());
			floor.setUserIp(reply.getUserIp());
			floor.setUserNickName(reply.getUserNickName());
			floor.setvUser(reply.getvUser());
			mChildReplyList.add(floor);
			startReply("" + reply.getReplyId(), reply.getUserNickName(), reply.getUserIp());
		}
	};

	/**
	 * 回复楼中楼的某一层：新评论的楼层到这一层为止
	 */
	private View.OnClickListener mFloorCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Position and floor number come from two view tags keyed by layout ids.
			int position = (Integer) v.getTag(R.id.txt_floor_name);
			int floorNum = (Integer) v.getTag(R.id.txt_floor_num);
			ArrayList<GubaArticleChildReplyData> floors = list.get(position).getChildReply();
			// floorNum is used as a zero-based index: with 2, floors 0 and 1 are carried and the
			// reply goes to the floor at index 2.
			mChildReplyList = new ArrayList<GubaArticleChildReplyData>(floors.subList(0, floorNum));
			GubaArticleChildReplyData floor = floors.get(floorNum);
			startReply("" + floor.getReplyId(), floor.getUserNickName(), floor.getUserIp());
		}
	};

	/**
	 * 正文里的链接用应用自己的协议：动作名在冒号后，参数在括号里，
	 * 如 picture(url=…)、at(accountid=… nickname=…)、stockCode(stockcode=… stockname=…)
	 */
	private class SchemeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Example: "scheme:picture(url=a.png)" gives the action "picture(url=a.png)"; matching
			// uses the lower-cased copy, and values are read from the original.
			String action = url.substring(url.indexOf(':') + 1).trim();
			String lower = action.toLowerCase();
			// Unknown actions match no branch and, like the rest, are not loaded by the WebView.
			if (lower.startsWith("picture")) {
				FragImageDialog.newInstance(getValue(action, "url=", ")")).show(getFragmentManager(), "");
			} else if (lower.startsWith("url")) {
				Intent intent = new Intent(getActivity(), GubaWebViewAcitivity.class);
				intent.putExtra("url", getValue(action, "url=", ")"));
				startActivity(intent);
			} else if (lower.startsWith("at")) {
				// The account id runs up to the nickname key.
				OpenFragUtils.openGubaStockHome(0, decode(getValue(action, "nickname=", ")")),
						decode(getValue(action, "accountid=", "nickname=")));
			} else if (lower.startsWith("stockcode")) {
				String code = decode(getValue(action, "stockcode=", "stockname="));
				OpenFragUtils.openGubaStockHome(Stock.isTopicStock(code) ? 2 : 1, decode(getValue(action, "stockname=", ")")), code);
			} else if (lower.startsWith("forward")) {
				// Forwarded and linked articles open as original posts, with source id "0".
				OpenFragUtils.openPostArticle(decode(getValue(action, "sourceId=", ")")), "0", null, false, false);
			} else if (lower.startsWith("article")) {
				OpenFragUtils.openPostArticle(decode(getValue(action, "articleid=", ")")), "0", null, false, false);
			} else if (lower.startsWith("pdf")) {
				String pdfUrl = getValue(action, "url=", ")");
				// The file name is the text after the last slash.
				new DownLoadPdf(getActivity(), pdfUrl, pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1)).startDownLoad();
			}
			// 正文页本身不跳转
			return true;
		}
	}

	/**
	 * 取 key 之后到 end 之前的值
	 */
	private static String getValue(String action, String key, String end) {
		// Example: key "url=" and end ")" on "picture(url=a.png)" give "a.png"; when no end
		// follows the key, the rest of the string is taken.
		int start = action.indexOf(key) + key.length();
		int stop = action.indexOf(end, start);
		return action.substring(start, stop < 0 ? action.length() : stop).trim();
	}

	@SuppressWarnings("deprecation")
	private static String decode(String value) {
		// Uses the platform default charset, and '+' becomes a space.
		return URLDecoder.decode(value).trim();
	}

	private void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
