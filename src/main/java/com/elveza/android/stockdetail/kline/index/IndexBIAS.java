/*
 * Computes and plots the BIAS indicator, the percent distance of each close from its 6-, 12- and
 * 24-bar moving average. draw first runs calc over the whole data set to fill m_biasValue, then
 * scales the visible range with getMaxMinInfo and draws three lines. getTextAndColors reads the
 * same vector, so it only has values after a draw.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.Vector;

public class IndexBIAS extends Index{

	Rect rect;
	
	int bgColor;
	int Color6BIAS;
	int Color12BIAS;
	int Color24BIAS;
	
	//输出的值
	Vector<BIASValue> m_biasValue;

	
	public IndexBIAS(Rect _rect){
		rect = _rect;
		
		bgColor = 0xff000000;
		Color6BIAS = 0xffffffff;
		Color12BIAS = 0xffffff00;
		Color24BIAS = 0xffff00fd;
		
		m_biasValue = new Vector<BIASValue>();		
	}
	
	public void draw(Canvas g, KPoint[] m_data, int aPos, int lastOffset, int aLineWidth, int decLen, int kTotalCount) {
		g.save();
		g.clipRect(rect);
		
		// Recomputed on every draw over all bars, not just the visible ones.
		calc(m_data, m_data.length, 6, 12, 24);

		double Max = getMaxMinInfo(m_data, lastOffset, Math.max(aPos, 5))[0];
		double Min = getMaxMinInfo(m_data, lastOffset, Math.max(aPos, 5))[1];
		// A flat range would divide by zero in the mapping below, so the scale falls back to 0..1.
		if(Max == Min)
		{
			Max = 1;
			Min = 0;
		}
				
		int left = rect.left + 1;
		int top = rect.top;
		int height = rect.height();
		int w = aLineWidth / 2 - 1;
		int ww = aLineWidth;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		for(int i = aPos; i < lastOffset; i++ ) {
			// Each segment joins the centres of bars i-1 and i; with aLineWidth 10, w is 4 and bar
			// aPos+1 spans left+4 to left+14.
			double x1 = left + w + (i - 1 - aPos) * ww;
			double x2 = x1 + ww;
			double y1;
			double y2;
			
			//画BIAS1
			if(i >= 6) {
				// Maps Max to top and Min to top+height; with top 100, height 50, Max 4 and Min
				// -1, a value of 1.5 lands at y 125. Starting at 6 puts i-1 at the first full
				// 6-bar window.
				y1 = top - height * (m_biasValue.elementAt(i - 1).dBIAS1 - Max) / (Max - Min);
				y2 = top - height * (m_biasValue.elementAt(i).dBIAS1- Max) / (Max - Min);	
				paint.setColor(Color6BIAS);			
				g.drawLine((int)x1,(int)y1,(int)x2,(int)y2, paint);
			}
			
			//画BIAS2
			if(i >= 12) {
				y1 = top - height * (m_biasValue.elementAt(i - 1).dBIAS2 - Max) / (Max - Min);
				y2 = top - height * (m_biasValue.elementAt(i).dBIAS2- Max) / (Max - Min);		
				paint.setColor(Color12BIAS);			
				g.drawLine((int)x1,(int)y1,(int)x2,(int)y2, paint);
			}
			
			//画BIAS3
			if(i >= 24) {
				y1 = top - height * (m_biasValue.elementAt(i - 1).dBIAS3 - Max) / (Max - Min);
				y2 = top - height * (m_biasValue.elementAt(i).dBIAS3- Max) / (Max - Min);		
				paint.setColor(Color24BIAS);
				g.drawLine((int)x1,(int)y1,(int)x2,(int)y2, paint);
			}
			
			
		}

		g.restore();
		
		DecimalFormat df2 = new DecimalFormat("#0.00");
		drawYValue(g, rect, df2.format(Max), df2.format((Max+Min)/2), df2.format(Min));
		
	}

	public TextAndColor[] getTextAndColors(int index) {
		DecimalFormat df2 = new DecimalFormat("#0.00");
		TextAndColor[] textsAndColors = new TextAndColor[3];
		BIASValue value = m_biasValue.elementAt(index);

		textsAndColors[0] = new TextAndColor();
		textsAndColors[0].color = Color6BIAS;
		// Shows a dash until the bar has a full 6, 12 or 24 window; index must lie within the
		// vector filled by the last calc.
		textsAndColors[0].text = "BIAS1:" + ((index >= 6) ? df2.format(value.dBIAS1) : "—");

		textsAndColors[1] = new TextAndColor();
		textsAndColors[1].color = Color12BIAS;
		textsAndColors[1].text = "BIAS2:" + ((index >= 12) ? df2.format(value.dBIAS2) : "—");

		textsAndColors[2] = new TextAndColor();
		textsAndColors[2].color = Color24BIAS;
		textsAndColors[2].text = "BIAS3:" + ((index >= 24) ? df2.format(value.dBIAS3) : "—");

		return textsAndColors;
	}
	public int getIndexType(){
		return 6;
	}
	boolean close(KPoint[] lpuniKData,int nDataNum, long nIndex, long n,long[] pCalData)
	{
		if (nDataNum ==0 || lpuniKData == null || n == 0)
		{
			return false;
		}
		// Copies up to n closes ending at nIndex; before index n-1 fewer are copied and the rest
		// of the fresh array stays zero, while ma still divides by n.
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
	
	double bias(KPoint[] pDayData,long nDayNumber,long nIndex,long n)
	{
		long[] pCalData = new long[(int) n];
		if (!close(pDayData,(int) nDayNumber,nIndex,n,pCalData))
					return -10000;
		
		double dbMa = ma(pCalData,n);
	
		// Example: an average of 1000 and a close of 1050 give 5.0; -10000 marks a bar whose
		// window could not be filled.
		return (pDayData[(int) nIndex].mLatest - dbMa)/dbMa * 100;
	}
	
	public void calc(KPoint[] puniKData, int nDataNum, int n1, int n2,
			int n3)
	{
		if (nDataNum <=0 || puniKData == null)
			return ;
		m_biasValue.clear();
		for (int j=0; j<nDataNum; ++j)
		{
			BIASValue biasValue = new BIASValue();
			biasValue.dBIAS1 = bias(puniKData,nDataNum,j,n1);
			// Rounds to two decimals: 5.004 becomes 5.00.
			biasValue.dBIAS1 = Math.round(biasValue.dBIAS1 * 100)/100.0;
			biasValue.dBIAS2 = bias(puniKData,nDataNum,j,n2);
			biasValue.dBIAS2 = Math.round(biasValue.dBIAS2 * 100)/100.0;
			biasValue.dBIAS3 = bias(puniKData,nDataNum,j,n3);
			biasValue.dBIAS3 = Math.round(biasValue.dBIAS3 * 100)/100.0;
			m_biasValue.addElement(biasValue);
		}
		
	}
	
	public double[] getMaxMinInfo(KPoint[] m_chart, int len, int offset) {
		int count = m_chart.length;
		double[] tempValue = new double[2];
		
		// Null when there is no data or len exceeds it; if offset is not below len the loop is
		// skipped and {0, 0} is returned.
		if(count == 0 || len > count) {
			tempValue = null;
			return tempValue;
		}
		
		for( int i = offset; i < len; i++) {
			BIASValue k = m_biasValue.elementAt(i);
			double dbias1 = k.dBIAS1;
			double dbias2 = k.dBIAS2;
			double dbias3 = k.dBIAS3;

			if(i == offset){
				// Before index 12 or 24, a series that is not yet ready counts as 0 for the
				// maximum and is ignored for the minimum, so the maximum is at least 0 when such
				// bars are in range.
				tempValue[0] = Math.max(Math.max(dbias1, i >= 12 ? dbias2 : 0), i >= 24 ? dbias3 : 0);	
				tempValue[1] = Math.min(Math.min(dbias1, i < 12 ? Double.MAX_VALUE : dbias2), i < 24? Double.MAX_VALUE : dbias3);	
			}else{
				tempValue[0] = Math.max(Math.max(Math.max(dbias1,i >= 12 ? dbias2 : 0),i >= 24 ? dbias3 : 0), tempValue[0]);	
				tempValue[1] = Math.min(Math.min(Math.min(dbias1, i < 12 ? Double.MAX_VALUE : dbias2), i < 24? Double.MAX_VALUE : dbias3), tempValue[1]);			
			}
			
		}
		
		return tempValue;
	}
}
