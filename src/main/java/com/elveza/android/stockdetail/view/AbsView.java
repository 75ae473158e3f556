/*
 * Base View for the charts: sizes come from FragmentChart at construction, not from layout, and
 * subclasses paint into mCanvas, which is bound to bitmap, then draw that bitmap in onDraw. paint
 * is the hook that subclasses implement to fill the bitmap.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynono.android.util.log.Logger;
import com.elveza.gpad.ui.fragment.FragmentChart;

public abstract class AbsView extends View {
	protected int mHeight; // 图表的高度
	public int mWidth; // 图表的宽度

	protected Canvas mCanvas = null;

	protected Bitmap bitmap;

	protected Paint mPaint = new Paint();

	public AbsView(Context context) {
		super(context);
		initWH(context);
	}

	public AbsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWH(context);
	}

	// 图表的宽度
	public int getMwidth() {
		return mWidth;
	}

	// 图表的高度
	public int getMheight() {
		return mHeight;
	}

	private void initWH(Context context) {
		// Read once per construction; onSizeChanged does not update mWidth or mHeight.
		mWidth = FragmentChart.getChartViewWidth(context);
		mHeight = FragmentChart.getHeight(context);
		Logger.i(">>>>>>>>>>", "mWidth==>>>" + mWidth + "mHeight==>>>"
				+ mHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Drops only this reference; the bitmap is not recycled here, and mCanvas keeps its own
	 * binding to it.
	 */
	public void releaseMemory() {
		if (bitmap != null) {
			bitmap = null;
		}
		Logger.i("", "AbsView releaseMemory");
	}

	public abstract void paint();

}
