/*
 * Hosts a five-tab article list: a user info panel fills one container, and five radio buttons
 * choose which list fragment shows in another. onActivityCreated sets up the panel, wires the
 * buttons to this class, then checks button 0, whose checked callback builds the first list.
 * onCheckedChanged keeps one button checked and calls changeFragment. That method hides the list
 * tagged with the name at mCurrent and shows or adds the chosen one before mCurrent moves to it,
 * so each list is created once and kept.
 */
package com.cynono.android.guba4pad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.global.ActionEvent4Guba;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_ALL;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_GG;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_SJ;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_XW;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_YB;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_base;
import com.cynono.android.guba4pad.fragment.FragUserInfos;
import com.cynono.android.gubaproj.R;

/**
 * 我的股吧 我自己的文章
 * 
 */

public class GubaFragTabActivity1 extends GubaBasefragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = GubaFragTabActivity1.class.getSimpleName();
	private View mRoot;
	/**
	 * Button ids in tab order; index i here matches mNames[i] and the list built by
	 * getFragment(i).
	 */
	private static final int[] radio = { R.id.GubaTabSub0, R.id.GubaTabSub1, R.id.GubaTabSub2, R.id.GubaTabSub3, R.id.GubaTabSub4 };
	private RadioButton[] mRadioButtons;
	/**
	 * Index of the tab whose list is shown; changeFragment reads it as the one to hide, so it must
	 * be updated only after that call.
	 */
	private int mCurrent = 0;
	/**
	 * Tab labels, also used as fragment tags to find a tab's list again.
	 */
	private String[] mNames = { "全部", "新闻", "研报", "公告", "数据" };
	Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_maintab_activity1, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrag();
		initRadios();
		initMode(mCurrent);
	}

	private void initFrag() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragUserInfos, new FragUserInfos());
		ft.commit();

	}

	private void initMode(int direction) {
		mCurrent = direction;
		// toggle flips the state; when it turns the button on, onCheckedChanged runs and shows
		// that tab's list.
		mRadioButtons[direction].toggle();
	}

	private void initRadios() {
		mRadioButtons = new RadioButton[radio.length];
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i] = (RadioButton) mRoot.findViewById(radio[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mRadioButtons[i].setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void httpCompleted(ResponseInterface resp) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < radio.length; i++) {
			if (buttonView != mRadioButtons[i]) {
				// In a nested unchecked callback the button at mCurrent is left alone. For
				// example, going from tab 0 to tab 2 unchecks button 0, and that nested call then
				// clears buttons 1 to 4, tab 2 included.
				if (mCurrent != i || (mCurrent == i && isChecked)) {
					mRadioButtons[i].setChecked(false);
				}
			} else {
				if (isChecked) {
					// Checks the clicked button again, since the nested callbacks above may have
					// cleared it.
					mRadioButtons[i].setChecked(true);
					changeFragment(i);
					mCurrent = i;
				}
			}
		}

	}

	private void changeFragment(int direction) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(mNames[mCurrent]);
		if (fragment != null) {
			ft.hide(fragment);
		}
		// Looks up the target by tag; an existing list is only shown, keeping its state, otherwise
		// a new one is added under that tag.
		fragment = fm.findFragmentByTag(mNames[direction]);
		if (fragment == null) {
			fragment = getFragment(direction);
			ft.add(R.id.frag_container, fragment, mNames[direction]);

		} else
			ft.show(fragment);

		ft.commit();

	}

	private Fragment getFragment(int position) {
		FragMyOwnArticleList_base fragMyOwnArticleList_base = null;
		if (position >= 0 && position < ActionEvent4Guba.GUBA_GUANZHUGU_BTN.length) {
			// Logs this tab's event only when its list is first created and the index has an event
			// name.
			LogEvent.w(mActivity, ActionEvent4Guba.GUBA_GUANZHUGU_BTN[position]);
		}
		switch (position) {
		case 0:
			fragMyOwnArticleList_base = new FragMyOwnArticleList_ALL();
			break;
		case 1:
			fragMyOwnArticleList_base = new FragMyOwnArticleList_XW();
			break;
		case 2:
			fragMyOwnArticleList_base = new FragMyOwnArticleList_YB();
			break;
		case 3:
			fragMyOwnArticleList_base = new FragMyOwnArticleList_GG();
			break;
		case 4:
			fragMyOwnArticleList_base = new FragMyOwnArticleList_SJ();
			break;

		}

		// Null for any position outside 0 to 4.
		return fragMyOwnArticleList_base;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

}
