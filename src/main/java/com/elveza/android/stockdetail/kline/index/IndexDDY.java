/*
 * Builds the DDY indicator from each bar's mDDY field and draws it as bars plus three lines in a
 * sub-chart. calc divides mDDY by 1000, derives DDY1 as an exponential average whose period grows
 * to at most 60 bars and is then multiplied by that period, and gets DDY2 and DDY3 as 5- and
 * 10-bar averages of DDY1 through IndexHelper.ma. draw saves the four series in mValues, scales
 * them to one common vertical range and paints DDY as pillars around zero and the others as lines.
 * getTextAndColors reads mValues for a chosen bar, while drawNoIndexHint clears it and writes a
 * message.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stockdetail.util.IndexHelper;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.text.DecimalFormat;

public class IndexDDY extends Index {

    /**
     * 主力动向
     * <p>
     * <静态成员变量>
     */
    private static final int N1 = 60;// 白线 (DDY1)
    /**
     * N2 and N3 are the averaging windows and also the N passed to paintLine, which starts no
     * earlier than index N - 1.
     */
    private static final int N2 = 5;// 黄线 (DDY2)
    private static final int N3 = 10;// 紫线 (DDY3)

    private Rect mRect; // 坐标系

    private DecimalFormat mDF;

    /** 保存DDY, DDY1, DDY2, DDY3 */
    private double[][] mValues;

    public IndexDDY(Rect rect) {
        mDF = new DecimalFormat("#0.00");
        mRect = rect;
    }

    @Override
    public void draw(Canvas g, KPoint[] data, int offset, int lastOffset, int klineWidth, int decLen, int kTotalCount) {

        // 计算DDY, DDY1, DDY2, DDY3
        double[][] results = calc(data, decLen, kTotalCount);
        // Saved ahead of the null check so a failed calculation also empties what getTextAndColors
        // reports.
        mValues = results;
        if (results == null) {
            return;
        }

        // 得到最小值, 最大值
        double max = 0;
        double min = 0;

        // All four series share one range so bars and lines line up; each bound is what
        // IndexHelper gives for the series from offset.
        max = IndexHelper.max(results[0], offset);
        min = IndexHelper.min(results[0], offset);
        max = Math.max(IndexHelper.max(results[1], offset), max);
        min = Math.min(IndexHelper.min(results[1], offset), min);
        max = Math.max(IndexHelper.max(results[2], offset), max);
        min = Math.min(IndexHelper.min(results[2], offset), min);
        max = Math.max(IndexHelper.max(results[3], offset), max);
        min = Math.min(IndexHelper.min(results[3], offset), min);

        // Pillars go down first so the lines are painted on top.
        paintPillar(g, results[0], offset, lastOffset, klineWidth, max, min);
        // With N = 0 the DDY1 line starts right at offset; DDY2 and DDY3 leave out their first N -
        // 1 entries.
        paintLine(g, results[1], offset, lastOffset, klineWidth, 0, Color.WHITE, max, min);
        paintLine(g, results[2], offset, lastOffset, klineWidth, N2, Color.YELLOW, max, min);
        paintLine(g, results[3], offset, lastOffset, klineWidth, N3, 0xffff00ff, max, min);

        DecimalFormat df2 = new DecimalFormat("#0.00");
        drawYValue(g, mRect, df2.format(max), df2.format((max + min) / 2.0), df2.format(min));
    }

    // 绘制柱状

    private void paintPillar(Canvas g, double[] data, int offset, int lastOffset, int klineWidth, double max,
            double min) {
        // Paints a filled bar per visible index, klineWidth - 1 pixels wide leaving a 1-pixel gap,
        // from the zero row to the value's row; red above zero, cyan at or below it.
        int x = mRect.left;
        int y = mRect.top;
        int widthRange = klineWidth;
        int w = widthRange;
        int p = 0;
        int height = mRect.height();
        int dsyll = 0; // y of the zero line
        dsyll = getY(height, 0, max, min);

        int x1, y1, y2; // Corners of the pillar
        // drawing
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        for (int i = offset; i < lastOffset; i++) {
            x1 = x + p + (i - offset) * w;

            paint.setColor(data[i] > 0 ? 0xFFFF0000 : 0xFF00FFFF);

            if (data[i] > 0) {
                y1 = y + getY(height, data[i], max, min);
                y2 = y + dsyll;
                // If the value lands on the zero row the rectangle would be flat, so one pixel is
                // added to keep it visible.
                if (y2 - y1 == 0) {
                    y2 += 1;
                }
                g.drawRect(x1, y1, x1 + widthRange - 1, y2, paint);
            } else {
                y1 = y + dsyll;
                y2 = y + getY(height, data[i], max, min);
                if (y2 - y1 == 0) {
                    y2 += 1;
                }
                g.drawRect(x1, y1, x1 + widthRange - 1, y2, paint);
            }

        }
    }

    // 绘制线条
    private void paintLine(Canvas g, double[] data, int offset, int lastOffset, int klineWidth, int N, int color,
            double max, double min) {
        // Builds one path through the bar centres of data from index max(offset, N - 1) up to
        // lastOffset - 1; data shorter than N draws nothing.
        if (data == null) {
            return;
        }

        int x = mRect.left;
        int y = mRect.top;
        int height = mRect.height();

        int kLineWidth = klineWidth;// 取K线宽度
        // o shifts each point toward the bar's middle: width 10 puts it 4 pixels right of the
        // bar's left edge.
        int o = kLineWidth / 2 - 1;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);
        if (data.length >= N) {
        	
        	int offset1 = Math.max(offset, N - 1);
            
            // 从index为N-1处开始计算
            int x00 = (offset1 - offset) * kLineWidth + x + o;// RECT
            int y00 = y + getY(height, data[offset1], max, min);// RECT
            
            Path path = new Path();
            // Starting the path at the first point makes the loop's first lineTo zero-length;
            // every later one links the previous bar to the current one.
            path.moveTo(x00, y00);
            
            for (int i = offset1; i < lastOffset; i++) {
                int x11 = (i - offset) * kLineWidth + x + o;// RECT
                int y11 = y + getY(height, data[i], max, min);// RECT
                
                path.lineTo(x11, y11);
            }
            g.drawPath(path, paint);
        }
    }

    /**
     * 由值获取Y坐标
     * <p>
     * 
     * <int height : 区域的高度
     * <p>
     * 
     * <double value : Y值, 如Y = 0.86
     * <p>
     * 
     * <double max : 区域内最大值
     * <p>
     * 
     * <double min : 区域内最小值
     * <p>
     * 
     * <返回Y值
     */
    private int getY(int height, double value, double max, double min) {
        // min lands on row height - 1 and max on row 0, measured from the area's top; height 101,
        // max 10, min -10 and value 0 give 100 - 0.5 × 100 = 50.
        return (int) (height - 1 - (value - min) / (max - min) * (height - 1));// RECT
    }

    @Override
    public int getIndexType() {
        return 10;
    }

    @Override
    public TextAndColor[] getTextAndColors(int index) {
        // Four labelled values for index, or empty strings while mValues is null, that is before a
        // successful draw or after drawNoIndexHint; index must lie inside the arrays from calc.
        TextAndColor[] textsAndColors = new TextAndColor[4];

        textsAndColors[0] = new TextAndColor();
        textsAndColors[0].color = 0xFFFFFFFF;
        textsAndColors[0].text = mValues == null ? "" : "" + mDF.format(mValues[0][index]);

        textsAndColors[1] = new TextAndColor();
        textsAndColors[1].color = 0xFFFFFFFF;
        textsAndColors[1].text = mValues == null ? "" : "DDY1:" + mDF.format(mValues[1][index]);

        textsAndColors[2] = new TextAndColor();
        textsAndColors[2].color = 0xFFFFFF00;
        textsAndColors[2].text = mValues == null ? "" : "DDY2:" + mDF.format(mValues[2][index]);

        textsAndColors[3] = new TextAndColor();
        textsAndColors[3].color = 0xFFFF00FF;
        textsAndColors[3].text = mValues == null ? "" : "DDY3:" + mDF.format(mValues[3][index]);

        return textsAndColors;
    }

    // 计算

    private static double[][] calc(KPoint[] data, int decLen, int kTotalCount) {
        // 取得数据
        int len = data == null ? 0 : data.length;

        // 数据太小, 不足1根
        if (len < 1) {
            return null;
        }

        // Slots are {DDY, DDY1, DDY2, DDY3}; the first two match data in length, and null comes
        // back above for null or empty data.
        double[][] ret = new double[4][];

        // (a) DDY
        double[] ddy = getDDY(data, decLen);
        ret[0] = ddy;

        // (b) DDY1 <=> (b1->b2->b3)
        int N4;
        N4 = Math.min(Math.abs(kTotalCount - len), N1);
        ret[1] = new double[ret[0].length];
        ret[1][0] = ddy[0];
        // Exponential average giving the new value weight 2 / (N4 + 1), seeded with ddy[0]. N4
        // equals kTotalCount - len + i + 1 capped at N1, so it grows one per bar; when kTotalCount
        // equals len, i = 1 gives N4 = 2 and ret[1][1] = (2·ddy[1] + ret[1][0]) / 3, and N4 holds
        // at 60 from i = 59.
        for (int i = 1; i < len; i++) {
            N4 = Math.min(kTotalCount - len + i + 1, N1);
            ret[1][i] = (ddy[i] * 2.0 + (N4 - 1) * ret[1][i - 1]) / (N4 + 1);
        }
        // This multiply is a separate pass since the loop above needs the unscaled previous
        // average; folding it in would feed scaled values back. Index 0 keeps its unscaled seed.
        for (int i = 1; i < len; i++) {
            N4 = Math.min(kTotalCount - len + i + 1, N1);
            ret[1][i] = ret[1][i] * N4;

        }


        // (b2) MA(DDY1, N2)
        ret[2] = IndexHelper.ma(ret[1], N2);

        // (b3) MA(DDY1, N3)
        ret[3] = IndexHelper.ma(ret[1], N3);

        return ret;
    }

    private static double[] getDDY(KPoint[] data, int decLen) {

        // 取得数据
        int len = data.length;

        // 构造返回数据
        double[] ret = new double[len];
        // mDDY per bar is divided by 1000 into a same-length array, so 2500 becomes 2.5.
        for (int i = 0; i < len; ++i) {
            ret[i] = data[i].mDDY / 1000.0;
        }

        return ret;

    }
    
    public void drawNoIndexHint(Canvas g, byte type) {
        
        // Once mValues is gone, getTextAndColors yields empty texts until draw runs again.
        if (mValues != null) {
            mValues = null;
        }
        String text1 = "不适用于该证券";
        String text2 = "仅适用于日K线";
        String text = "DDY指标";
        // type 0 selects the first suffix; every other value selects the second.
        if (type == 0) {
            text += text1;
        } else {
            text += text2;
        }
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics(); // 得到系统默认字体属性

        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);// 获取字符串的高度
        float fontWidth = paint.measureText(text);// 获取字符串的宽度
        // Leaves room for the width of "99999." plus 3 pixels at the left of the area.
        float marginLeft = (int) paint.measureText("99999.") + 3;// 通知栏指标名左侧最大宽度
        // Places the text centred between x = marginLeft and mRect.right, i.e. their midpoint less
        // half the text width.
        float x = (mRect.right - fontWidth + marginLeft) / 2;
        // Baseline is centred vertically within the rect, offset by mRect.top.
        float y = mRect.top + (mRect.bottom - mRect.top + fontHeight) / 2;
        g.drawText(text, x, y, paint);
    }

}
