/*
 * Gives every page the same start-up order and keeps it in GoBack.activityList for its lifetime.
 * onCreate registers the activity, then calls getIntentData, initView and setIntentData in that
 * order, so a subclass's views exist before data is put into them. onDestroy removes the activity
 * from the list before the framework teardown.
 */
package com.cynono.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.global.GoBack;

/**
 * 页面基类：onCreate中依次取Intent数据、初始化界面、把数据填入界面
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoBack.activityList.add(this);
		getIntentData();
		initView();
		setIntentData();
	}

	@Override
	protected void onDestroy() {
		GoBack.activityList.remove(this);
		super.onDestroy();
	}

	protected abstract void getIntentData();

	protected abstract void initView();

	protected abstract void setIntentData();
}
