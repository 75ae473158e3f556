/*
 * Draws the fund-trend sub-chart from each point's mZJQS value. calc builds the raw series plus
 * 5-, 10- and 20-period averages through IndexHelper.ma. draw fits one vertical range over all
 * four series and paints the raw values as bars above or below a zero line. It draws the 5 and 10
 * averages as lines and labels the top and bottom with volume-style numbers carrying 万/亿 units.
 * mValues keeps the last results for the legend text. drawNoIndexHint clears them and shows a
 * message in their place.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.elveza.android.stockdetail.util.IndexHelper;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.text.DecimalFormat;

/**
 * 资金趋势指标
 */
public class IndexZJQS extends Index {

    private static final int N1 = 5;

    private static final int N2 = 10;

    private static final int N3 = 20;

    /**
     * Rows are 0 raw, 1 MA5, 2 MA10 and 3 MA20. The field is null before draw, after empty data,
     * or after drawNoIndexHint.
     */
    private double[][] mValues;

    private Rect mRect;

    public IndexZJQS(Rect rect) {
        this.mRect = rect;
    }

    @Override
    public void draw(Canvas g, KPoint[] data, int offset, int lastOffset, int klineWidth, int decLen, int kTotalCount) {
        // Results are recomputed on each draw. With null or empty data nothing is painted, and the
        // legend shows empty text.
        double[][] results = calc(data);
        this.mValues = results;
        if (results == null) {
            return;
        }
        // Each step folds in the next series, so max3 and min3 cover all four rows, including
        // MA20, which widens the scale but is not drawn.
        double max0 = IndexHelper.max(results[0], offset);
        double min0 = IndexHelper.min(results[0], offset);
        double max1 = Math.max(IndexHelper.max(results[1], offset), max0);
        double min1 = Math.min(IndexHelper.min(results[1], offset), min0);
        double max2 = Math.max(IndexHelper.max(results[2], offset), max1);
        double min2 = Math.min(IndexHelper.min(results[2], offset), min1);
        double max3 = Math.max(IndexHelper.max(results[3], offset), max2);
        double min3 = Math.min(IndexHelper.min(results[3], offset), min2);
        paintPillar(g, results[0], offset, lastOffset, klineWidth, max3, min3);
        paintAvgLine(g, results[1], offset, lastOffset, klineWidth, N1, Color.WHITE, max3, min3);
        paintAvgLine(g, results[2], offset, lastOffset, klineWidth, N2, Color.YELLOW, max3, min3);
        // The "#" pattern rounds to a whole number with no grouping, so drawYValue below can
        // Long.parseLong it. For example, 1234567.6 becomes "1234568".
        DecimalFormat df2 = new DecimalFormat("#");
        drawYValue(g, mRect, df2.format(max3), df2.format((max3 + min3) / 2), df2.format(min3));
    }

    @Override
    protected void drawYValue(Canvas g, Rect rect, String max, String middle, String min) {
        Paint paint = new Paint();
        paint.setColor(0xffaaaaaa);
        paint.setTextSize(PadApplication.getMyApp().getResources()
                                       .getDimension(R.dimen.indication_textsize));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

        int[] ys = new int[] {rect.top, rect.bottom};
        String[] values = new String[] {max, min};

        int len = ys.length, yTmp, vStep;
        for (int i = 0; i < len; i++) {
            yTmp = ys[i];
            // len / 2 is 1, so only the first (top) label gets the font-height shift.
            vStep = i < len / 2 ? fontHeight : 0;
            Log.e("=====>>>>>>=====", "" + values[i] + ">>>>>>");
            g.drawText(formatVolumn(Long.parseLong(values[i])), rect.left - 2,
                       yTmp - 2 + vStep, paint);
        }
    }

    /**
     * 格式化成交量
     *
     * @param value 值
     * @return 格式化成交量
     */
    public static String formatVolumn(long value) {
        // Lengths count the minus sign too. More than 10 characters gives whole 亿 (truncated),
        // 9–10 gives one decimal of 亿, 7–8 gives whole 万, exactly 6 gives one decimal of 万, and
        // shorter values stay as they are. Examples: 123456789 becomes "1.2亿", 1234567 becomes
        // "123万", and 123456 becomes "12.3万".
        String result = String.valueOf(value);
        if (result.length() > 10) {
            result = value / 100000000 + "亿";
        } else if (result.length() > 8) {
            DecimalFormat df = new DecimalFormat("#0.0");
            result = df.format(value / 100000000.0) + "亿";
        } else if (result.length() > 6) {
            result = value / 10000 + "万";
        } else if (result.length() == 6) {
            DecimalFormat df = new DecimalFormat("#0.0");
            result = df.format(value / 10000.0) + "万";
        }
        // 如果成交量小于10万，不要再加万字做单位了
        return result;
    }

    /**
     * Positive values are filled from their y down to the zero line in red; others are filled from
     * the zero line down to their y. Each bar is klineWidth-1 wide, leaving a 1px gap.
     */
    private void paintPillar(Canvas g, double[] data, int offset, int lastOffset, int klineWidth, double max,
                             double min) {
        int x = mRect.left;
        int y = mRect.top;
        int height = mRect.height();
        // The y of value 0 relative to mRect.top is the shared baseline for both bar directions.
        int zeroPosition = getY(height, 0, max, min);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int xTMp;
        for (int i = offset; i < lastOffset; i++) {
            xTMp = x + (i - offset) * klineWidth;
            paint.setColor(data[i] > 0 ? Color.RED : 0xff00ffff);
            if (data[i] > 0) {
                g.drawRect(xTMp, getY(height, data[i], max, min) + y, xTMp + klineWidth - 1, y + zeroPosition, paint);
            } else {
                g.drawRect(xTMp, y + zeroPosition, xTMp + klineWidth - 1, getY(height, data[i], max, min) + y, paint);
            }
        }
    }

    /**
     * Draws only when the series has at least N entries. The line starts at max(offset, N-1), so
     * the first N-1 indices are skipped; with N 5 and offset 2 it starts at index 4.
     */
    private void paintAvgLine(Canvas g, double[] data, int offset, int lastOffset, int klineWidth, int N, int color,
                              double max, double min) {
        if (data != null) {
            Logger.d("hhhhhhhhhhhhhhhhhhhhhhhhhhh", "data.length:" + data.length);
            int x = mRect.left;
            int y = mRect.top;
            int height = mRect.height();
            // Half a column offset places line points in the middle of the bars.
            int o = klineWidth / 2 - 1;
            Path path = null;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.5f);
            paint.setColor(color);
            int x00, y00, x11, y11;
            if (data.length >= N) {
                int offset1 = Math.max(offset, N - 1);
                x00 = (offset1 - offset) * klineWidth + x + o;
                y00 = y + getY(height, data[offset1], max, min);
                path = new Path();
                path.moveTo(x00, y00);
                for (int i = offset1; i < lastOffset; i++) {
                    x11 = (i - offset) * klineWidth + x + o;
                    y11 = y + getY(height, data[i], max, min);
                    path.lineTo(x11, y11);
                }
                g.drawPath(path, paint);
            }

        }
    }

    /**
     * Maps min to height-1 (bottom) and max to 0 (top). With height 101, min -50 and max 50, a
     * value of 0 gives 100 - 0.5*100 = 50.
     */
    private int getY(int height, double value, double max, double min) {
        return (int) ((height - 1) - ((value - min) / (max - min)) * (height - 1));
    }

    @Override
    public int getIndexType() {
        return 8;
    }

    @Override
    public TextAndColor[] getTextAndColors(int index) {
        // Returns four entries: the raw value, MA5, MA10 and an always-empty fourth slot. Values
        // are truncated to int, and index must be within the arrays from the last draw.
        TextAndColor[] textsAndColors = new TextAndColor[4];
        textsAndColors[0] = new TextAndColor();
        textsAndColors[0].color = Color.WHITE;
        textsAndColors[0].text = mValues == null ? "" : ((int) mValues[0][index]) + "";

        textsAndColors[1] = new TextAndColor();
        textsAndColors[1].color = Color.WHITE;
        textsAndColors[1].text = mValues == null ? "" : "MA5:" + ((int) mValues[1][index]);

        textsAndColors[2] = new TextAndColor();
        textsAndColors[2].color = Color.YELLOW;
        textsAndColors[2].text = mValues == null ? "" : "MA10:" + ((int) mValues[2][index]);

        textsAndColors[3] = new TextAndColor();
        textsAndColors[3].color = 0xffff00fd;
        textsAndColors[3].text = "";
        return textsAndColors;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns four series of the same length as
     * data.
     */
    private static double[][] calc(KPoint[] data) {
        int len = data == null ? 0 : data.length;
        double[][] ret;
        if (len < 1) {
            ret = null;
        } else {
            ret = new double[4][];
            double[] zjqs = getZJQS(data);
            ret[0] = zjqs;
            ret[1] = IndexHelper.ma(zjqs, 5);
            ret[2] = IndexHelper.ma(zjqs, 10);
            ret[3] = IndexHelper.ma(zjqs, 20);
        }
        return ret;
    }

    /**
     * Copies each point's long mZJQS into a double array.
     */
    private static double[] getZJQS(KPoint[] data) {
        int len = data.length;
        double[] ret = new double[len];
        for (int i = 0; i < len; i++) {
            ret[i] = data[i].mZJQS;

        }
        return ret;
    }

    /**
     * type 0 appends the "not applicable to this security" text; any other value appends the
     * "daily K line only" text. Clearing mValues makes getTextAndColors return empty strings.
     */
    public void drawNoIndexHint(Canvas g, byte type) {
        if (mValues != null) {
            mValues = null;
        }
        String text1 = "不适用于该证券";
        String text2 = "仅适用于日K线";
        String text = "资金趋势指标";
        if (type == 0) {
            text += text1;
        } else {
            text += text2;
        }

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setTextSize(PadApplication.getMyApp().getResources()
                                       .getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

        float fontWidth = paint.measureText(text);

        float marginLeft = (int) paint.measureText("99999.") + 3;
        // Centres the text in the span from marginLeft to mRect.right, reserving the width of
        // "99999." plus 3 px on the left. y centres it vertically within the rect.
        float x = (mRect.right - fontWidth + marginLeft) / 2;
        // Baseline y = top + (height + fontHeight) / 2. With top 0, height 100 and fontHeight 20,
        // that gives 60.
        float y = mRect.top + (mRect.bottom - mRect.top + fontHeight) / 2;
        g.drawText(text, x, y, paint);
    }
}
