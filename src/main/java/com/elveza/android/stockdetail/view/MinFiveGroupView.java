/*
 * Stacks a five-day minute chart and a crosshair layer in one group. Both children get the chart's
 * own getMwidth/getMheight size whatever the parent offers. The crosshair is added second, so it
 * draws over the chart.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 五日分时图组: 五日走势图上叠一层十字光标, 大小取自 FragmentChart。
 */
public class MinFiveGroupView extends ViewGroup {

	private MinFiveView minView;
	private MoveLineView2 moveLineView;

	public MinFiveGroupView(Context context) {
		super(context);
		minView = new MinFiveView(context);
		moveLineView = new MoveLineView2(context);
		addView(minView);
		addView(moveLineView);
	}

	public AbsMinFiveView getMinView() {
		return minView;
	}

	public MoveLineView2 getMoveLineView() {
		return moveLineView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = minView.getMwidth();
		int h = minView.getMheight();
		// The parent's specs are ignored, and both children get the same EXACTLY size so crosshair
		// coordinates line up with chart pixels.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		minView.measure(childWidthSpec, childHeightSpec);
		moveLineView.measure(childWidthSpec, childHeightSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children fill the group from its top-left corner, so they share one coordinate
		// system.
		minView.layout(0, 0, r - l, b - t);
		moveLineView.layout(0, 0, r - l, b - t);
	}
}
