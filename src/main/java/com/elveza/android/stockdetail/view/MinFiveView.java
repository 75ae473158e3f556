/*
 * Draws the five-day minute chart by overriding drawing hooks of AbsMinFiveView: the frame, the
 * volume scale text, the volume y mapping and whether the centre time shows. Heights are derived
 * from height and the bottom bar dimension, first in the constructor and again before every paint,
 * and then super.paint() takes over. Its measured size is always mWidth by mHeight.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import com.elveza.android.stockdetail.kline.index.IndexVol;
import com.elveza.gpad.mocha.R;

/**
 * <b>功能：</b>五日分时走势图<br>
 * 自上而下为主图(0 到 2 * mHeight2)、成交量图和底部日期栏(高 mHeight3)。
 */
public class MinFiveView extends AbsMinFiveView {

	private float volumeTop; // 成交量图顶部

	public MinFiveView(Context context) {
		super(context, null);
		width = mWidth;
		height = mHeight;
		mHeight3 = getResources().getDimension(R.dimen.minline_height);
		// 去掉日期栏后, 主图占三分之二, 成交量图占三分之一
		mHeight2 = (height - mHeight3) / 3.0f;
		// The 2 px gap keeps the volume frame off the main frame's bottom edge.
		volumeTop = mHeight2 * 2 + 2;
	}

	@Override
	public void paint() {
		// 静态高度为所有实例共用, 绘制前按本视图重新设置
		mHeight3 = getResources().getDimension(R.dimen.minline_height);
		mHeight2 = (height - mHeight3) / 3.0f;
		volumeTop = mHeight2 * 2 + 2;
		super.paint();
	}

	@Override
	protected void paintFrame() {
		mCanvas.drawColor(getResources().getColor(R.color.min_back_color));
		mPaint = new Paint();
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.frame_edgecolor));
		float right = width - marginRight;
		float volumeBottom = height - mHeight3;
		mCanvas.drawRect(marginLeft, 0, right, mHeight2 * 2, mPaint);
		mCanvas.drawRect(marginLeft, volumeTop, right, volumeBottom, mPaint);
		// 五天之间的分隔线
		for (int i = 1; i < 5; i++) {
			// Four lines split the plot into five equal day columns; for a plot from 60 to 460
			// they fall at 140, 220, 300 and 380.
			float x = marginLeft + (right - marginLeft) * i / 5;
			mCanvas.drawLine(x, 0, x, mHeight2 * 2, mPaint);
			mCanvas.drawLine(x, volumeTop, x, volumeBottom, mPaint);
		}
		// Dashed lines mark the quarter levels of the main chart and the middle of the volume
		// chart; the effect is cleared before the solid close line is drawn.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));
		mCanvas.drawLine(marginLeft, mHeight2 / 2, right, mHeight2 / 2, mPaint);
		mCanvas.drawLine(marginLeft, mHeight2 * 3 / 2, right, mHeight2 * 3 / 2, mPaint);
		float volumeMiddle = (volumeTop + volumeBottom) / 2;
		mCanvas.drawLine(marginLeft, volumeMiddle, right, volumeMiddle, mPaint);
		mPaint.setPathEffect(null);
		// 前收价线
		mPaint.setColor(0xff888888);
		mCanvas.drawLine(marginLeft, mHeight2, right, mHeight2, mPaint);
		// A fresh Paint is left behind so later drawing does not inherit the stroke style or
		// colour.
		mPaint = new Paint();
	}

	@Override
	protected void paintScaleNumberChenjiaoliang() {
		if (viewData == null || viewData.data == null || viewData.data.length == 0) {
			return;
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		mPaint.setColor(0xffaaaaaa);
		mPaint.setTextAlign(Align.RIGHT);
		float y = volumeTop + mPaint.getTextSize();
		// Max volume sits at the top left of the volume chart, right-aligned against the left
		// margin. The holding maximum goes on the right only when the holding line is drawn.
		mCanvas.drawText(IndexVol.formatVolumn(viewData.max2), marginLeft - 1, y, mPaint);
		if (viewData.needPaintChiCangLine) {
			mPaint.setTextAlign(Align.LEFT);
			mCanvas.drawText(IndexVol.formatVolumn(viewData.max3), width - marginRight + 1, y, mPaint);
		}
		mPaint.setAntiAlias(false);
	}

	@Override
	protected float getY2(int v, int m) {
		// 0 在成交量图底部, m 在顶部
		float volumeBottom = height - mHeight3;
		if (m <= 0) {
			return volumeBottom;
		}
		// Example: volume chart from 268 to 400, with v 30 of m 120, gives 400 - 132 * 0.25 = 367.
		return volumeBottom - (volumeBottom - volumeTop) * v / m;
	}

	@Override
	protected boolean needPaintCenterTime() {
		// The centre label shows only when times[2] is non-empty, so viewData.times must hold at
		// least three entries.
		return viewData.times[2] != null && viewData.times[2].length() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
}
