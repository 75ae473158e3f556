/*
 * Shows the account sign-out screen: a styled title bar with a back button, and a submit button
 * that signs the user out through the application object and then leaves the screen. Views are
 * looked up in onActivityCreated, after onCreateView has inflated the layout, so getView() returns
 * the inflated root there.
 */
package com.elveza.gpad.setting.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

public class FragmentLayOffManager extends HttpListenerFragment {
	//ok按钮
	private Button btn_ok;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root is not attached here; the fragment machinery adds
		// the returned view to the container.
		return inflater.inflate(R.layout.ui_setting_layoff_fragment, null);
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
	private void initTitleView(){
		RelativeLayout layout_title = (RelativeLayout)getView().findViewById(R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		((Button)getView().findViewById(R.id.setting_left_btn)).setVisibility(View.GONE);
		TextView title = (TextView)getView().findViewById(R.id.setting_title);
		title.setText(R.string.setting_cannacel_account);
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);
		ImageButton rightBtn = (ImageButton)getView().findViewById(R.id.setting_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves the screen the same way the hardware back key would.
				getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		btn_ok = (Button)getView().findViewById(R.id.layoff_submit);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-out runs before navigating back, so whatever screen appears next is shown
				// after exitAccount has finished.
				PadApplication.getMyApp().exitAccount();
				getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * Left empty because nothing in this fragment issues a request that reports here.
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
