/*
 * Computes MACD from each KPoint's mLatest value and paints it inside a fixed Rect as a red/green
 * histogram around a dotted midline, with DIF and DEA lines on top. Each draw call reallocates
 * arCurves and Result, runs calc, takes one shared Max/Min over all three series for the visible
 * window, and then paints bar by bar. getTextAndColors reads the arrays left by the most recent
 * draw, so it needs a prior draw and an index below that data's length.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.util.Functions;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class IndexMACD extends Index {
	
	Rect rect;

	int DIFColor;
	int DEAColor;
	int m_nBGColor;

	/**
	 * After calc, row 0 holds DIF and row 1 holds DEA; while calc runs, the rows first hold the
	 * 12- and 26-period EMAs.
	 */
	double[][] arCurves;
	double[] Result; // 计算出的Ｋ线各个点的指标值，绘制柱状线要用到的.

	public IndexMACD(Rect _rect) {
		rect = _rect;
	}

	@Override
	public void draw(Canvas canvas, KPoint[] m_data, int aPos, int lastOffset,
			int aLineWidth, int decLen, int kTotalCount) {
		canvas.save();
		canvas.clipRect(rect);
		this.arCurves = new double[2][m_data.length];
		this.Result = new double[m_data.length];
		calc(m_data, m_data.length, decLen); // 计算指标值

		double Max1 = 0.0;
		double Max2 = 0.0;
		double Max3 = 0.0;
		double Min1 = 0.0;
		double Min2 = 0.0;
		double Min3 = 0.0;
		// All three series share one scale, so the bars and both lines line up against the same
		// midline and labels.
		double[] tempValue = Functions.getMaxAndMin(arCurves[0], lastOffset,
				Max1, Min1, Math.max(aPos, 0));
		Max1 = tempValue[0];
		Min1 = tempValue[1];

		tempValue = Functions.getMaxAndMin(arCurves[1], lastOffset, Max2, Min2,
				Math.max(aPos, 0));
		Max2 = tempValue[0];
		Min2 = tempValue[1];

		tempValue = Functions.getMaxAndMin(Result, lastOffset, Max3, Min3,
				Math.max(aPos, 0));
		Max3 = tempValue[0];
		Min3 = tempValue[1];

		double Max = Max1 > Max2 ? Max1 : Max2;
		Max = Max > Max3 ? Max : Max3;

		double Min = Min1 < Min2 ? Min1 : Min2;
		Min = Min < Min3 ? Min : Min3;

		// A collapsed range is reset to 1..0 so that the positive-side division by Max below is
		// not a division by zero.
		if (Max == Min) {
			Max = 1;
			Min = 0;
		}
		int left = rect.left + 1;
		int top = rect.top;
		int right = left + rect.width();
		int height = rect.height();
		int w = (aLineWidth / 2) - 1;
		int ww = aLineWidth;

		double mm = Math.abs(Max) + Math.abs(Min);
		double h = (height / 2);
		double y = top + h;
		double x1 = 0, x2 = 0, y1 = 0, y2 = 0, h1 = 0;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		paint.setColor(Color.RED);// 画红色虚线
		for (int k = left; k < right; k += 2) {
			canvas.drawPoint(k, height / 2 + top, paint);// 绘制红色像素点
		}

		for (int i = aPos; i < lastOffset; i++) {

			x2 = (i - aPos) * ww + left + w;
			x1 = x2;
			h1 = this.Result[i];
			// Positive values scale against Max and negative ones against |Min|, so the midline
			// stays at zero even when the range is lopsided; e.g. height 100, Max 2 and value 1
			// put the bar top 25 px above y.
			if (h1 > 0) {
				h1 = y - height / 2 * h1 / Max;
				paint.setColor(Color.RED);
			} else if (new BigDecimal(h1).compareTo(new BigDecimal(0)) == 0) {
				h1 = y - height / 2 * h1 / Max;
				paint.setColor(Color.WHITE);
			} else {
				h1 = y + Math.abs(h1) * (height / 2) / (Math.abs(Min));
				paint.setColor(Color.GREEN);
			}

			canvas.drawLine((int) x1, (int) y, (int) x2, (int) (h1), paint);

			// Each DIF/DEA segment joins bar i to bar i+1, so the last visible bar starts no
			// segment of its own.
			if (i < (lastOffset - 1)) {

			    x1 = (i - aPos) * ww + left + w;
                x2 = x1 + ww;
                y1 = valueToY(this.arCurves[0][i], y, height, Max, Min);
                y2 = valueToY(this.arCurves[0][i + 1], y, height, Max, Min);

				paint.setColor(Color.WHITE);
				canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);

				y1 = valueToY(this.arCurves[1][i], y, height, Max, Min);
				y2 = valueToY(this.arCurves[1][i + 1], y, height, Max, Min);

				paint.setColor(Color.YELLOW);
				canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
			}
		
		}
		canvas.restore();
		
		DecimalFormat df2  = new DecimalFormat("#0.00");
		// The labels are drawn after restore, so they are not clipped to rect.
		drawYValue(canvas, rect, df2.format(Max),df2.format(0),df2.format(Min));
	}

	@Override
	public TextAndColor[] getTextAndColors(int index) {		
		TextAndColor[] textsAndColors = new TextAndColor[4];
		textsAndColors[3] = new TextAndColor();
		textsAndColors[3].color = Color.WHITE;
		textsAndColors[3].text = "";
		DecimalFormat df2  = new DecimalFormat("#0.00");
		 textsAndColors[0] = new TextAndColor();
		 textsAndColors[0].color = Color.WHITE;
		 textsAndColors[0].text = "DIF:" + df2.format(arCurves[0][index]);
		 textsAndColors[1] = new TextAndColor();
		 textsAndColors[1].color = Color.YELLOW;
		 textsAndColors[1].text = "DEA:" + df2.format(arCurves[1][index]);
		 textsAndColors[2] = new TextAndColor();
		 textsAndColors[2].color = 0xFFFF00FD;
		 textsAndColors[2].text = "M:" + df2.format(Result[index]);
		 return textsAndColors;
	}
	@Override
	public int getIndexType() {		
		return 1;
	}
	


	// Maps a value to y the same way as the bars: zero on the midline, Max at the top, Min at the bottom.
	private double valueToY(double v, double y, int height, double Max, double Min) {
		if (v == 0)
			return y;
		if (v > 0)
			return y - height / 2 * v / Max;
		return y + Math.abs(v) * (height / 2) / (Math.abs(Min));
	}

	private void calc(KPoint m_data[], int nCount, int decLen) {
		// divideLength is 10^decLen; e.g. decLen 2 turns an mLatest of 1234 into 12.34 inside ema.
		int divideLength = 1;
		for (int k = 0; k < decLen; k++) {
			divideLength *= 10;
		}

		ema(m_data, arCurves[0], nCount, 12, divideLength); // 计算EMA(close, 12)值
		ema(m_data, arCurves[1], nCount, 26, divideLength); // 计算EMA(close, 26)值

		// DIF overwrites the 12-period EMA in place. It must run before the DEA step reuses row 1,
		// which still holds the 26-period EMA at this point.
		int nBegin = 0; // 计算DIF值
		for (int i = nBegin; i < nCount; i++) {
			arCurves[0][i] = arCurves[0][i] - arCurves[1][i];
		}

		ema(arCurves[0], arCurves[1], nCount, 9); // 计算DEA值

		for (int i = nBegin; i < nCount; i++)
			// 计算MACD值
			Result[i] = (arCurves[0][i] - arCurves[1][i]) * 2;

	}

	/**
	 * Seeds the result with the first input, then weights each new value by 2/(N+1); e.g. N 12,
	 * previous 10 and input 13 give (26 + 110) / 13 ≈ 10.46. With nCount below 1 the result array
	 * is left unchanged.
	 */
	private void ema(double arInput[], double arResult[], int nCount, int N) {
		if (nCount < 1)
			return;
		// 计算EMA值
		arResult[0] = arInput[0];

		for (int i = 1; i < nCount; i++) {
			arResult[i] = (arInput[i] * 2 + arResult[i - 1] * (N - 1)) / (N + 1);
		}
	}

	private void ema(KPoint m_data[], double arResult[], int nCount, int N,
			int divider) {
		if (nCount < 1)
			return;
		// 计算EMA值
		double temp = m_data[0].mLatest / (double) divider;
		arResult[0] = temp;

		for (int i = 1; i < nCount; i++) {
			temp = m_data[i].mLatest / (double) divider;
			arResult[i] = (temp * 2 + arResult[i - 1] * (N - 1)) / (N + 1);
		}
	}



}
