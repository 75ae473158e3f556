/*
 * Shows the logged-in account's user name, nickname and level in a settings pane. onCreateView
 * inflates the layout, and onActivityCreated then fills the title bar and the three text fields.
 * It runs both helpers there because they look up views through getView(). Every value comes from
 * the shared PadApplication.mUser and is read once, when the pane is created.
 */
package com.elveza.gpad.setting.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

/**
 * 个人信息：当前登录帐号的用户名、昵称与用户级别
 */
public class FragmentPersonalinfoManager extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the inflater does not apply the root's XML
		// layout params.
		return inflater.inflate(R.layout.ui_setting_personalinfo_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		RelativeLayout layout_title = (RelativeLayout) getView().findViewById(R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		((Button) getView().findViewById(R.id.setting_left_btn)).setVisibility(View.GONE);
		TextView title = (TextView) getView().findViewById(R.id.setting_title);
		title.setText(R.string.setting_personalinfo);
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);
		ImageButton rightBtn = (ImageButton) getView().findViewById(R.id.setting_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The right title button closes the pane through the activity's normal back
				// handling.
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * 显示登录时保存的用户信息
	 */
	private void initView() {
		((TextView) getView().findViewById(R.id.personal_username)).setText(getString(R.string.personal_username)
				+ PadApplication.mUser.getUserName());
		((TextView) getView().findViewById(R.id.personal_nickname)).setText(getString(R.string.personal_nickname)
				+ PadApplication.mUser.getNickName());
		String[] levels = getResources().getStringArray(R.array.user_levels);
		// The permission status is shifted by one to index user_levels, so status -1 maps to the
		// first entry and 0 to the second. An index outside the array shows the label with nothing
		// after it.
		int level = PadApplication.mUser.getPermissionStatus() + 1;
		((TextView) getView().findViewById(R.id.personal_level)).setText(getString(R.string.personal_level)
				+ (level >= 0 && level < levels.length ? levels[level] : ""));
	}
}
