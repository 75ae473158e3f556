/*
 * Shows replies and mentions addressed to the user: a three-tab bar with a count per tab above a
 * list area, plus the user info panel. Choosing a tab logs an event and runs changeFragment, which
 * hides the previous list and shows or adds the chosen one by tag before mCurrent moves. On each
 * custom resume a delayed request fetches the user's counts. httpCompleted parses the reply into
 * mUserCount and signals mDataHandler, whose setUserInfo writes the three counts into the tab bar.
 */
package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaUserCount;
import com.cynono.android.guba4pad.fragment.FragAtMeComment;
import com.cynono.android.guba4pad.fragment.FragAtMePost;
import com.cynono.android.guba4pad.fragment.FragCommentMe;
import com.cynono.android.guba4pad.fragment.FragUserInfos;
import com.cynono.android.guba4pad.fragment.ListBaseFragment;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.GubaTabBar;
import com.cynono.android.util.StrUtils;

/**
 * 我的股吧 回复我的、@我的
 * 
 */

public class GubaFragTabActivity3 extends GubaBasefragment {
	private View mRoot;
	private GubaTabBar mGubaTabBar;
	/**
	 * Tab labels in tab order, also used as fragment tags; index i matches logEvent(i) and
	 * getFragment(i).
	 */
	private String[] mNames = { "回复我的", "@我的主帖", "@我的回复"};
	private GubaUserCount mUserCount;
	/**
	 * Serves as both the request's msg_id and the handler message code for the count update.
	 */
	private final static int MSG_ID = 2000;
	private int mCurrent = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_maintab_activity3, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrag();
		init();
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();

		// at this point refresh usercount
		mGubaTabBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendUserCount();
			}
		}, 100);
	}

	private void initFrag() {
		FragmentManager fm = getChildFragmentManager();
		// Skips adding when an info panel already sits in the container, such as one restored by
		// the fragment manager, so no second copy is stacked.
		if (fm.findFragmentById(R.id.fragUserInfos) != null)
			return;
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragUserInfos, new FragUserInfos());
		ft.commit();
	}

	private void init() {
		mGubaTabBar = (GubaTabBar) mRoot.findViewById(R.id.guba_tab_bar);
		mGubaTabBar.initTabs(mNames);
		mGubaTabBar.setOnCheckedChangedListener(new GubaTabBar.CheckedChangedListener() {
			@Override
			public void onCheckedChanged(View view, int currentPos) {
				logEvent(currentPos);
				changeFragment(currentPos);
				// Set after changeFragment, which needs the old index to hide the previous list.
				mCurrent = currentPos;
			}
		});

	}

	private void logEvent(int i) {
		switch(i){
		case 0:
			LogEvent.w(getActivity(),"guba.taolun.huifuwo");
			break;
		case 1:
			LogEvent.w(getActivity(), "guba.taolun.atwozhutie");
			break;
		case 2:
			LogEvent.w(getActivity(), "guba.taolun.atwohuifu");
			break;
		}
	}

	private void sendUserCount() {
		// With no user id, all three counts show 0 and no request is sent.
		if (StrUtils.isEmpty(MyApp.mUid)) {
			Logger.e("MyApp.mUid is Empty");
			mGubaTabBar.setAllCount("0", "0", "0");
			return;
		}

		String mUrl = GubaApiConstants.getUrlUserCount(MyApp.mUid);
		SpecialRequest request = new SpecialRequest(mUrl);
		request.msg_id = MSG_ID;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Null or other response types are dropped. A parse failure is printed and a null parse
		// result is ignored, so the counts keep their last values.
		if (resp == null || !(resp instanceof SpecialResponse))
			return;

		SpecialResponse response = (SpecialResponse) resp;
		Logger.i("content", response.content);
		switch (response.msg_id) {
		case MSG_ID:
			try {
				mUserCount = GubaUserCount.parse(response.content);
				if (mUserCount != null) {
					// Hands the update to the handler so setUserInfo runs on the thread of the
					// handler's looper, not in this callback.
					mDataHandler.sendEmptyMessage(MSG_ID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID:
				setUserInfo();
				break;
			}
		}
	};

	private void setUserInfo() {
		// Counts become strings in tab order: replies, mentioned posts, mentioned replies.
		mGubaTabBar.setAllCount("" + mUserCount.getReplyUserCount(), "" + mUserCount.getAtArticleCount(), "" + mUserCount.getAtReplyCount());
	}

	private void changeFragment(int direction) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(mNames[mCurrent]);
		if (fragment != null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag(mNames[direction]);
		if (fragment == null) {
			fragment = getFragment(direction);
			ft.add(R.id.frag_message, fragment, mNames[direction]);
		} else
			ft.show(fragment);

		ft.commit();
	}

	private Fragment getFragment(int position) {
		ListBaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FragCommentMe();
			break;
		case 1:
			fragment = new FragAtMePost();
			break;
		case 2:
			fragment = new FragAtMeComment();
			break;
		}

		// Null for any position outside 0 to 2.
		return fragment;
	}
}
