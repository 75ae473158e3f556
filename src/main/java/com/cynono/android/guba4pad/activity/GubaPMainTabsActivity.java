/*
 * Hosts the main navigation screen: five radio-button tabs that swap hidden or shown fragments in
 * tabcontent, plus post and refresh buttons. Selecting tab 0, 2, 3 or 4 posts a message to
 * mHandler, which opens the login screen if nobody is signed in. The refresh button forwards to a
 * single static observer. The static mSelf and fm hold the latest created instance and its
 * fragment manager for access from elsewhere.
 */
package com.cynono.android.guba4pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.EastmoneyBridger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.ActionEvent4Guba;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.log.Logger;

/**
 * 股吧的导航界面
 */
public class GubaPMainTabsActivity extends AbstractGubaBaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private static final int radio[] = { R.id.GubaTab0, R.id.GubaTab1,
			R.id.GubaTab2, R.id.GubaTab3, R.id.GubaTab4 };
	private static final String tabStr[] = { "gubamaintab0", "gubamaintab1",
			"gubamaintab2", "gubamaintab3", "gubamaintab4" };
	/**
	 * Created only by getRefreshObserver; onClick reads this field directly, so refresh relies on
	 * that getter having run first.
	 */
	private static onRefreshObserver ob = null;

	private RadioButton[] mRadioButtons;
	public static GubaPMainTabsActivity mSelf;
	public static FragmentManager fm;
	private int mCurrent = 0;
	private Button btnEdit;
	private Button btnRefresh;

	/**
	 * Lazily creates one observer shared by every caller.
	 */
	public static onRefreshObserver getRefreshObserver() {
		if (ob == null) {
			ob = new onRefreshObserver();
		}
		return ob;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guba_tabs_main);
		// App-wide initialisation runs once per process, guarded by the static flag that is
		// cleared right after.
		if (MyApp.isFirstRun) {
			MyApp.getMyApp().InitGubaApp();
			MyApp.isFirstRun = false;
		}
		mSelf = this;
		fm = getSupportFragmentManager();
		initRadios();
		// Opens tab 1, which is not in the login-gated set, so starting the screen never prompts
		// for login.
		initMode(1);
		findView();
		// 做一次与berlin通信处理
		MyApp.getMyApp().initLoginData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		Logger.d("GUBA GubaPMainTabsActivity onDestory!");

		super.onDestroy();
	}

	private void findView() {
		btnEdit = (Button) this.findViewById(R.id.btnEdit);
		btnRefresh = (Button) this.findViewById(R.id.btnRefresh);
		btnEdit.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	private void initRadios() {
		mRadioButtons = new RadioButton[radio.length];
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i] = (RadioButton) findViewById(radio[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mRadioButtons[i].setOnClickListener(this);
		}
	}

	private void initMode(int i) {
		mCurrent = i;
		mRadioButtons[i].toggle();
	}

	/**
	 * Runs the login check as a later message, after the current checked-change callback returns,
	 * rather than inside it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			openLoginDialog();
		}
	};

	/**
	 * 登录的预处理
	 */
	protected boolean openLoginDialog() {

		if (MyApp.getMyApp().isLogin()) {
			return false;
		}
		// 找berlin登录
		EastmoneyBridger.getApi().openLoginActvity(this);
		return true;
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

				if (mCurrent == 0 || mCurrent == 2 || mCurrent == 3
						|| mCurrent == 4) {

					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		int vid = v.getId();
		if (vid == R.id.btnEdit) {
			startActivity(new Intent(this, FragGubaProjPostActivity.class));

			LogEvent.w(this, "guba.nav.fatie");// 点击发帖

		} else if (vid == R.id.btnRefresh) {
			Logger.d("Button Refresh Clicked!");
			ob.onRefreshClicked();

			LogEvent.w(this, "guba.nav.refresh");// 点击刷新
		}

	}

	/**
	 * Uses tabStr entries as fragment tags and relies on mCurrent still naming the previous tab.
	 * commitAllowingStateLoss lets the switch go through even after the activity state has been
	 * saved, where commit would throw.
	 */
	private void changeFragment(int i) {

		/**
		 * 使用这个方法来切换
		 */

		if (i >= 0 && i < ActionEvent4Guba.GUBA_NAV_MAIN.length) {
			// TODO 上报数据
			LogEvent.w(this, ActionEvent4Guba.GUBA_NAV_MAIN[i]);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment fragment;

		Fragment lastFragment = fm.findFragmentByTag(tabStr[mCurrent]);
		if (lastFragment != null) {

			ft.hide(lastFragment);
		}

		fragment = fm.findFragmentByTag(tabStr[i]);
		if (fragment == null) {
			fragment = getFragment(i);
			ft.add(R.id.tabcontent, fragment, tabStr[i]);
		} else {
			ft.show(fragment);
		}

		ft.commitAllowingStateLoss();

	}

	/**
	 * 获取担任tabcontent 的Fragment
	 */
	private Fragment getFragment(int position) {
		GubaBasefragment fragment;
		switch (position) {
		case 0:
			fragment = new GubaFragTabActivity3();
			break;
		case 1:
			fragment = new GubaFragTabActivity0();
			break;
		case 2:
			fragment = new GubaFragTabActivity1();
			break;
		case 3:
			fragment = new GubaFragTabActivity2();
			break;
		case 4:
			fragment = new GubaFragTabActivity4();
			break;
		default:
			fragment = null;
			break;
		}
		return fragment;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's own key-down handling and
		// reports every key as unhandled.
		return false;
	}

}
