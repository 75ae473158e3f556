/*
 * Computes two Williams %R series from an array of K points and draws them as lines in a fixed
 * rect, on a 0–100 scale. draw calls calc first, which fills wr1 and wr2 for every point;
 * getTextAndColors then reads those arrays by the same index, so it needs a prior draw or calc.
 * For each point, computeWR uses low and high to copy the trailing window into scratch buffers. It
 * then reduces them with llv and hhv and divides the close's distance from the highest high by the
 * window's range.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.text.DecimalFormat;

//威廉指标
public class IndexWR extends Index {
    /**
     * WR values per data index. calc is called from draw with a 10-bar window for wr1 and a 6-bar
     * window for wr2. Both stay null until calc runs on non-empty data.
     */
    private double[] wr1;
    private double[] wr2;

    private int WRColor14;//WR1指标颜色 白色
    private int WRColor28;//WR2指标颜色 黄色
    private Rect rect;

    public IndexWR(Rect _rect) {
        rect = _rect;
        WRColor14 = Color.WHITE;
        WRColor28 = Color.YELLOW;
    }

    @Override
    public void draw(Canvas g, KPoint[] m_data, int aPos, int lastOffset, int aLineWidth, int decLen, int kTotalCount) {
        g.save();
        g.clipRect(rect);

        // The whole data array is recomputed on each draw, so the arrays share m_data's indices
        // and the visible slice aPos..lastOffset reads them directly.
        calc(m_data, m_data.length, 10, 6);

        int left = rect.left + 1;
        int height = rect.height();

        // w puts each point near the middle of its column. With aLineWidth 10, left 1, aPos 5 and
        // i 7, x = 2*10 + 1 + 4 = 25.
        int w = aLineWidth / 2 - 1;
        int ww = aLineWidth;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        Path path1 = new Path(), path2 = new Path();
        boolean hasSet1 = false, hasSet2 = false;

        // The first visible point starts each path with moveTo; later points extend it with
        // lineTo.
        for (int i = aPos; i < lastOffset; i++) {
            final long x = (i - aPos) * ww + left + w;
            // Maps 0 to the bottom and 100 to the top. With height 200, a value of 75 gives y =
            // rect.top + 50.
            double y = rect.top + height - height * wr1[i] / 100;
            if (!hasSet1) {
                path1.moveTo(x, (float) y);
                hasSet1 = true;
            } else {
                path1.lineTo(x, (float) y);
            }

            y = rect.top + height - height * wr2[i] / 100;
            if (!hasSet2) {
                path2.moveTo(x, (float) y);
                hasSet2 = true;
            } else {
                path2.lineTo(x, (float) y);
            }
        }

        paint.setColor(WRColor14);
        g.drawPath(path1, paint);

        paint.setColor(WRColor28);
        g.drawPath(path2, paint);

        // The clip is undone before the axis labels are drawn, so the labels are not limited to
        // the rect.
        g.restore();

        // These fixed labels match the fixed 0–100 mapping used for y above.
        drawYValue(g, rect, "100.00", "50.00", "0.00");
    }


    @Override
    public TextAndColor[] getTextAndColors(int index) {
        TextAndColor[] textsAndColors = new TextAndColor[2];
        DecimalFormat df2 = new DecimalFormat("#0.00");
        textsAndColors[0] = new TextAndColor();
        textsAndColors[0].color = WRColor14;
        textsAndColors[0].text = "WR1:" + df2.format(wr1[index]);

        textsAndColors[1] = new TextAndColor();
        textsAndColors[1].color = WRColor28;
        textsAndColors[1].text = "WR2:" + df2.format(wr2[index]);
        return textsAndColors;
    }

    @Override
    public int getIndexType() {
        return 5;
    }

    /**
     * With null or empty input, nothing is recomputed and any earlier arrays are kept. Each value
     * at i uses only bars up to i.
     */
    public void calc(KPoint[] lpuniKData, int nDataNum, int n, int n1) {
        if (nDataNum > 0 && lpuniKData != null) {

            wr1 = new double[nDataNum];
            wr2 = new double[nDataNum];

            for (int i = 0; i < nDataNum; i++) {
                wr1[i] = computeWR(lpuniKData, nDataNum, i, n);
                wr2[i] = computeWR(lpuniKData, nDataNum, i, n1);
            }
        }
    }

    /**
     * Copies the lows of the window ending at nIndex into the buffer and returns how many were
     * copied. It returns -1 for empty or null data or when n is 0. Near the start the window
     * shrinks: nIndex 3 with n 10 copies indices 0..3 and returns 4. The buffer must hold at least
     * n entries.
     */
    long low(KPoint[] lpuniKData, int nDataNum, long nIndex, long n, long pCalData_low[]) {
        long nRet = -1;
        int nCount = 0;
        int nValue;
        if (nDataNum == 0 || lpuniKData == null) {
            nRet = -1;
        } else if (n == 0) {
            nRet = -1;
        } else {

            if (nIndex < n) {
                nValue = 0;
            } else {
                nValue = (int) (nIndex - n + 1);
            }

            KPoint unikdata;
            for (int i = nValue; i <= nIndex; i++) {
                unikdata = lpuniKData[i];
                pCalData_low[nCount] = unikdata.mLow;
                nCount++;
            }
            nRet = (long) nCount;
        }

        return nRet;
    }

    /**
     * Same windowing as low, but copies the highs.
     */
    long high(KPoint[] lpuniKData, int nDataNum, long nIndex, long n, long pCalData_high[]) {
        long nRet = -1;
        int nCount = 0;
        int nValue;
        if (nDataNum == 0 || lpuniKData == null) {
            nRet = -1;
        } else if (n == 0) {
            nRet = -1;
        } else {

            if (nIndex < n) {
                nValue = 0;
            } else {
                nValue = (int) (nIndex - n + 1);
            }

            KPoint unikdata;
            for (int i = nValue; i <= nIndex; i++) {
                unikdata = lpuniKData[i];
                pCalData_high[nCount] = unikdata.mHigh;
                nCount++;
            }
            nRet = (long) nCount;
        }

        return nRet;
    }

    /**
     * Minimum of the first nCalNumber entries. A count of 0 or -1 skips the loop and returns 0.
     */
    long llv(long pCalData[], long nCalNumber) {
        long lMinValue = 0;
        long lValue;
        for (int i = 0; i < nCalNumber; i++) {
            lValue = pCalData[i];
            if (i == 0) {
                lMinValue = lValue;
            } else {
                lMinValue = Math.min(lValue, lMinValue);
            }
        }
        return lMinValue;
    }

    /**
     * Maximum of the first nCalNumber entries. It returns 0 when the count is not positive.
     */
    long hhv(long pCalData[], long nCalNumber) {
        long lMaxValue = 0;
        long lValue;
        for (int i = 0; i < nCalNumber; i++) {
            lValue = pCalData[i];
            if (i == 0) {
                lMaxValue = lValue;
            } else {
                lMaxValue = Math.max(lValue, lMaxValue);
            }
        }

        return lMaxValue;
    }

    // WR = (HHV(high, n) - close) / (HHV(high, n) - LLV(low, n)) * 100
    double computeWR(KPoint[] lpuniKData, int nDataNum, long nIndex, long n) {
        long nRet1, nRet2;
        long lMaxValue, lMinValue;
        double dValue;
        // The buffers are sized n because low and high write at most n entries.
        long pCalData1[] = new long[(int) n];
        long pCalData2[] = new long[(int) n];
        nRet1 = low(lpuniKData, nDataNum, nIndex, n, pCalData1);
        nRet2 = high(lpuniKData, nDataNum, nIndex, n, pCalData2);

        lMinValue = llv(pCalData1, nRet1);

        lMaxValue = hhv(pCalData2, nRet2);

        // A flat window would divide by zero, so it yields 0. For example, a high of 120, a low of
        // 100 and a close of 105 give (120-105)/20*100 = 75.
        if (lMaxValue != lMinValue) {
            dValue = (double) (lMaxValue - lpuniKData[(int) nIndex].mLatest) / (lMaxValue - lMinValue) * 100;
            return dValue;
        } else {
            return 0;
        }
    }

    /**
     * Returns the highest mHigh and the lowest mLow over the first nCount points, or null when
     * nCount is not positive. Because of the negated comparisons, equal values also replace the
     * current extreme.
     */
    public double[] getMaxAndMin(KPoint[] m_data, int nCount, double aMax, double aMin) {
        if (nCount <= 0) return null;

        double[] value = new double[2];
        double max = m_data[0].mHigh, min = m_data[0].mLow;

        for (int i = 1; i < nCount; i++) {
            if (!(max > m_data[i].mHigh)) {
                max = m_data[i].mHigh;
            }
            if (!(min < m_data[i].mLow)) {
                min = m_data[i].mLow;
            }
        }

        value[0] = max;
        value[1] = min;

        return value;
    }
}
