/*
 * Shows a futures list fragment under a two-button bottom bar that switches the list between two
 * settings. onCreate wires the bar first and then builds the first list. Each click on a different
 * button records the new index and rebuilds the list through initFragment. mCurrentBottom chooses
 * the bundle contents, and mOldCurrentBottom remembers the index already shown so that a repeat
 * click is ignored.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentGZQHList;

/**
 * 
 * 股指期货List
 */
public class PadGZQHListActivity extends AbstractBaseActivity {
	private LinearLayout NavigationbarView_Bottom;
	private RadioButton[] arrayOfBtn_Buttom;
	private final int[] arrayOfBtnID_Bottom = { R.id.btn_rankinglist_guzhiqh,
			R.id.btn_rankinglist_guozhaiqh };
	private int mCurrentBottom = 0;
	private int mOldCurrentBottom = 0;
	private int indexClicked = 0;
	private FragmentTransaction transaction;
	private FragmentGZQHList gzqhListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_gzqhlist);
		initNavigationbar();
		initFragment();
	}

	/**
	 * replace is used rather than add, so switching tabs swaps out the list already in the
	 * container instead of stacking a second one.
	 */
	private void initFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// mCurrentBottom is only ever set to an index into the two-element button array, so one of
		// these branches fills listRange and titleName.
		if (mCurrentBottom == 0) {
			LogEvent.w(this, "qihuo_nav_guzhi");
			bundle.putByte("listRange", (byte) 13);
			bundle.putString("titleName", "股指期货");
		} else if (mCurrentBottom == 1) {
			LogEvent.w(this, "qihuo_nav_guozhai");
			bundle.putByte("listRange", (byte) 24);
			bundle.putString("titleName", "国债期货");
		}

		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		gzqhListFragment = new FragmentGZQHList(bundle);
		transaction.replace(R.id.container_gzqh_list, gzqhListFragment);
		transaction.commit();
	}

	private void initNavigationbar() {
		NavigationbarView_Bottom = (LinearLayout) findViewById(R.id.rankinglist_bottom_navigationbar);
		arrayOfBtn_Buttom = new RadioButton[arrayOfBtnID_Bottom.length];
		for (int i = 0; i < arrayOfBtnID_Bottom.length; i++) {
			arrayOfBtn_Buttom[i] = (RadioButton) NavigationbarView_Bottom
					.findViewById(arrayOfBtnID_Bottom[i]);
			arrayOfBtn_Buttom[i].setOnClickListener(Bottom_listener);
		}
		// toggle does not fire the click listener, so this only marks the first tab; onCreate
		// builds the first list itself afterwards.
		arrayOfBtn_Buttom[0].toggle();
	}

	private android.view.View.OnClickListener Bottom_listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons are matched by reference. If v is none of them, indexClicked keeps its
			// previous value.
			for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
				if (v == arrayOfBtn_Buttom[i]) {
					indexClicked = i;
					break;
				}
			}
			// A click on the tab already shown does nothing. For example, clicking the second
			// button from the start gives indexClicked 1, which differs from 0, so both indexes
			// become 1 and the list is rebuilt with listRange 24.
			if (mOldCurrentBottom != indexClicked) {
				mOldCurrentBottom = mCurrentBottom = indexClicked;
				initFragment();
				for (int i = 0; i < arrayOfBtn_Buttom.length; i++)
					arrayOfBtn_Buttom[i].setChecked(i == indexClicked);
			}
		}
	};

}
