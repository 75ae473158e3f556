/*
 * Draws the DDZ indicator pane of a K-line chart. draw divides each bar's DDZ value and its
 * extension value by 1000. It then plots the DDZ values as a white line, with a red or green band
 * offset from that line by the extension value. The scaled array is kept in mDDZ and shared with
 * getTextAndColors for the legend. drawNoIndexHint clears that array and prints a not-applicable
 * message instead, so the legend then shows empty text.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stockdetail.util.IndexHelper;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.text.DecimalFormat;

public class IndexDDZ extends Index{
		/**
		 * Row 0 holds the scaled DDZ value per bar and row 1 the scaled extension value; it is
		 * rebuilt on every draw that has data, and set to null by drawNoIndexHint.
		 */
		private double[][] mDDZ;
		private java.text.DecimalFormat mDF=new java.text.DecimalFormat("#0.00");// 取到小数点后两位
		private Rect mRect;
		public IndexDDZ(Rect rect){
			super();
			mRect=rect;
		}
		
		@Override
		public void draw(Canvas canvas, KPoint[] mData, int aPos, int nCount, int aLineWidth, int decLen, int kTotalCount) {
			canvas.save();
			canvas.clipRect(mRect);
			
			
			// These stay 0 when there is no data, so all three y-axis ticks then read 0.00.
			double mMax = 0.0, mMin = 0.0;
			int len = mData == null ? 0 : mData.length;
			if( len>0 ){
				mDDZ = getDDZ(mData,decLen);
				// Only row 0 sets the vertical scale; the band thickness comes from the pane
				// height instead, so a band can run past the line's range and is then cut off by
				// the clip.
				mMax = IndexHelper.max(mDDZ[0], aPos);
				mMin = IndexHelper.min(mDDZ[0], aPos);
				
				paintDDZ(canvas, aPos, aLineWidth, nCount, mMax, mMin);
			}
			// Restoring before the labels lets the tick text be drawn outside the pane clip.
			canvas.restore();
			DecimalFormat df2 = new DecimalFormat("#0.00");// 取到小数点后两位
			drawYValue(canvas,mRect,df2.format(mMax), df2.format((mMax+mMin)/2), df2.format(mMin));//画y轴刻度
		}
		
		private void paintDDZ(Canvas mCanvas, int mPos, int aLineWidth,
				int nCount, double mMax, double mMin) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(1.5f);
			
			int ddzHeight = mRect.height();
			// w is half a bar minus one, which puts each point near its bar's centre; with
			// aLineWidth 10, w is 4, so bar mPos sits at left+4 and the next bar at left+14.
			int w = aLineWidth / 2 - 1;
			int ww = aLineWidth;
			double[] tmpddz0,tmpddz0ext,tmpddz1,tmpddz1ext;
			tmpddz0 = new double[2];
			tmpddz0ext = new double[2];
			tmpddz1 = new double[2];
			tmpddz1ext = new double[2];
			int mBaseY = mRect.top;
			// The loop stops at nCount-2 because each step draws the segment from bar i to bar
			// i+1.
			for( int i=mPos; i < nCount - 1; i++){
				//画原K线的线段
				tmpddz0ext[0]=tmpddz0[0] = mRect.left + (i - mPos) * ww + w;
				tmpddz1ext[0]=tmpddz1[0] = (tmpddz0[0] + ww);
				
				// mMax maps to the pane top and mMin to the bottom; with height 100, max 2, min 0
				// and a value of 1, y is top+50.
				tmpddz0[1] = mBaseY - ddzHeight * (mDDZ[0][i] - mMax) / (mMax - mMin);
				tmpddz1[1] = mBaseY - ddzHeight * (mDDZ[0][i + 1] - mMax) / (mMax - mMin);
				
				// The band thickness is the extension value as a share of 8192 of the pane height,
				// so 4096 on a 100-pixel pane gives 50 pixels; it is subtracted from y, so
				// positive bands lie above the line and negative ones below.
				tmpddz0ext[1] = ddzHeight * mDDZ[1][i] / 8192d;
				tmpddz1ext[1] = ddzHeight * mDDZ[1][i + 1] / 8192d;
				
				Path path1 = new Path();
				Path path2 = new Path();
				Path path3 = new Path();
				
				// When both ends are positive, draw a white line plus a red quadrilateral between
				// the line and the offset line.
				if(Double.compare(tmpddz0ext[1], 0) == 1 && Double.compare(tmpddz1ext[1], 0) == 1){
					path1.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path1.lineTo((float)tmpddz1[0], (float)tmpddz1[1]);	
					paint.setStyle(Style.STROKE);
					paint.setColor(Color.WHITE);
					mCanvas.drawPath(path1, paint);	
					path2.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path2.lineTo((float)tmpddz0[0], (float)(tmpddz0[1]-tmpddz0ext[1]));
					path2.lineTo((float)tmpddz1[0], (float)(tmpddz1[1]-tmpddz1ext[1]));
					path2.lineTo((float)tmpddz1[0], (float)tmpddz1[1]);
					path2.close();
					paint.setStyle(Style.FILL);
					paint.setColor(Color.RED);
					mCanvas.drawPath(path2, paint);	
				}
				else if(Double.compare(tmpddz0ext[1], 0) == -1 && Double.compare(tmpddz1ext[1], 0) == -1){
					path1.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path1.lineTo((float)tmpddz1[0], (float)tmpddz1[1]);
					paint.setStyle(Style.STROKE);
					paint.setColor(Color.WHITE);
					mCanvas.drawPath(path1, paint);		
					path2.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path2.lineTo((float)tmpddz0[0], (float)(tmpddz0[1]-tmpddz0ext[1]));
					path2.lineTo((float)tmpddz1[0], (float)(tmpddz1[1]-tmpddz1ext[1]));
					path2.lineTo((float)tmpddz1[0], (float)tmpddz1[1]);
					path2.close();
					paint.setStyle(Style.FILL);
					paint.setColor(Color.GREEN);
					mCanvas.drawPath(path2, paint);	
				}
				else{
					path3.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path3.lineTo((float)tmpddz1[0], (float)tmpddz1[1]);
					path3.close();
					paint.setStyle(Style.STROKE);
					paint.setColor(Color.WHITE);
					mCanvas.drawPath(path3, paint);	
					
					path1.moveTo((float)tmpddz0[0], (float)tmpddz0[1]);
					path1.lineTo((float)tmpddz0[0], (float)(tmpddz0[1]-tmpddz0ext[1]));
					path1.lineTo((float)(tmpddz0[0]+tmpddz1[0])/2, (float)(tmpddz0[1]-tmpddz0ext[1]+tmpddz1[1])/2);
					path1.lineTo((float)(tmpddz0[0]+tmpddz1[0])/2, (float)(tmpddz0[1]+tmpddz1[1]-tmpddz1ext[1])/2);
					path1.close();
					paint.setStyle(Style.FILL);
					paint.setColor(Double.compare(tmpddz0ext[1], 0) == -1 ? Color.GREEN : Color.RED);
					mCanvas.drawPath(path1, paint);	
					
					path2.moveTo((float)tmpddz1[0], (float)tmpddz1[1]);
					path2.lineTo((float)tmpddz1[0], (float)(tmpddz1[1]-tmpddz1ext[1]));
					path2.lineTo((float)(tmpddz0[0]+tmpddz1[0])/2, (float)(tmpddz0[1]+tmpddz1[1]-tmpddz1ext[1])/2);
					path2.lineTo((float)(tmpddz0[0]+tmpddz1[0])/2, (float)(tmpddz0[1]-tmpddz0ext[1]+tmpddz1[1])/2);
					path2.close();
					paint.setStyle(Style.FILL);
					paint.setColor(Double.compare(tmpddz1ext[1], 0) == -1 ? Color.GREEN : Color.RED);
					mCanvas.drawPath(path2, paint);	
				}
				
			}
			
		}

		@Override
		public int getIndexType() {
				return IndexFactory.INDEX_DDZ;
		}

		@Override
		public TextAndColor[] getTextAndColors(int index) {
			// Returns one white entry holding bar index's DDZ value to two decimals, or empty text
			// when mDDZ is null; index must lie within the last drawn data.
			TextAndColor[] textsAndColors = new TextAndColor[1];
			textsAndColors[0] = new TextAndColor();
			textsAndColors[0].color = Color.WHITE;
			textsAndColors[0].text  = (mDDZ == null ? "" : 
				                       ( "" + mDF.format(mDDZ[0][index]) ) );  
			return textsAndColors;
		}

		/**
		 * Divides each stored value by 1000, so 1234 becomes 1.234, giving one column per input
		 * point.
		 */
		private static double[][] getDDZ(KPoint[] data,int decLen){
			double[][] ret = new double[2][data.length];
			int divideLength=1000;
			
			for (int i = 0, len = data.length; i < len; i++) {
				ret[0][i] = (double)data[i].mDDZ/divideLength;
				ret[1][i] = (double)data[i].mDDZExt/divideLength;
			}
			return ret;
		}
		public void drawNoIndexHint(Canvas canvas,byte readMode) {
			// Clearing mDDZ makes getTextAndColors return empty text while the hint is shown.
			mDDZ = null;
			String text1 = "不适用于该证券";
			String text2 = "仅适用于日K线";
			String text = "DDZ指标";
			// readMode 0 appends the wrong-security-type message, and any other value appends the
			// daily-K-line-only message.
			if( readMode == 0 )
				text +=text1; //证券类型不对
			else 
				text +=text2;
			
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.indication_textsize));
			paint.setTextAlign(Paint.Align.LEFT);

			FontMetrics fm = paint.getFontMetrics();
			float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float fontWidth = paint.measureText(text);
			int  lifts = 3;
			 //添加左右的漏空 x坐标左移					
			 float marginLeft =(int) paint.measureText("99999.") + lifts;
			 // The margin is the width of "99999." plus 3, and it moves the text right by half
			 // that amount.
			 float x =(mRect.right - fontWidth + marginLeft) / 2;
			 // The baseline sits half a font height below the pane's vertical centre, so the text
			 // lands roughly centred.
			 float y = mRect.top + (mRect.bottom - mRect.top + fontHeight) / 2; 
			 					
			 canvas.drawText(text, x, y, paint);
		}
}
