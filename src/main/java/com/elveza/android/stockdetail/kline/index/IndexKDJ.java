/*
 * Computes and draws the KDJ oscillator. calc2 builds the K, D and J curves from each bar's window
 * of lows, highs and latest price. draw then plots all three curves on one shared vertical scale
 * in their own colours. The curves live in arCurves, which draw reallocates and refills on every
 * call. getTextAndColors reads arCurves, so it only works after draw.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.util.Functions;

import java.text.DecimalFormat;

public class IndexKDJ extends Index{
	double HighPrice;
	double LowPrice;
	/**
	 * Rows 0, 1 and 2 hold K, D and J per bar, rounded to two decimals.
	 */
	private double[][] arCurves;
	Rect rect;
	
	 int m_nBGColor;
	 int m_nKColor;
	 int m_nDColor;
	 int m_nJColor;
	 
	public IndexKDJ(Rect _rect){
		super();		
		rect = _rect;
		m_nBGColor = Color.BLACK;
		m_nKColor = Color.WHITE;
		m_nDColor = Color.YELLOW;
		m_nJColor = 0xFFFF00FD;
	}
	
	@Override
	public void draw(Canvas canvas, KPoint[] m_data, int aPos, int lastOffset, int aLineWidth, int decLen, int kTotalCount){
		
		canvas.save();
		canvas.clipRect(rect);
		
		arCurves = new double[3][m_data.length];
		// Uses a price window of 9 bars and a smoothing factor of 3 for both K and D.
		calc2(m_data,m_data.length,9,3,3);
		double Max1 = 0;
		double Max2 = 0;
		double Max3 = 0;
		
		double Min1 = 0;
		double Min2 = 0;
		double Min3 = 0;
		// Bars 0 and 1 are left out of the range, matching the drawing loop that skips them; K at
		// bar 0 is never computed and stays 0.
		double[] tempValue = Functions.getMaxAndMin(arCurves[0], lastOffset, Max1, Min1, Math.max(aPos, 2));
		Max1 = tempValue[0];
		Min1 = tempValue[1];
		tempValue = Functions.getMaxAndMin(arCurves[1], lastOffset, Max2, Min2, Math.max(aPos, 2));
		Max2 = tempValue[0];
		Min2 = tempValue[1];
		tempValue = Functions.getMaxAndMin(arCurves[2], lastOffset, Max3, Min3, Math.max(aPos, 2));
		Max3 = tempValue[0];
		Min3 = tempValue[1];
		double Max, Min;
		Max = Max1 > Max2 ? Max1 : Max2;
		Max = Max > Max3 ? Max : Max3;
		Min = Min1 < Min2 ? Min1 : Min2;
		Min = Min < Min3 ? Min : Min3;
		// A flat range would divide by zero in the y formula below, so it is widened to 0..1.
		if (Max == Min) {
			Max = 1;
			Min = 0;
		}
		
		int left = rect.left + 1;
		int j = rect.top;
		int Height = rect.height();
		int w = aLineWidth / 2 - 1;
		int ww = aLineWidth;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		double x1;
		double x2;
		double y1;
		double y2;
		
		paint.setStrokeWidth(1.5f);
		// Each step draws the three segments from bar i to bar i+1, so the loop ends one bar short
		// of lastOffset.
		for (int i = aPos; i < lastOffset - 1; i++) {
			// Segments starting at bar 0 or 1 are not drawn.
			if (i < 2)
				continue;
			
			x1 = (i - aPos) * ww + left + w; 
			x2 = x1 + ww;
			//画K线
			y1 = j - Height * (arCurves[0][i] - Max) / (Max - Min);
			y2 = j - Height * (arCurves[0][i + 1] - Max) / (Max - Min);	
			paint.setColor(m_nKColor);
			canvas.drawLine(((int )x1), (int) y1, ((int)x2), (int) y2, paint);	

			//画D线
			y1 = j - Height * (arCurves[1][i] - Max) / (Max - Min);
			y2 = j - Height * (arCurves[1][i + 1] - Max) / (Max - Min);		
			paint.setColor(m_nDColor);
			canvas.drawLine(((int )x1), (int )y1, ((int )x2), (int) y2, paint);	
	
			//画J线
			y1 = j - Height * (arCurves[2][i] - Max) / (Max - Min);
			y2 = j - Height * (arCurves[2][i + 1] - Max) / (Max - Min);		
			paint.setColor(m_nJColor);
			canvas.drawLine(((int )x1), (int )y1, ((int )x2), (int) y2, paint);	
		}
		
		canvas.restore();
		DecimalFormat df2 = new DecimalFormat("#0.00");// 取到小数点后两位
		drawYValue(canvas,rect,df2.format(Max), df2.format((Max+Min)/2), df2.format(Min));//画y轴刻度
	}
	
	@Override
	public TextAndColor[] getTextAndColors(int index)
	{
		// The fourth entry is an empty white placeholder, and the first three label K, D and J in
		// their line colours.
		TextAndColor[] textsAndColors = new TextAndColor[4];
		textsAndColors[3] = new TextAndColor();
		textsAndColors[3].color = Color.WHITE;
		textsAndColors[3].text  = "";
		
		DecimalFormat df2 = new DecimalFormat("#0.00");// 取到小数点后两位
		// This throws if draw has not yet filled arCurves or if index is past its length.
		String KValue = "K:" + df2.format(arCurves[0][index]);
		String DValue = "D:" + df2.format(arCurves[1][index]);
		String JValue = "J:" + df2.format(arCurves[2][index]);
		
		textsAndColors[0] = new TextAndColor();
		textsAndColors[0].color = m_nKColor;
		textsAndColors[0].text = KValue;
		
		textsAndColors[1] = new TextAndColor();
		textsAndColors[1].color = m_nDColor;
		textsAndColors[1].text = DValue;
		
		textsAndColors[2] = new TextAndColor();
		textsAndColors[2].color = m_nJColor;
		textsAndColors[2].text = JValue;

		
		return textsAndColors;
	}
	
	@Override
	public int getIndexType() {
		return IndexFactory.INDEX_KDJ;
	}
	/**
	 * Copies the lows of up to n bars ending at nIndex into pCalData and returns how many were
	 * copied. With n 9, nIndex 3 copies bars 0 to 3 (4 values) and nIndex 10 copies bars 2 to 10.
	 * It returns -1 for no data or n 0, and pCalData must hold n entries.
	 */
	long low(KPoint[] lpuniKData, int nDataNum, long nIndex, long n, long[] pCalData){
	    if(nDataNum == 0 || lpuniKData == null || n == 0)
	        return -1;

	    int nValue;
	    if(nIndex < n)
	        nValue = 0;
	    else
	        nValue = (int)(nIndex - n + 1);

	    int nCount = 0;
	    for (int i = nValue; i <= nIndex; i++)
	    {
	        pCalData[nCount] = lpuniKData[i].mLow;
	        nCount++;
	    }

	    return nCount;
	}

	/**
	 * Uses the same window as low, but collects highs.
	 */
	long high(KPoint[] lpuniKData, int nDataNum, long nIndex, long n, long[] pCalData){
	    if(nDataNum == 0 || lpuniKData == null || n == 0)
	        return -1;

	    int nValue;
	    if(nIndex < n)
	        nValue = 0;
	    else
	        nValue = (int)(nIndex - n + 1);

	    int nCount = 0;
	    for (int i = nValue; i <= nIndex; i++)
	    {
	        pCalData[nCount] = lpuniKData[i].mHigh;
	        nCount++;
	    }

	    return nCount;
	}

	/**
	 * Returns the lowest of the first nCalNumber entries, or 0 when the count is 0 or the -1 error
	 * value.
	 */
	long llv(long[] pCalData, long nCalNumber){
	    long lValue = 0;
	    for (int i = 0; i < nCalNumber; i++){
	        if(i == 0)
	            lValue = pCalData[i];
	        else
	            lValue = Math.min(pCalData[i], lValue);
	    }
	    return lValue;
	}
	/**
	 * Returns the highest of the first nCalNumber entries, or 0 for a non-positive count.
	 */
	long hhv(long[] pCalData, long nCalNumber){
	    long lValue = 0;
	    for (int i = 0; i < nCalNumber; i++)
	    {
	        if(i == 0)
	            lValue = pCalData[i];
	        else
	            lValue = Math.max(pCalData[i], lValue);
	    }
	    return lValue;
	}
	/**
	 * Gives where the bar's latest price sits between the window's lowest low and highest high, in
	 * percent; low 10, high 20 and latest 15 give 50. A flat window returns 50 to avoid dividing
	 * by zero.
	 */
	double rsv(KPoint[] lpuniKData, int nDataNum,long nIndex, long n){
	    long[] pCalData1 = new long[(int)n];
	    long[] pCalData2 = new long[(int)n];
	    long nRet1 = low(lpuniKData, nDataNum,nIndex, n, pCalData1);
	    long nRet2 = high(lpuniKData, nDataNum, nIndex, n, pCalData2);
	    long lMinValue = llv(pCalData1, nRet1);
	    long lMaxValue = hhv(pCalData2, nRet2);
	    return lMaxValue== lMinValue ? 50 : ((double)(lpuniKData[(int)nIndex].mLatest - lMinValue) / (double)(lMaxValue - lMinValue) * (double)100);
	}

	/**
	 * One weighted smoothing step: with n 3 and m 1 it is (x + 2*y1)/3, so x 80 and a previous
	 * value of 50 give 60.
	 */
	double sma(double x, long n, long m, double y1){
	    return (m * x + (n - m) * y1)/ n;
	}


	/**
	 * arCurves must already have three rows of at least nDataNum entries, as draw allocates.
	 */
	public void calc2(KPoint[] lpuniKData, int nDataNum, int n, int m1, int m2) {
	    double[] rsv = new double[nDataNum];

	    for (int i=0; i<nDataNum; i++){
	        rsv[i] = rsv(lpuniKData, nDataNum, i, n);
	        // K at bar 1 is seeded from the previous raw value, while K at bar 0 is never set and
	        // stays 0.
	        if(i == 1){
	            arCurves[0][i] = sma(rsv[i], m1, 1, rsv[i - 1]);
	        }
	        else if(i > 1){
	        	arCurves[0][i] = sma(rsv[i], m1, 1, arCurves[0][i - 1]);
	        }
	        // D copies K up to bar 2 and is smoothed from K from bar 3 on.
	        if(i > 2){
	        	arCurves[1][i] = sma(arCurves[0][i], m2, 1, arCurves[1][i - 1]);
	        }else{
	        	arCurves[1][i] = arCurves[0][i];
	        }
	        // J is 3K minus 2D from bar 2 on; at bar 2, D equals K, so J equals K there too.
	        if(i >= 2){
	        	arCurves[2][i] = 3 * arCurves[0][i] - 2 * arCurves[1][i];
	        }
	        else
	        {
	        	arCurves[2][i] = arCurves[0][i];
	        }
	    }
	    // Rounding happens only after the whole series is computed, so smoothing keeps full
	    // precision; 66.666 becomes 66.67.
	    for (int i=0; i<nDataNum; i++) {
	    	arCurves[0][i] = (double)Math.round(arCurves[0][i]*100)/100;
	    	arCurves[1][i] = (double)Math.round(arCurves[1][i]*100)/100;
	    	arCurves[2][i] = (double)Math.round(arCurves[2][i]*100)/100;
	    }
	}
}
