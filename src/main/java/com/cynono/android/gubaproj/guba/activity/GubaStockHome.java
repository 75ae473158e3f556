/*
 * Shows one discussion-board home page, for a person, a stock or a topic, depending on the TYPE
 * extra in the starting intent. initView builds the title bar, calls iniHeadView to read the
 * intent, and then adds a FragGubaDataListInstance that holds the post list. Each onResume
 * dispatches on the type to fill the header and title-bar button. Network replies arrive in
 * httpCompleted and are handed to Handlers that rebuild the header. Stock pages also run an
 * AutoReqThread that re-requests the quote while mIsRunning is true. Follow and favourite taps go
 * through GubaFollowController, whose replies come back through per-call Handlers.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.elveza.android.global.TimeManager;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.fragment.FragGubaDataListInstance;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaFollowController;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.GubaListView;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.GubaWriteToRecent;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class GubaStockHome extends GubaBaseActivity implements
		GoBackable,FragGubaDataListInstance.ListRefreshListener {

	/**
	 * Intent extra keys. TYPE must hold one of the TYPE_* values, UID holds the page id, and TITLE
	 * holds the display name.
	 */
	public static final String TAG_TYPE = "TYPE";
	public static final String TAG_UID = "UID";
	public static final String TAG_TITLE = "TITLE";

	/**
	 * These values are also indices into the list-type array built in initView, so they must stay
	 * 0, 1 and 2.
	 */
	public static final int TYPE_PERSON = 0;
	public static final int TYPE_STOCK = 1;
	public static final int TYPE_TOPIC = 2;
	/**
	 * Holds a user id for person pages, a locally converted stock code for stock pages, and a
	 * topic id for topic pages. It is read from the intent in iniHeadView and rewritten there for
	 * stocks.
	 */
	String UID;

	public static final String TAG_LOG = GubaStockHome.class.getSimpleName();
	private RelativeLayout rlListLayout;
	private GubaTitleBar mGubaTitleBar;
	private View bt_newArticle;
	View newArticleBackground;

	private ImageView img_ArtiLogo;
	private TextView tv_ArtiTitle;
	private TextView tv_SelfStock;
	private TextView tv_FansCount;
	private TextView tv_Follows;
	private TextView tv_GoInfo;
	private TextView tv_Arti2line;
	private View la_rightpart;

	private TextView mChartCount;
	View layout_RelationshipRow;
	private View img_arrow;

	private int type;
	String sName;


	/**
	 * Written on the UI thread in onResume and onPause and read by the AutoReqThread loop, so it
	 * is volatile. The poller stops once this is false.
	 */
	private volatile boolean mIsRunning;
	/**
	 * The loop of the current poller keeps running only while its own thread is this one.
	 * Assigning a new thread therefore ends any earlier poller after its next sleep.
	 */
	private volatile Thread mAutoReqThread;
	/**
	 * The last non-empty quote list received for a stock page. iniStock reads only element 0.
	 */
	List<StockInfo> mListHotStock;

	private final int NUM = 20; // 每页数据量

	/* =======UserInfo============= */
	private GubaAccountInfo mUserInfo; // 当前展示的个人
	/**
	 * Request tags set on SpecialRequest.msg_id and matched against SpecialResponse.msg_id in
	 * httpCompleted.
	 */
	private final int MSG_USERINFO = 1111; // 目标用户的userinfo

	/* ========Guba_interface=============== */
	private final int MSG_FollowUSER = 112; // 关注用户
	private final int MSG_FollowStock = 113; // 关注股票

	private final int MSG_UnFollowUSER = 114; // 取消关注用户
	private final int MSG_UNFollowStock = 115; // 取消关注股票

	private boolean mIsBottomRefresh = false;

	private GubaListView mListView;
	FragGubaDataListInstance mlvInstance;

	String SelfStockMode = "<small><font  color=\"#9e9e9e\">\u81ea\u9009\u80a1</small> <br><b><big><font  color=\"#015eb5\"><--todo--></big></b></br> ";
	String FollowsMode = "<small><font  color=\"#9e9e9e\">\u5173\u6ce8\u7684\u4eba</small><br><b><big><font  color=\"#015eb5\"><--todo--></big></b>";
	String FansCountMode = "<small><font  color=\"#9e9e9e\">\u7c89\u4e1d</small><br><b><big><font  color=\"#015eb5\"><--todo--></big></b>";

	String NameMode = "<--name--><br><font color=\"#aabb00\"><--todo--></br>";
	/**
	 * The topic-line template for stock pages. Both <--color--> slots take one of the quoted
	 * colour strings below, and the other placeholders take the price, the rate with a percent
	 * sign and the delta.
	 */
	String TopicMode = "<h2><font color=<--color-->><--current--></h2> <h3><font color=<--color-->><--rate--> <--StockupPrice--></h3>";

	String colorRateZero = "\"#b6b6b6\"";
	String colorRateUp = "\"#fe0000\"";
	String colorRateDown = "\"#009900\"";

	/**
	 * Header values copied from mUserInfo by mUserInfoHandler. They stay empty until the first
	 * user-info reply, so iniPerson first renders the templates with blank counts.
	 */
	String sSelfStockCount = "";
	String sFansCountCount = "";
	String sFollowsCount = "";
	String sIntroduce = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("aaaonResume", type + " " + sName);


	}

	/**
	 * Must run before the list fragment is created, because initView passes the type and UID set
	 * here to the fragment's arguments.
	 */
	public void iniHeadView() {
		tv_ArtiTitle = (TextView) findViewById(R.id.tvArtiTitle);
		tv_Arti2line = (TextView) findViewById(R.id.tvArti2line);
		tv_SelfStock = (TextView) findViewById(R.id.tvSelfStock);
		tv_FansCount = (TextView) findViewById(R.id.tvFansCount);
		tv_Follows = (TextView) findViewById(R.id.tvFollows);
		layout_RelationshipRow = findViewById(R.id.relationshipRow);
		img_arrow = findViewById(R.id.select_arrow);
		tv_GoInfo = (TextView) findViewById(R.id.tvGoInfo);
		la_rightpart = findViewById(R.id.rightpart);
		img_ArtiLogo = (ImageView) findViewById(R.id.imgArtiLogo);

		/** 获取传递过来的信息 */
		type = getIntent().getIntExtra(TAG_TYPE, -1);
		UID = getIntent().getStringExtra(TAG_UID);
		sName = getIntent().getStringExtra(TAG_TITLE);
		Log.e("aaaaa1",UID+" "+sName);
		//构造股票类
		new Stock(UID,sName);

		if (type == TYPE_TOPIC) {
			Log.e("aaaaa2",UID+" "+sName);
			Log.e("aaaaa3",UID+" "+sName);
			} else if (type == TYPE_STOCK) {
			// Stock pages assume UID is non-null here. Both the plain and the SZ-prefixed forms of
			// this code are replaced by SH000300, and the result is then converted by
			// SyncStockUtil.ConvertToLocStr.
			if (UID.equals("399300") || UID.equals("SZ399300")) {
				UID = "SH000300";
			}
			UID = SyncStockUtil.ConvertToLocStr(UID);
		}
		Log.e("aaaaaaaaa",type+" "+UID);
	}

	Drawable vlogo;

	/**
	 * vType 0 leaves the view untouched. Types 1 and 2 choose different badges, and the badge is
	 * drawn at the right of the text as a square whose side equals the text size in pixels.
	 */
	private void checkIsVip(TextView tv, int vType) {
		if (vType != 0) {
			if (vType == 1) {
				vlogo = getResources()
						.getDrawable(R.drawable.guba_icon_v_comp);
			} else if (vType == 2) {
				vlogo = getResources()
						.getDrawable(R.drawable.guba_icon_v_pers);
			}

			vlogo.setBounds(0, 0, (int) tv.getTextSize(),
					(int) tv.getTextSize());
			tv.append(" ");
			tv.setCompoundDrawables(null, null, vlogo, null);
		}
	}

	/**
	 * Called once from onResume with empty counts and again from mUserInfoHandler with the parsed
	 * values. The click handlers it installs do nothing until mUserInfo has been loaded.
	 */
	private void iniPerson() {
		AsynImageLoader.getInstance(MyApp.getMyApp()).showImageAsyn(img_ArtiLogo,
				GubaInfoUtil.getImgHeadUrl(UID), R.drawable.guba_icon_default_head, 4);
		tv_ArtiTitle.setText(sName);
		tv_Arti2line.setText(sIntroduce);
		tv_Arti2line.setTextColor(0xffababab);
		Spanned SelfStockText = Html.fromHtml(SelfStockMode.replace(
				"<--todo-->", sSelfStockCount));
		Spanned FansCountTExt = Html.fromHtml(FansCountMode.replace(
				"<--todo-->", sFansCountCount));
		Spanned FollwsCountText = Html.fromHtml(FollowsMode.replace(
				"<--todo-->", sFollowsCount));

		tv_SelfStock.setText(SelfStockText);
		tv_FansCount.setText(FansCountTExt);
		tv_Follows.setText(FollwsCountText);
		mGubaTitleBar.setTitleName("\u4e2a\u4eba\u9875");
		tv_GoInfo.setText("\u67e5\u770b\u7b80\u4ecb");
		la_rightpart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					Intent intent = new Intent(GubaStockHome.this,
							GubaUserInfoActivity.class);
					intent.putExtra("param_user_id", UID);
					startActivity(intent);
					setGoBack();
				}
			}
		});
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == tv_Follows) {
					doMyCare();
				} else if (v == tv_FansCount) {
					doMyFans();
				} else if (v == tv_SelfStock) {
					doMySelfSelectStock();
				}
			}
		};
		tv_Follows.setOnClickListener(mOnClickListener);
		tv_FansCount.setOnClickListener(mOnClickListener);
		tv_SelfStock.setOnClickListener(mOnClickListener);

		// Person pages offer no new-post button, so both the button and its background are hidden.
		bt_newArticle.setVisibility(View.GONE);
		newArticleBackground.setVisibility(View.GONE);
	}

	private void doMySelfSelectStock() {
		if (mUserInfo != null) {
			Intent intent = new Intent(this, GubaTabFreeStockActivity.class);
			intent.putExtra(GubaTabFreeStockActivity.TAG_TYPE, 1); // 自选股
			intent.putExtra("name", mUserInfo.getmNickName());
			intent.putExtra("uid", UID);
			intent.putExtra("need_go_back", true);
			startActivity(intent);
			setGoBack();
		}
	}

	/**
	 * Opens GubaUserListActivity with list type 1. doMyCare opens the same screen with type 2.
	 * Both use the viewed user's nickname and UID.
	 */
	private void doMyFans() {
		if (mUserInfo != null) {
			Intent intent = new Intent(this, GubaUserListActivity.class);
			intent.putExtra("intent_user_list_type", 1);
			intent.putExtra("intent_user_name", mUserInfo.getmNickName());
			intent.putExtra("intent_user_id", UID);
			startActivity(intent);
			setGoBack();
		}
	}

	private void doMyCare() {
		if (mUserInfo != null) {
			Intent intent = new Intent(this, GubaUserListActivity.class);
			intent.putExtra("intent_user_list_type", 2);
			intent.putExtra("intent_user_name", mUserInfo.getmNickName());
			intent.putExtra("intent_user_id", UID);
			startActivity(intent);
			setGoBack();
		}
	}

	/**
	 * onResume runs this once while mListHotStock may still be null, so the intent title is shown.
	 * mGubaInfoHandler runs it again after each quote reply.
	 */
	private void iniStock() {
		layout_RelationshipRow.setVisibility(View.GONE);

		String code = UID;
		if (!code.equals("szzs")) {
			// Strips every letter for the logo lookup, so "SH600000" becomes "600000". "szzs" is
			// kept whole, since stripping would leave it empty.
			code = code.replaceAll("[a-zA-Z]*", "");
		}
		AsynImageLoader.getInstance(this).showImageAsyn(img_ArtiLogo,
				GubaInfoUtil.getImgHeadUrl_Guba(code),
				R.drawable.guba_icon_default_head, 4);

		if (mListHotStock != null && mListHotStock.size() > 0) {
			sName = mListHotStock.get(0).getName();

			// A null or unparsable rate is caught here and leaves 0, which selects colorRateZero.
			// For example, a rate of "-1.25" parses below zero and selects colorRateDown.
			double rateForTopic = 0;
			try {
				rateForTopic = Double.parseDouble(mListHotStock.get(0).getRate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String colorTopic;
			if (rateForTopic < 0)
				colorTopic = colorRateDown;
			else if (rateForTopic > 0)
				colorTopic = colorRateUp;
			else
				colorTopic = colorRateZero;

			// If any quote field is null, the method returns here, before the title, the title-bar
			// name and the button listeners are set on this pass.
			if (mListHotStock.get(0) == null
					|| mListHotStock.get(0).getCurrentPrice() == null
					|| mListHotStock.get(0).getRate() == null
					|| mListHotStock.get(0).getDelta() == null)
				return;

				String mtopicMode = TopicMode
						.replaceAll("<--color-->", colorTopic)
						.replace("<--current-->",
								mListHotStock.get(0).getCurrentPrice())
						.replace("<--rate-->",
								mListHotStock.get(0).getRate() + "%")
						.replace("<--StockupPrice-->",
								mListHotStock.get(0).getDelta());
				tv_Arti2line.setText(Html.fromHtml(mtopicMode));

		} else {
			// With no quote data yet, the name falls back to the TITLE extra.
			sName = getIntent().getStringExtra(TAG_TITLE);
		}
		tv_ArtiTitle.setText(sName);
		mGubaTitleBar.setTitleName(sName + "\u5427");
		bt_newArticle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GubaStockHome.this,
						FragGubaProjPostActivity.class);
				intent.putExtra("intent_type_post", 0);
				intent.putExtra("intent_guba_code", UID);
				intent.putExtra("intent_guba_name", sName);
				// Request code 100 is matched in onActivityResult, which inserts the posted
				// article into the list.
				startActivityForResult(intent, 100);
				setGoBack();
			}
		});
		tv_GoInfo.setText("\u67e5\u770b\u884c\u60c5");
		la_rightpart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resolves the name and UID into the code form that openStockActivity expects, and
				// does so at tap time.
				String realCode = EastmoneyBridger.getApi().queryStock(GubaStockHome.this,sName,UID,null);
				Log.e(TAG_LOG, "\u67e5\u770b\u884c\u60c5"+UID+" "+sName+" realCode:"+realCode);
				EastmoneyBridger.getApi().openStockActivity(GubaStockHome.this,realCode,sName);
			setGoBack();
			}
		});
	}

	private void iniTopic() {
		layout_RelationshipRow.setVisibility(View.GONE);
		img_ArtiLogo.setBackgroundResource(R.drawable.icon_topic);
		Spanned ArtiTitle = Html.fromHtml(NameMode.replace("<--name-->", sName));
		tv_ArtiTitle.setText(ArtiTitle);
		mGubaTitleBar.setTitleName(sName + "\u5427");
		bt_newArticle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GubaStockHome.this,
						FragGubaProjPostActivity.class);
				intent.putExtra("intent_type_post", 0);
				intent.putExtra("intent_guba_code", UID);
				intent.putExtra("intent_guba_name", sName);
				startActivityForResult(intent, 100);
				setGoBack();
			}
		});
	}

	/**
	 * Supplies names for codes from the app's local stock table. An unknown code gives "-", and a
	 * known index with no name gives "".
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(false) {
		@Override
		public String getStockNameByCode(String code) {
			String s = "";
			int index = MyApp.getMyApp().getStockIndex(code);
			if (index != -1) {
				s = MyApp.getMyApp().getStockName(index);
				if (s == null) {
					s = "";
				}
			} else {
				s = "-";
			}
			return s;
		}
	};
	
	// 获取自选股数据
	private void setsend() {
		String code = UID;
		if (UID.equals("szzs")) {
			code = "SH000001";
		}
		Vector<String> vc = new Vector<String>();
		vc.add(code);
		Log.e("aaaaa", "send" + code);
		selfStockHelp.sendFreeStockList(vc, this, (byte) -1,
				(byte) 0);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.guba_stockhome);
		rlListLayout = (RelativeLayout) findViewById(R.id.rlGubaHomeList);
		bt_newArticle = findViewById(R.id.newArticle);
		newArticleBackground = findViewById(R.id.newArticleBackground);
		mGubaTitleBar = (GubaTitleBar) findViewById(R.id.gubaHome_titleBar);
		mChartCount = (TextView) findViewById(R.id.chartcount); // 显示共有多少条信息

		// The left button acts as back: it pops GoBack and finishes. The right buttons start
		// hidden, and each type's onResume path shows and labels the right button.
		mGubaTitleBar.leftButton
				.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		mGubaTitleBar.leftButton.setText("\u8fd4\u56de");
		mGubaTitleBar.leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoBack.goBack(GubaStockHome.this);
				finish();
			}
		});
		mGubaTitleBar.leftButton.setVisibility(View.VISIBLE);
		mGubaTitleBar.mRightButton
				.setBackgroundResource(R.drawable.guba_btn_titlebar_xml);
		mGubaTitleBar.mRightButton.setVisibility(View.GONE);
		mGubaTitleBar.mSecondToRightButton.setVisibility(View.GONE);
		iniHeadView();
		// 帖子列表：本页类型 0/1/2 对应列表的个人/股吧/话题
		mlvInstance = new FragGubaDataListInstance();
		Bundle bd = new Bundle();
		bd.putString(FragGubaDataListInstance.STR_CODE, UID);
		// Maps the page type 0/1/2 to the list's person/stock/topic list type by indexing an
		// array, so any other type throws here.
		bd.putInt(FragGubaDataListInstance.STR_TYPE, new int[] { FragGubaDataListInstance.TYPE_LIST_PERSON,
				FragGubaDataListInstance.TYPE_LIST_STOCK, FragGubaDataListInstance.TYPE_LIST_TOPIC }[type]);
		mlvInstance.setArguments(bd);
		mlvInstance.setListener(this);
		// The fragment reports back through onListCountRefresh and setTopicTitle because
		// setListener(this) was called above.
		getSupportFragmentManager().beginTransaction().add(R.id.rlGubaHomeList, mlvInstance).commit();
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * Shows msg.obj as toast text. Being a Handler, it lets onReceiveFollowUser raise a toast by
	 * message instead of calling Toast directly.
	 */
	Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(GubaStockHome.this, (CharSequence) msg.obj, 1000).show();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("aaaonResume", type + " " + sName);

		// Set before sendGubaRequest starts the poller, whose loop exits at once if this is still
		// false.
		mIsRunning = true;

		try {
			switch (type) {
				case TYPE_PERSON:
					sendPersonRequest(); // 数据变化
					iniPerson();
					break;
				case TYPE_STOCK:
					// Each resume starts a fresh poller. Replacing mAutoReqThread retires any
					// earlier one.
					sendGubaRequest();
					iniStock();
					iniTitleStock();
					// Records the raw intent UID after local conversion, not the field UID, which
					// iniHeadView may have rewritten.
					AddToRecentView(SyncStockUtil.ConvertToLocStr(getIntent().getStringExtra(TAG_UID)), getIntent().getStringExtra(TAG_TITLE));
					break;
				case TYPE_TOPIC:
					iniTopic();
					iniTitleTopic();
					AddToRecentView(UID, getIntent().getStringExtra(TAG_TITLE));
					break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Adds the code and name to the global recent list, then runs GubaWriteToRecent on a new
	 * thread so the write stays off the UI thread.
	 */
	public void AddToRecentView(String STOCKCODE, String STOCKNAME) {
		GlobalFunction.addToLaterStockList(STOCKCODE, STOCKNAME);
		new Thread(new GubaWriteToRecent(this)).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// mHttpHandler comes from the base class. It is stopped and cleared, and mIsRunning is set
		// false so the quote poller ends after its next sleep.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		mIsRunning = false;
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		if (mlvInstance != null){
			mlvInstance.clearData();
		}
		super.onDestroy();
	}

	@Override
	public void setGoBack() {
		Bundle mBundle = new Bundle();
		mBundle.putString("back2", GubaStockHome.this.getClass().getName());
		Logger.d("GubaStockHome setGoback "
				+ GubaStockHome.this.getClass().getName());

		GoBack.push(mBundle);

	}

	public void sendPersonRequest() {
		if (StrUtils.isEmpty(UID)) {
			Logger.e("Uid is Empty");
		} else {
			// The URL carries both the viewed UID and the signed-in MyApp.mUid. The reply is
			// tagged MSG_USERINFO and parsed in httpCompleted.
			String mUrl = GubaApiConstants.getUserInfo(UID, MyApp.mUid);
			SpecialRequest mRequest = new SpecialRequest(mUrl); // 获得个人资料的url
			mRequest.msg_id = MSG_USERINFO;
			EmNetManager.getInstance().addRequest(mRequest, true, GubaStockHome.this); // 发送请求
														// 获取个人资料
		}
	}

	public void sendGubaRequest() {
		if (StrUtils.isEmpty(UID)) {
			Logger.e("Uid is Empty");
		} else {
			setsend();
			mAutoReqThread = new Thread(new AutoReqThread());
			mAutoReqThread.start();
		}
	}

	public void sendFollowStockRequest() {
		String mUrl = GubaApiConstants.getUrlFollowStock(MyApp.mUid, UID);
		SpecialRequest mRequest = new SpecialRequest(mUrl);
		mRequest.msg_id = MSG_USERINFO;
		EmNetManager.getInstance().addRequest(mRequest, true, GubaStockHome.this); // 发送请求
	}

	public void sendFollowSomeOneRequest() {
		String mUrl = GubaApiConstants.getUrlFollowSomeOne(MyApp.mUid, UID);
		SpecialRequest mRequest = new SpecialRequest(mUrl);
		mRequest.msg_id = MSG_FollowUSER;
		EmNetManager.getInstance().addRequest(mRequest, true, GubaStockHome.this); // 发送请求

	}

	public void sendUnFollowStockRequest() {
		String mUrl = GubaApiConstants.getUrlFollowSomeOne(MyApp.mUid, UID);
		SpecialRequest mRequest = new SpecialRequest(mUrl);
		mRequest.msg_id = MSG_FollowUSER;
		EmNetManager.getInstance().addRequest(mRequest, true, GubaStockHome.this); // 发送请求

	}

	public void sendUnFollowSomeOneRequest() {
		String mUrl = GubaApiConstants.getUrlUnFollowSomeOne(MyApp.mUid, UID);
		SpecialRequest mRequest = new SpecialRequest(mUrl);
		mRequest.msg_id = MSG_FollowUSER;
		EmNetManager.getInstance().addRequest(mRequest, true, GubaStockHome.this); // 发送请求

	}

	@SuppressWarnings("static-access")
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// SpecialResponse replies are dispatched by msg_id. CommonResponse replies are quote data
		// from setsend.
		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			String mResult = response.content;

			switch (response.msg_id) {
				case MSG_USERINFO:
					try {
						// On success, the parsed info is stored and mUserInfoHandler rebuilds the
						// header and the follow button. A parse failure is only logged, and the
						// old mUserInfo stays.
						mUserInfo = GubaAccountInfo.parseUserInfo(mResult);
						if (null != mUserInfo) {
							// The reply does not supply the id used here, so UID is set
							// explicitly. iniTitlePerson compares it with the signed-in user's id.
							mUserInfo.setmUid(UID);
							mUserInfoHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				case MSG_FollowUSER:
					Logger.i("response.content:" + response.content);
					onReceiveFollowUser(true, response);
					// falls through
				case MSG_UnFollowUSER:
					Logger.i("response.content:" + response.content);
					onReceiveFollowUser(false, response);
					break;
				default:
					return;
			}
		} else if (resp instanceof CommonResponse) {
			if (resp != null) {
				Vector<String> vc = new Vector<String>();
				vc.add(UID);
				// Parses the quote for UID only. An empty result is logged and ignored, so the
				// last good data stays on screen.
				List<StockInfo>list = selfStockHelp.compelete(resp, vc, false, 0, 0);
				if (list == null || list.size() == 0 )
				{
					Log.e("xxx","null");
				}
				else {
					Log.e("xxx", "" + list.size());
					setData(list);
				}
			}
		}

	}

	/**
	 * Reads the rc field of the reply. "1" refreshes the title button, any other value shows the
	 * me field as a toast, and a reply without rc is ignored.
	 */
	private void onReceiveFollowUser(boolean b, SpecialResponse response) {
		try {
			JSONObject jUserInfo = new JSONObject(response.content);
			GubaAccountInfo mUserInfo = new GubaAccountInfo();
			if (jUserInfo.has("rc")) {
				if (jUserInfo.getString("rc").equals("1")) {
					if (false) {
						mUserInfo.setmBCared("false");
					} else {
						mUserInfo.setmBCared("true");
					}
					iniTitlePerson();
				} else {
					Message m = new Message();
					m.obj = jUserInfo.getString("me");
					toastHandler.sendMessage(m);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得数据之后的回调
	 *
	 * @param data：
	 *            返回的数据
	 */

	@SuppressWarnings("unchecked")
	private void setData(List data) {
		if (data != null && data.size() != 0) {
			mListHotStock = data;
		}
		if (mListHotStock != null) {
			mGubaInfoHandler.sendEmptyMessage(0);
		}
	}

	private void sendGubaRequest(int page) {
		String mUrl = "guba.elveza.com/get_type_by_xml.aspx?id=zblist" + "&num=" + NUM + "&page=" + page;
		SpecialRequest mRequest = new SpecialRequest(mUrl);
	}

	/**
	 * When no one is signed in, this replaces the right button's listener with the login dialog.
	 * It must therefore run after any listener the caller set.
	 */
	private void checkIsLogin() {
		if (!MyApp.getMyApp().isLogin()) {
			mGubaTitleBar.mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLoginDialog();
				}
			});
		}
	}

	/**
	 * Copies the user-info fields into the header strings and redraws the header, follow button
	 * and badge. It relies on mUserInfo having been set non-null before the message was sent.
	 */
	private Handler mUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sFansCountCount = mUserInfo.getmFansCount();
			sFollowsCount = mUserInfo.getmCaresCount();
			sSelfStockCount = mUserInfo.getmSelfSelectedCount();
			sIntroduce = mUserInfo.getmIntroduce();
			sName = mUserInfo.getmNickName();
			iniPerson();
			iniTitlePerson();
			checkIsVip(tv_ArtiTitle, mUserInfo.getmVUserType());
			switch (type) {
				case TYPE_PERSON:
					break;
				case TYPE_STOCK:
					break;
				case TYPE_TOPIC:
					break;
			}
		}
	};

	private Handler mGubaInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iniStock();
		}
	};

	protected void iniTitlePerson() {
		if (mUserInfo != null) {
			String s = mUserInfo.getmUid();
			// The follow button appears only when the viewed user is not the signed-in user.
			// Boolean.parseBoolean treats any text other than "true" (any case) as not followed.
			if (!s.equals(MyApp.getMyApp().mUid)) {
				mGubaTitleBar.mRightButton.setVisibility(View.VISIBLE);
				if (Boolean.parseBoolean(mUserInfo.getmBCared())) {
					mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u5173\u6ce8");
				} else {
					mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u5173\u6ce8");
				}
				mGubaTitleBar.mRightButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						followPerson(mUserInfo);
					}
				});
			}
		}
		checkIsLogin();
	}

	/**
	 * index != -1 means the resolved code is present in the app's local stock table. The Stock is
	 * flagged as added, and the button offers the opposite action.
	 */
	protected void iniTitleStock() {
		mGubaTitleBar.mRightButton.setVisibility(View.VISIBLE);
		String realCode = EastmoneyBridger.getApi().queryStock(this,sName,UID,null);
		int index = MyApp.getMyApp().getStockIndex(realCode);
		Log.e("iniTitleStock", realCode+" "+index);
		final Stock s = new Stock(realCode, sName);
		if (index != -1) {
			s.setIsAdd(true);
			mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u5173\u6ce8");
		} else {
			s.setIsAdd(false);
			mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u5173\u6ce8");
		}
		mGubaTitleBar.mRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addStock(s);
			}
		});
	}

	protected void iniTitleTopic() {
		mGubaTitleBar.mRightButton.setVisibility(View.VISIBLE);
		// The same pattern applies to topics, but membership is checked in the app's topic
		// collection using the raw UID.
		boolean isAdd = MyApp.getMyApp().isVecTopicHasItem(UID);
		Log.e("iniTitleStock", " "+isAdd);
		final Stock s = new Stock(UID, sName);
		if (isAdd) {
			s.setIsAdd(true);
			mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u6536\u85cf");
		} else {
			s.setIsAdd(false);
			mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u6536\u85cf");
		}
		mGubaTitleBar.mRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addTopic(s);
			}
		});
		tv_GoInfo.setVisibility(View.GONE);
		img_arrow.setVisibility(View.GONE);

		checkIsLogin();
	}

	/**
	 * Guards addTopic so a second tap is ignored while a request is in flight. The reply Handler
	 * resets it.
	 */
	Boolean isOnFollow = false;

	private void addTopic(final Stock stock) {
		synchronized (isOnFollow) {
			if (isOnFollow) {
				return;
			}
			isOnFollow = true;
			mGubaTitleBar.mRightButton.setEnabled(false);
		}
		final Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putBoolean("isDialogShow", false); // 是否展示dialog

		// The controller replies with a Bundle holding the updated Stock and isSuccess. The label
		// follows the returned getIsAdd, and a toast appears only when isSuccess is true.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundleMsg = (Bundle) msg.obj;
				Stock s = (Stock) bundleMsg.get("stock");
				final boolean b = bundleMsg.getBoolean("isSuccess");
				if (s.getIsAdd()) {
					mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u6536\u85cf");
					if (b) {
						showToast("\u6dfb\u52a0\u6536\u85cf\u6210\u529f");
					}
				} else {
					mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u6536\u85cf");
					if (b) {
						showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
					}
				}
				mGubaTitleBar.mRightButton.setEnabled(true);
				isOnFollow = false;
				super.handleMessage(msg);
			}
		};
		GubaFollowController.getInstance().followTopic(this, MyApp.mUid,
				bundle, handler);
	}

	/**
	 * Disables the right button until the controller's Handler replies, which keeps taps from
	 * overlapping. The label then follows the returned Stock's getIsAdd.
	 */
	private void addStock(final Stock stock) {
		mGubaTitleBar.mRightButton.setEnabled(false);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putBoolean("isDialogShow", false); // 是否展示dialog

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundleMsg = (Bundle) msg.obj;
				Stock s = (Stock) bundleMsg.get("stock");
				final boolean b = true;
				if (s.getIsAdd()) {
					mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u5173\u6ce8");
					if (b) {
						showToast("\u6dfb\u52a0\u5173\u6ce8\u6210\u529f");
					}
				} else {
					mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u5173\u6ce8");
					if (b) {
						showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
					}
				}
				mGubaTitleBar.mRightButton.setEnabled(true);
				super.handleMessage(msg);
			}
		};
		GubaFollowController.getInstance().followStock(this, MyApp.mUid, bundle,
				handler);
	}

	Toast mToast;

	/**
	 * Cancels any toast still showing so that quick repeated actions replace the message instead
	 * of queueing up.
	 */
	public void showToast(String str) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, str, 1000);
		mToast.show();
	}

	/**
	 * Sends the current mUserInfo to the controller. The reply Handler stores the returned
	 * GubaAccountInfo, relabels the button from its followed flag and re-requests user info to
	 * refresh the counts.
	 */
	private synchronized void followPerson(GubaAccountInfo userInfo) {
		mGubaTitleBar.mRightButton.setEnabled(false);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("GubaAccountInfo", mUserInfo);
		bundle.putBoolean("isDialogShow", false); // 是否展示dialog

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundleMsg = (Bundle) msg.obj;
				GubaAccountInfo userInfo = (GubaAccountInfo) bundleMsg
						.get("GubaAccountInfo");
				final boolean b = bundleMsg.getBoolean("isSuccess");
				GubaStockHome.this.mUserInfo = userInfo;
				if (Boolean.parseBoolean(GubaStockHome.this.mUserInfo.getmBCared())) {
					mGubaTitleBar.mRightButton.setText("\u53d6\u6d88\u5173\u6ce8");
					if (b) {
						showToast("\u6dfb\u52a0\u5173\u6ce8\u6210\u529f");
					}
				} else {
					mGubaTitleBar.mRightButton.setText("\u6dfb\u52a0\u5173\u6ce8");
					if (b) {
						showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
					}
				}
				mGubaTitleBar.mRightButton.setEnabled(true);
				sendPersonRequest();
				super.handleMessage(msg);
			}

		};
		GubaFollowController.getInstance().followSomeone(this, MyApp.mUid,
				bundle, handler);
	}

	/**
	 * Polls every 70 ms and resends the quote on every 100th tick, so 100 × 70 ms = 7 s, and only
	 * while TimeManager.isRunning(). An interrupt does not end the loop; only mIsRunning, or a newer
	 * poller replacing this one, does.
	 */
	class AutoReqThread implements Runnable {

		/**
		 * Counts 70 ms ticks since the last resend and wraps to 0 at 100.
		 */
		private int mFlashTime = 0;

		@Override
		public void run() {
			while (mIsRunning && Thread.currentThread() == mAutoReqThread) {
				AutoRepaint();
				try {
					Thread.sleep(70);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		private void AutoRepaint() {
			mFlashTime++;
			if (mFlashTime >= 100) // 7s
			{
				mFlashTime = 0;
				if (TimeManager.isRunning()) {
					setsend();
				}
			}
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A first press of back, with no repeat, pops GoBack, finishes the activity and consumes
		// the event. Other keys go to the default handling.
		boolean ret = true;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			GoBack.goBack(GubaStockHome.this);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Left and right D-pad releases are consumed, so the default handling never sees them.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private final String[] TAG = { "title", "showtime", "link", "Author",
			"Click", "Answer", "LastUpdate", "TopicBar", "State", "Color" };

	@Override
	public void onListCountRefresh(int count) {
		mChartCount.setText("\u5171\u6709" + count + "\u6761\u8ba8\u8bba");
	}

	@Override
	public void setTopicTitle(String title)
	{
		if (type== TYPE_TOPIC&& StrUtils.isEmpty(sName)) {
			sName = title;
			iniTopic();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				GubaArticle newArticle = (GubaArticle) data
						.getSerializableExtra("ARTICLE");
				if (newArticle != null) {
					sendDataForRefresh(newArticle);
				}
			}
		}
	}

	private void sendDataForRefresh(GubaArticle newArticle){
		mlvInstance.addData2Index(newArticle);
	}
}
