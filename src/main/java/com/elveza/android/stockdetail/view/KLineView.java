/*
 * Draws the K-line chart area into an off-screen bitmap and copies that bitmap to the screen in
 * onDraw. paint or onDraw creates the bitmap when it is missing; rePaint then fills the
 * background, draws the frame, and, when sharedData allows, draws the scale, candles, MA lines and
 * DK marks. Every price maps to y through getY using sharedData.max1 and min1, and each drawing
 * step resets the shared Paint before use. The bars start at sharedData.offset, so only bars from
 * offset onward are drawn.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.kline.DKIndex;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

/**
 * K线图形区: 蜡烛图、MA5/10/20 均线和左侧价格刻度。 从 offset 起每根K线占 kLineWidth 像素, 第 k 根的左边为
 * marginLeft + k * kLineWidth, 中线再加 mCandleHalfGap。
 */
public class KLineView extends AbsView {

	private static final int SCALE_COUNT = 4; // 价格刻度分成的格数

	private KLineFragment.SharedData sharedData;
	private Canvas myCanvas = null;
	private Paint paint = new Paint();
	private Resources resource;
	private int marginLeft = 0;
	private int padding = 0; // 价格区上下留出的高度, 放得下刻度文字

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * mHeight must already be set by AbsView, since init overwrites it with the chart's share of
	 * the height.
	 */
	private void init() {
		resource = getResources();
		// 去掉周期行、指标行和日期行后, K线占四分之三, 指标图(IndexView)占四分之一
		int rest = mHeight - resource.getDimensionPixelSize(R.dimen.cyclerow_height) - resource.getDimensionPixelSize(R.dimen.indexrow_height)
				- resource.getDimensionPixelSize(R.dimen.daterow_height);
		// Example: if 400 pixels remain after the three rows, the chart gets 400 - 100 = 300
		// pixels.
		mHeight = rest - rest / 4;

		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		// The left margin is the width of KLineFragment's sample margin text plus 3 pixels, which
		// leaves room for the right-aligned scale labels.
		marginLeft = (int) paint.measureText(KLineFragment.LEFT_MARGIN_VALUE) + 3;
		// One text height is left above and below the price range, so the top and bottom scale
		// labels are not clipped.
		padding = (int) paint.getTextSize();
	}

	public void setSharedData(KLineFragment.SharedData data) {
		sharedData = data;
	}

	/**
	 * 价格对应的纵坐标
	 */
	private float getY(double price) {
		long max = sharedData.max1;
		long min = sharedData.min1;
		// When the price range is flat or empty, every price maps to the vertical middle, which
		// avoids dividing by zero.
		if (max <= min) {
			return mHeight / 2;
		}
		// Example: with max 1200, min 1000, mHeight 300 and padding 20, a price of 1100 maps to 20
		// + 100 * 260 / 200 = 150.
		return (float) (padding + (max - price) * (mHeight - 2 * padding) / (max - min));
	}

	/**
	 * 可见的每根K线收盘价的纵坐标, 下标相对 offset
	 */
	public long[] getClosePosition() {
		if (sharedData == null || sharedData.mData == null) {
			return null;
		}
		int[][] data = sharedData.mData;
		// A negative offset is treated as 0, and an offset past the end yields an empty array
		// instead of null.
		int offset = Math.max(0, sharedData.offset);
		if (offset >= data.length) {
			return new long[0];
		}
		long[] position = new long[data.length - offset];
		for (int i = offset; i < data.length; i++) {
			// Column 4 is the close price, the same column paintCandles uses.
			position[i - offset] = Math.round(getY(data[i][4]));
		}
		return position;
	}

	private void setupCanvas() {
		if (myCanvas == null) {
			myCanvas = new Canvas();
		}
		// The old bitmap is recycled before a new one is made, so each call to setupCanvas
		// reallocates a bitmap of the current size.
		if (bitmap != null) {
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			bitmap = null;
			System.gc();
			return;
		}
		myCanvas.setBitmap(bitmap);
		rePaint();
	}

	@Override
	public void paint() {
		if (myCanvas == null || bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		} else {
			rePaint();
		}
	}

	protected void rePaint() {
		Log.d(KLineView.class.getSimpleName(), "KLineView call rePaint");
		if (myCanvas == null) {
			return;
		}
		paint.reset();
		paint.setColor(resource.getColor(R.color.min_back_color));
		paint.setStyle(Paint.Style.FILL);
		myCanvas.drawRect(0, 0, mWidth, mHeight, paint);
		paintFrame(myCanvas);

		// The background and frame are still drawn when there is no paintable data, which leaves
		// an empty grid.
		if (sharedData == null || !sharedData.mPaintable || sharedData.mData == null || sharedData.offset >= sharedData.mData.length) {
			return;
		}
		paintScale(myCanvas);
		paintCandles(myCanvas);
		paintAvgLine(myCanvas);
		if (sharedData.mPaintDKData) {
			paintDKData(myCanvas);
		}
	}

	/**
	 * 边框和横向虚线
	 */
	private void paintFrame(Canvas g) {
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(resource.getColor(R.color.frame_edgecolor));
		g.drawRect(marginLeft, 0, mWidth - 1, mHeight - 1, paint);
		// The dash pattern is 3 pixels on and 3 off, and it is cleared afterward so later strokes
		// are solid.
		paint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));
		// The loop draws SCALE_COUNT - 1 inner lines, at the quarter positions inside the padded
		// price area, matching the scale labels.
		for (int i = 1; i < SCALE_COUNT; i++) {
			float y = padding + (mHeight - 2 * padding) * i / (float) SCALE_COUNT;
			g.drawLine(marginLeft, y, mWidth - 1, y, paint);
		}
		paint.setPathEffect(null);
	}

	/**
	 * 左侧价格刻度, 从最高到最低等分
	 */
	private void paintScale(Canvas g) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		paint.setColor(0xffaaaaaa);
		paint.setTextAlign(Paint.Align.RIGHT);
		float textSize = paint.getTextSize();
		for (int i = 0; i <= SCALE_COUNT; i++) {
			// Example: with max 1200 and min 1000 the labels read 1200, 1150, 1100, 1050 and 1000
			// from top to bottom.
			long price = sharedData.max1 - (sharedData.max1 - sharedData.min1) * i / SCALE_COUNT;
			String text = Drawer.formatWithDecimal((int) price, sharedData.mKDec, sharedData.mDecLen);
			// 与 PriceView 一样, 七位以上只留整数部分
			if (text.length() >= 7) {
				// Dropping the decimal part keeps long labels within the left margin.
				text = text.split("\\.")[0];
			}
			// The baseline is moved down half a text height, so each label is vertically centered
			// on its grid line.
			g.drawText(text, marginLeft - 2, getY(price) + textSize / 2 - 1, paint);
		}
	}

	/**
	 * 蜡烛图: 收盘高于开盘(平盘时不低于前收)为红色空心, 否则为青色实心
	 */
	private void paintCandles(Canvas g) {
		int[][] data = sharedData.mData;
		int width = sharedData.kLineWidth;
		int halfGap = sharedData.mCandleHalfGap;
		paint.reset();
		for (int i = sharedData.offset; i < data.length; i++) {
			int open = data[i][1];
			int close = data[i][4];
			// Example: open 100 and close 100 counts as a rise when the previous close was 100 or
			// lower, and it always counts for the first bar.
			boolean rise = close > open || (close == open && (i == 0 || close >= data[i - 1][4]));
			float left = marginLeft + (i - sharedData.offset) * width;
			float center = left + halfGap;
			// The body spans 2 * halfGap, so the gap between candles is kLineWidth minus that
			// width.
			float right = left + 2 * halfGap;
			float yHigh = getY(data[i][2]);
			float yLow = getY(data[i][3]);
			float yTop = getY(Math.max(open, close));
			float yBottom = getY(Math.min(open, close));
			paint.setColor(rise ? Color.RED : Color.CYAN);
			if (rise) {
				// A rising candle is hollow, so its wick is drawn in two parts above and below the
				// body, not through it.
				paint.setStyle(Paint.Style.STROKE);
				g.drawLine(center, yHigh, center, yTop, paint);
				g.drawLine(center, yBottom, center, yLow, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				g.drawLine(center, yHigh, center, yLow, paint);
			}
			// A body less than 1 pixel tall is drawn as a horizontal line so that it stays
			// visible.
			if (yBottom - yTop < 1) {
				g.drawLine(left, yTop, right, yTop, paint);
			} else {
				g.drawRect(left, yTop, right, yBottom, paint);
			}
		}
	}

	/**
	 * MA5/10/20 均线, mAvgPrice 为均价的10倍
	 */
	private void paintAvgLine(Canvas g) {
		long[][] avgPrice = sharedData.mAvgPrice;
		int[][] data = sharedData.mData;
		// When averages are missing or shorter than the data, all MA lines are skipped.
		if (avgPrice == null || avgPrice.length < data.length) {
			return;
		}
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		int offset = sharedData.offset;
		for (int n = 0; n < 3; n++) {
			// 不足一个周期的K线没有均价
			int start = Math.max(offset, KLineFragment.avgs[n] - 1);
			if (start >= data.length) {
				continue;
			}
			paint.setColor(KLineFragment.colors[n]);
			Path path = new Path();
			for (int i = start; i < data.length; i++) {
				float x = marginLeft + (i - offset) * sharedData.kLineWidth + sharedData.mCandleHalfGap;
				// Averages are stored times 10, so dividing by 10 brings them back to the price
				// units used by getY.
				float y = getY(avgPrice[i][n] / 10.0);
				if (i == start) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			g.drawPath(path, paint);
		}
	}

	/**
	 * DK点: 第0列大于0的K线下方标"D", 第1列大于0的K线上方标"K"。 算法在本地库中, 库不在时不画
	 */
	private void paintDKData(Canvas g) {
		// Cycle types above 7 get no DK marks.
		if (sharedData.mCycleType > 7) {
			return;
		}
		int[][] data = sharedData.mData;
		int count = data.length;
		int[][] dkData = new int[count][3];
		String code = sharedData.code;
		try {
			// The code must be at least two characters long: its first two characters are the
			// market, where "SH" gives 1, and the rest is passed as the number and also checked
			// for an "st" prefix.
			DKIndex.computeDKData(count, data, dkData, code.substring(2), code.startsWith("SH") ? 1 : 0, sharedData.mCycleType,
					code.substring(2).toLowerCase().startsWith("st"), Stock.isDaPan(code));
		} catch (LinkageError e) {
			Log.e(KLineView.class.getSimpleName(), "DKIndex unavailable: " + e);
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = sharedData.offset; i < count; i++) {
			float center = marginLeft + (i - sharedData.offset) * sharedData.kLineWidth + sharedData.mCandleHalfGap;
			if (dkData[i][0] > 0) {
				paint.setColor(resource.getColor(R.color.up_pr_text_red_color));
				// D is drawn one text height below the bar's low, and K is drawn just above its
				// high.
				g.drawText("D", center, getY(data[i][3]) + paint.getTextSize(), paint);
			}
			if (dkData[i][1] > 0) {
				paint.setColor(resource.getColor(R.color.up_dr_text_green_color));
				g.drawText("K", center, getY(data[i][2]) - 2, paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the size computed in init and ignores the measure specs from its
		// parent.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A bitmap that is missing or recycled is rebuilt here before drawing, so the view
		// recovers after an earlier out-of-memory failure.
		if (bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
