/*
 * Builds the home screen from three groups of radio buttons, and each group swaps a fragment into
 * its own container. The buttons are tagged by group: top 0–2, bottom 100–101 and left 200–203. A
 * single onCheckedChanged picks the group from the tag range, unchecks the siblings and opens the
 * chosen fragment. Fragments are looked up by tag in the FragmentManager and reused. onCreate
 * attaches the listeners before it checks the defaults, so each default check runs
 * onCheckedChanged and fills the left, top and bottom containers at startup. The refresh button
 * passes the selected news tab to NewsInfoActivity and asks MainActivity to switch to mode 6.
 */
package com.elveza.gpad.mocha;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentFiveRanking;
import com.elveza.gpad.ui.fragment.FragmentNews;
import com.elveza.gpad.ui.fragment.SelfStockFragment;
import com.elveza.gpad.ui.fragment.SzzsFragment;

/**
 * 首页
 * 
 */
public class HomeActivity extends AbstractBaseActivity implements
		OnCheckedChangeListener, OnClickListener {

	private SzzsFragment szzsFragment;
	private RadioButton[] mRadioButtons;
	private RadioButton[] mBottomRadioButtons;
	private RadioButton[] mLeftRadioButtons;
	/**
	 * Top group. Its tags equal the array index (0–2), below 100, and radio_event holds the log
	 * event for each index.
	 */
	private static final int[] radio = { R.id.btn_shzs, R.id.btn_szzs,
			R.id.btn_qqzs };
	
	private static final String[] radio_event = {"shy.fenshi.shangzheng","shy.fenshi.shenzheng",
		"shy.fenshi.quanqiu"};
	private static final int[] radio_left = {  R.id.btn_zxg,
		R.id.btn_zdph, R.id.btn_5fzph,R.id.btn_bkph};
	/**
	 * Index of the checked top button. onCheckedChanged uses it to decide whether that button may
	 * be unchecked.
	 */
	private int mCurrent = 0;
	// 首页新闻头条
	private static final int[] radioBottom = { R.id.btn_ywjh, R.id.btn_gdzb };
	private static final String[] radioBottom_event = { "shy.zixun.yaowen",
			"shy.zixun.gundong"
			};
	/**
	 * Index of the checked bottom news tab. The refresh click copies it into
	 * NewsInfoActivity.mStateIndex.
	 */
	private int mSelectIndexBnt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_home_layout);
		initView();// 初始化界面
		initRadios();// 初始顶层
		initMode(0);// 最上方上证
		initBottomRadios();
		initBottomMode(0);// 要闻
	}

	private void initView() {
		mLeftRadioButtons = new RadioButton[radio_left.length];
		for (int i = 0; i < radio_left.length; i++) {
			mLeftRadioButtons[i] = (RadioButton) findViewById(radio_left[i]);
			mLeftRadioButtons[i].setOnCheckedChangeListener(this);
			mLeftRadioButtons[i].setOnClickListener(this);
			// Tags 200–203. openLeftFragment receives this tag itself, not the loop index.
			mLeftRadioButtons[i].setTag(i + 200);
		}
		// 默认自选股被选中
		mLeftRadioButtons[0].setChecked(true);
		// The refresh button is the only view whose click does something in onClick.
		findViewById(R.id.btnrefresh).setOnClickListener(this);
	}

	private void initRadios() {
		mRadioButtons = new RadioButton[radio.length];
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i] = (RadioButton) findViewById(radio[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mRadioButtons[i].setOnClickListener(this);
			mRadioButtons[i].setTag(i);
		}
	}

	private void initMode(int initState) {
		mCurrent = initState;
		// Checking an unchecked button fires onCheckedChanged, which records the index and opens
		// the minute fragment.
		mRadioButtons[initState].toggle();
	}

	private void initBottomRadios() {
		mBottomRadioButtons = new RadioButton[radioBottom.length];
		for (int i = 0; i < radioBottom.length; i++) {
			mBottomRadioButtons[i] = (RadioButton) findViewById(radioBottom[i]);
			mBottomRadioButtons[i].setOnCheckedChangeListener(this);
			mBottomRadioButtons[i].setOnClickListener(this);
			mBottomRadioButtons[i].setTag(100 + i);
		}
	}

	private void initBottomMode(int initState) {
		mBottomRadioButtons[initState].toggle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnrefresh) {
			// Stores which news tab is selected before handing control to MainActivity.
			NewsInfoActivity.mStateIndex = mSelectIndexBnt;
			LogEvent.w(this, "shy.zixun.open");
			MainActivity.mSelf.initMode(6);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All three groups share this listener. The tag set in the init methods tells them apart:
		// below 100 is top, 100–199 bottom, 200–299 left.
		int viewTag = (Integer) buttonView.getTag();
		if (viewTag < 100) {
			for (int i = 0; i < radio.length; i++) {
				if (buttonView != mRadioButtons[i]) {
					// 当前项只在另一项被选中时才取消选中
					if (mCurrent == i) {
						if (isChecked) {
							mRadioButtons[i].setChecked(false);
						}
					} else {
						mRadioButtons[i].setChecked(false);
					}
				} else {
					// Only the button that became checked logs its event, becomes mCurrent and
					// opens its minute fragment. setChecked(true) on a button that is already
					// checked does not change its state.
					if (isChecked) {
						LogEvent.w(this, radio_event[i]);
						mCurrent = i;
						mRadioButtons[i].setChecked(true);
						openMinuteFragment(i);
					}
				}
			}
		} else if (viewTag >= 100 && viewTag < 200) {
			// Bottom group: siblings are unchecked only when a button becomes checked. The checked
			// index is saved in mSelectIndexBnt and opens its news fragment.
			for (int i = 0; i < radioBottom.length; i++) {
				if (buttonView != mBottomRadioButtons[i]) {
					if (isChecked) {
						mBottomRadioButtons[i].setChecked(false);
					}
				} else {
					if (isChecked) {
						LogEvent.w(this, radioBottom_event[i]);
						mSelectIndexBnt = i;
						mBottomRadioButtons[i].setChecked(true);
						openNewsFragment(i);
					}
				}
			}
		} else	if (viewTag >= 200 && viewTag < 300) {
			// Left group follows the same pattern, but it logs no event.
			for (int i = 0; i < mLeftRadioButtons.length; i++) {
				if (buttonView != mLeftRadioButtons[i]) {
					if (isChecked) {
						mLeftRadioButtons[i].setChecked(false);
					}
				} else {
					if (isChecked) {
						mLeftRadioButtons[i].setChecked(true);
						openLeftFragment(viewTag);
					}
				}
			}

		}
	}

	// 自选股 涨跌排行 5分钟排行 板块排行
	private void openLeftFragment(int index) {
		// Tag 200 gets indexState 0 and column 5. Tags 201–203 get listRange, title, sort bytes
		// and two field arrays. 203 uses listRange 14 instead of 1. 202 puts 173 and 174 where 201
		// has 4 and 5.
		Bundle mBundle = null;
		if(index == 200) {
			mBundle = new Bundle();
			mBundle.putInt("indexState", 0);
			mBundle.putInt("column", 5);
		}else if(index == 201) {
			mBundle = new Bundle();
			mBundle.putByte("listRange", (byte) 1);
			mBundle.putString("titleName", "涨跌排行");
			mBundle.putByte("sortType", (byte) 0);
			mBundle.putByte("sortIndex", (byte) 0);
			mBundle.putByte("fromMain", (byte) 0);
			mBundle.putIntArray("mHeaderSortField", new int[] { 3, 4, 5, 8, 9, 10,
					11, 12, 13, 14, 15, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
					176 });
			mBundle.putIntArray(
					"mRequestField",
					new int[] { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15, 18,
							19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}else if(index == 202) {
			mBundle = new Bundle();
			mBundle.putByte("listRange", (byte) 1);
			mBundle.putString("titleName", "5分钟排行");
			mBundle.putByte("sortType", (byte) 0);
			mBundle.putByte("sortIndex", (byte) 0);
			mBundle.putByte("fromMain", (byte) 0);
			mBundle.putIntArray("mHeaderSortField", new int[] { 3, 173, 174, 8, 9, 10,
					11, 12, 13, 14, 15, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
					176 });
			mBundle.putIntArray(
					"mRequestField",
					new int[] { 1, 2, 3, 173,174, 8, 9, 10, 11, 12, 13, 14, 15, 18,
							19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}else if(index == 203) {
			mBundle = new Bundle();
			mBundle.putByte("listRange", (byte) 14);
			mBundle.putString("titleName", "版块排行");
			mBundle.putByte("sortType", (byte) 0);
			mBundle.putByte("sortIndex", (byte) 0);
			mBundle.putByte("fromMain", (byte) 0);
			mBundle.putIntArray("mHeaderSortField", new int[] { 3, 4, 5, 8, 9, 10,
					11, 12, 13, 14, 15, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
					176 });
			mBundle.putIntArray(
					"mRequestField",
					new int[] { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15, 18,
							19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}
		
		Fragment mFragment = null;
		FragmentManager fm = getSupportFragmentManager();
		// An existing fragment keeps the arguments it was created with. The bundle built above is
		// used only when a new fragment is created.
		mFragment = fm.findFragmentByTag("left" + index);
		FragmentTransaction ft = fm.beginTransaction();
		if (mFragment != null)
			ft.detach(mFragment);
		if (mFragment == null) {
			// Tag 200 is the only one that opens SelfStockFragment. Tags 201–203 share
			// FragmentFiveRanking and differ only in their bundle.
			if(index == 200 ) {
				mFragment = new SelfStockFragment();
			}else {
				mFragment = new FragmentFiveRanking();
			}
			mFragment.setArguments(mBundle);
		} else
			ft.attach(mFragment);
		// Replace shows this fragment in tabletabcontent in place of whichever left fragment was
		// there.
		ft.replace(R.id.tabletabcontent, mFragment, "left" + index);
		ft.commit();
		
	}

	private void openMinuteFragment(int index) {
		FragmentManager fm = getSupportFragmentManager();
		// The tag is minuteview plus the index, so each top button has its own fragment. A new one
		// gets index_type and is put in with replace; an existing one is only detached and
		// reattached.
		szzsFragment = (SzzsFragment) fm.findFragmentByTag("minuteview" + index);
		FragmentTransaction ft = fm.beginTransaction();
		if (szzsFragment != null)
			ft.detach(szzsFragment);
		if (szzsFragment == null) {
			szzsFragment = new SzzsFragment();
			Bundle mBundle = new Bundle();
			mBundle.putInt("index_type", index);
			szzsFragment.setArguments(mBundle);
			ft.replace(R.id.righttabcontent, szzsFragment, "minuteview"
					+ index);
		} else
			ft.attach(szzsFragment);
		ft.commit();
	}

	private void openNewsFragment(int index) {
		// Index 0 maps to state 6 and any other index to 4. The state is passed as indexState
		// along with style 1.
		int state = 6;// 要闻
		if (index == 0) {
			state = 6;
		} else {
			state = 4;// 滚动直播
		}
		FragmentNews mFragment = null;
		FragmentManager fm = getSupportFragmentManager();
		// As with the minute fragments, a new news fragment goes in through replace, while an
		// existing one is only detached and reattached.
		mFragment = (FragmentNews) fm.findFragmentByTag("news" + index);
		FragmentTransaction ft = fm.beginTransaction();
		if (mFragment != null)
			ft.detach(mFragment);
		if (mFragment == null) {
			mFragment = new FragmentNews();
			Bundle mBundle = new Bundle();
			mBundle.putInt("indexState", state);
			mBundle.putInt("style", 1);
			mFragment.setArguments(mBundle);
			ft.replace(R.id.rightbottomtabcontent, mFragment, "news" + index);
		} else
			ft.attach(mFragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends the com.action.addstock broadcast through the application object every time this
		// screen resumes.
		Intent intent = new Intent("com.action.addstock");
		PadApplication.getMyApp().sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// popBackStack with null and POP_BACK_STACK_INCLUSIVE removes every back-stack entry in
		// one press. Only when the stack is empty does back go to the activity's default handling.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
		}else {
			super.onBackPressed();
		}
	}

}
