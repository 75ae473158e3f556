/*
 * Draws a five-day intraday price chart into an offscreen bitmap that onDraw copies to the screen.
 * setupCanvas binds mCanvas to a bitmap of mWidth x mHeight and calls paint, which reads the
 * margins and then draws, in order, the frame, the price scale, the average line, the price line
 * with volume bars and an optional holding line, the day labels, a no-data message and the volume
 * scale. Prices are ints in the data rows; getY1 maps them into the price area, while subclasses
 * supply getY2 for the lower area plus the frame and volume scale. The static heights mHeight2 and
 * mHeight3 are shared by all instances and are only read here.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import com.cynono.android.app.Drawer;

import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

/**
 * <b>功能：</b>五日分时线抽象类<br>
 */
public abstract class AbsMinFiveView extends AbsView {
	/**
	 * Replaced wholesale by setMinuteViewData; in each row column 1 drives the price line, column
	 * 2 the average line, column 3 the bars and column 4 the holding line.
	 */
	protected MinuteFiveViewData viewData = new MinuteFiveViewData();
	/**
	 * Declared again here, so within this class mPaint is this field rather than AbsView's;
	 * several paint steps replace it with a fresh Paint.
	 */
	protected Paint mPaint = new Paint();

	/**
	 * All x and y layout below uses width and height, not mWidth and mHeight; this class only
	 * reads them.
	 */
	protected int width = 0;
	protected int height = 0;

	/**
	 * Recomputed on every paint from the measured widths of sample label strings.
	 */
	protected float marginLeft;
	protected float marginRight;

	public AbsMinFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * getY1 treats 2 * mHeight2 as the bottom of the price area and mHeight2 as its middle line,
	 * where the close-price label sits.
	 */
	public static float mHeight2;// 主图所占的高度
	/**
	 * Time labels are centred at mHeight - mHeight3 / 2, and volume bars drop to height -
	 * mHeight3.
	 */
	public static float mHeight3;// 副图的高度

	public void setMinuteViewData(MinuteFiveViewData data) {
		viewData = data;
	}

	@Override
	public void paint() {

		// setupCanvas creates the canvas and bitmap and itself calls paint once the bitmap exists.
		if (mCanvas == null) {
			setupCanvas();
		}

		marginLeft = (getMarginLeft());
		marginRight = (getMarginRight());

		// Later steps draw over earlier ones, and paintTime, paintAvgLine and paintMinute replace
		// mPaint, so the paint settings each step sees depend on this order.
		paintFrame();
		paintScale(mCanvas);
		paintAvgLine(mCanvas);
		paintMinute(mCanvas);
		paintTime();
		paintRemindStr();
		paintScaleNumberChenjiaoliang();

	}

	/**
	 * 无数据时画提醒字符串
	 */
	private void paintRemindStr() {
		// When rows exist nothing is drawn; the message appears only with no data and a non-empty
		// remindStr, and a null remindStr throws on equals.
		if (viewData != null
				&& (viewData.data != null && viewData.data.length > 0)) {
		} else if (viewData != null && !viewData.remindStr.equals("")) {
			mPaint.setTextSize(getResources().getDimension(
					R.dimen.minline_textsize_remind));
			FontMetrics fontMetrics = mPaint.getFontMetrics();
			int buySellFontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
			int buySellBottomHeight = (int) fontMetrics.bottom;

			mPaint.setTextAlign(Align.LEFT);
			mPaint.setStyle(Style.FILL);
			mPaint.setTextSize(getResources().getDimension(
					R.dimen.minline_textsize_remind));
			mPaint.setColor(Color.rgb(139, 139, 139));
			mPaint.setAntiAlias(true);
			// x centres the text between the margins; y places the baseline so the font box is
			// centred in height, e.g. height 200, font height 20 and bottom 4 give (90 + 20) - 4 =
			// 106.
			mCanvas.drawText(viewData.remindStr, marginLeft
					+ (width - marginLeft - marginRight - (int) mPaint
							.measureText(viewData.remindStr)) / 2.0f,
					((height - buySellFontHeight) / 2 + buySellFontHeight)
							- buySellBottomHeight, mPaint);
		}
	}

	/**
	 * 绘制时间
	 */
	protected void paintTime() {
		if (viewData != null && viewData.data != null
				&& viewData.data.length > 0) {
			mPaint = new Paint();
			mPaint.setTextSize(getResources().getDimension(
					R.dimen.minline_textsize_left));
			mPaint.setColor(0xffaaaaaa);
			mPaint.setAntiAlias(true);
			// Five equal day columns; each label starts at its column centre minus half the width
			// of the sample "02/03", so every label is placed as if it had that width.
			float theWidth = (width - marginLeft - marginRight) / 5.0f;
			int first = (int) (marginLeft + theWidth / 2.0f - (mPaint
					.measureText("02/03") / 2.0f));
			int[] xCordinal = new int[] { first, (int) (first + theWidth),
					(int) (first + theWidth * 2), (int) (first + theWidth * 3),
					(int) (first + theWidth * 4) };
			for (int i = 0; i < xCordinal.length; i++) {
				// The third label is drawn only when the subclass's needPaintCenterTime returns
				// true; viewData.times must hold at least five entries.
				if (i == 2) {// 第三个时间点是否需要特殊处理
					if (needPaintCenterTime()) {
						paintTextCenterOfTheLine(viewData.times[i],
								xCordinal[i],
								(int) (mHeight - (mHeight3 / 2.0F)));
					}
				} else {
					paintTextCenterOfTheLine(viewData.times[i], xCordinal[i],
							(int) (mHeight - (mHeight3 / 2.0F)));
				}
			}
		}
	}

	/**
	 * 将文本绘制在指定Y坐标的线的中部，x为文本的起点
	 * 
	 * @param text
	 * @param x
	 * @param y
	 */
	protected void paintTextCenterOfTheLine(String text, int x, int y) {
		FontMetrics fontMetrics = mPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Moving from the line y down by half the font box and back up by bottom gives the
		// baseline that centres the glyphs on y.
		float textBaseY = y + (fontHeight / 2) - fontMetrics.bottom;
		mCanvas.drawText(text, x, textBaseY, mPaint);
	}

	/**
	 * 刻度：主图
	 * 
	 * @param mCanvas
	 */
	public void paintScale(Canvas mCanvas) {
		if (viewData.data == null || viewData.data.length == 0) {
			return;
		}
		// format45Price drops the last digit with half-up rounding before the values are compared
		// with the close price, e.g. 12345 becomes 1235.
		paintY1(mCanvas, format45Price(viewData.max1),
				format45Price(viewData.min1));
	}

	/**
	 * 绘制竖轴
	 * 
	 * @param mCanvas
	 * @param max
	 *            最大价格
	 * @param min
	 *            最小价格
	 */
	private void paintY1(Canvas mCanvas, int max, int min) {
		// Picks the scale: with no rows a fixed band of plus and minus 0.5% and 1% around the
		// close; if max is farther from the close than min, a scale mirrored from max; if max
		// equals min (the distances are then equal), the fixed band; otherwise a scale mirrored
		// from min.
		if (viewData.data == null) {
			float upOne = viewData.getClosePrice() * 1.005f;
			float upTwo = viewData.getClosePrice() * 1.01f;
			// Up prices are truncated with an int cast while down prices use Math.round.
			viewData.upPrices[0] = Drawer.formatPrice(((int) upTwo),
					viewData.decLen);
			viewData.upPrices[1] = Drawer.formatPrice(((int) upOne),
					viewData.decLen);
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";
			float downOne = viewData.getClosePrice() * 0.995f;
			float downtwo = viewData.getClosePrice() * 0.99f;
			viewData.downPrices[0] = Drawer.formatPrice(
					Math.round(downOne), viewData.decLen);
			viewData.downPrices[1] = Drawer.formatPrice(
					Math.round(downtwo), viewData.decLen);
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			paintScaleNumber(mCanvas);
		} else if (Math.abs(max - viewData.getClosePrice()) > Math.abs(min
				- viewData.getClosePrice())) {

			Logger.i("MinFiveView", "paint2Up");
			paint2Up(max, mCanvas);
		} else if (max == min) {
			Logger.i("MinFiveView", "paintNormal");
			paintNormal(mCanvas);
		} else {
			Logger.i("MinFiveView", "paint2Down");
			paint2Down(min, mCanvas);
		}
	}

	/**
	 * 最高价离基准价差比较大的情况
	 * 
	 * @param price
	 * @param mCanvas
	 */
	private void paint2Up(int price, Canvas mCanvas) {
		// The scale is symmetric around the close: the top label is price, the next one sits
		// halfway (integer division), and the down labels mirror the same percentages below. E.g.
		// close 1000 and price 1100 give delta 50, up labels 1100 and 1050, down labels 950 and
		// 900.
		int tempUpDelta = (price - viewData.getClosePrice()) / 2; // 竖轴上1/2处的价格变动
		viewData.upPrices[0] = Drawer.format(price, viewData.decLen);
		viewData.upPrices[1] = Drawer.format(price - tempUpDelta,
				viewData.decLen);

		viewData.upRates[0] = Drawer.formatRate(price,
				viewData.getClosePrice());
		viewData.upRates[1] = Drawer.formatRate(price - tempUpDelta,
				viewData.getClosePrice());

		// d1 and d2 are fractional gains; multiplying the close by |1 - d| below yields the
		// mirrored price.
		float d1 = (float) price / viewData.getClosePrice() - 1;
		float d2 = (float) (price - tempUpDelta) / viewData.getClosePrice() - 1;

		// The down rates reuse the up rate strings in reverse order, so the smaller move sits
		// nearer the centre line.
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		float downPriceOne = viewData.getClosePrice() * Math.abs(1 - d2);
		float downPriceTwo = viewData.getClosePrice() * Math.abs(1 - d1);

		viewData.downPrices[0] = Drawer.format(Math.round(downPriceOne),
				viewData.decLen);
		viewData.downPrices[1] = Drawer.format(Math.round(downPriceTwo),
				viewData.decLen);
		paintScaleNumber(mCanvas);
	}

	/**
	 * 当最小价离基准价差比较大的情况
	 * 
	 * @param thePrice
	 * @param mCanvas
	 */
	private void paint2Down(int thePrice, Canvas mCanvas) {
		// Reflects min above the close so the up logic can be reused: close 1000 and min 880 give
		// price 1120, delta 60, up labels 1120 and 1060, and down labels 940 and 880.
		int price = viewData.getClosePrice() * 2 - thePrice;
		int tempUpDelta = (price - viewData.getClosePrice()) / 2; // 竖轴上1/2处的价格变动
		viewData.upPrices[0] = Drawer.format(price, viewData.decLen);
		viewData.upPrices[1] = Drawer.format(price - tempUpDelta,
				viewData.decLen);

		viewData.upRates[0] = Drawer.formatRate(price,
				viewData.getClosePrice());
		viewData.upRates[1] = Drawer.formatRate(price - tempUpDelta,
				viewData.getClosePrice());

		float d1 = (float) price / viewData.getClosePrice() - 1;
		float d2 = (float) (price - tempUpDelta) / viewData.getClosePrice() - 1;

		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		float downPriceOne = viewData.getClosePrice() * Math.abs(1 - d2);
		float downPriceTwo = viewData.getClosePrice() * Math.abs(1 - d1);

		viewData.downPrices[0] = Drawer.format(Math.round(downPriceOne),
				viewData.decLen);
		viewData.downPrices[1] = Drawer.format(Math.round(downPriceTwo),
				viewData.decLen);
		paintScaleNumber(mCanvas);
	}

	/**
	 * 画竖轴的例外情况
	 */
	private void paintNormal(Canvas mCanvas) {
		// A flat range gets fixed steps of 0.5% and 1%; close 1000 gives up labels 1010 and 1005
		// and down labels 995 and 990.
		float upOne = viewData.getClosePrice() * 1.005f;
		float upTwo = viewData.getClosePrice() * 1.01f;
		viewData.upPrices[0] = Drawer.formatPrice(((int) upTwo),
				viewData.decLen);
		viewData.upPrices[1] = Drawer.formatPrice(((int) upOne),
				viewData.decLen);
		viewData.upRates[0] = "1.00%";
		viewData.upRates[1] = "0.50%";
		float downOne = viewData.getClosePrice() * 0.995f;
		float downtwo = viewData.getClosePrice() * 0.99f;
		viewData.downPrices[0] = Drawer.formatPrice(
				Math.round(downOne), viewData.decLen);
		viewData.downPrices[1] = Drawer.formatPrice(
				Math.round(downtwo), viewData.decLen);
		viewData.downRates[0] = "0.50%";
		viewData.downRates[1] = "1.00%";
		paintScaleNumber(mCanvas);
	}

	/**
	 * <b>功能说明:绘制竖轴左右两端的数字</b><br>
	 * 
	 * @param mCanvas
	 */
	private void paintScaleNumber(Canvas mCanvas) {
		// Draws two up rows from the top, the close row at mHeight2, then two down rows. With
		// mHeight2 100 and text size 20 the baselines are 20, 60, 110, 160 and 200. The left
		// column is right-aligned at marginLeft - 1 and the right column is left-aligned just past
		// the right margin.
		mPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_left));
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.up_pr_text_red_color));
		int yUp = 0;
		int i = 0;
		for (int len = viewData.upPrices.length; i < len; i++) {
			mPaint.setTextAlign(Align.RIGHT);
			mCanvas.drawText(viewData.upPrices[i], marginLeft - 1,
					((int) mPaint.getTextSize()) + yUp, mPaint);// 左边红色数字
			mPaint.setTextAlign(Align.LEFT);
			mCanvas.drawText(viewData.upRates[i], width - marginRight + 1,
					((int) mPaint.getTextSize()) + yUp, mPaint);// 右边红色数字
			yUp += (mHeight2 / 2.0f) - (((int) mPaint.getTextSize()) / 2);
		}
		String garyPrice = Drawer.formatPrice(viewData.getClosePrice(),
				viewData.decLen);
		mPaint.setColor(0xff888888);
		mPaint.setTextAlign(Align.RIGHT);
		yUp = (int) (mHeight2);
		mCanvas.drawText(garyPrice, marginLeft - 1, yUp
				+ ((int) mPaint.getTextSize()) / 2, mPaint);// 左边基准数字
		mPaint.setTextAlign(Align.LEFT);
		garyPrice = "0.00%";
		mCanvas.drawText(garyPrice, width - marginRight + 1, yUp
				+ ((int) mPaint.getTextSize()) / 2, mPaint);// 右边基准数字
		float yUp_ = mHeight2;
		mPaint.setColor(getResources().getColor(R.color.up_dr_text_green_color));
		i = 0;
		int len;
		for (len = viewData.downPrices.length; i < len; i++) {
			mPaint.setTextAlign(Align.RIGHT);
			mCanvas.drawText(viewData.downPrices[i], marginLeft - 1,
					yUp_ + mHeight2 / 2.0f + ((int) mPaint.getTextSize()) / 2,
					mPaint);
			mPaint.setTextAlign(Align.LEFT);
			mCanvas.drawText(viewData.downRates[i], width - marginRight + 1,
					yUp_ + mHeight2 / 2.0f + ((int) mPaint.getTextSize()) / 2,
					mPaint);
			yUp_ += (mHeight2 / 2.0f) - (((int) mPaint.getTextSize()) / 2);
		}
		mPaint.setAntiAlias(false);
	}

	/**
	 * <b>功能说明:是否画均线</b><br>
	 * 
	 * @param data
	 * @return
	 */
	private boolean needPaintAvgLine(int data) {
		// False when the amount check is on and column 3 is 0, or when isGcOrR is set.
		return (!viewData.checkAmountWhenDrawMinLine || data != 0)
				&& !viewData.isGcOrR;
	}

	/**
	 * 画均线
	 * 
	 * @param mCanvas
	 */
	public void paintAvgLine(Canvas mCanvas) {
		// Skips the line when there are no rows, when max2 or min2 is negative, or when
		// needPaintMinute is off.
		if (viewData.data == null || viewData.data.length == 0
				|| viewData.max2 < 0 || viewData.min2 < 0
				|| !viewData.needPaintMinute) {
			return;
		}
		mPaint = new Paint();
		mPaint.setStrokeWidth(1.3f);
		float px_j = (marginLeft + 1);
		float pya = (getY1(
				viewData.data[0][2]
						- viewData.min1, viewData.max1 - viewData.min1));
		float pya_j = pya;
		// The first row with a positive price becomes the start point; if none has one, drawing
		// starts at row 0. The loops stop at viewData.length, but x positions divide by
		// data.length.
		int notZeroStart = 0;
		int i = 0;
		while (i < viewData.length) {
			if (viewData.data[i][1] > 0) {
				// Spreads rows across the width between the margins: width 500 with margins 60 and
				// 40 leaves 400 px, so with 1200 rows row 300 lands at 160.
				float px = ((width - marginLeft - marginRight) * i)
						/ viewData.data.length + marginLeft;
				pya = (getY1(
						viewData.data[i][2]
								- viewData.min1, viewData.max1 - viewData.min1));
				pya_j = pya;
				px_j = px;
				notZeroStart = i;
				break;
			}
			i++;
		}
		for (i = notZeroStart; i < viewData.length; i++) {
			float px = ((width - marginLeft - marginRight) * i)
					/ viewData.data.length + marginLeft;
			float pya2 = (getY1(
					viewData.data[i][2]
							- viewData.min1, viewData.max1 - viewData.min1));
			if (needPaintAvgLine(viewData.data[i][3])) {
				// When px_j truncates to 1 the point is only recorded as a start and no segment is
				// drawn.
				if ((int) px_j == 1) {
					px_j = (px);
					pya_j = (pya2);
				} else {
					if (viewData.needPaintAvgLine
							&& viewData.data[i][1] > 0
							&& !viewData.dayStartIndexs.contains(i)) {
						mPaint.setColor(0xffc0c000);
						mCanvas.drawLine(px_j, pya_j, px, pya2, mPaint);
					} else {
						Logger.i("", "viewData.dayStartIndexs.contains(i)" + i);
					}
					pya_j = pya2;
					px_j = px;
				}
			}
		}
	}

	/**
	 * 画分时线
	 * 
	 * @param mCanvas
	 */
	public void paintMinute(Canvas mCanvas) {
		if (viewData.data == null || viewData.data.length == 0
				|| viewData.max2 < 0 || viewData.min2 < 0
				|| !viewData.needPaintMinute) {
			return;
		}
		mPaint = new Paint();
		mPaint.setStrokeWidth(1.3f);
		float px = (marginLeft + 1);
		float py = (getY1(
				viewData.data[0][1] - viewData.min1,
				viewData.max1 - viewData.min1));
		float pya1 = (getY2(viewData.data[0][4]
				- viewData.min3, viewData.max3 - viewData.min3));
		int i = 0;
		int notZeroStart = 0;
		while (i < viewData.length) {
			if (viewData.data[i][1] > 0) {
				// The price line uses 2 px less width and a 1 px offset, so it sits 1 px inside
				// each margin, unlike the average line.
				px = ((width - marginLeft - marginRight - 2.0f) * i)
						/ viewData.data.length + marginLeft + 1;
				py = (getY1(viewData.data[i][1]
						- viewData.min1, viewData.max1 - viewData.min1));
				pya1 = getY2(viewData.data[i][4]
						- viewData.min3, viewData.max3 - viewData.min3);
				notZeroStart = i;
				break;
			}
			i++;
		}
		for (i = notZeroStart; i < (viewData.length); i++) {
			float xTmp = (width - marginLeft - marginRight - 2.0f) * i
					/ viewData.data.length + marginLeft + 1;
			float y1 = (getY1(viewData.data[i][1]
					- viewData.min1, (viewData.max1 - viewData.min1)));
			float y2 = (getY2(
					(viewData.data[i][3] - viewData.min2)
							, (viewData.max2 - viewData.min2)));
			mPaint.setColor(Color.WHITE);
			// Price segments are drawn only into rows with a positive price that are not day
			// starts.
			if (viewData.data[i][1] > 0
					&& !viewData.dayStartIndexs.contains(i)) {
				mCanvas.drawLine(px, py, xTmp, y1, mPaint);
			} else {
				Logger.i("", "viewData.dayStartIndexs.contains(i)" + i);
			}
			if (viewData.data[i][1] > 0) {
				// Bar colour: the first row is compared with the close price via iParseRound and
				// later rows with the previous row's price; red for up or equal, green for down.
				// Bars run from y2 down to height - mHeight3.
				if (i == 0) {
					if ((Drawer.iParseRound(
							viewData.data[0][1])) >= viewData
							.getClosePrice()) {
						mPaint.setColor(getResources().getColor(
								R.color.up_pr_text_red_color));
					} else {
						mPaint.setColor(getResources().getColor(
								R.color.up_dr_text_green_color));
					}
					mCanvas.drawLine(xTmp, y2, xTmp, height - mHeight3, mPaint);
				} else {
					if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
						mPaint.setColor(getResources().getColor(
								R.color.up_pr_text_red_color));
					} else {
						mPaint.setColor(getResources().getColor(
								R.color.up_dr_text_green_color));
					}
					mCanvas.drawLine(xTmp, y2, xTmp, height - mHeight3, mPaint);
				}
			}
			// The holding line is scaled with min3/max3, and its first point is seeded from
			// column 4 the same way.
			if (viewData.needPaintChiCangLine) {
				// 绘制持仓图线
				float filltemp = getY2(
						(viewData.data[i][4] - viewData.min3)
								, (viewData.max3 - viewData.min3));
				mPaint.setColor(Color.WHITE);
				mCanvas.drawLine(px, pya1, xTmp, filltemp, mPaint);
				pya1 = filltemp;
			}
			// The previous point advances on every row, even when no segment was drawn.
			px = xTmp;
			py = y1;
		}
	}

	/**
	 * 绘制边框
	 */
	abstract protected void paintFrame();

	/**
	 * 绘制缩放刻度：成交量
	 */
	abstract protected void paintScaleNumberChenjiaoliang();

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is rebuilt when missing or recycled; if creation ran out of memory it stays
		// null and nothing is copied.
		if (bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * The old bitmap is recycled before being replaced; on OutOfMemoryError the method requests a
	 * collection and returns without painting.
	 */
	private void setupCanvas() {

		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			bitmap = null;
			System.gc();
			return;
		}
		mCanvas.setBitmap(bitmap);

		paint();
	}

	private final float getY1(int v, int m) {
		// v = 0 maps to 2 * mHeight2 (bottom) and v = m maps to 0 (top). If m is 0, the point
		// sits on the middle line at mHeight2.
		if (m == 0) {
			return mHeight2;
		}
		// E.g. mHeight2 100, v 25 and m 100 give 200 * 0.75 = 150.
		float y1 = (mHeight2 * 1f * 2) * (1f - v * 1f / m * 1f);
		return y1;
	}

	private int format45Price(int price) {
		int data = (price % 10 >= 5) ? (price / 10 + 1) : (price / 10);
		return data;
	}

	public int getMarginLeft() {
		Paint paint = new Paint();
		paint.setTextSize(PadApplication.getMyApp().getResources()
				.getDimension(R.dimen.minline_textsize_left));
		// Leaves room for "99999.99" at label size plus side padding; getMarginRight does the same
		// for "99.00%".
		int marginLeft = (int) (paint.measureText("99999.99") + getResources()
				.getDimension(R.dimen.stock_detail_bar_pad_side));
		paint.reset();
		Logger.i("", "marginLeft is ==>>>" + marginLeft);
		return marginLeft;
	}

	public int getMarginRight() {
		Paint paint = new Paint();
		paint.setTextSize(PadApplication.getMyApp().getResources()
				.getDimension(R.dimen.minline_textsize_left));
		int marginRight = (int) (paint.measureText("99.00%") + getResources()
				.getDimension(R.dimen.stock_detail_bar_pad_side));
		paint.reset();
		Logger.i("", "marginRight is ==>>>" + marginRight);
		return marginRight;
	}

	abstract protected float getY2(int v, int m);

	abstract protected boolean needPaintCenterTime();

	public int getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		// Descent minus top, rounded up, plus 2 px.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
}
