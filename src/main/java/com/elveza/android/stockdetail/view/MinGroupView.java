/*
 * Stacks the minute chart and the crosshair layer in one group. With type 1 both use the chart's
 * own size. With type 0 the group takes any non-zero size the parent fixes or caps, and
 * onSizeChanged then resizes the chart and copies that size into the crosshair's fields.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 分时图组: 分时走势图上叠一层十字光标。 type 为 1 时是个股页的分时图, 大小取自 FragmentChart; 为 0
 * 时是小分时图, 大小随父布局。
 */
public class MinGroupView extends ViewGroup {

	private int type;
	private MinViewFullScreen minView;
	private MoveLineView2 moveLineView;

	public MinGroupView(Context context, int type) {
		super(context);
		this.type = type;
		minView = new MinViewFullScreen(context);
		moveLineView = new MoveLineView2(context);
		addView(minView);
		addView(moveLineView);
	}

	public AbsMinView getMinView() {
		return minView;
	}

	public MoveLineView2 getMoveLineView() {
		return moveLineView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = minView.getMwidth();
		int h = minView.getMheight();
		if (type == 0) {
			// UNSPECIFIED or a zero size keeps the chart's own value on that axis.
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(widthMeasureSpec) > 0) {
				w = MeasureSpec.getSize(widthMeasureSpec);
			}
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(heightMeasureSpec) > 0) {
				h = MeasureSpec.getSize(heightMeasureSpec);
			}
		}
		int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		minView.measure(childWidthSpec, childHeightSpec);
		moveLineView.measure(childWidthSpec, childHeightSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Comparing with the chart's current size skips resize, and the bitmap rebuild it causes,
		// when nothing changed. The crosshair fields are set directly so its size matches the
		// chart's.
		if (type == 0 && w > 0 && h > 0 && (w != minView.getMwidth() || h != minView.getMheight())) {
			minView.resize(w, h);
			moveLineView.mWidth = w;
			moveLineView.height = h;
			moveLineView.height1 = h;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		minView.layout(0, 0, r - l, b - t);
		moveLineView.layout(0, 0, r - l, b - t);
	}
}
