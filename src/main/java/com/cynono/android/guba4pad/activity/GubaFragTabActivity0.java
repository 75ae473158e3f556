/*
 * Search tab fragment. Once its activity exists, it places hot-topic and hot-stock fragments in
 * two fixed slots and shows the main search page in a shared container, switching to the detail
 * page when an OnSearchClicked callback picks it. Both search pages are created once, tagged
 * through mNames, and after that only hidden and shown. On each custom resume it requests the
 * user's stock bar list under msg_id 3002 and adds every stock number in the reply to MyApp's
 * topic stocks.
 */
package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.guba4pad.fragment.FragHSHotStock;
import com.cynono.android.guba4pad.fragment.FragHSHotTopic;
import com.cynono.android.guba4pad.fragment.FragSearchDetail;
import com.cynono.android.guba4pad.fragment.FragSearchMain;
import com.cynono.android.guba4pad.observer.OnSearchClicked;
import com.cynono.android.gubaproj.R;

import java.util.ArrayList;

public class GubaFragTabActivity0 extends GubaBasefragment implements View.OnClickListener, OnSearchClicked {

	private static final String TAG = GubaFragTabActivity0.class.getSimpleName();
	private View mRoot;
	public static final int MODE_MAIN = 0;
	public static final int MODE_DETAIL = 1;
	/**
	 * Indexed by mode, so a mode must be MODE_MAIN or MODE_DETAIL: mNames[0] tags the main page
	 * and mNames[1] the detail page.
	 */
	private String[] mNames = new String[] { "SEARCH_MAIN", "SEARCH_DETAIL" };

	private int mCurrent = MODE_MAIN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_maintab_activity0, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrag();
		setMode(MODE_MAIN);
	}

	private void initFrag() {
		final FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// replace puts new instances in both slots and drops any fragment already there.
		ft.replace(R.id.fragHSHotTopic, new FragHSHotTopic());
		ft.replace(R.id.fragHSHotStock, new FragHSHotStock());
		ft.commit();
	}

	public void setMode(int mode) {
		changeFragment(mode);
		mCurrent = mode;
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// super runs first, so MyApp.initLoginData() has already been called and the observer
		// added before the request reads MyApp.mUid.
		sendTopicStockList();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp == null)
			return;
		// Only SpecialResponse replies tagged 3002 are handled; null and all other replies are
		// ignored.
		if (resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case 3002:
				parseTopicGuba(response.content);
				break;
			}
		}
	}

	private void parseTopicGuba(String content) {
		ArrayList<Stock> list = GubaSearchStock.parse(content);
		int SIZE = list.size();
		for (int i = 0; i < SIZE; i++) {
			MyApp.getMyApp().addTopicStock(list.get(i).getStockNum());
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void changeFragment(int position) {
		final FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// mCurrent still holds the previous mode here, so this finds the page to hide. Example:
		// the first switch from MODE_MAIN to MODE_DETAIL hides SEARCH_MAIN and, finding no
		// SEARCH_DETAIL, adds a new FragSearchDetail. Switching back hides that page and shows the
		// existing FragSearchMain.
		Fragment lastFragment = fm.findFragmentByTag(mNames[mCurrent]);
		if (lastFragment != null) {
			ft.hide(lastFragment);
		}

		Fragment fragment = fm.findFragmentByTag(mNames[position]);
		if (fragment == null) {
			fragment = getFragment(position);
			ft.add(R.id.framecontainer, fragment, mNames[position]);
		} else {
			ft.show(fragment);
		}

		ft.commit();
		mCurrent = position;
	}

	private Fragment getFragment(int position) {
		GubaBasefragment basefragment = null;
		switch (position) {
		case MODE_MAIN: // 主搜索
			basefragment = new FragSearchMain();
			break;
		case MODE_DETAIL: // 搜索结果页
			basefragment = new FragSearchDetail();
			break;
		default:
			break;
		}
		return basefragment;
	}

	@Override
	public void onSearchClickedMode(int mode) {
		setMode(mode);
	}

	/**
	 * 请求用户的股吧列表，结果加入话题股
	 */
	private void sendTopicStockList() {
		String url = (GubaApiConstants.GubaAPI_UserInfo + "?type=" + "scgblb" + "&uid=" + MyApp.mUid + "&ps=500" + "&p=" + 1);
		SpecialRequest request = new SpecialRequest(url, true, true);
		// This msg_id routes the reply through httpCompleted to parseTopicGuba.
		request.msg_id = 3002;
		EmNetManager.getInstance().addRequest(request, true, this);
	}
}
