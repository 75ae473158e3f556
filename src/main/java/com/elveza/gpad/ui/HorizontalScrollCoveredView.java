/*
 * A horizontal scroller that copies its own scroll offset onto a second HorizontalScrollView set
 * through setConver, so the two move together.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 表格右边可左右拖动的部分：拖动时让表头所在的 HorizontalScrollCoverView（自身不接受触摸）滚到同一位置。
 */
public class HorizontalScrollCoveredView extends HorizontalScrollView {

	private HorizontalScrollView mConver;

	public HorizontalScrollCoveredView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置跟随本视图滚动的表头视图 */
	public void setConver(HorizontalScrollView conver) {
		mConver = conver;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mConver != null) {
			// Only the x offset is copied, and the follower's y is forced to 0. Nothing is copied
			// until setConver has been called.
			mConver.scrollTo(l, 0);
		}
	}
}
