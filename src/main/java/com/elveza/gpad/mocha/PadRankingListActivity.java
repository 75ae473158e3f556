/*
 * Shows a stock ranking list whose content is chosen by two rows of radio buttons: the top row
 * picks the ranking type and the bottom row picks the market. Every change ends in initFragment,
 * which replaces the list fragment with one built from the top index (mCurrentTop) and the market
 * index (mRankingIndex). Bottom tabs 0 to 4 map straight to a market. Tabs 5, 6 and 7 instead open
 * a drop-down list, and the row picked there sets the market. indexClicked carries the last bottom
 * tab from the click listener into the popup code, so the popup is always opened from that
 * listener first.
 */
package com.elveza.gpad.mocha;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.elveza.android.analyse.LogEvent;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentRankingList;
import com.cynono.android.app.PixelFormat;

import java.util.ArrayList;
import java.util.HashMap;

public class PadRankingListActivity extends AbstractBaseActivity {

	/**
	 * The activity itself, used for analytics events, layout inflation and resources.
	 */
	private Context mContext = this;
	private LinearLayout NavigationbarView_Top;
	private LinearLayout NavigationbarView_Bottom;
	private RadioButton[] arrayOfBtn_Buttom;
	private RadioButton[] arrayOfBtn_Top;
	private PopupWindow mPopupWindow;
	/**
	 * The order of these IDs gives the top index 0 to 3, which is passed to the fragment as
	 * topType.
	 */
	private final int[] arrayOfBtnID_Top = new int[] { R.id.btn_rankinglist_hq, R.id.btn_rankinglist_zcpm, R.id.btn_rankinglist_zjlx, R.id.btn_rankinglist_cwsj };
	/**
	 * Bottom index 0 to 4 selects a market directly; 5, 6 and 7 are popup tabs whose chosen row
	 * adds to a base offset.
	 */
	private final int[] arrayOfBtnID_Bottom = new int[] { R.id.btn_rankinglist_hsag, R.id.btn_rankinglist_zxb, R.id.btn_rankinglist_cyb,
			R.id.btn_rankinglist_shzag, R.id.btn_rankinglist_szag, R.id.btn_rankinglist_bg,R.id.btn_rankinglist_jj,R.id.btn_rankinglist_zq };
	private FragmentTransaction transaction;

	private final int TOP_HQ = 0, TOP_ZCPM = 1, TOP_ZJLX = 2, TOP_CWSJ = 3;
	private final int POS_HSAG = 0, POS_ZXB = 1, POS_CYB = 2, POS_SHZAG = 3, POS_SZAG = 4, POS_BG = 5, POS_JJ = 6, POS_ZQ = 7;
	/**
	 * The top tab last checked; on uncheck events the listener leaves this button alone.
	 */
	private int mCurrentTop = 0;
	/**
	 * mOldCurrentBottom is the bottom tab whose list is shown. A click is compared with it to
	 * avoid rebuilding the same list, and it decides whether a popup tab stays checked.
	 */
	private int mCurrentBottom = 0, mOldCurrentBottom = 0, mOldCurrentTop = 0;
	/**
	 * Indexes both rankingSubMenu and rankingListRange, so it must stay between 0 and 10.
	 */
	private int mRankingIndex = 0; // 当前菜单的index
	private final int[] arrayofStrings = { R.array.bg_items, R.array.jj_items, R.array.zq_items };
	private String[] rankingSubMenu = { "沪深A股", "中小板", "创业板", "上证A股", "深证A股", "上证B股", "深证B股", "上证基金", "深证基金", "上证债券", "深证债券" };
	// 与rankingSubMenu一一对应的排行市场范围
	private int[] rankingListRange = { 1, 4, 5, 2, 3, 6, 15, 9, 16, 17, 18 };
	/**
	 * Keeps the last bottom tab clicked, which the popup's item listener reads later; it is not
	 * reset between clicks.
	 */
	int indexClicked = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_rankinglist);
		initNavigationbar();
	}

	private void initNavigationbar() {
		NavigationbarView_Bottom = (LinearLayout) findViewById(R.id.rankinglist_bottom_navigationbar);
		NavigationbarView_Top = (LinearLayout) findViewById(R.id.rankinglist_top_navigationbar);
		NavigationbarView_Bottom.setVisibility(View.VISIBLE);
		NavigationbarView_Top.setVisibility(View.VISIBLE);
		arrayOfBtn_Top = new RadioButton[arrayOfBtnID_Top.length];
		arrayOfBtn_Buttom = new RadioButton[arrayOfBtnID_Bottom.length];
		int i;

		for (i = 0; i < arrayOfBtnID_Top.length; i++) {
			arrayOfBtn_Top[i] = (RadioButton) NavigationbarView_Top.findViewById(arrayOfBtnID_Top[i]);
			arrayOfBtn_Top[i].setOnCheckedChangeListener(Top_OnCheckListener);
		}
		for (i = 0; i < arrayOfBtnID_Bottom.length; i++) {
			arrayOfBtn_Buttom[i] = (RadioButton) NavigationbarView_Bottom.findViewById(arrayOfBtnID_Bottom[i]);
			arrayOfBtn_Buttom[i].setOnClickListener(Bottom_listener);
		}
		// The bottom toggle fires no click listener, so it only marks tab 0. Toggling top tab 0
		// then runs Top_OnCheckListener, which loads the first list with mRankingIndex 0 and
		// topType 0.
		arrayOfBtn_Buttom[0].toggle();
		arrayOfBtn_Top[0].toggle();
	}

	private View.OnClickListener Bottom_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the view matches no button, indexClicked keeps its previous value.
			for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
				if (v == arrayOfBtn_Buttom[i]) {
					indexClicked = i;
					break;
				}
			}

			// Popup tabs only open or close the drop-down here; the list changes later, when a row
			// is picked.
			if (indexClicked == 5 || indexClicked == 6 || indexClicked == 7) {
				getPopupWindowInstance(arrayOfBtn_Buttom[indexClicked]);
				arrayOfBtn_Buttom[indexClicked].setChecked(mOldCurrentBottom == indexClicked ? true : false);// 只有上一次选中的就是该Tab时才保持选中状态
				if (indexClicked == 5)
					LogEvent.w(mContext, "hsgg_nav_bgu");
				else if (indexClicked == 6)
					LogEvent.w(mContext, "hsgg_nav_jijin");
				else if (indexClicked == 7)
					LogEvent.w(mContext, "hsgg_nav_zhaiquan");

			} else if (mOldCurrentBottom != indexClicked) {
				// Tabs 0 to 4 equal their market index, so tab 3 gives mRankingIndex 3 and range
				// 2. Clicking the tab already shown does nothing.
				mCurrentBottom = indexClicked;
				mOldCurrentBottom = indexClicked;
				mRankingIndex = mCurrentBottom;
				initFragment();
				// In this branch indexClicked is 0 to 4, so only the clicked button ends up
				// checked, which also clears a popup tab checked before.
				for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
					arrayOfBtn_Buttom[i].setChecked(i == indexClicked && indexClicked != 5 && indexClicked != 6 && indexClicked != 7 ? true : false);
				}
				if (indexClicked == 0)
					LogEvent.w(mContext, "hsgg_nav_hsagu");
				else if (indexClicked == 1)
					LogEvent.w(mContext, "hsgg_nav_zhongxiao");
				else if (indexClicked == 2)
					LogEvent.w(mContext, "hsgg_nav_chuangye");
				else if (indexClicked == 3)
					LogEvent.w(mContext, "hsgg_nav_shangzha");
				else if (indexClicked == 4)
					LogEvent.w(mContext, "hsgg_nav_shenzha");
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener Top_OnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts as a hand-made radio group. A check event unchecks every other top button, sets
			// mCurrentTop and rebuilds the list. An uncheck event spares the button at
			// mCurrentTop, so the nested calls that setChecked(false) causes do not clear the
			// current tab.
			for (int i = 0; i < arrayOfBtn_Top.length; i++) {
				if (buttonView != arrayOfBtn_Top[i]) {
					if (mCurrentTop != i || isChecked) {
						arrayOfBtn_Top[i].setChecked(false);
					}
				} else if (isChecked) {
					mCurrentTop = i;
					// The nested listener calls can uncheck this button, so it is checked again
					// here before the list is rebuilt.
					arrayOfBtn_Top[i].setChecked(true);
					initFragment();
					if (i == 0)
						LogEvent.w(mContext, "hsgg_tab_hangqing");

					if (i == 1)
						LogEvent.w(mContext, "hsgg_tab_zengcang");

					if (i == 2)
						LogEvent.w(mContext, "hsgg_tab_zijin");

					if (i == 3)
						LogEvent.w(mContext, "hsgg_tab_caiwu");
				}
			}
		}
	};

	private void initFragment() {
		// A transaction can be committed only once, so each rebuild begins a new one.
		transaction = getSupportFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		// Both values come from mRankingIndex. For example, index 7 gives range 9 with title
		// rankingSubMenu[7]. Every range fits in a byte.
		bundle.putByte("listRange", (byte) rankingListRange[mRankingIndex]);
		bundle.putString("titleName", rankingSubMenu[mRankingIndex]); // 点击之前的文字内容

		// A new list always starts with sortType, sortIndex and fromMain set to 0.
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) mCurrentTop); 
		FragmentRankingList rrl = new FragmentRankingList(bundle);
		// replace removes the fragment already in the container, so only one list is shown at a
		// time.
		transaction.replace(R.id.container_ranking_list, rrl);
		transaction.commit();
	}

	private void getPopupWindowInstance(View view) {
		// Clicking a popup tab while its drop-down is open closes it; otherwise a new window is
		// built each time.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			// indexClicked % 5 maps tabs 5, 6 and 7 to 0, 1 and 2, their positions in
			// arrayofStrings.
			initPopupWindow(arrayofStrings[indexClicked % 5]);
			// The x offset centres the popup under the button: a 300 px popup over a 100 px button
			// gives -(150 - 50) = -100. The negative y offset raises the popup by 140 dp.
			mPopupWindow.showAsDropDown(view, -(mPopupWindow.getWidth() / 2 - view.getWidth() / 2) , -PixelFormat.formatDipToPx(this, 140));
		}
	}

	private void initPopupWindow(int strings_id) {   
		LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
		View setting_popupWindow_view = mlayoutInflater.inflate(R.layout.ui_pop_down_ranking, null, false);
		setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_down);
		// The last argument makes the window focusable.
		mPopupWindow = new PopupWindow(setting_popupWindow_view, PixelFormat.formatDipToPx(this, 170), LayoutParams.WRAP_CONTENT, true);// 定义PopupWindow
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		// On older Android releases, a popup only closes on an outside touch when it has a
		// background drawable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取ListView实例并设置数据
		ListView listview = (ListView) setting_popupWindow_view.findViewById(R.id.setting_list);
		String[] array = mContext.getResources().getStringArray(strings_id);
		// Each string becomes a one-entry map under "data", the key the adapter binds to
		// setting_item_tv.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data", array[i]);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.ui_setting_item_layout2, new String[] { "data" }, new int[] { R.id.setting_item_tv });
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each popup tab has a base index into rankingSubMenu: tab 5 starts at 5, tab 6 at
				// 7 and tab 7 at 9. For example, tab 6 row 1 gives index 8, which is range 16.
				switch (indexClicked % 5) {
				case 0:
					mRankingIndex = position + 5;
					initFragment();
					// Records the popup tab as current, so only it stays checked.
					setRadioButtonView(5);
					break;
				case 1:
					mRankingIndex = position + 7;
					initFragment();
					setRadioButtonView(6);
					break;
				case 2:
					mRankingIndex = position + 9;
					initFragment();
					setRadioButtonView(7);
					break;
				}
				if (mPopupWindow != null && mPopupWindow.isShowing()) { // 每次点击子菜单应该取消
					mPopupWindow.dismiss();
					mPopupWindow = null;
					// The tab is checked again because Bottom_listener may have left it unchecked
					// when the drop-down opened.
					arrayOfBtn_Buttom[indexClicked].setChecked(true);
				}
			}
		});
	}

	/**
	 * Checks only button pos and stores it as both the current and the old bottom tab, so a later
	 * click on any tab 0 to 4 counts as a change and reloads.
	 */
	protected void setRadioButtonView(int pos) {
		for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
			arrayOfBtn_Buttom[i].setChecked(pos == i);
		}
		mOldCurrentBottom = mCurrentBottom = pos;
	}
}
