/*
 * Draws volume bars for the visible range in a fixed Rect, plus moving-average lines for the first
 * two periods of KLineFragment.avgs on the same scale. draw must set mData, mMax and mAvgVol
 * before painting, because paintStockLine, paintVolAvgLine and later getTextAndColors read those
 * fields instead of recomputing them.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

import java.text.DecimalFormat;

public class IndexVol extends Index {

	private Rect rect;
	private long mMax;
	private long[][] mAvgVol;
	private KPoint[] mData;
	
	private static final int[] LINE_COLORS = new int[] {
		Color.YELLOW, 0xFFFF00FD };
	 
	public IndexVol(Rect _rect) {
		rect = _rect;
	}

	
	/**
	 * Returns the largest mVol in [offset, lastOffset), raised to at least 2 so that getY2 never
	 * divides by zero or a negative value; an empty range therefore gives 2. Null data returns
	 * Integer.MIN_VALUE.
	 */
	private long computeScale(KPoint[] data, int offset, int lastOffset) {
		long max;
		if (data == null) {
			max = Integer.MIN_VALUE; 
		} else {
			max = Integer.MIN_VALUE; 
			for (int i = offset; i < lastOffset; i++) {
				if (data[i].mVol > max) {
					max = data[i].mVol;
				}
			}
			if(max < 2) {
				max = 2;
			}
		}
		return max;
	}

	/**
	 * Returns an offset from rect.top: m maps to 0 and 0 maps to height - 1; e.g. height 101 and v
	 * = m / 2 give 50.
	 */
	private int getY2(long v, long m) {
		final int height = rect.height();
		return (int) (height - 1 - ((double) v / m * (height - 1)));
	}

	@Override
	public void draw(Canvas canvas, KPoint[] data, int offset, int lastOffset, int klineWidth,
			int decLen, int kTotalCount) {
		canvas.save();
		canvas.clipRect(rect);
		mData = data;
		mMax = computeScale(data, offset, lastOffset);
		mAvgVol = computeAvgVol(data);
		paintStockLine(canvas, data, offset, lastOffset, klineWidth);
		paintVolAvgLine(canvas, data, offset, lastOffset, klineWidth);
		canvas.restore();
		Log.d(IndexVol.class.getSimpleName(), "rect.top:" + rect.top);
		drawYValue(canvas, rect, formatVolumn(mMax));
	}
	

	/**
	 * Picks the unit by digit count. More than 8 digits gives 亿 with two decimals (123456789 →
	 * 1.23亿), 7–8 digits give whole 万 (12345678 → 1234万), exactly 6 digits give 万 with one decimal
	 * (123456 → 12.3万). A value of 2 or less, including the floored scale, prints as 0.
	 */
	public static String formatVolumn(long v) {
		String s = String.valueOf(v);
		if(v <= 2) {
			s = "0";
		}else if (s.length() > 8) {
			DecimalFormat df2  = new DecimalFormat("#0.00");
			
			s = df2.format(v / 100000000d) + "亿";
		} else if (s.length() > 6) {
			s = (v / 10000) + "万";
		} else if (s.length() == 6) {
			DecimalFormat df2  = new DecimalFormat("#0.0");
			s = df2.format(v / 10000d) + "万";
		}
		return s;
	}
	
	protected void drawYValue(Canvas canvas, Rect rect, String max) {
		Paint paint = new Paint();
		paint.setColor(0xFFAAAAAA);
		paint.setAntiAlias(true);
		paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.indication_textsize));
		paint.setTextAlign(Paint.Align.RIGHT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);			
		canvas.drawText(max, rect.left - 1, fontHeight +1 + rect.top, paint);
	}
	
	

	private void paintStockLine(Canvas canvas, KPoint[] data, int offset, int lastOffset, int klineWidth) {	
		int x = rect.left;
		int y = rect.top;
		int height = rect.height();
		Paint paint = new Paint();
		for (int i = offset; i < lastOffset; i++) {

			int xTMp = x + (i - offset) * klineWidth;

			boolean rise;
			// The first bar compares its own open and latest values; every later bar compares its
			// latest with the previous bar's latest. Rising bars are red outlines, the others cyan
			// fills.
			if (i == 0)
				rise = data[i].mOpen <= data[i].mLatest ? true : false;
			else
				rise = data[i].mLatest >= data[i - 1].mLatest ? true : false;

			paint.setColor(rise ? Color.RED : Color.CYAN);
			
			long max = mMax;

			int y2 = getY2(data[i].mVol, max);
			
			if (rise) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(xTMp, y + y2, xTMp + klineWidth - 1, y + height - 1, paint);// 空心柱子
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(xTMp, y + y2, xTMp + klineWidth - 1, y + height - 1, paint);// 实心柱子
			}
		}
	}

	/**
	 * 计算各周期的成交量均线值
	 */
	private long [][] computeAvgVol(KPoint[] data) {
		final int dataLength = data.length;
		final int [] avgs = KLineFragment.avgs;
		final int avgLength = avgs.length;
		long[][] avgVol = new long[dataLength][avgs.length];
		
		// Keeps a sliding sum per period p. The value leaving the window is subtracted once i >=
		// p, and an integer average is stored from i = p - 1 on, where min(i + 1, p) is already p;
		// earlier entries stay 0. E.g. p 5 first stores, at i 4, the sum of bars 0–4 divided by 5.
		for (int m = 0; m < avgLength; m++) {
			long sum = 0;
			for (int i = 0; i < dataLength; i++) {
				if (i >= avgs[m]) {
					sum -= data[i - avgs[m]].mVol;
				}
				sum += data[i].mVol;
				if (i >= avgs[m] - 1) {
					avgVol[i][m] = sum / Math.min(i + 1, avgs[m]);
				}
			}
		}
		
		return avgVol;
	}
	
	
	private void paintVolAvgLine(Canvas canvas, KPoint[] data, int offset, int lastOffset, int klineWidth) { 
		if (data == null)
			return;
		int x = rect.left;
		int y = rect.top;
		int o = (klineWidth / 2) - 1;
		long[][] avgVol = mAvgVol;
		long max2 = mMax;
		final int len = LINE_COLORS.length;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		for (int n = 0; n < len; n++) {
			// A line is drawn only when there are at least p bars. It starts at max(offset, p -
			// 1), the first index with a stored average, and passes through each bar's centre
			// offset o.
			if (data.length >= KLineFragment.avgs[n]) {
				paint.setColor(LINE_COLORS[n]);
				int offset1 = Math.max(offset, KLineFragment.avgs[n] - 1);
				int x00 = x + (offset1 - offset) * klineWidth + o;
				int y00 = y + getY2(avgVol[offset1][n], max2);
				Path path = new Path();
				path.moveTo(x00, y00);
				for (int i = offset1; i < lastOffset; i++) {
					int x11 = x + (i - offset) * klineWidth + o;
					int y11 = y + getY2(avgVol[i][n], max2);
					path.lineTo(x11, y11);
				}
				canvas.drawPath(path, paint);// 绘制均线
			}
		}
	}

	@Override
	public int getIndexType() {		
		return 0;
	}
	
	@Override
	public TextAndColor[] getTextAndColors(int index) {		
		// Shows the volume and the first two averages at index. Bars before an average's first
		// full window show 0, because their stored 0 formats as "0".
		TextAndColor[] textsAndColors = new TextAndColor[3];
		
		 textsAndColors[0] = new TextAndColor();
		 textsAndColors[0].color = Color.WHITE;
		 textsAndColors[0].text = "" + formatVolumn(mData[index].mVol);
		 textsAndColors[1] = new TextAndColor();
		 textsAndColors[1].color = LINE_COLORS[0];
		 textsAndColors[1].text = "MA5:" + formatVolumn(mAvgVol[index][0]);
		 textsAndColors[2] = new TextAndColor();
		 textsAndColors[2].color = LINE_COLORS[1];
		 textsAndColors[2].text = "MA10:" + formatVolumn(mAvgVol[index][1]);
		 return textsAndColors;
		 
	}
}
