/*
 * Shows the user's profile header above three tabs (watchlist, followed users, fans), whose
 * contents are child fragments swapped in fragUserInfoContainer. 500 ms after the view is created,
 * a delayed handler message clicks the starting tab, and that click goes through onClick into
 * setTabClicked. Each custom resume either requests the profile over the network, tagged with
 * MSG_ID, or resets the header for a logged-out user. httpCompleted parses the response into
 * mUserInfo and posts to mHandler, which fills the views. mCurrentIndex is shared: changeFragment
 * reads it as the tab to hide before setTabClicked updates it.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.ActionEvent4Guba;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity2;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

public class FragUserInfos extends GubaBasefragment implements View.OnClickListener {

	private View root;
	private ImageView imgAccountHead, imgVuser;
	private TextView tvAccountName, tvAccountAddress, tvAccountGender, tvAccountIntro;
	private LinearLayout[] llInfoTab;
	private TextView[] tvInfoCount, tvInfoTitle;

	/**
	 * Tab titles that also serve as child-fragment tags; index i tags tab i's fragment and must
	 * stay aligned with the cases in getFragment.
	 */
	private static final String[] mNames = { "自选股", "关注的人", "粉丝" };
	public Activity mActivity;
	private GubaAccountInfo mUserInfo;
	private AsynImageLoader asynImageLoader;
	/**
	 * Selected tab, from 0 to 2; changeFragment reads it as the tab to hide, and setBtnBG reads it
	 * as the tab to highlight.
	 */
	private int mCurrentIndex = 0;
	private final int HANDLER_MSG_USER_INFO = 0;
	private final int HANDLER_DELAY_ITEM_CLICKED = 1;
	/**
	 * Tags the profile request so httpCompleted can tell its response apart from others delivered
	 * to this listener.
	 */
	private final int MSG_ID = 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_user_infos, container, false);
		asynImageLoader = AsynImageLoader.getInstance(getActivity());
		initView();
		Message msg = new Message();
		msg.what = HANDLER_DELAY_ITEM_CLICKED;
		// Selecting the first tab by a posted click gives it its child fragment through the same
		// path as a user tap; onDestroyView cancels the message if the view goes first.
		mHandler.sendMessageDelayed(msg, 500);
		return root;
	}

	private void initView() {
		imgAccountHead = (ImageView) root.findViewById(R.id.imgAccountHead);
		imgVuser = (ImageView) root.findViewById(R.id.imgVuser);

		tvAccountName = (TextView) root.findViewById(R.id.tvAccountName);
		tvAccountAddress = (TextView) root.findViewById(R.id.tvAccountAddress);
		tvAccountGender = (TextView) root.findViewById(R.id.tvAccountGender);
		tvAccountIntro = (TextView) root.findViewById(R.id.tvAccountIntro);
		llInfoTab = new LinearLayout[3];
		tvInfoCount = new TextView[3];
		tvInfoTitle = new TextView[3];
		llInfoTab[0] = (LinearLayout) root.findViewById(R.id.llUserInfoTab0);
		llInfoTab[1] = (LinearLayout) root.findViewById(R.id.llUserInfoTab1);
		llInfoTab[2] = (LinearLayout) root.findViewById(R.id.llUserInfoTab2);
		tvInfoCount[0] = (TextView) root.findViewById(R.id.tvUserInfoCount0);
		tvInfoCount[1] = (TextView) root.findViewById(R.id.tvUserInfoCount1);
		tvInfoCount[2] = (TextView) root.findViewById(R.id.tvUserInfoCount2);
		tvInfoTitle[0] = (TextView) root.findViewById(R.id.tvUserInfoTitle0);
		tvInfoTitle[1] = (TextView) root.findViewById(R.id.tvUserInfoTitle1);
		tvInfoTitle[2] = (TextView) root.findViewById(R.id.tvUserInfoTitle2);
		for (int i = 0; i < llInfoTab.length; i++)
			llInfoTab[i].setOnClickListener(this);

		// The name field starts with StrUtils.getIP(), the same value unLoginUser restores.
		tvAccountName.setText(StrUtils.getIP());
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the three tab ids are acted on, and only while isButtonEnable() returns true.
		if (isButtonEnable()) {
			if (vid == R.id.llUserInfoTab0) {
				setTabClicked(0);
			} else if (vid == R.id.llUserInfoTab1) {
				setTabClicked(1);
			} else if (vid == R.id.llUserInfoTab2) {
				setTabClicked(2);
			}
		}
	}

	private void setTabClicked(int index) {
		// Order matters: changeFragment hides the fragment of the old mCurrentIndex, so the index
		// is updated afterward. On tab 0, tapping tab 2 hides mNames[0], adds or shows mNames[2],
		// and then setBtnBG highlights index 2.
		changeFragment(index);
		mCurrentIndex = index;
		setBtnBG();
	}

	private void setBtnBG() {
		// Resets all three tabs to the normal background and gray title, then marks only the
		// current tab pressed with white text.
		llInfoTab[0].setBackgroundResource(R.drawable.guba_btn_user_info_left_xml);
		llInfoTab[1].setBackgroundResource(R.drawable.guba_btn_user_info_middle_xml);
		llInfoTab[2].setBackgroundResource(R.drawable.guba_btn_user_info_right_xml);
		tvInfoTitle[0].setTextColor(this.getResources().getColor(R.color.gray));
		tvInfoTitle[1].setTextColor(this.getResources().getColor(R.color.gray));
		tvInfoTitle[2].setTextColor(this.getResources().getColor(R.color.gray));

		if (mCurrentIndex == 0) {
			llInfoTab[0].setBackgroundResource(R.drawable.guba_btn_user_info_left_pressed);
			tvInfoTitle[0].setTextColor(Color.WHITE);
		} else if (mCurrentIndex == 1) {
			llInfoTab[1].setBackgroundResource(R.drawable.guba_btn_user_info_middle_pressed);
			tvInfoTitle[1].setTextColor(Color.WHITE);
		} else if (mCurrentIndex == 2) {
			llInfoTab[2].setBackgroundResource(R.drawable.guba_btn_user_info_right_pressed);
			tvInfoTitle[2].setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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

	public void getAccountMoreInfo() {
		// Without a uid no request is sent, and the header keeps whatever it showed before.
		if (StrUtils.isEmpty(MyApp.mUid)) {
			Logger.e("MyApp.mUid is Empty");
			return;
		}
		String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=yhgrxx&uid=" + MyApp.mUid;
		SpecialRequest request = new SpecialRequest(mUrl);
		request.msg_id = MSG_ID;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	public void httpException(Exception e) {

	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Ignores null and non-SpecialResponse results; responses with any other msg_id fall to
		// the default case.
		if (resp == null || !(resp instanceof SpecialResponse))
			return;
		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {

		case MSG_ID:
			try {
				// Parsing happens here, and the views are touched only through mHandler; a null
				// result or a parse exception leaves them unchanged.
				mUserInfo = GubaAccountInfo.parseUserInfo(response.content);
				if (mUserInfo != null) {
					mHandler.sendEmptyMessage(HANDLER_MSG_USER_INFO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_USER_INFO:
				setUserInfo();
				break;
			case HANDLER_DELAY_ITEM_CLICKED:
				// When hosted by GubaFragTabActivity2, tab 1 is selected first; otherwise the
				// click goes to mCurrentIndex, which starts at 0.
				if (getActivity().getClass().getName().equals(GubaFragTabActivity2.class.getName())) {
					mCurrentIndex = 1;
				}
				// performClick goes through onClick, so this first selection also depends on
				// isButtonEnable().
				llInfoTab[mCurrentIndex].performClick();
			}
		}
	};

	private void setUserInfo() {
		if (mUserInfo != null) {
			Logger.d(mUserInfo.toString());
			// Stores the nickname on the app-wide user, so getFragment can pass it to user-list
			// fragments created later.
			MyApp.getMyApp().mUser.setNickName(mUserInfo.getmNickName());
			tvAccountName.setText(mUserInfo.getmNickName());

			// Types 2 and 1 each pick their own badge drawable; any other value leaves imgVuser as
			// it was, e.g. still gone after unLoginUser.
			if (mUserInfo.getmVUserType() == 2) {
				imgVuser.setVisibility(View.VISIBLE);
				imgVuser.setBackgroundResource(R.drawable.guba_icon_v_pers);
			} else if (mUserInfo.getmVUserType() == 1) {
				imgVuser.setVisibility(View.VISIBLE);
				imgVuser.setBackgroundResource(R.drawable.guba_icon_v_comp);
			}
			// Province and city are joined with no separator.
			tvAccountAddress.setText(mUserInfo.getmProvince() + mUserInfo.getmCity());
			tvAccountGender.setText(mUserInfo.getmGender());
			tvAccountIntro.setText(mUserInfo.getmIntroduce());
			asynImageLoader.showImageAsyn(imgAccountHead, GubaInfoUtil.getImgHeadUrl(MyApp.mUid), R.drawable.guba_icon_default_head, 4);

			// The first count comes from the app's local watchlist count, not from the profile;
			// the other two show 0 when empty.
			tvInfoCount[0].setText(getSelfStockCount());
			tvInfoCount[1].setText(StrUtils.isEmpty(mUserInfo.getmCaresCount()) ? "0" : mUserInfo.getmCaresCount());
			tvInfoCount[2].setText(StrUtils.isEmpty(mUserInfo.getmFansCount()) ? "0" : mUserInfo.getmFansCount());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Removes only the pending first click, which would call getActivity() and click a tab
		// view that no longer exists.
		mHandler.removeMessages(HANDLER_DELAY_ITEM_CLICKED);
		super.onDestroyView();
	}

	private void changeFragment(int i) {
		// 上传操作埋点
		if (i >= 0 && i < ActionEvent4Guba.GUBA_RIGHT_BTN.length)
			LogEvent.w(mActivity, ActionEvent4Guba.GUBA_RIGHT_BTN[i]);

		Fragment fragment = null;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// mCurrentIndex still holds the previous tab here; if i equals it, the same fragment is
		// hidden and then shown again in one transaction.
		Fragment lastFragment = fm.findFragmentByTag(mNames[mCurrentIndex]);

		if (lastFragment != null)
			ft.hide(lastFragment);

		fragment = fm.findFragmentByTag(mNames[i]);
		// Each tab's fragment is created once and afterward only shown or hidden, so its state
		// lasts across tab switches.
		if (fragment == null) {
			fragment = getFragment(i);
			ft.add(R.id.fragUserInfoContainer, fragment, mNames[i]);
		} else {
			ft.show(fragment);
		}
		ft.commit();
	}

	private Fragment getFragment(int position) {
		GubaBasefragment fragment;
		switch (position) {
		case 0:
			fragment = new FragHSMyStock();
			break;
		case 1:
			// Followed users use list type 2 and fans use type 1, both for the current uid and
			// nickname.
			fragment = OpenFragUtils.getUserListFragment(2, MyApp.mUid, MyApp.mUser.getNickName(), true);
			break;
		case 2:
			fragment = OpenFragUtils.getUserListFragment(1, MyApp.mUid, MyApp.mUser.getNickName(), true);
			break;
		default:
			fragment = null;
			break;
		}
		return fragment;
	}

	// 用户未登录，退出登陆 to FragUserInfos
	public void unLoginUser() {
		Logger.d("HHP", "unLoginUser FragUserInfo!");
		// Resets each profile field to its empty state and the badge to gone, but still shows the
		// local watchlist count.
		tvAccountName.setText(StrUtils.getIP());
		imgVuser.setVisibility(View.GONE);
		tvAccountAddress.setText("");
		tvAccountGender.setText("");
		tvAccountIntro.setText("");
		asynImageLoader.showImageAsyn(imgAccountHead, "", R.drawable.guba_icon_default_head, 4);
		tvInfoCount[0].setText(getSelfStockCount());
		tvInfoCount[1].setText("0");
		tvInfoCount[2].setText("0");
	}

	public String getSelfStockCount() {
		// Converting to a String makes setText treat the count as text rather than as a resource
		// id.
		return "" + MyApp.getMyApp().getSelfStockCount();
	}
}
