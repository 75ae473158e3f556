/*
 * Shows a sector list under two tab bars, with a separate detail pane. The three-button top bar
 * sets mCurrentTop and the four-button bottom bar sets mRankingIndex. Either change calls
 * initFragment, which rebuilds the list from both current values, so the two choices always
 * combine. onCreate only wires the bars; the first list appears when the first top button becomes
 * checked. The public initFragmentBKDetail and removeFragmentBKDetail manage the detail container
 * and keep the last detail fragment in detail.
 */
package com.elveza.gpad.mocha;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentHuShBK;
import com.elveza.gpad.ui.fragment.FragmentRankingBKDetail;

public class PadHSBKActivity extends AbstractBaseActivity {

	/**
	 * The anonymous listeners use this field for LogEvent, because inside them this refers to the
	 * listener, not the activity.
	 */
	private Context mContext = this;

	private LinearLayout NavigationbarView_Bottom;
	private LinearLayout NavigationbarView_Top;
	private RadioButton[] arrayOfBtn_Buttom;
	private RadioButton[] arrayOfBtn_Top;
	private final int[] arrayOfBtnID_Top = { R.id.btn_rankinglist_hq,
			R.id.btn_rankinglist_zcpm, R.id.btn_rankinglist_zjlx };
	private final int[] arrayOfBtnID_Bottom = { R.id.btn_rankinglist_qbbk,
			R.id.btn_rankinglist_hybk, R.id.btn_rankinglist_dqbk,
			R.id.btn_rankinglist_gnbk };
	/**
	 * These name positions in arrayOfBtnID_Top and arrayOfBtnID_Bottom.
	 */
	public final int TOP_HQ = 0; // 行情
	public final int TOP_ZCPM = 1; // 增仓排名
	public final int TOP_ZJLX = 2; // 资金流向
	public final int BOT_BKALL = 0; // 全部板块
	public final int BOT_BKHY = 1; // 行业板块
	public final int BOT_BKDQ = 2; // 地区板块
	public final int BOT_BKGN = 3; // 概念板块

	private int mCurrentTop = 0;
	private int mCurrentBottom = 0;
	private int mOldCurrentBottom = 0;
	private int mOldCurrentTop = 0;

	private int mRankingIndex = 0; // 当前选中的板块类型索引
	private String[] rankingSubMenu = { "全部板块", "行业板块", "地区板块", "概念板块" };
	// 全部：0=全部板块、1=地域板块、2=行业板块、3=概念板块
	private int[] rankingListRange = { 0, 2, 1, 3 };

	private FragmentHuShBK huShBkFragment;
	private FragmentRankingBKDetail detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_rankinglist_hsbk);
		initNavigationbar();
	}

	private void initNavigationbar() {
		NavigationbarView_Bottom = (LinearLayout) findViewById(R.id.rankinglist_bottom_navigationbar);
		NavigationbarView_Top = (LinearLayout) findViewById(R.id.rankinglist_top_navigationbar);

		NavigationbarView_Bottom.setVisibility(View.VISIBLE);
		NavigationbarView_Top.setVisibility(View.VISIBLE);

		arrayOfBtn_Top = new RadioButton[arrayOfBtnID_Top.length];
		arrayOfBtn_Buttom = new RadioButton[arrayOfBtnID_Bottom.length];
		for (int i = 0; i < arrayOfBtnID_Top.length; i++) {
			arrayOfBtn_Top[i] = (RadioButton) NavigationbarView_Top
					.findViewById(arrayOfBtnID_Top[i]);
			arrayOfBtn_Top[i].setOnCheckedChangeListener(Top_OnCheckListener);
		}
		for (int i = 0; i < arrayOfBtnID_Bottom.length; i++) {
			arrayOfBtn_Buttom[i] = (RadioButton) NavigationbarView_Bottom
					.findViewById(arrayOfBtnID_Bottom[i]);
			arrayOfBtn_Buttom[i].setOnClickListener(Bottom_listener);
		}
		// The bottom toggle only marks the first sector, since toggle fires no click listener. The
		// top toggle goes through Top_OnCheckListener, which calls initFragment when the button
		// becomes checked, so the listeners must be attached first.
		arrayOfBtn_Buttom[0].toggle();
		arrayOfBtn_Top[0].toggle();
	}

	private CompoundButton.OnCheckedChangeListener Top_OnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			for (int i = 0; i < arrayOfBtn_Top.length; i++) {
				if (buttonView == arrayOfBtn_Top[i]) {
					if (isChecked) {
						mCurrentTop = i;
						// Setting an already checked button fires no change, so this call does not
						// re-enter the listener.
						arrayOfBtn_Top[i].setChecked(true);
						initFragment();
						
						if(i == 0)
							LogEvent.w(mContext, "hsbk.tab.hangqing");
						if(i == 1)
							LogEvent.w(mContext, "hsbk.tab.zengcang");
						if(i == 2)
							LogEvent.w(mContext, "hsbk.tab.zijin");
					}

				} else {
					// Unchecking another button re-enters this listener with isChecked false. In
					// that nested pass the test skips mCurrentTop's index, so the newly chosen
					// button stays on, while the outer pass with isChecked true clears every other
					// button.
					if (mCurrentTop != i || isChecked) {
						arrayOfBtn_Top[i].setChecked(false);
					}
				}
			}
		}
	};
	
	/**
	 * Holds the last bottom index matched; a click from an unmatched view reuses it.
	 */
	int indexClicked = 0;
	private android.view.View.OnClickListener Bottom_listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
				if (v == arrayOfBtn_Buttom[i]) {
					indexClicked = i;
					break;
				}
			}
			// A repeat click on the sector already shown does nothing. A new one updates
			// mRankingIndex, rebuilds the list keeping the current top tab, and re-checks the
			// buttons by hand so that exactly one stays on.
			if (mOldCurrentBottom != indexClicked) {
				mOldCurrentBottom = mCurrentBottom = indexClicked;
				mRankingIndex = mCurrentBottom;
				initFragment();
				for (int i = 0; i < arrayOfBtn_Buttom.length; i++)
					arrayOfBtn_Buttom[i].setChecked(i == indexClicked);
				
				if(indexClicked == 0)
					LogEvent.w(mContext, "hsbk.nav.all");
				if(indexClicked == 1)
					LogEvent.w(mContext, "hsbk.nav.hangye");
				if(indexClicked == 2)
					LogEvent.w(mContext, "hsbk.nav.diqu");
				if(indexClicked == 3)
					LogEvent.w(mContext, "hsbk.nav.gainian");
			}
		}
	};

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 14);
		// mRankingIndex picks both the title and, through rankingListRange, the bkType. For
		// example, index 3 gives the title 概念板块 and bkType 3.
		bundle.putString("titleName", rankingSubMenu[mRankingIndex]);
		bundle.putByte("bkType", (byte) rankingListRange[mRankingIndex]);
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) mCurrentTop);

		huShBkFragment = new FragmentHuShBK(bundle);
		// This swaps out only the previous list; bkDetailContainer is left untouched.
		transaction.replace(R.id.container_ranking_list_bk, huShBkFragment);
		transaction.commit();
	}

	public void initFragmentBKDetail(Stock stock, int topType) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 10);
		bundle.putString("titleName", "板块详情");
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) topType);
		// The stock travels in the bundle as a Serializable entry.
		bundle.putSerializable("stock", stock);
		detail = new FragmentRankingBKDetail(bundle);
		// Replacing drops any earlier detail fragment, and detail now refers to the new one so
		// that removeFragmentBKDetail can remove it.
		transaction.replace(R.id.bkDetailContainer, detail);
		transaction.commit();
	}

	public void removeFragmentBKDetail() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// If no detail was ever shown, an empty transaction is committed. detail keeps its
		// reference after removal.
		if (detail != null)
			transaction.remove(detail);
		transaction.commit();
	}

}
