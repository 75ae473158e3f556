/*
 * Base for the pad fragments. It treats being hidden or shown like a pause or resume, so the
 * subclass hook onCustomResume, which loads login data and joins the refresh observable, runs only
 * while the fragment is visible, and onPause always leaves that observable. The root view swallows
 * touches, and the pop helpers and isButtonEnable defer to BaseFragActivity and FragSubManager.
 */
package com.cynono.android.guba4pad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.util.log.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class GubaBasefragment extends HttpListenerFragment implements View.OnClickListener, View.OnTouchListener,
		Observer {
	public final String LOGHHP = "HHP";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Final so that subclasses put resume work in onCustomResume, which is skipped while the
	 * fragment is hidden.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (!mIsHided)
			onCustomResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.i("FFF", "onPause---" + getClass().getName());
		deleteObserver();
	}

	public void onClick(View v) {
	}

	public boolean isButtonEnable() {
		int SIZE = FragSubManager.getSizeOfSubFragStack();
		if (SIZE > 0)
			return false;
		else
			return true;
	}

	/*
	 * 子类可以继承该函数重写back'事件的相应
	 */
	public boolean onCustomKeyDown() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 防止穿透父布局
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	public boolean popFragment() {
		return BaseFragActivity.popFragment();
	}

	public boolean popAllFragment() {
		return BaseFragActivity.popAllFragment();
	}

	public void onRefresh() {
		return;
	}

	/**
	 * java.util.Observable ignores an observer that is already registered, so calling this on
	 * every custom resume adds no duplicates.
	 */
	public void addObserver() {
		if (GubaPMainTabsActivity.getRefreshObserver() != null) {
			GubaPMainTabsActivity.getRefreshObserver().addObserver(this);
		}
	}

	public void deleteObserver() {
		if (GubaPMainTabsActivity.getRefreshObserver() != null) {
			GubaPMainTabsActivity.getRefreshObserver().deleteObserver(this);
		}
	}

	private boolean mIsHided = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The flag is set at once, but the pause or resume is deferred 50 ms through the handler.
		// When handHidden(false) later calls onResume, the flag is already false, so
		// onCustomResume runs.
		mIsHided = hidden;
		Message msg = new Message();
		msg.obj = Boolean.valueOf(hidden);
		handler.sendMessageDelayed(msg, 50);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			boolean hidden = (Boolean) msg.obj;
			handHidden(hidden);
		};
	};

	private void handHidden(boolean hidden) {
		if (hidden)
			onPause();
		else
			onResume();
		// The change is passed only to children that are currently visible, and each
		// GubaBasefragment child then schedules its own delayed pause or resume.
		List<Fragment> childList = getChildFragmentManager().getFragments();
		if (childList != null) {
			for (Fragment childFrag : childList) {
				if (childFrag != null && childFrag.isVisible())
					childFrag.onHiddenChanged(hidden);
			}
		}
	}

	/**
	 * Subclasses that override this should call super first, so login data loading and the
	 * observer registration are kept.
	 */
	public void onCustomResume() {
		Logger.i("FFF", "onCustomResume---" + getClass().getName());
		MyApp.getMyApp().initLoginData();
		addObserver();
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Returns true only when it launched the login activity because no user is logged in. False
	 * means a user is already logged in and the caller can go on.
	 */
	protected boolean openLoginDialog() {
		boolean opened;
		if (MyApp.getMyApp().isLogin()) {
			opened = false;
		} else {
			EastmoneyBridger.getApi().openLoginActvity(getActivity());
			opened = true;
		}
		return opened;
	}
}
