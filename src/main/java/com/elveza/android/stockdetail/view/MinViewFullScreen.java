/*
 * Draws the one-day minute chart into an off-screen bitmap, which onDraw copies to the screen.
 * paint() creates the bitmap through setupCanvas when needed and recomputes the layout from
 * mWidth/mHeight. It then draws frame, scale, average line, price line with volume bars and
 * holding line, volume label and time bar in that order, so later layers cover earlier ones.
 * Prices in viewData.data and max1/min1 carry one more decimal than the quote, and format45Price
 * drops it for labels.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import com.cynono.android.app.Drawer;

import com.elveza.android.stockdetail.kline.index.IndexVol;
import com.elveza.gpad.mocha.R;

/**
 * <b>功能：</b>分时走势图<br>
 * 自上而下为主图(0 到 2 * mHeight2)、成交量图和底部时间栏(高 minline_height)。 第 i 个点的横坐标为
 * marginLeft + 1 + (宽度 - marginLeft - marginRight - 2) * i / data.length，data.length
 * 为当日分时的总点数； 主图纵坐标为 2 * mHeight2 * (1 - (v - min1) / (max1 - min1))。
 */
public class MinViewFullScreen extends AbsMinView {

	/**
	 * 主图高度的一半, 前收价在 mHeight2 处。 静态, 十字光标的纵坐标也按它计算。
	 */
	public static float mHeight2;// 主图所占的高度的一半

	private float timeHeight; // 底部时间栏高度
	private float volumeTop; // 成交量图顶部
	private float volumeBottom; // 成交量图底部
	/**
	 * Margins are refreshed from getMarginLeft/getMarginRight at each paint.
	 */
	private float marginLeft;
	private float marginRight;
	/**
	 * Copies of mWidth/mHeight taken by computeHeight; all drawing reads these.
	 */
	private int width;
	private int height;
	/**
	 * Shared by every drawing step, and each step resets it first, except paintScaleText, which
	 * relies on the text settings paintScale leaves.
	 */
	private Paint paint = new Paint();

	public MinViewFullScreen(Context context) {
		// 两参数的构造方法才加载箭头
		super(context, null);
		timeHeight = getResources().getDimension(R.dimen.minline_height);
		computeHeight();
	}

	/**
	 * 改变图的大小(小分时图随父布局), 下次绘制时按新大小重建位图
	 */
	void resize(int w, int h) {
		// computeHeight reads these at the next paint, and setupCanvas sizes the new bitmap from
		// them.
		mWidth = w;
		mHeight = h;
		releaseMemory();
		invalidate();
	}

	private void computeHeight() {
		width = mWidth;
		height = mHeight;
		// 去掉时间栏后, 主图占三分之二, 成交量图占三分之一
		mHeight2 = (height - timeHeight) / 3.0f;
		volumeTop = mHeight2 * 2 + 2;
		volumeBottom = height - timeHeight;
	}

	@Override
	public void paint() {
		// With no bitmap, setupCanvas creates one and calls paint again. If creation fails,
		// nothing is drawn until onDraw tries again.
		if (mCanvas == null || bitmap == null || bitmap.isRecycled()) {
			// setupCanvas 建好位图后会再调用 paint
			setupCanvas();
			return;
		}
		// Recomputed every paint because mHeight2 is static and another instance may have
		// overwritten it.
		computeHeight();
		marginLeft = getMarginLeft();
		marginRight = getMarginRight();

		paintFrame();
		// Scale, lines and volume label need at least one point; the frame and time bar are drawn
		// regardless.
		if (viewData != null && viewData.data != null && viewData.length > 0) {
			paintScale();
			// Price line, average line and bars are skipped when either volume bound is negative.
			if (viewData.needPaintMinute && viewData.max2 >= 0 && viewData.min2 >= 0) {
				paintAvgLine();
				paintMinute();
			}
			paintScaleNumberChenjiaoliang();
		}
		paintTime();
	}

	/**
	 * 绘制背景、边框和虚线网格
	 */
	private void paintFrame() {
		mCanvas.drawColor(getResources().getColor(R.color.min_back_color));
		paint.reset();
		paint.setStyle(Style.STROKE);
		paint.setColor(getResources().getColor(R.color.frame_edgecolor));
		float right = width - marginRight;
		mCanvas.drawRect(marginLeft, 0, right, mHeight2 * 2, paint);
		mCanvas.drawRect(marginLeft, volumeTop, right, volumeBottom, paint);

		paint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));
		mCanvas.drawLine(marginLeft, mHeight2 / 2, right, mHeight2 / 2, paint);
		mCanvas.drawLine(marginLeft, mHeight2 * 3 / 2, right, mHeight2 * 3 / 2, paint);
		float volumeMiddle = (volumeTop + volumeBottom) / 2;
		mCanvas.drawLine(marginLeft, volumeMiddle, right, volumeMiddle, paint);
		// 竖线把时间四等分
		for (int i = 1; i < 4; i++) {
			// For a plot from 60 to 460, the three dashed verticals fall at 160, 260 and 360.
			float x = marginLeft + (right - marginLeft) * i / 4;
			mCanvas.drawLine(x, 0, x, mHeight2 * 2, paint);
			mCanvas.drawLine(x, volumeTop, x, volumeBottom, paint);
		}
		paint.setPathEffect(null);
		// 前收价线
		paint.setColor(0xff888888);
		mCanvas.drawLine(marginLeft, mHeight2, right, mHeight2, paint);
	}

	/**
	 * 纵轴刻度：价格在左, 涨跌幅在右。 离前收价较远的一端作为顶端, 上下对称
	 */
	private void paintScale() {
		// Example with close 1000: max1 10500 and min1 9800 round to 1050 and 980. 1050 is farther
		// from close, so top = 1050 and delta = 25, and the labels read 1050, 1025, 1000, 975,
		// 950. If max equals min, top is 1% above close (1010).
		int close = viewData.getClosePrice();
		int max = format45Price(viewData.max1);
		int min = format45Price(viewData.min1);
		int top;
		if (max == min) {
			top = (int) (close * 1.01f);
		} else if (Math.abs(max - close) > Math.abs(min - close)) {
			top = max;
		} else {
			// When min is farther, top mirrors it across close: min 900 gives top 1100.
			top = close * 2 - min;
		}
		int delta = (top - close) / 2; // 竖轴上1/2处的价格变动
		viewData.upPrices[0] = Drawer.formatPrice(top, viewData.decLen);
		viewData.upPrices[1] = Drawer.formatPrice(top - delta, viewData.decLen);
		viewData.upRates[0] = Drawer.formatRate(top, close);
		viewData.upRates[1] = Drawer.formatRate(top - delta, close);
		viewData.downPrices[0] = Drawer.formatPrice(close * 2 - (top - delta), viewData.decLen);
		viewData.downPrices[1] = Drawer.formatPrice(close * 2 - top, viewData.decLen);
		// The lower rows reuse the upper rate strings in reverse order.
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		int red = getResources().getColor(R.color.up_pr_text_red_color);
		int green = getResources().getColor(R.color.up_dr_text_green_color);
		paintScaleText(viewData.upPrices[0], viewData.upRates[0], 0, red);
		paintScaleText(viewData.upPrices[1], viewData.upRates[1], mHeight2 / 2, red);
		paintScaleText(Drawer.formatPrice(close, viewData.decLen), "0.00%", mHeight2, 0xff888888);
		paintScaleText(viewData.downPrices[0], viewData.downRates[0], mHeight2 * 3 / 2, green);
		paintScaleText(viewData.downPrices[1], viewData.downRates[1], mHeight2 * 2, green);
	}

	/**
	 * 在纵坐标 y 处画左边的价格和右边的涨跌幅, 文字不超出主图
	 */
	private void paintScaleText(String price, String rate, float y, int color) {
		float textSize = paint.getTextSize();
		// Centres the text on y, clamped between textSize and 2 * mHeight2 - 2. With textSize 20,
		// y 0 gives 20 instead of 9, and y 400 on a 400 px main chart gives 398.
		float baseY = Math.max(textSize, Math.min(y + textSize / 2 - 1, mHeight2 * 2 - 2));
		paint.setColor(color);
		paint.setTextAlign(Align.RIGHT);
		mCanvas.drawText(price, marginLeft - 1, baseY, paint);
		paint.setTextAlign(Align.LEFT);
		mCanvas.drawText(rate, width - marginRight + 1, baseY, paint);
	}

	private float getX(int i) {
		// Example: width 500, margins 60 and 40 and 241 points put i 120 at 398 * 120 / 241 + 61 ≈
		// 259.2.
		return (width - marginLeft - marginRight - 2.0f) * i / viewData.data.length + marginLeft + 1;
	}

	private float getY1(int v, int m) {
		// m is max1 - min1, and zero means a flat range, drawn on the close line. Otherwise v = m
		// maps to 0 and v = 0 maps to 2 * mHeight2.
		if (m == 0) {
			return mHeight2;
		}
		return mHeight2 * 2 * (1f - (float) v / m);
	}

	private float getY2(int v, int m) {
		// With no positive range the value sits on the bottom. Example: volume area 202 to 300
		// with v 50 and m 100 gives 300 - 98 * 0.5 = 251.
		if (m <= 0) {
			return volumeBottom;
		}
		return volumeBottom - (volumeBottom - volumeTop) * v / m;
	}

	private int getCount() {
		// Clamped so the loops never index past the array, even if length exceeds it.
		return Math.min(viewData.length, viewData.data.length);
	}

	/**
	 * 画均线
	 */
	private void paintAvgLine() {
		// No average line for isGcOrR, which the controller sets from isBShare, or when the flag
		// is off.
		if (!viewData.needPaintAvgLine || viewData.isGcOrR) {
			return;
		}
		paint.reset();
		paint.setStrokeWidth(1.3f);
		paint.setColor(0xffc0c000);
		// px -1 marks that no point has been drawn yet; skipped points are bridged by joining to
		// the last drawn one.
		float px = -1;
		float py = 0;
		for (int i = 0, count = getCount(); i < count; i++) {
			int[] row = viewData.data[i];
			// 成交量为0的点不画均线
			if (row[2] <= 0 || (viewData.checkAmountWhenDrawMinLine && row[3] == 0)) {
				continue;
			}
			float x = getX(i);
			float y = getY1(row[2] - viewData.min1, viewData.max1 - viewData.min1);
			if (px >= 0) {
				mCanvas.drawLine(px, py, x, y, paint);
			}
			px = x;
			py = y;
		}
	}

	/**
	 * 画分时线、成交量柱和持仓线
	 */
	private void paintMinute() {
		int red = getResources().getColor(R.color.up_pr_text_red_color);
		int green = getResources().getColor(R.color.up_dr_text_green_color);
		paint.reset();
		paint.setStrokeWidth(1.3f);
		float px = -1;
		float py = 0;
		float hx = -1;
		float hy = 0;
		int lastPrice = 0;
		for (int i = 0, count = getCount(); i < count; i++) {
			int[] row = viewData.data[i];
			// Points without a positive price are skipped entirely, and lastPrice keeps the last
			// drawn price.
			if (row[1] <= 0) {
				continue;
			}
			float x = getX(i);
			float y = getY1(row[1] - viewData.min1, viewData.max1 - viewData.min1);
			paint.setColor(Color.WHITE);
			if (px >= 0) {
				mCanvas.drawLine(px, py, x, y, paint);
			}
			// 首根量柱与前收价比, 其余与上一分钟比, 持平算涨
			boolean up = lastPrice == 0 ? Drawer.iParseRound(row[1]) >= viewData.getClosePrice() : row[1] >= lastPrice;
			paint.setColor(up ? red : green);
			// The bar runs from the scaled volume down to volumeBottom at the point's x.
			mCanvas.drawLine(x, getY2(row[3] - viewData.min2, viewData.max2 - viewData.min2), x, volumeBottom, paint);
			if (viewData.needPaintChiCangLine) {
				// Holding (column 4) is scaled with min3/max3 into the volume area and joined as
				// its own line, with hx -1 as its no-previous marker.
				float y3 = getY2(row[4] - viewData.min3, viewData.max3 - viewData.min3);
				paint.setColor(Color.WHITE);
				if (hx >= 0) {
					mCanvas.drawLine(hx, hy, x, y3, paint);
				}
				hx = x;
				hy = y3;
			}
			px = x;
			py = y;
			lastPrice = row[1];
		}
	}

	/**
	 * 成交量刻度
	 */
	private void paintScaleNumberChenjiaoliang() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setColor(0xffaaaaaa);
		paint.setTextAlign(Align.RIGHT);
		// The label's baseline sits one text height below volumeTop so the text stays inside the
		// volume frame.
		mCanvas.drawText(IndexVol.formatVolumn(viewData.max2), marginLeft - 1, volumeTop + paint.getTextSize(), paint);
		if (viewData.needPaintChiCangLine) {
			paint.setTextAlign(Align.LEFT);
			mCanvas.drawText(IndexVol.formatVolumn(viewData.max3), width - marginRight + 1, volumeTop + paint.getTextSize(), paint);
		}
	}

	/**
	 * 底部时间：开始、中间、结束
	 */
	private void paintTime() {
		// 全球指数的时间来自应答, 收到前不画
		if (viewData == null || (viewData.isQuanqiu && !viewData.hasGlobalMinTime)) {
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setColor(0xffaaaaaa);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// height - timeHeight / 2 is the bar's centre; adding half the font height and subtracting
		// fm.bottom centres the glyph box on it.
		float baseY = height - timeHeight / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
		paint.setTextAlign(Align.LEFT);
		mCanvas.drawText(viewData.startTime, marginLeft, baseY, paint);
		paint.setTextAlign(Align.CENTER);
		mCanvas.drawText(viewData.centerTime, (marginLeft + width - marginRight) / 2, baseY, paint);
		paint.setTextAlign(Align.RIGHT);
		mCanvas.drawText(viewData.endTime, width - marginRight, baseY, paint);
	}

	private int format45Price(int price) {
		// 去掉一位小数并四舍五入：12345 得 1235
		return (price % 10 >= 5) ? (price / 10 + 1) : (price / 10);
	}

	private void setupCanvas() {
		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		if (bitmap != null) {
			// The old bitmap is recycled before allocating, so two full bitmaps are not held at
			// once.
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			// On OutOfMemoryError the bitmap stays null and paint is not called; onDraw then draws
			// nothing and tries again on its next call.
			bitmap = null;
			System.gc();
			return;
		}
		mCanvas.setBitmap(bitmap);
		// The canvas now targets the new bitmap, so paint's own check passes and drawing proceeds.
		paint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes only from mWidth/mHeight, matching the EXACTLY specs MinGroupView passes.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		}
		if (bitmap != null) {
			// The cached bitmap is drawn as is; new data shows only after paint() has redrawn it.
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		}
		super.onDraw(canvas);
	}
}
