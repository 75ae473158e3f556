/*
 * Home page for a person, a stock bar or a topic, chosen by the TYPE argument. onCreateView reads
 * TYPE, UID and TITLE, normalizes a stock code, builds the header and tab row, and opens tab 0.
 * onCustomResume then loads the header data: user info for a person, a one-off quote and follow
 * state for a stock, and collect state for a topic. Responses arrive in httpCompleted and pass
 * through mHandler, which drops them once the fragment is detached. The right title button
 * follows, unfollows or collects, guarded by login and by isOnFollow. A new post returned from the
 * compose screen is inserted into the first tab's list.
 */
package com.cynono.android.guba4pad.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaFollowController;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.GubaWriteToRecent;
import com.cynono.android.util.StrUtils;

import java.util.List;
import java.util.Vector;

/**
 * 个人、股吧、话题吧主页（TYPE 0/1/2，TITLE，UID）：头部信息，关注或收藏，发帖，
 * 帖子列表（股吧分全部/新闻/研报/公告/数据），个人还有自选股、关注的人、粉丝
 */
public class FragGubaStockHome extends GubaBasefragment implements FragGubaDataListInstance.ListRefreshListener {

	public static final String TAG_TYPE = "TYPE";
	public static final String TAG_TITLE = "TITLE";
	public static final String TAG_UID = "UID";

	public static final int TYPE_PERSON = 0;
	public static final int TYPE_STOCK = 1;
	public static final int TYPE_TOPIC = 2;

	private static final String[] TABS_STOCK = { "全部", "新闻", "研报", "公告", "数据" };
	private static final String[] TABS_PERSON = { "帖子", "自选股", "关注的人", "粉丝" };
	private static final String[] TABS_TOPIC = { "全部" };
	/**
	 * The layout has five tab views. Tabs beyond the current type's name array are hidden; for
	 * example, a topic shows one tab and hides four.
	 */
	private static final int[] TAB_IDS = { R.id.tvHomeTab0, R.id.tvHomeTab1, R.id.tvHomeTab2, R.id.tvHomeTab3,
			R.id.tvHomeTab4 };

	/**
	 * Request code for the compose screen. onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_NEW_ARTICLE = 100;
	/**
	 * Marks the user-info request, so httpCompleted can tell its response apart from quote
	 * responses.
	 */
	private final short MSG_USERINFO = 1111;

	private View root;
	private GubaTitleBar mTitleBar;
	private ImageView imgLogo;
	private TextView tvTitle;
	private TextView tv2Line;
	private TextView tvCount;
	private TextView tvGoInfo;
	private View btnNewArticle;
	private TextView[] tvTabs = new TextView[TAB_IDS.length];

	private int mType;
	private String UID;
	private String sName;
	private String[] mTabNames;
	/**
	 * -1 means no tab is selected yet, so the first setTab(0) does not return early and has no
	 * previous tab to hide.
	 */
	private int mCurrentTab = -1;

	private GubaAccountInfo mUserInfo;
	private Stock mStock;
	/**
	 * One guard shared by all three follow and collect actions. It is set when an action starts
	 * and cleared in its callback, so repeated taps are ignored while a request runs.
	 */
	private boolean isOnFollow = false;

	private final int HANDLER_USERINFO = 0;
	private final int HANDLER_QUOTE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_guba_stock_home, container, false);
		Bundle bd = getArguments();
		// A missing TYPE defaults to stock bar.
		mType = bd.getInt(TAG_TYPE, TYPE_STOCK);
		UID = bd.getString(TAG_UID);
		sName = bd.getString(TAG_TITLE);
		if (sName == null) {
			sName = "";
		}
		if (mType == TYPE_STOCK) {
			// Both listed forms are replaced by SH000300 before ConvertToLocStr runs, so they all
			// open the same bar.
			if (UID.equals("399300") || UID.equals("SZ399300")) {
				UID = "SH000300";
			}
			UID = SyncStockUtil.ConvertToLocStr(UID);
			// One trailing 吧 is removed, so sName holds the bare name used for posting, follow
			// state and the recent list.
			if (sName.endsWith("吧")) {
				sName = sName.substring(0, sName.length() - 1);
			}
		}
		initView();
		setTab(0);
		return root;
	}

	private void initView() {
		mTitleBar = (GubaTitleBar) root.findViewById(R.id.stockHomeTitleBar);
		imgLogo = (ImageView) root.findViewById(R.id.imgArtiLogo);
		tvTitle = (TextView) root.findViewById(R.id.tvArtiTitle);
		tv2Line = (TextView) root.findViewById(R.id.tvArti2line);
		tvCount = (TextView) root.findViewById(R.id.chartcount);
		tvGoInfo = (TextView) root.findViewById(R.id.tvGoInfo);
		btnNewArticle = root.findViewById(R.id.newArticle);

		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
		mTitleBar.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
		mTitleBar.leftButton.setText("返回");
		mTitleBar.leftButton.setOnClickListener(this);
		// The right button starts with empty text and hidden. setRightButton gives it a label and
		// shows it once the follow state is known.
		mTitleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml, "", this);
		mTitleBar.setRightButtonVisibility(View.GONE);
		tvGoInfo.setOnClickListener(this);
		btnNewArticle.setOnClickListener(this);

		if (mType == TYPE_PERSON) {
			mTabNames = TABS_PERSON;
			mTitleBar.setTitleName("个人页");
			tvTitle.setText(sName);
			tvGoInfo.setVisibility(View.GONE);
			btnNewArticle.setVisibility(View.GONE);
			AsynImageLoader.getInstance(getActivity()).showImageAsyn(imgLogo, GubaInfoUtil.getImgHeadUrl(UID),
					R.drawable.guba_icon_default_head, 4);
		} else {
			mTabNames = mType == TYPE_STOCK ? TABS_STOCK : TABS_TOPIC;
			mTitleBar.setTitleName(StrUtils.endWithBar(sName));
			tvTitle.setText(StrUtils.endWithBar(sName));
			if (mType == TYPE_STOCK) {
				tv2Line.setText(UID);
				AsynImageLoader.getInstance(getActivity()).showImageAsyn(imgLogo,
						GubaInfoUtil.getImgHeadUrl_Guba(UID.equals("szzs") ? UID : UID.replaceAll("[a-zA-Z]*", "")),
						R.drawable.guba_icon_default_head, 4);
			} else {
				tvGoInfo.setVisibility(View.GONE);
				imgLogo.setImageResource(R.drawable.icon_topic);
			}
			// 股吧和话题记入最近浏览
			GlobalFunction.addToLaterStockList(UID, sName);
			new Thread(new GubaWriteToRecent(getActivity())).start();
		}

		for (int i = 0; i < TAB_IDS.length; i++) {
			tvTabs[i] = (TextView) root.findViewById(TAB_IDS[i]);
			if (i < mTabNames.length) {
				tvTabs[i].setText(mTabNames[i]);
				tvTabs[i].setOnClickListener(this);
			} else {
				tvTabs[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// This runs on every resume, so header data and follow state are refreshed after returning
		// from other pages.
		if (mType == TYPE_PERSON) {
			sendPersonRequest();
		} else if (mType == TYPE_STOCK) {
			sendQuoteRequest();
			initFollowStock();
		} else {
			initCollectTopic();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.leftButton) {
			popFragment();
		} else if (v == mTitleBar.mRightButton) {
			// Following, collecting and posting all require login; openLoginDialog returning true
			// stops the action.
			if (openLoginDialog()) {
				return;
			}
			if (mType == TYPE_PERSON) {
				followPerson();
			} else if (mType == TYPE_STOCK) {
				followStock();
			} else {
				collectTopic();
			}
		} else if (v == btnNewArticle) {
			if (openLoginDialog()) {
				return;
			}
			Intent intent = new Intent(getActivity(), FragGubaProjPostActivity.class);
			intent.putExtra("intent_type_post", 0);
			// For a stock bar the post code comes from Stock.getGubaId, while a topic passes its
			// UID unchanged.
			intent.putExtra("intent_guba_code", mType == TYPE_STOCK ? new Stock(UID, sName).getGubaId() : UID);
			intent.putExtra("intent_guba_name", sName);
			startActivityForResult(intent, REQUEST_NEW_ARTICLE);
		} else if (v == tvGoInfo) {
			// getRealCode maps the "szzs" bar to its quote code before the chart opens.
			OpenFragUtils.openKLine(mType, sName, getRealCode(UID));
		} else {
			// Any other click is compared only against the tabs of the current type.
			for (int i = 0; i < mTabNames.length; i++) {
				if (v == tvTabs[i]) {
					setTab(i);
				}
			}
		}
	}

	/**
	 * 各个分类的列表只建一次，切换时隐藏和显示
	 */
	private void setTab(int index) {
		// Tapping the current tab again does nothing.
		if (index == mCurrentTab) {
			return;
		}
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentTab >= 0) {
			// Tabs are found by their display name, so names within one type must stay distinct.
			Fragment last = fm.findFragmentByTag(mTabNames[mCurrentTab]);
			if (last != null) {
				ft.hide(last);
			}
		}
		Fragment fragment = fm.findFragmentByTag(mTabNames[index]);
		if (fragment == null) {
			fragment = getTabFragment(index);
			ft.add(R.id.flGubaHomeList, fragment, mTabNames[index]);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		mCurrentTab = index;
		for (int i = 0; i < mTabNames.length; i++) {
			// The selected tab gets the link color and the others turn gray.
			tvTabs[i].setTextColor(i == index ? getResources().getColor(R.color.guba_text_link) : Color.GRAY);
		}
	}

	private Fragment getTabFragment(int index) {
		// Person tabs 1 to 3 come from OpenFragUtils; every other tab is a
		// FragGubaDataListInstance for this UID.
		if (mType == TYPE_PERSON && index == 1) {
			return OpenFragUtils.getFragUserStock(UID);
		} else if (mType == TYPE_PERSON && index > 1) {
			// 关注的人是类型2，粉丝是类型1
			return OpenFragUtils.getUserListFragment(index == 2 ? 2 : 1, UID, sName);
		}
		FragGubaDataListInstance list = new FragGubaDataListInstance();
		Bundle bd = new Bundle();
		bd.putString(FragGubaDataListInstance.STR_CODE, UID);
		if (mType == TYPE_PERSON) {
			bd.putInt(FragGubaDataListInstance.STR_TYPE, FragGubaDataListInstance.TYPE_LIST_PERSON);
		} else if (mType == TYPE_TOPIC) {
			bd.putInt(FragGubaDataListInstance.STR_TYPE, FragGubaDataListInstance.TYPE_LIST_TOPIC);
		} else {
			bd.putInt(FragGubaDataListInstance.STR_TYPE, FragGubaDataListInstance.TYPE_LIST_STOCK);
			// For stock bars the tab index is passed as the list sub-type, so tabs 0 to 4 map in
			// order onto the stock tab names.
			bd.putInt(FragGubaDataListInstance.STR_DTYPE, index);
		}
		list.setArguments(bd);
		list.setListener(this);
		return list;
	}

	@Override
	public void onListCountRefresh(int sum) {
		// Called back by the list fragments; for example, sum 25 shows "共有25条讨论".
		tvCount.setText("共有" + sum + "条讨论");
	}

	@Override
	public void setTopicTitle(String name) {
		// A topic opened without a title takes the name its list reports. This happens only once,
		// because sName is no longer empty afterwards.
		if (mType == TYPE_TOPIC && StrUtils.isEmpty(sName)) {
			sName = name;
			mTitleBar.setTitleName(StrUtils.endWithBar(sName));
			tvTitle.setText(StrUtils.endWithBar(sName));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEW_ARTICLE && resultCode == android.app.Activity.RESULT_OK) {
			// 新帖也放在 getArticle() 里给行情页用，这里取走，插到"全部"列表置顶帖之后
			GubaArticle article = FragGubaProjPostActivity.getArticle();
			// Falls back to the ARTICLE extra when getArticle returns null, for example because
			// the article was already taken.
			if (article == null && data != null) {
				article = (GubaArticle) data.getSerializableExtra("ARTICLE");
			}
			// The new post goes only into the first tab, and only when that tab is a data list.
			Fragment all = getChildFragmentManager().findFragmentByTag(mTabNames[0]);
			if (article != null && all instanceof FragGubaDataListInstance) {
				((FragGubaDataListInstance) all).addData2Index(article);
			}
		}
	}

	/* ================= 个人 ================= */

	private void sendPersonRequest() {
		SpecialRequest request = new SpecialRequest(GubaApiConstants.getUserInfo(UID, MyApp.mUid));
		request.msg_id = MSG_USERINFO;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	private void setUserInfo() {
		sName = mUserInfo.getmNickName();
		tvTitle.setText(sName);
		tv2Line.setText(mUserInfo.getmIntroduce());
		// Person tabs 1 to 3 get their counts appended; an empty count shows as 0, as in "粉丝(0)".
		setTabCount(1, mUserInfo.getmSelfSelectedCount());
		setTabCount(2, mUserInfo.getmCaresCount());
		setTabCount(3, mUserInfo.getmFansCount());
		int vType = mUserInfo.getmVUserType();
		// Only the two verified types get a badge at the right of the title; any other type leaves
		// the title's drawables unchanged.
		if (vType == GubaAccountInfo.VUSER_COMP || vType == GubaAccountInfo.VUSER_PERS) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					vType == GubaAccountInfo.VUSER_COMP ? R.drawable.guba_icon_v_comp : R.drawable.guba_icon_v_pers, 0);
		}
		// 自己的主页不显示关注按钮
		if (!UID.equals(MyApp.mUid)) {
			// Boolean.parseBoolean treats only "true", ignoring case, as followed; any other
			// value, including null, reads as not followed.
			setRightButton(Boolean.parseBoolean(mUserInfo.getmBCared()) ? "取消关注" : "添加关注");
		}
	}

	private void setTabCount(int index, String count) {
		tvTabs[index].setText(mTabNames[index] + "(" + (StrUtils.isEmpty(count) ? "0" : count) + ")");
	}

	private void followPerson() {
		// Nothing happens until user info has loaded, or while another follow request is running.
		if (mUserInfo == null || isOnFollow) {
			return;
		}
		isOnFollow = true;
		Bundle bundle = new Bundle();
		bundle.putSerializable("GubaAccountInfo", mUserInfo);
		bundle.putBoolean("isDialogShow", false);
		GubaFollowController.getInstance().followSomeone(getActivity(), MyApp.mUid, bundle, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = (Bundle) msg.obj;
				isOnFollow = false;
				// The controller returns the updated account info. The button follows its cared
				// flag whether or not the call succeeded, and the user info is then reloaded to
				// refresh the counts.
				mUserInfo = (GubaAccountInfo) data.get("GubaAccountInfo");
				boolean cared = Boolean.parseBoolean(mUserInfo.getmBCared());
				setRightButton(cared ? "取消关注" : "添加关注");
				if (data.getBoolean("isSuccess")) {
					showToast(cared ? "添加关注成功" : "取消关注成功");
				}
				sendPersonRequest();
			}
		});
	}

	/* ================= 股吧 ================= */

	/**
	 * 行情里的代码，上证指数吧的代码是"szzs"
	 */
	static String getRealCode(String uid) {
		// Only "szzs" is mapped; every other code passes through unchanged.
		return uid.equals("szzs") ? "SH000001" : uid;
	}

	private void initFollowStock() {
		mStock = new Stock(getRealCode(UID), sName);
		// Follow state comes from the local self-stock list, where an index of -1 means the stock
		// is not followed.
		mStock.setIsAdd(MyApp.getMyApp().getStockIndex(mStock.getStockNum()) != -1);
		setRightButton(mStock.getIsAdd() ? "取消关注" : "添加关注");
	}

	private void followStock() {
		if (isOnFollow) {
			return;
		}
		isOnFollow = true;
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", mStock);
		bundle.putBoolean("isDialogShow", false);
		GubaFollowController.getInstance().followStock(getActivity(), MyApp.mUid, bundle, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isOnFollow = false;
				mStock = (Stock) ((Bundle) msg.obj).get("stock");
				setRightButton(mStock.getIsAdd() ? "取消关注" : "添加关注");
				// Both the button text and the toast follow the returned stock's added flag.
				showToast(mStock.getIsAdd() ? "添加关注成功" : "取消关注成功");
			}
		});
	}

	/**
	 * Quote helper whose name lookup always returns this page's sName, since this page only ever
	 * requests its own code.
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(false) {
		@Override
		public String getStockNameByCode(String code) {
			return sName;
		}
	};

	/**
	 * 取一次头部行情
	 */
	private void sendQuoteRequest() {
		Vector<String> vc = new Vector<String>();
		vc.add(getRealCode(UID));
		// One-off request for a single code. The reply comes back as a CommonResponse in
		// httpCompleted.
		selfStockHelp.sendFreeStockList(vc, this, (byte) -1, (byte) 0);
	}

	private void setQuote(StockInfo info) {
		double rate = 0;
		try {
			// A rate that cannot be parsed counts as 0 and gets the neutral gray.
			rate = Double.parseDouble(info.getRate());
		} catch (Exception e) {
		}
		// Up is red, down is green and flat is gray; for example, rate "-1.2" gives #009900.
		String color = rate > 0 ? "#fe0000" : (rate < 0 ? "#009900" : "#b6b6b6");
		tv2Line.setText(Html.fromHtml("<font color=\"" + color + "\">" + info.getCurrentPrice() + "  " + info.getRate() + "%  "
				+ info.getDelta() + "</font>"));
	}

	/* ================= 话题 ================= */

	private void initCollectTopic() {
		mStock = new Stock(UID, sName);
		// Topic collect state comes from MyApp's local topic list.
		mStock.setIsAdd(MyApp.getMyApp().isVecTopicHasItem(UID));
		setRightButton(mStock.getIsAdd() ? "取消收藏" : "添加收藏");
	}

	private void collectTopic() {
		if (isOnFollow) {
			return;
		}
		isOnFollow = true;
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", mStock);
		bundle.putBoolean("isDialogShow", false);
		GubaFollowController.getInstance().followTopic(getActivity(), MyApp.mUid, bundle, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = (Bundle) msg.obj;
				isOnFollow = false;
				mStock = (Stock) data.get("stock");
				setRightButton(mStock.getIsAdd() ? "取消收藏" : "添加收藏");
				if (data.getBoolean("isSuccess")) {
					showToast(mStock.getIsAdd() ? "添加收藏成功" : "取消收藏成功");
				}
			}
		});
	}

	/* ======================================== */

	private void setRightButton(String text) {
		mTitleBar.mRightButton.setText(text);
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	private void showToast(String text) {
		// Toasts are skipped once the fragment has no activity, since follow callbacks can arrive
		// after it is detached.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Accepts every SpecialRequest, plus any request the quote helper accepts.
		return request instanceof SpecialRequest || selfStockHelp.acceptResponse(request);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof SpecialResponse && ((SpecialResponse) resp).msg_id == MSG_USERINFO) {
			// A failed parse is dropped without notice. The page's UID is set on the parsed info
			// before followPerson passes it on.
			GubaAccountInfo info = GubaAccountInfo.parseUserInfo(((SpecialResponse) resp).content);
			if (info != null) {
				info.setmUid(UID);
				mUserInfo = info;
				mHandler.sendEmptyMessage(HANDLER_USERINFO);
			}
		} else if (resp instanceof CommonResponse) {
			Vector<String> vc = new Vector<String>();
			vc.add(getRealCode(UID));
			List<StockInfo> list = selfStockHelp.compelete(resp, vc, false, 0, 0);
			// Only a quote that has a current price is passed to the UI.
			if (list != null && list.size() > 0 && list.get(0).getCurrentPrice() != null) {
				mHandler.obtainMessage(HANDLER_QUOTE, list.get(0)).sendToTarget();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment is detached are dropped, so no views are
			// touched without an activity.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == HANDLER_USERINFO) {
				setUserInfo();
			} else if (msg.what == HANDLER_QUOTE) {
				setQuote((StockInfo) msg.obj);
			}
		}
	};
}
