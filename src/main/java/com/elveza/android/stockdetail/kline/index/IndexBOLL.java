/*
 * Computes and plots Bollinger bands over 20 bars, two standard deviations wide, together with a
 * high-low bar for each price. draw allocates Result, fills it through calc, takes the scale from
 * the three band series, then draws the bars and band lines. getTextAndColors reads Result and the
 * decLen saved by draw, so it needs a prior draw. calc2 is a second band computation that writes
 * into the same Result array.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cynono.android.app.Drawer;
import com.elveza.android.util.Functions;

import com.cynono.android.util.log.Logger;

import java.text.DecimalFormat;

public class IndexBOLL extends Index{
	private Rect rect;
		
	int m_nBGColor;
	int UBColor;
	int MAColor;
	int LBColor;
	int nPeriod;
	int Curves_type;//曲线类型
	int BOLL_K;
	int Max , Min = 0;

	//输出的值
	double[][] Result;
	/**
	 * Decimal count from the last draw; a value above 100 carries the real count plus 100 and
	 * switches the labels to one decimal.
	 */
	int decLen = 2;
	public IndexBOLL(Rect _rect){
		rect = _rect;		
		
		m_nBGColor = 0xff000000;
		UBColor = 0xffffff00;
		MAColor = 0xffffffff;
		LBColor = 0xffff00fd;
		nPeriod = 20;
		Curves_type = 1;
		BOLL_K = 2;
	}
	
	public void draw(Canvas g, KPoint[] m_data, int aPos, int lastOffset, int aLineWidth, int decLen, int kTotalCount) {
		g.save();
		g.clipRect(rect);
		
		this.decLen = decLen;
		
		int tmpDec = decLen;
		
		// For decLen 103, values are scaled by 10^3 while labels use one decimal.
		if(decLen > 100) {
			tmpDec = decLen - 100;
		}
		Logger.d("IndexBoll", "decLen:" + decLen);
		// Row 0 is the upper band, row 1 the middle and row 2 the lower, with one column per bar.
		Result = new double[3][m_data.length];		
		calc(m_data, m_data.length, 20, 2, -2,tmpDec);
		
		double Max1 = 0, Max2 = 0, Max3 = 0, Min1 = 0, Min2 = 0, Min3 = 0;
		double[] tempValue;
		// Element 0 of each result is taken as the maximum and element 1 as the minimum, over bars
		// from max(aPos, 20) up to lastOffset.
		tempValue = Functions.getMaxAndMin(Result[0],lastOffset,Max1,Min1,Math.max(aPos, 20));
		Max1 = tempValue[0];
		Min1 = tempValue[1];
		tempValue = Functions.getMaxAndMin(Result[1],lastOffset,Max2,Min2,Math.max(aPos, 20));
		Max2 = tempValue[0];
		Min2 = tempValue[1];
		tempValue = Functions.getMaxAndMin(Result[2],lastOffset,Max3,Min3,Math.max(aPos, 20));
		Max3 = tempValue[0];
		Min3 = tempValue[1];
		
		double Max = (Max1 > Max2) ? Max1 : Max2;
		Max = (Max > Max3) ? Max : Max3;
		double Min = (Min1 < Min2) ? Min1 : Min2;
		Min = (Min < Min3) ? Min : Min3;
				
		if(Max == Min)
		{
			Max = 1;
			Min = 0;
		}
		int left = rect.left;
		int top = rect.top;
		int height = rect.height();
		int w = aLineWidth / 2 - 1;
		int ww = aLineWidth;		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		for(int i = aPos; i < lastOffset; i++ ) {
			double x1 = left + (i - aPos) * ww;
			double x2 = x1;
			double y1;
			double y2;
			
			//画最高最低价
			y1 = top - height * (Drawer.intToDouble(m_data[i].mHigh, tmpDec) - Max) / (Max - Min);
			y2 = top - height * (Drawer.intToDouble(m_data[i].mLow, tmpDec) - Max) / (Max - Min);
			// Red when the close is at or above the open, green otherwise; a short tick at the
			// high extends half a bar to the right.
			if(m_data[i].mOpen <= m_data[i].mLatest) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xff00ff00);
			}
			g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
			x1 = left + (i - aPos) * ww;
			x2 = x1 + ww/2;
			y2 = top - height * (Drawer.intToDouble(m_data[i].mHigh, tmpDec) - Max) / (Max - Min);
			y1 = y2;
			g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
			
			//画曲线
			if(i >= 20 && i < lastOffset - 1) {
				x1 = left + w + (i - aPos) * ww;
				x2 = x1 + ww;
				y1 = top - height * (Result[0][i] - Max) / (Max - Min);
				y2 = top - height * (Result[0][i + 1] - Max) / (Max - Min);		
				paint.setColor(UBColor);
				g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);			
				
				y1 = top - height * (Result[1][i] - Max) / (Max - Min);
				y2 = top - height * (Result[1][i + 1] - Max) / (Max - Min);		
				paint.setColor(MAColor);
				g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);			
							
				y1 = top - height * (Result[2][i] - Max) / (Max - Min);
				y2 = top - height * (Result[2][i + 1] - Max) / (Max - Min);		
				paint.setColor(LBColor);
				g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
			}
		}


		g.restore();
		DecimalFormat df2 = new DecimalFormat("#0.00");
		// Labels show the band values as they are, e.g. Max 12.34 shows "12.34".
		drawYValue(g, rect, df2.format(Max), df2.format((Max + Min) / 2), df2.format(Min));
		
	}

	/**
	 * Slots 0 to 2 hold the middle, upper and lower band and slot 3 is a blank white entry; a dash
	 * shows before bar 20.
	 */
	public TextAndColor[] getTextAndColors(int index) {
		TextAndColor[] textsAndColors = new TextAndColor[4];

		textsAndColors[3] = new TextAndColor();
		textsAndColors[3].color = 0xFFFFFFFF;
		textsAndColors[3].text = "";
		
	
		Logger.d("IndexBoll","Result[1][index]:" + Result[1][index]);
		DecimalFormat df2;
		if(decLen > 100) {
			df2 = new DecimalFormat("#0.0");
		}
		else {
			df2 = new DecimalFormat("#0.00");
		}
		boolean show = index >= 20;
		textsAndColors[0] = new TextAndColor();
		textsAndColors[0].color = MAColor;
		textsAndColors[0].text = "MB:" +(show ? df2.format(Result[1][index]) : "—");

		textsAndColors[1] = new TextAndColor();
		textsAndColors[1].color = UBColor;
		textsAndColors[1].text = "UP:" + (show ? df2.format(Result[0][index]) : "—");

		textsAndColors[2] = new TextAndColor();
		textsAndColors[2].color = LBColor;
		textsAndColors[2].text = "DN:" + (show ? df2.format(Result[2][index]) : "—");


		return textsAndColors;
	}

	/**
	 * Takes the windowed mean and population deviation ending at each bar from n-1 on. From bar n,
	 * each band uses the previous bar's mean with the current deviation, rounded and divided by
	 * 10^decLen. Result must already be allocated.
	 */
	public void calc2(KPoint[] lpuniKData, int nDataNum, int n, int nUp,
	int nDn, int decLen)
	{
		if (nDataNum <=0 || lpuniKData == null)
		{
			return;
		}
		double[] ma = new double[nDataNum];	
		double[] md = new double[nDataNum];	
		int i, j;
		for (i=0; (i<n-1) && (i<nDataNum); i++)
		{
		    ma[i] = 0.0;
		}
		for (i=n-1; i<nDataNum; i++)
		{
			double fTemp = 0.0;
		    for (j=0; (j<n) && (i<nDataNum); j++)
			{
				fTemp += lpuniKData[i-j].mLatest;
			}
		    ma[i] = fTemp / n;
		}

		for (i=0; (i<n-1) && (i<nDataNum); i++)
			md[i] = 0.0;
		for (i=n-1; i<nDataNum; i++)
		{
			double fTemp = 0.0;
			for (j=0; (j<n) && (i<nDataNum); j++)
				fTemp +=(lpuniKData[i-j].mLatest-ma[i])*(lpuniKData[i-j].mLatest-ma[i]);
			md[i] = Math.sqrt(fTemp/n);
		}
		
		for (i=0; (i<n) && (i<nDataNum); i++)
		{
			Result[1][i] = 0.0;
			Result[0][i] = 0.0;
			Result[2][i] = 0.0;
		}	
		double divideLength = 1;
		for(int k=0; k<decLen; k++) {
			divideLength *= 10;
		}
		for (i = n; i < nDataNum; i++)
		{
			Result[1][i] = ma[i-1];
			Result[1][i] = Math.round(Result[1][i])/ divideLength;
			Result[0][i] = ma[i-1] + md[i]*nUp;
			Result[0][i] = Math.round(Result[0][i]) / divideLength;
			Result[2][i] = ma[i-1] + md[i]*nDn;
			Result[2][i] = Math.round(Result[2][i]) / divideLength;
		}
		
		
	}
	/**
	 * Same window copy as in IndexBIAS: up to n closes ending at nIndex, fewer before index n-1.
	 */
	boolean close(KPoint[] lpuniKData,int nDataNum, long nIndex, long n,long[] pCalData)
	{
		if (nDataNum ==0 || lpuniKData == null || n == 0)
		{
			return false;
		}
		int nStartIndex = nIndex < n ? 0 : (int)(nIndex-n+1);
		int nCount = 0;
		for (int i =nStartIndex; i<=nIndex; ++i)
		{
			pCalData[nCount++] = lpuniKData[i].mLatest;
		}
		return true;
	}
	
	double ma(long[] pCalData,long nCalNumber)
	{
		return sum(pCalData,nCalNumber)/nCalNumber;
	}
	
	double sum(long[] pCalData,long nCalNumber)
	{
		double dbRet = 0.;
		for(int i=0; i< nCalNumber; ++i)
		{
			dbRet += pCalData[i];
		}
		return dbRet;
	}

public void calc(KPoint[] data, int nDataNum, int n, int nUp, int nDn, int decLen)
{
	double divideLength = 1;
	for(int k=0; k<decLen; k++) {
		divideLength *= 10;
	}
	// The window buffer is reused for every bar; until the first full window its trailing slots
	// are still zero from allocation, and from then on every slot is overwritten.
	long[] close = new long[n];
	for (int i=0; i<nDataNum; ++i)
	{
		close(data,nDataNum,i,n,close);
		double ma = ma(close,n);
		double std = std(close,ma,n);
		// The middle band is not rounded before scaling; with decLen 2, ma 1234 and std 10, the
		// bands are 12.54, 12.34 and 12.14.
		Result[1][i] = ma/ divideLength;
		Result[0][i] = nUp*std + ma;
		Result[0][i] = Math.round(Result[0][i]) / divideLength;
		Result[2][i] = nDn*std + ma;
		Result[2][i] = Math.round(Result[2][i]) / divideLength;
	}
}
	long[] pow(long[] data,int n)
	{
		long[] ret = new long[n];
		for(int i=0; i<n; ++i)
		{
			ret[i] = data[i]*data[i];
		}
		return ret;
	}
	
	/**
	 * Population standard deviation as sqrt(mean of squares minus squared mean): values 10 and 20
	 * give sqrt(250 - 225) = 5.
	 */
	double std(long[] data,double ma,int n)
	{
		return Math.sqrt(sum(pow(data,n),n)/(double)n - ma*ma);
	}
	
	public int getIndexType(){
		return 4;
	}
}
