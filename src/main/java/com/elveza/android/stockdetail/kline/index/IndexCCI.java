/*
 * Computes the Commodity Channel Index from each bar's high, low and latest price and draws it as
 * one line in a sub-chart area. draw first runs calc2 over the whole bar array with a 14-bar
 * window, which refills m_cciValue with one value per bar. getMaxMinInfo then scans the visible
 * slice of that vector for the vertical range, and getTextAndColors reads single entries from it,
 * so both rely on a prior calc2. calc is a separate integer-only variant that appends to
 * m_cciValue without clearing it.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.Vector;

public class IndexCCI extends Index {

    int m_nDays;// 周期总天数
    int m_dQuotiety;// 系数

    int m_nMADays;// MA 天数

    /**
     * One CCI value per bar, index-aligned with the KPoint array given to draw; calc2 puts 0 in
     * the first n - 1 slots.
     */
    Vector<CCIValue> m_cciValue;
    /**
     * Drawing area in canvas coordinates; draw clips to it and takes its left, top and height for
     * scaling.
     */
    Rect rect;

    int bgColor, ColorCCI;

    public IndexCCI(Rect rect) {
        this.rect = rect;
        bgColor = 0xff000000;
        ColorCCI = 0xffffffff;
        m_nDays = 14;
        m_dQuotiety = 15;// 系数

        m_nMADays = 10;

        m_cciValue = new Vector<CCIValue>();
    }

    @Override
    public void draw(Canvas g, KPoint[] kDatabuffer, int aPos, int lastOffset, int aLineWidth, int decLen, int kTotalCount) {
        g.save();
        // The clip matters here: for i = aPos the segment starts at bar aPos - 1, one bar width
        // left of the area, and the clip trims that part.
        g.clipRect(rect);

        // The window is the literal 14, not m_nDays; the i < 14 skip in the draw loop depends on
        // this value.
        calc2(kDatabuffer, kDatabuffer.length, 14);
        double Max = 0;
        double Min = 0;

        // The Max and Min arguments are never read back. The range comes from the returned array
        // and covers the drawn values, from bar aPos (but not before bar 13) to bar lastOffset - 1.
        int first = Math.max(0, Math.min(Math.max(aPos, 13), lastOffset - 1));
        double[] p = getMaxMinInfo(kDatabuffer, lastOffset - first, kDatabuffer.length - lastOffset, Max, Min);
        Max = p[0];
        Min = p[1];
        // A flat range would make Max - Min zero in the y formula below, so it is widened to 0..1.
        if (Max == Min) {
            Max = 1;
            Min = 0;
        }

        int w, ww, left, top, height;
        int i;
        double x1, x2, y1, y2;

        left = rect.left + 1;
        top = rect.top;
        height = rect.height();
        // w moves each point near the bar's centre: a bar width of 8 places it 3 pixels past the
        // bar's left edge.
        w = aLineWidth / 2 - 1;
        ww = aLineWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        for (i = aPos; i < lastOffset; i++) {
            // Indices below 13 hold calc2's zero placeholders; starting at 14 keeps both ends of
            // each segment, bars i - 1 and i, on computed values.
            if (i < 14)
                continue;
            x1 = (i - 1 - aPos) * ww + left + w;
            x2 = x1 + ww;
            // Max maps to top and Min to top + height; e.g. Max 100, Min -100, height 200, top 0
            // and CCI 0 give y = 100, the middle.
            y1 = top - height * (m_cciValue.elementAt(i - 1).dCCI - Max) / (Max - Min);
            y2 = top - height * (m_cciValue.elementAt(i).dCCI - Max) / (Max - Min);

            paint.setColor(ColorCCI);
            g.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
        }

        // Restoring first lets drawYValue draw without the clip to rect.
        g.restore();

        DecimalFormat df2 = new DecimalFormat("#0.00");
        drawYValue(g, rect, df2.format(Max), df2.format((Max + Min) / 2), df2.format(Min));
    }

    @Override
    public TextAndColor[] getTextAndColors(int index) {
        TextAndColor[] textsAndColors = new TextAndColor[1];
        // index must be below m_cciValue.size(), so a draw, which runs calc2, has to come first.
        CCIValue value = m_cciValue.elementAt(index);
        DecimalFormat df2 = new DecimalFormat("#0.00");
        textsAndColors[0] = new TextAndColor();
        textsAndColors[0].color = ColorCCI;
        textsAndColors[0].text = "" + df2.format(value.dCCI);

        return textsAndColors;
    }

    @Override
    public int getIndexType() {
        return 7;
    }

    // 计算CCI 型指标通用算法
    public void calc2(KPoint[] pDayData, int nDayNum, int n) {
        // Refills m_cciValue with nDayNum values: the first n - 1 are 0, each later one is (tp -
        // ma) / md / 0.015, where tp is (high + low + latest) / 3, ma its n-bar mean and md the
        // mean absolute deviation of tp from ma over the same bars. Example with n = 3 and tp 10,
        // 11, 12: ma = 11, md = 2/3, CCI = 1 / (2/3) / 0.015 = 100. Nothing changes when nDayNum
        // is 0 or less.
        if (nDayNum <= 0)
            return;

        double ds[] = new double[nDayNum];
        double base[] = new double[nDayNum];
        double tp[] = new double[nDayNum];// TYP

        double ma[] = new double[nDayNum];// MA
        double md[] = new double[nDayNum];// MD
        ds[0] = 100.0f;
        base[0] = -100.0f;

        int i;
        for (i = 0; i < nDayNum; i++) {
            tp[i] = (pDayData[i].mHigh + pDayData[i].mLow + pDayData[i].mLatest) / 3.0;// TYP
        }

        for (i = 0; i < n - 1 && i < nDayNum; i++) {// 0 - n-1 日 0<i>
            ma[i] = 0;
        }

        for (i = n - 1; i < nDayNum; i++) {// n-1 - array.length-1 日 n<i>
            double fTemp = 0;
            for (int j = 0; j < n && j < nDayNum; j++) {

                fTemp = fTemp + tp[i - j];
            }
            ma[i] = fTemp / ((float) n);
        }

        for (i = 0; i < n - 1 && i < nDayNum; i++) {// 0 - n-1 日 0<i>
            md[i] = 0;
        }

        for (i = n - 1; i < nDayNum; i++) {// n-1 - array.length-1 日 n<i>
            double fTemp = 0;
            for (int j = 0; j < n; j++) {
                fTemp = fTemp + Math.abs(ma[i] - tp[i - j]);
            }

            md[i] = fTemp / n;
        }

        // Clearing here makes repeated draws replace the vector rather than grow it.
        m_cciValue.removeAllElements();

        for (i = 0; i < n - 1 && i < nDayNum; i++) {// 0- n-1 日 0<i>
            CCIValue cciValue = new CCIValue();
            cciValue.dCCI = 0;
            m_cciValue.addElement(cciValue);
        }
        for (i = n - 1; i < nDayNum; i++) {// n-1 - array.length-1 日 n<i>
            CCIValue cciValue = new CCIValue();
            // md is 0 only when all n typical prices are equal; then the previous bar's CCI is
            // carried forward, or 200/3 (about 66.67) is used for the first full window, which has
            // no previous value.
            if (md[i] != 0.0f) {
                cciValue.dCCI = ((tp[i] - ma[i]) / md[i] / 0.015);// 当日的CCI
            } else if (i > n - 1) {
                cciValue.dCCI = m_cciValue.lastElement().dCCI;
            } else {
                cciValue.dCCI = 200.0 / 3.0f;
            }

            // Rounds to two decimals: 123.456 becomes 12345.6, rounds to 12346, and yields 123.46.
            cciValue.dCCI = Math.round(cciValue.dCCI * 100) / 100.0;
            m_cciValue.addElement(cciValue);
        }
    }

    /**
     * Integer CCI over an m_nDays window with m_dQuotiety as the constant: multiplying by 1000 and
     * dividing by 15 equals dividing by 0.015, but each division truncates. During the first
     * m_nDays bars the mean and deviation use only the bars so far. When the deviation is 0, dCCI
     * is left as a new CCIValue holds it.
     */
    public void calc(KPoint[] m_chart, int nCount) {

        int dD, dTP, dMATP, dMATPTotal, dTemp, dTemp1;
        int i, k;
        int Count;
        dMATPTotal = 0;
        for (i = 0; i < nCount; i++) {
            dD = 0;
            dTP = (m_chart[i].mHigh + m_chart[i].mLow + m_chart[i].mLatest) / 3;
            dMATPTotal += dTP;
            if (i >= m_nDays) {
                dTemp1 = (m_chart[i - m_nDays].mHigh + m_chart[i - m_nDays].mLow + m_chart[i - m_nDays].mLatest) / 3;
                // Removing the bar that left the window keeps dMATPTotal the sum of the last
                // m_nDays typical prices.
                dMATPTotal -= dTemp1;
                dMATP = dMATPTotal / m_nDays;
            } else {
                dMATP = dMATPTotal / (i + 1);
            }
            Count = 0;
            for (k = i; k >= 0; k--) {
                dTemp = (m_chart[k].mHigh + m_chart[k].mLow + m_chart[k].mLatest) / 3;
                int v = dTemp - dMATP;
                dD += Math.abs(v);
                Count++;
                if (Count == m_nDays)
                    break;
            }
            // Count is the number of bars actually summed, at most m_nDays, so the deviation is a
            // true mean even at the start.
            dD /= Count;
            CCIValue cciValue = new CCIValue();
            if (dD != 0)
                cciValue.dCCI = (dTP - dMATP) * 1000 / m_dQuotiety / dD;
            m_cciValue.addElement(cciValue);

        }
    }

    /**
     * Returns {max, min} of the len CCI values at indices count - len - offset through count -
     * offset - 1; e.g. count 100, len 20, offset 10 covers 70..89. Returns null when there are no
     * bars or the window would begin before index 0. m_cciValue must hold at least count entries,
     * as calc2 ensures; with len 0 the starting sentinels come back unchanged.
     */
    public double[] getMaxMinInfo(KPoint[] m_chart, int len, int offset, double max, double min) {

        int count = m_chart.length;
        double dcci;
        CCIValue cciValue;
        int i;
        double tempValue[] = new double[2];
        if (count == 0 || len + offset > count)
            return null;
        double d = -9999999.0;
        double d1 = 9999999.0;
        for (i = 0; i < len; i++) {

            cciValue = m_cciValue.elementAt(count - len - offset + i);
            dcci = cciValue.dCCI;
            d = getMax(dcci, d);
            d1 = getMin(dcci, d1);
        }
        tempValue[0] = d;
        tempValue[1] = d1;
        return tempValue;

    }

    public double getMax(double a, double b) {
        return a > b ? a : b;
    }

    public double getMin(double dcci, double min) {
        return dcci < min ? dcci : min;
    }

}
