/*
 * Base FragmentActivity that reports each resume and pause to MobclickAgent and
 * PageDurationManager, calls SessionManager.onAppStart on every resume, and writes no instance
 * state. It also offers a check of whether this app owns the most recent running task.
 */
package com.cynono.android.guba4pad.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.analyse.PageDurationManager;
import com.elveza.android.analyse.SessionManager;
import com.cynono.android.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AbstractGubaBaseActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Because super is not called, nothing is written to outState, including the
	 * FragmentActivity's fragment state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PageDurationManager.onPageEnd(this);
	}

	/**
	 * Asks ActivityManager for up to three running tasks but compares only the first task's base
	 * activity package with this app's package. A true result means that task belongs to this app.
	 */
	public boolean CheckIsCurrentTask(Context context) {
		boolean isCurrentTask = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(3);
		String runningActivity = runningTaskInfos.get(0).baseActivity
				.getPackageName();
		String packageName = context.getPackageName();
		Logger.v("CheckIsCurrentTask", packageName + " " + runningActivity);
		if (packageName.equals(runningActivity)) {
			// 表示是当前活动的Activity
			isCurrentTask = true;
		}
		return isCurrentTask;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		SessionManager.onAppStart();
		PageDurationManager.onPageStart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
