/*
 * Base for technical-indicator panels. A subclass draws bars from aPos up to lastOffset into its
 * own area and returns colored legend text for one bar. Shared helpers print the scale labels and
 * pick a trend arrow.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

public abstract class Index {
	
	/**
     * 绘制技术指标的范围
	 * @param data 数据
     * @param aPos 第一个点
     * @param lastOffset 超出范围的第一个点
	 */
    public abstract void draw(Canvas g, KPoint[] data, int aPos, int lastOffset, int aLineWidth, int decNum, int kTotalCount);
    
    /**
     * 返回该时刻各指标的值
     */
    public abstract TextAndColor[] getTextAndColors(int index);
	
    public int getIndexType() {
    	return -1;
    }
    
    /**
     * Right-aligns max at the top edge, moved down one font height so it stays inside, and min
     * just above the bottom edge, both 2 px left of rect.
     */
    protected void drawYValue(Canvas g, Rect rect, String max, String middle, String min) {
        Paint paint = new Paint();
        paint.setColor(0xffaaaaaa);
    	paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.indication_textsize));
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Paint.Align.RIGHT);
    	Paint.FontMetrics fm = paint.getFontMetrics();
    	int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
    	
		int[] ys = {rect.top, rect.bottom};
		String[] values = {max, min};
		
		for (int i = 0, len = ys.length; i < len; i++) {
			int yTmp = ys[i];
			g.drawText(values[i], rect.left -2, yTmp -2 + ((i < len / 2) ? fontHeight : 0), paint);
		}
	}
    
    static public class TextAndColor {
		public int color;
		public String text;
	}
    
    /**
     * Returns '↑' only when the value rose from the previous index; an equal or lower value gives
     * '↓', and index 0 gives a space.
     */
    public static char getArrow(double[] value, int index) {
    	char arrow = ' ';
        if(index > 0) {
        	boolean greaterThanYesterday = value[index] > value[index - 1];
        	if(greaterThanYesterday) {
        		arrow = '↑';
        	} else {
        		arrow = '↓';
        	}
        }
		return arrow;
	}
}
