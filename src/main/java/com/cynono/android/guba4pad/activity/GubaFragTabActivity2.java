/*
 * Shows the user's followed-article list beside the user info panel, placing both child fragments
 * in their containers in one transaction once the activity exists; it sends no requests, so
 * httpCompleted does nothing.
 */
package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.guba4pad.fragment.FragMyFollowArticleList;
import com.cynono.android.guba4pad.fragment.FragUserInfos;
import com.cynono.android.gubaproj.R;

public class GubaFragTabActivity2 extends GubaBasefragment {
	private static final String TAG = GubaFragTabActivity2.class.getSimpleName();
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_maintab_activity2, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrag();
	}

	private void initFrag() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps in fresh instances each time this runs, dropping any fragment already in
		// the container.
		ft.replace(R.id.fragMyFollowArticleList, new FragMyFollowArticleList());
		ft.replace(R.id.fragUserInfos, new FragUserInfos());
		ft.commit();

	}

	@Override
	public void httpCompleted(ResponseInterface resp) {

	}

}
