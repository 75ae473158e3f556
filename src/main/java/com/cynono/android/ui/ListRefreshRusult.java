/*
 * A small view that inflates a refresh-result layout and shows a message in its text view. The
 * second constructor sets that message at once, and no public call changes it later.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

/**
 * 显示列表刷新结果的提示
 * 
 */
public class ListRefreshRusult extends LinearLayout {
	TextView tvResult;

	public ListRefreshRusult(Context context) {
		super(context);
		init(context);
	}

	public ListRefreshRusult(Context context, String result) {
		super(context);
		init(context);
		setResultInfo(result);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.guba_item_refresh_result, this);

		tvResult = (TextView) findViewById(R.id.tvRefreshResult);
	}

	/**
	 * 设置刷新结果信息
	 * 
	 * @param strResult
	 */
	private void setResultInfo(String strResult) {
		// The check skips the text when the inflated layout has no tvRefreshResult view.
		if (null != tvResult) {
			tvResult.setText(strResult);
		}
	}
}
