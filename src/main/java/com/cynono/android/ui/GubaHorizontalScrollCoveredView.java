/*
 * Mirrors its own scroll position onto a linked cover view so the two move left and right
 * together.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可拖动的水平滚动视图，滚动时让覆盖在上面的GubaHorizontalScrollCoverView（自身不接受触摸）
 * 滚到同样的位置，使表头与表体一起左右移动。
 */
public class GubaHorizontalScrollCoveredView extends HorizontalScrollView {

	private GubaHorizontalScrollCoverView mCoverView;

	public GubaHorizontalScrollCoveredView(Context context) {
		super(context);
	}

	public GubaHorizontalScrollCoveredView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until set, scrolling is not mirrored; passing null stops mirroring.
	 */
	public void setConver(GubaHorizontalScrollCoverView coverView) {
		mCoverView = coverView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCoverView != null) {
			// Runs after the base update, so the cover gets the final offsets, including those
			// from flings.
			mCoverView.scrollTo(l, t);
		}
	}
}
