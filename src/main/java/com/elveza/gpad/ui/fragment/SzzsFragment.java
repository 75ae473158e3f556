/*
 * Shows one market index's minute chart inside a child MinuteFragment2 and, while resumed, asks
 * that child to refresh every five seconds. onActivityCreated picks the row of INDEXES from the
 * "index_type" argument and installs the child. onResume starts the repeating autoTask and onPause
 * removes it, so the Handler runs the task only between those two calls.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.Stock;
import com.elveza.android.stockdetail.view.controller.MinuteFragment2;
import com.elveza.gpad.mocha.R;

/**
 * 首页的指数分时图: index_type 0 上证指数, 1 深证成指, 2 全球指数(道琼斯)。交易时间内定时刷新。
 */
public class SzzsFragment extends Fragment {

	/**
	 * Each row is {code, display name}, and the row's position is the index_type value that
	 * selects it.
	 */
	private static final String[][] INDEXES = { { "SH000001", "上证指数" }, { "SZ399001", "深证成指" }, { "IXDJIA", "道琼斯" } };
	/** 刷新间隔(毫秒) */
	private static final long INTERVAL = 5000;

	private MinuteFragment2 minuteFragment;
	private Handler autoHandler = new Handler();
	/**
	 * The task re-posts itself after each run, so the single post made in onResume keeps it going
	 * until onPause removes it.
	 */
	private Runnable autoTask = new Runnable() {
		@Override
		public void run() {
			// 只在交易时间内发出请求
			minuteFragment.autoSend();
			autoHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_szzs_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int index = getArguments() == null ? 0 : getArguments().getInt("index_type", 0);
		// Out-of-range values are clamped, so index 7 picks the last row (2) and -1 picks row 0.
		// Missing arguments give 0.
		String[] code = INDEXES[Math.max(0, Math.min(INDEXES.length - 1, index))];
		minuteFragment = new MinuteFragment2(new Stock(code[0], code[1]));
		getChildFragmentManager().beginTransaction().replace(R.id.szzs_minute_content, minuteFragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first refresh comes one INTERVAL after resuming, not at once. minuteFragment is
		// already set by then, because onActivityCreated runs before onResume.
		autoHandler.postDelayed(autoTask, INTERVAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		autoHandler.removeCallbacks(autoTask);
	}
}
