/*
 * Computes three RSI series (periods 6, 12 and 24) from each KPoint's mLatest value and plots them
 * as lines inside a fixed Rect on one shared scale. draw reallocates RSI, calls calc, finds a
 * common Max/Min over the visible bars and then draws segment by segment. getTextAndColors reads
 * the rows left by the latest draw, so it needs a prior draw.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.util.Functions;

import java.text.DecimalFormat;

public class IndexRSI extends Index {
	private Rect rect;

	private int m_nRSI6Color;
	private int m_nRSI12Color;
	private int m_nRSI24Color;

	/**
	 * Rows 0, 1 and 2 hold the 6-, 12- and 24-period series, with one column per KPoint.
	 */
	private double  [][] RSI;

	public IndexRSI(Rect _rect) {
		rect = _rect;
		m_nRSI6Color = Color.WHITE;
		m_nRSI12Color = Color.YELLOW;
		m_nRSI24Color = 0xFFFF00FD;
	}

	@Override
	public void draw(Canvas canvas, KPoint[] m_data, int aPos, int lastOffset,
			int aLineWidth, int decLen, int kTotalCount) {
		canvas.save();
		canvas.clipRect(rect);
		this.
		RSI = new double[3][m_data.length];
		double Max1 = 0;
		double Max2 = 0;
		double Max3 = 0;
		double Min1 = 0;
		double Min2 = 0;
		double Min3 = 0;

		calc(m_data, m_data.length, 6, 12, 24);

		double[] tempValue = Functions.getMaxAndMin(RSI[0], lastOffset, Max1, Min1, Math.max(aPos, 0+5));
		Max1 = tempValue[0];
		Min1 = tempValue[1];

		tempValue = Functions.getMaxAndMin(RSI[1], lastOffset, Max2, Min2, Math.max(aPos, 0+5));
		Max2 = tempValue[0];
		Min2 = tempValue[1];

		tempValue = Functions.getMaxAndMin(RSI[2], lastOffset, Max3, Min3, Math.max(aPos, 0+5));
		Max3 = tempValue[0];
		Min3 = tempValue[1];

		double Max = Max1 > Max2 ? Max1 : Max2;
		Max = Max > Max3 ? Max : Max3;

		double Min = Min1 < Min2 ? Min1 : Min2;
		Min = Min < Min3 ? Min : Min3;

		// A flat range becomes 1..0 so that the Max - Min divisor below is nonzero.
		if (Max == Min) {
			Max = 1;
			Min = 0;
		}

		int left = rect.left + 1;
		int top = rect.top;
		int height = rect.height();
		int w = (aLineWidth / 2) - 1;
		int ww = aLineWidth;

		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		// Segments join k to k+1, so the loop stops one short of lastOffset.
		for (int k = aPos; k < lastOffset - 1; k++) {

			x1 = (k - aPos) * ww + left + w;
			x2 = x1 + ww;

			// Each series is drawn only from index period - 1 onward (5, 11, 23). y maps Max to
			// top and Min to top + height; e.g. Max 80, Min 20, height 120 and value 50 give top +
			// 60.
			if (k >= 5) {
				y1 = top - (height) * (RSI[0][k] - Max) / (Max - Min);
				y2 = top - (height) * (RSI[0][k + 1] - Max) / (Max - Min);
				paint.setColor(m_nRSI6Color);
				canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);

			}

			if (k >= 11) {
				y1 = top - (height) * (RSI[1][k] - Max) / (Max - Min);
				y2 = top - (height) * (RSI[1][k + 1] - Max) / (Max - Min);
				paint.setColor(m_nRSI12Color);
				canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);

			}

			if (k >= 23) {
				y1 = top - (height) * (RSI[2][k] - Max) / (Max - Min);
				y2 = top - (height) * (RSI[2][k + 1] - Max) / (Max - Min);
				paint.setColor(m_nRSI24Color);
				canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2,
						paint);

			}

		}
		canvas.restore();
		
		DecimalFormat df2 = new DecimalFormat("#0.00");
		// The labels show Max, the midpoint and Min, and are drawn after restore so the clip to
		// rect does not apply.
		drawYValue(canvas, rect, df2.format(Max), df2.format((Max + Min) / 2),
				df2.format(Min));
	}

	@Override
	public TextAndColor[] getTextAndColors(int index) {
		TextAndColor[] textsAndColors = new TextAndColor[4];
		textsAndColors[3] = new TextAndColor();
		textsAndColors[3].color = Color.WHITE;
		textsAndColors[3].text = "";
		DecimalFormat df2  = new DecimalFormat("#0.00");
		 textsAndColors[0] = new TextAndColor();
		 textsAndColors[0].color = m_nRSI6Color;
		 textsAndColors[0].text = "RSI1:" + df2.format(RSI[0][index]);
		 textsAndColors[1] = new TextAndColor();
		 textsAndColors[1].color = m_nRSI12Color;
		 textsAndColors[1].text = "RSI2:" + df2.format(RSI[1][index]);
		 textsAndColors[2] = new TextAndColor();
		 textsAndColors[2].color = m_nRSI24Color;
		 textsAndColors[2].text = "RSI3:" + df2.format(RSI[2][index]);
		return textsAndColors;
	}

	@Override
	public int getIndexType() {		
		return 3;
	}

	/**
	 * RSI must already be allocated with at least nDataNum columns.
	 */
	public void calc(KPoint[] m_data, int nDataNum, int n1, int n2, int n3) {

		if (nDataNum <= 0)
			return;

		double rmc[] = new double[nDataNum];
		double rac[] = new double[nDataNum];
		double upavg[] = new double[nDataNum];
		double dnavg[] = new double[nDataNum];

		rmc[0] = 0.0;
		rac[0] = 0.0;
		// rmc holds each bar's gain, with negative changes clamped to 0, and rac holds its
		// absolute change; both are 0 for the first bar.
		for (int i = 1; i < nDataNum; i++) {
			rmc[i] = Math.max((m_data[i].mLatest - m_data[i - 1].mLatest), 0);
			rac[i] = Math.abs(m_data[i].mLatest - m_data[i - 1].mLatest);
		}

		double []	RSI1 = RSI[0];
		double []	RSI2 = RSI[1];
		double []	RSI3 = RSI[2];
		RSI1[0] = RSI2[0] = RSI3[0] = 0.0;

		// Each pass smooths as (previous * (n - 1) + current) / n, e.g. n 6, previous 1 and
		// current 4 give 1.5, then rounds the ratio times 100 to two decimals. upavg and dnavg are
		// reused across passes, but index 0 is never written and stays 0, so each pass starts
		// over. While dnavg is 0 the ratio is NaN, and Math.round turns it into 0.
		for (int i = 1; i < nDataNum; i++) {
			upavg[i] = (upavg[i - 1] * (n1 - 1) + rmc[i]) / n1;
			dnavg[i] = (dnavg[i - 1] * (n1 - 1) + rac[i]) / n1;
			RSI[0][i] = upavg[i] * 100 / dnavg[i];
			RSI[0][i] = Math.round(RSI[0][i] * 100) / 100.0;
		}

		for (int i = 1; i < nDataNum; i++) {
			upavg[i] = (upavg[i - 1] * (n2 - 1) + rmc[i]) / n2;
			dnavg[i] = (dnavg[i - 1] * (n2 - 1) + rac[i]) / n2;
			RSI[1][i] = upavg[i] * 100 / dnavg[i];
			RSI[1][i] = Math.round(RSI[1][i] * 100) / 100.0;
		}

		for (int i = 1; i < nDataNum; i++) {
			upavg[i] = (upavg[i - 1] * (n3 - 1) + rmc[i]) / n3;
			dnavg[i] = (dnavg[i - 1] * (n3 - 1) + rac[i]) / n3;
			RSI[2][i] = upavg[i] * 100 / dnavg[i];
			RSI[2][i] = Math.round(RSI[2][i] * 100) / 100.0;
		}

	}
}
