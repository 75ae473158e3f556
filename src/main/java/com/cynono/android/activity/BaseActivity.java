package com.cynono.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：onCreate中依次取Intent数据、初始化界面、把数据填入界面
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
		setIntentData();
	}

	protected abstract void getIntentData();

	protected abstract void initView();

	protected abstract void setIntentData();
}
