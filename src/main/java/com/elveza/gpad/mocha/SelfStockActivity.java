/*
 * Hosts a seven-tab stock screen. The tab buttons act as a radio group, and each selected tab
 * shows a fragment looked up by its index as a tag or made by getFragment. The manage button opens
 * a ScoreButtonPopManager popup; its dismissal calls refreshTable, which refreshes the last shown
 * fragment when it is a SelfStockFragment. The activity registers itself with
 * MainActivity.instance as the SelfPopWindowManager. onRefresh then forwards to the Refreshable
 * set through setOnPopRefresh, and onClose closes the popup.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.gpad.selfstock.Refreshable;
import com.elveza.gpad.selfstock.ScoreButtonPopManager;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentNews;
import com.elveza.gpad.ui.fragment.SelfStockFragment;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

/**
 * 自选股：行情。研报。新闻
 */
public class SelfStockActivity extends HttpListenerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelfPopWindowManager {
	/**
	 * The button order gives the tab index used for the fragment tag, getFragment and analytics;
	 * index 0 is the default tab.
	 */
	private final int[] arrayOfBtnID = new int[] { R.id.selfstock_hq, R.id.selfstock_xw, R.id.selfstock_gg, R.id.selfstock_jybg, R.id.selfstock_zcpm,
			R.id.selfstock_zjlx, R.id.selfstock_cwsg };
	private RadioButton[] arrayOfBtn;
	private RelativeLayout NavigationbarView;

	private DatabaseHelper mDataBaseHelper;

	private FragmentManager mFragmentManager;
	ScoreButtonPopManager sc;
	private Object screenWidth;
	private Object screenHeight;
	Button selfStockManage;
	private Bundle bundle = new Bundle();
	private int mCurrent = 0;
	/**
	 * True while onCheckedChanged runs, so the nested calls it triggers are blocked.
	 */
	private boolean mSwitching = false;
	/**
	 * layoutIndex, popUpWidth and popUpHeight share an index. Only index 0 is used, which gives a
	 * 300 by 400 popup.
	 */
	View[] layoutIndex;
	private int[] popUpWidth = { 300, 300 };
	private int[] popUpHeight = { 400, 200 };
	/**
	 * The fragment shown last, new or reshown, read by refreshTable.
	 */
	Fragment mLastFragment ;
	/**
	 * Set by setOnPopRefresh; until then it is null and onRefresh does nothing.
	 */
	Refreshable mRefreshable ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_selfstock_layout);
		mFragmentManager = getSupportFragmentManager();
		initView();
		layoutIndex = new View[1];
		LayoutInflater inflater = LayoutInflater.from(this);
		// changePopup inflates this layout again before each new popup.
		layoutIndex[0] = inflater.inflate(R.layout.frag_self_manage, null);
		selfStockManage = (Button) findViewById(R.id.manage);
		selfStockManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogEvent.w(SelfStockActivity.this, "zx_tab_bianji");
				changePopup(selfStockManage, 0);
			}
		});
		// Must follow initView, which fills arrayOfBtn. Calling the listener directly shows tab 0
		// at start even if button 0 is already checked and would fire no event.
		onCheckedChanged(arrayOfBtn[0], true);
		// Registration lets MainActivity send onRefresh and onClose to this activity.
		MainActivity.instance.SetSelfPopWindowManager(this);
	}

	@Override
	protected void onDestroy() {
		if (mDataBaseHelper != null) mDataBaseHelper.close();
		super.onDestroy();
	}

	/** 初始化view */
	private void initView() {
		NavigationbarView = (RelativeLayout) findViewById(R.id.navigationbar);
		arrayOfBtn = new RadioButton[arrayOfBtnID.length];
		for (int i = 0; i < arrayOfBtn.length; i++) {
			arrayOfBtn[i] = (RadioButton) NavigationbarView.findViewById(arrayOfBtnID[i]);
			arrayOfBtn[i].setOnCheckedChangeListener(this);// this:SelfStockActivity
		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Same pattern as a radio group: re-entrant calls made while the tabs are being switched are
	 * ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked on the other buttons calls this method again; the guard drops those calls so
		// each user action is handled once.
		if (mSwitching) return;
		mSwitching = true;
		for (int i = 0; i < arrayOfBtn.length; i++) {
			if (buttonView != arrayOfBtn[i]) {
				// For an uncheck event the button at mCurrent is spared, so the current tab is not
				// cleared.
				if (mCurrent != i || isChecked) arrayOfBtn[i].setChecked(false);
			} else if (isChecked) {
				logEventChecked(i);
				mCurrent = i;
				arrayOfBtn[i].setChecked(true);
				// Stored one-based, so tab 0 gives 1.
				bundle.putInt("indexState", i + 1);
				changeFragment(mCurrent, isChecked);
			}
		}
		mSwitching = false;
	}

	/**
	 * 点击添加相应的事件
	 */
	private void logEventChecked(int i) {
		switch (i) {
		case 0:
			LogEvent.w(SelfStockActivity.this, "zx_tab_hangqing");
			break;
		case 1:
			LogEvent.w(SelfStockActivity.this, "zx_tab_news");
			break;
		case 2:
			LogEvent.w(SelfStockActivity.this, "zx_tab_gonggao");
			break;
		case 3:
			LogEvent.w(SelfStockActivity.this, "zx_tab_yanbao");
			break;
		case 4:
			LogEvent.w(SelfStockActivity.this, "zx_tab_zengcang");
			break;
		case 5:
			LogEvent.w(SelfStockActivity.this, "zx_tab_zijin");
			break;
		case 6:
			LogEvent.w(SelfStockActivity.this, "zx_tab_caiwu");
			break;
		default:
			break;
		}
	}

	private void onItem(int position, ArrayList<InfoModel> info, Bundle b) {
		// Keeps the text between the first comma and ".html": "a,123.html" gives "123". With no
		// comma the text runs from the start; with no ".html", substring throws.
		String url = info.get(position).getInfoUrl();
		int start = url.indexOf(",");
		int end = url.indexOf(".html");
		url = url.substring(start + 1, end);
		String[] articleArr = { url };
		b.putStringArray("articleArr", articleArr);
		b.putInt("state", -3);
	}

	/**
	 * 新闻fragment点击相应的事件
	 */
	private void selectFragment(int i) {
		// Maps a list position to an indexState code; positions outside 0 to 7 leave the bundle
		// unchanged.
		switch (i) {
		case 0:
			bundle.putInt("indexState", 6);
			break;
		case 1:
			bundle.putInt("indexState", 4);
			break;
		case 2:
			bundle.putInt("indexState", 8);
			break;
		case 3:
			bundle.putInt("indexState", 1);
			break;
		case 4:
			bundle.putInt("indexState", 2);
			break;
		case 5:
			bundle.putInt("indexState", 5);
			break;
		case 6:
			bundle.putInt("indexState", 7);
			break;
		case 7:
			bundle.putInt("indexState", 3);
			break;

		}
	}

	private void changeFragment(int currentIndex, boolean isChecked) {
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		// hide keeps the fragment and its state, so it can be shown again without rebuilding.
		if (isChecked == false) {
			Fragment lastFragment = fm.findFragmentByTag("" + currentIndex);
			Logger.i("fragment", "---lastFragment" + lastFragment);
			if (lastFragment != null)
				ft.hide(lastFragment);
		} else {
			Fragment mCurrentFragment = fm.findFragmentByTag("" + currentIndex);
			Logger.i("fragment", "---" + mCurrentFragment);

			// A tab with no fragment under its tag gets a new one, tagged with its index as text
			// (tab 3 gets "3"); replace removes whatever filled fragContent.
			if (mCurrentFragment == null) {
				mCurrentFragment = getFragment(currentIndex);
				ft.replace(R.id.fragContent, mCurrentFragment, "" + currentIndex);
			} else {
				ft.show(mCurrentFragment);
			}
			// Remembered for refreshTable, whether the fragment is new or shown again.
			mLastFragment = mCurrentFragment;
		}

		ft.commit();
	}

	private Fragment getFragment(int idx) {
		Fragment newFragment = null;
		Bundle args = new Bundle();
		// Tabs 1, 2 and 3 are news lists on channels 1, 2 and 16. Every other index, 0 and 4 to 6,
		// gets a SelfStockFragment with indexState equal to the index.
		switch (idx) {
		case 1:
			newFragment = new FragmentNews();
			args.putInt("channelId", 1);
			args.putInt("indexState", -1); // 从新闻一级目录进入
			args.putInt("style", 2);
			break;
		case 2:
			newFragment = new FragmentNews();
			args.putInt("channelId", 2);
			args.putInt("indexState", -1); // 从新闻一级目录进入
			args.putInt("style", 2);
			break;
		case 3:
			newFragment = new FragmentNews();
			args.putInt("channelId", 16);
			args.putInt("indexState", -1); // 从新闻一级目录进入
			args.putInt("style", 2);
			break;
		case 4:
			newFragment = new SelfStockFragment();
			args.putInt("indexState", idx);
			break;
		case 5:
			newFragment = new SelfStockFragment();
			args.putInt("indexState", idx);
			break;
		case 6:
			newFragment = new SelfStockFragment();
			args.putInt("indexState", idx);
			break;
		default:
			newFragment = new SelfStockFragment();
			args.putInt("indexState", idx);
			break;
		}
		newFragment.setArguments(args);
		return newFragment;
	}

	/** 改变弹出窗口内容 **/
	private void changePopup(View view, int i) {
		// A new popup is built only when none exists or the last one is not showing; an open one
		// is reused.
		if (sc == null || sc.isShowing() == false) {
			LayoutInflater inflater = LayoutInflater.from(this); // 加载布局
			// 布局里的管理 fragment 只能有一个：先去掉上一次的，再建新的
			Fragment manage = mFragmentManager.findFragmentById(R.id.selfstock_manage_fragment);
			if (manage != null) mFragmentManager.beginTransaction().remove(manage).commit();
			// Forces the removal to finish now, before a layout declaring the same fragment ID is
			// inflated again.
			mFragmentManager.executePendingTransactions();
			layoutIndex[0] = inflater.inflate(R.layout.frag_self_manage, null);// 添加view
			sc = new ScoreButtonPopManager(layoutIndex[i], this, popUpWidth[i], popUpHeight[i]);
			// Every dismissal refreshes the table of the last tab.
			sc.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					refreshTable();
				}
			});
		}
		// The button click goes on in both cases, to the new popup or the open one.
		sc.OnBaseButtonClick(view);
	}

	/**
	 * 关闭popWindow
	 */
	public void closePopWindow() {
		// sc stays null until the manage button has been pressed once.
		if (sc != null) sc.OnMove();
		else Log.e("sc", "closePopWindow error!!!");
	}

	public void refreshTable() {
		Log.e("bbbb", "refreshTable");
		if (mLastFragment != null) {
			Log.e("bbbb", "!=null");
			
			// Only SelfStockFragment lists are refreshed; news tabs are left as they are.
			if (mLastFragment instanceof SelfStockFragment) {
				Log.e("bbbb", "inst");
				((SelfStockFragment) mLastFragment).castFresh();
			}
		}
	}
	public void setOnPopRefresh(Refreshable r){
		mRefreshable = r ;
	}

	@Override
	public void onRefresh() {
		if(mRefreshable != null){
			mRefreshable.refresh();
		}
	}

	@Override
	public void onClose() {
      // The interface's close request simply closes the manage popup.
      closePopWindow();	
	}
}
