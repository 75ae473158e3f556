/*
 * Shows the signed-in user's profile header and a seven-tab strip of their own content inside a
 * parent tab screen. onActivityCreated binds the views and selects tab 0, and each tab's radio
 * button swaps a child fragment into frag_account. On every custom resume a logged-in user's info
 * is requested over the network. The response is parsed in httpCompleted and handed to
 * mDataHandler, whose setUserInfo fills the header and adds counts to the tab labels. A logged-out
 * user gets a blank header and plain labels from unLoginUser.
 */
package com.cynono.android.guba4pad.activity;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.ActionEvent4Guba;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.fragment.FragHSMyStock;
import com.cynono.android.guba4pad.fragment.FragMyCollectPost;
import com.cynono.android.guba4pad.fragment.FragMyCollectTheme;
import com.cynono.android.guba4pad.fragment.FragMyComment;
import com.cynono.android.guba4pad.fragment.FragMyDiscuss;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

public class GubaFragTabActivity4 extends GubaBasefragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = GubaFragTabActivity4.class
			.getSimpleName();
	/**
	 * Index-aligned with tabStr and mNames: position i of each array describes the same tab, and
	 * getFragment uses the same positions.
	 */
	private static final int radio[] = { R.id.GubaTabSub0, R.id.GubaTabSub1,
			R.id.GubaTabSub2, R.id.GubaTabSub3, R.id.GubaTabSub4,
			R.id.GubaTabSub5, R.id.GubaTabSub6 };
	private static final String tabStr[] = { "gubatabsub0", "gubatabsub1",
			"gubatabsub2", "gubatabsub3", "gubatabsub4", "gubatabsub5",
			"gubatabsub6" };

	/**
	 * Labels for the tabs, also used as fragment tags in changeFragment, so each label must stay
	 * unique.
	 */
	private static final String mNames[] = { "主帖", "回复", "收藏", "主题吧", "自选股",
			"关注的人", "粉丝" };

	/**
	 * Set in onAttach; used only as the context for LogEvent calls.
	 */
	Activity mActivity;

	private RadioButton[] mRadioButtons;
	private View mRoot;
	private ImageView imgAccountHead;
	private ImageView imgVuser;
	private TextView tvAccountName;
	private TextView tvAccountAddress;
	private TextView tvAccountGender;
	private TextView tvAccountIntro;
	private Button btnAccountEdit;
	/**
	 * Last parsed profile; stays null until a response parses, which makes getHtmlText return bare
	 * labels.
	 */
	private GubaAccountInfo mUserInfo;

	private final int HANDLER_MSG_USER_INFO = 0;
	/**
	 * Tags the profile request so httpCompleted can tell its response apart from others this
	 * listener receives.
	 */
	private final int MSG_ID = 1000;
	private AsynImageLoader asynImageLoader;

	private int mCurrent = 0;
	/**
	 * Created when the fragment is constructed, so it runs setUserInfo on that thread's looper
	 * rather than inside the network callback.
	 */
	private Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_USER_INFO:
				setUserInfo();

				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_maintab_activity4, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The image loader must exist before onCustomResume can reach setUserInfo or unLoginUser,
		// both of which use it.
		asynImageLoader = AsynImageLoader.getInstance(getActivity());
		initView();
		// Must run before initMode, which indexes mRadioButtons.
		initRadios();
		initMode(0);
	}

	private void initView() {
		imgAccountHead = (ImageView) mRoot.findViewById(R.id.imgAccountHead);
		imgVuser = (ImageView) mRoot.findViewById(R.id.imgVuser);
		tvAccountName = (TextView) mRoot.findViewById(R.id.tvAccountName);
		tvAccountAddress = (TextView) mRoot
				.findViewById(R.id.tvAccountAddress);
		tvAccountGender = (TextView) mRoot.findViewById(R.id.tvAccountGender);
		tvAccountIntro = (TextView) mRoot.findViewById(R.id.tvAccountIntro);
		btnAccountEdit = (Button) mRoot.findViewById(R.id.btnAccountEdit);
		btnAccountEdit.setOnClickListener(this);
	}

	/**
	 * Sets mCurrent before toggling, so the first changeFragment call looks up the same tag for
	 * old and new. At startup no such fragment exists yet, so nothing is hidden and tab i is
	 * added.
	 */
	private void initMode(int i) {
		mCurrent = i;
		mRadioButtons[i].toggle();
	}

	private void initRadios() {
		mRadioButtons = new RadioButton[radio.length];
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i] = (RadioButton) mRoot.findViewById(radio[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mRadioButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * Fragments are hidden and shown rather than replaced, so each tab is built once and keeps its
	 * state while other tabs are in front. mCurrent must still point at the previous tab when this
	 * runs; onCheckedChanged updates it afterwards.
	 */
	private void changeFragment(int i) {

		/**
		 * 使用这个方法来切换
		 */
		if (i >= 0 && i < ActionEvent4Guba.GUBA_MY_BTN.length) {
			// TODO 上报数据
			LogEvent.w(mActivity, ActionEvent4Guba.GUBA_MY_BTN[i]);
		}

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment fragment;
		Fragment lastFragment = fm.findFragmentByTag(mNames[mCurrent]);
		Logger.i("fragment", "---lastFragment" + lastFragment);
		if (lastFragment != null) {

			ft.hide(lastFragment);
		}
		fragment = fm.findFragmentByTag(mNames[i]);
		Logger.i("fragment", "---" + fragment);
		if (fragment == null) {
			fragment = getFragment(i);
			ft.add(R.id.frag_account, fragment, mNames[i]);
		} else {
			ft.show(fragment);
		}

		ft.commit();

	}

	/**
	 * Positions 5 and 6 build user lists for the signed-in user from the shared app fields. They
	 * differ only in the first argument, and any position outside 0 to 6 gives null.
	 */
	private Fragment getFragment(int position) {
		GubaBasefragment fragment;
		switch (position) {
		case 0:
			fragment = new FragMyDiscuss();
			break;
		case 1:
			fragment = new FragMyComment();
			break;
		case 2:
			fragment = new FragMyCollectPost();
			break;
		case 3:
			fragment = new FragMyCollectTheme();
			break;
		case 4:
			fragment = new FragHSMyStock();
			break;
		case 5:
			fragment = OpenFragUtils.getUserListFragment(2, MyApp.mUid,
					MyApp.mUser.getNickName(), true);
			break;
		case 6:
			fragment = OpenFragUtils.getUserListFragment(1, MyApp.mUid,
					MyApp.mUser.getNickName(), true);
			break;

		default:
			fragment = null;
			break;
		}
		return fragment;

	}

	@Override
	public void onDestroy() {
		Logger.d("GUBA GubaFragTabActivity4 onDestory!");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btnAccountEdit) {

			Logger.d("", "编辑个人信息");
			// Opens the self-stock manager screen through the bridge API.
			EastmoneyBridger.getApi().openSelfStockManagerActvity(getActivity());

			LogEvent.w(mActivity,"guba.bianji");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		for (int i = 0; i < tabStr.length; i++) {
			if (buttonView != mRadioButtons[i]) {
				if (mCurrent != i || isChecked)
					mRadioButtons[i].setChecked(false);
			} else if (isChecked) {
				mRadioButtons[i].setChecked(true);
				changeFragment(i);
				mCurrent = i;
			}
		}
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		if (MyApp.getMyApp().isLogin()) {
			getAccountMoreInfo();
		} else {
			unLoginUser();
		}
	}

	/**
	 * With an empty uid only an error is logged and no request is sent, so the header keeps
	 * whatever it showed before. Otherwise the uid is appended to the user-info endpoint as a
	 * query parameter.
	 */
	public void getAccountMoreInfo() {

		if (StrUtils.isEmpty(MyApp.mUid)) {
			Logger.e("MyApp.mUid is Empty");
		} else {
			String mUrl = GubaApiConstants.GubaAPI_UserInfo
					+ "?type=yhgrxx&uid=" + MyApp.mUid;
			SpecialRequest request = new SpecialRequest(mUrl);
			request.msg_id = MSG_ID;
			EmNetManager.getInstance().addRequest(request, true, this);
		}
	}

	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {

		// Any response that is not a SpecialResponse is ignored.
		if (resp == null || !(resp instanceof SpecialResponse))
			return;

		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID:
			try {
				// A parse failure is caught and printed, leaving mUserInfo as it was before this
				// call, and nothing is posted to the handler.
				mUserInfo = GubaAccountInfo.parseUserInfo(response.content);

				if (mUserInfo != null) {
					mDataHandler.sendEmptyMessage(HANDLER_MSG_USER_INFO);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
	}

	private void setUserInfo() {
		if (mUserInfo != null) {
			Logger.d(mUserInfo.toString());
			// Writes nickname and VUser back into the shared app user, which getFragment reads for
			// tabs 5 and 6.
			MyApp.getMyApp().mUser.setNickName(mUserInfo.getmNickName());
			MyApp.getMyApp().mUser.setVUser(mUserInfo.getmVUser());
			tvAccountName.setText(mUserInfo.getmNickName());
			// Type 2 and type 1 each show a different badge drawable. Any other type leaves
			// imgVuser's visibility as it was, so a badge set earlier can stay visible.
			if (mUserInfo.getmVUserType() == 2) {
				imgVuser.setVisibility(View.VISIBLE);
				imgVuser.setBackgroundResource(R.drawable.guba_icon_v_pers);
			} else if (mUserInfo.getmVUserType() == 1) {
				imgVuser.setVisibility(View.VISIBLE);
				imgVuser.setBackgroundResource(R.drawable.guba_icon_v_comp);
			}

			// Relabels all tabs with counts, for example "主帖(12)", with the count in colour.
			for (int i = 0; i < radio.length; i++) {
				mRadioButtons[i].setText(Html.fromHtml(getHtmlText(i)));
			}

			tvAccountAddress.setText(mUserInfo.getmProvince()
					+ mUserInfo.getmCity());
			tvAccountGender.setText(mUserInfo.getmGender());
			tvAccountIntro.setText(mUserInfo.getmIntroduce());
			String imageUrl = GubaInfoUtil.getImgHeadUrl(MyApp.mUid);

			asynImageLoader.showImageAsyn(imgAccountHead, imageUrl,
					R.drawable.guba_icon_default_head, 4);

			btnAccountEdit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Picks each tab's count from the profile, except tab 4, which uses the app's self-stock
	 * count. Example: i = 0 with an article count of "12" returns 主帖<font
	 * color='#007aff'>(12)</font>. An empty count returns the bare label.
	 */
	private String getHtmlText(int i) {
		if (mUserInfo == null)
			return mNames[i];
		String count = "";
		if (i == 0) {
			count = mUserInfo.getmArtiCount();
		} else if (i == 1) {
			count = mUserInfo.getmAplyCount();
		} else if (i == 2) {
			count = mUserInfo.getmCollectArtiCount();
		} else if (i == 3) {
			count = mUserInfo.getmCollectTopicCount();
		} else if (i == 4) {
			count = "" + MyApp.getMyApp().getSelfStockCount();
		} else if (i == 5) {
			count = mUserInfo.getmCaresCount();
		} else if (i == 6) {
			count = mUserInfo.getmFansCount();
		}

		if (StrUtils.isEmpty(count)) {
			return mNames[i];
		} else {
			return mNames[i] + "<font color='#007aff'>(" + count + ")</font>";
		}
	}

	/**
	 * Only unLoginUser calls this overload, with count 0. Because that happens when the user is
	 * logged out, it returns the bare label.
	 */
	private String getHtmlText(int i, int count) {
		if (mUserInfo == null)
			return mNames[i];
		if (MyApp.getMyApp().isLogin()) {
			return mNames[i] + "<font color='#0A5BA5'>(" + count + ")</font>";
		} else {
			return mNames[i];
		}
	}

	public void unLoginUser() {
		Logger.d("HHP", "unLoginUser FragUserInfo!");
		// The name field shows the value from StrUtils.getIP() in place of a nickname.
		tvAccountName.setText(StrUtils.getIP());
		imgVuser.setVisibility(View.GONE);
		tvAccountAddress.setText("");
		tvAccountGender.setText("");
		tvAccountIntro.setText("");
		// With an empty URL the loader is left with only the default head drawable to show.
		String imageUrl = "";
		asynImageLoader.showImageAsyn(imgAccountHead, imageUrl,
				R.drawable.guba_icon_default_head, 4);

		btnAccountEdit.setVisibility(View.GONE);
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i].setText(Html.fromHtml(getHtmlText(i, 0)));
		}

	}

}
