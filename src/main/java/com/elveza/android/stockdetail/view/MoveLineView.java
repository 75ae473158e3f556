/*
 * Draws a 1 px gray vertical line over the K-line chart and moves it by changing its
 * RelativeLayout leftMargin. It stays invisible until locateMoveLine finds a non-negative index in
 * the shared data given to setSharedData. A negative index hides it again, and with no shared data
 * nothing changes.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

/**
 * K线图上的竖向光标, 位于选中K线(offset + mIndex)的中线, 未选中时隐藏。
 */
public class MoveLineView extends View {

	private static final int LINE_WIDTH = 1;

	private Paint paint = new Paint();
	private int marginLeft = 0;
	private KLineFragment.SharedData sharedData;

	public MoveLineView(Context context) {
		super(context);
		init(context);
	}

	public MoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVisibility(View.INVISIBLE);// 默认情况下隐藏起来
		Resources resource = getResources();
		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		// 与K线图的左边距相同
		marginLeft = (int) paint.measureText(KLineFragment.LEFT_MARGIN_VALUE) + 3;
		paint.setColor(Color.GRAY);
	}

	public void setSharedData(KLineFragment.SharedData aSharedData) {
		this.sharedData = aSharedData;
	}

	/**
	 * 定位光标位置
	 */
	public void locateMoveLine() {
		if (sharedData != null) {
			int index = sharedData.mIndex;
			if (index > -1) {
				setVisibility(View.VISIBLE);
				// 父布局须为 RelativeLayout
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				// Only mIndex enters the position. Example: marginLeft 50, kLineWidth 8, index 10
				// and mCandleHalfGap 3 give a leftMargin of 133.
				params.leftMargin = marginLeft + sharedData.kLineWidth * index + sharedData.mCandleHalfGap;
				setLayoutParams(params);
				invalidate();
			} else {
				setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is fixed at LINE_WIDTH; the height follows the parent's spec.
		setMeasuredDimension(LINE_WIDTH, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, LINE_WIDTH, getHeight(), paint);
	}
}
