/*
 * Turns one overseas ranking row's raw numbers into display strings, and colours the price and
 * change red, green or white by the sign of the rate. needChangeBG compares the price and rate
 * strings with a table keyed by code, shared across calls, sets the hasChanged flags and stores
 * the new strings for the next round. getBgColor reads those flags, so it reflects the last
 * needChangeBG call.
 */
package com.elveza.android.bean.stocktable.outer;

import android.graphics.Color;

import com.cynono.android.app.Drawer;

import java.util.Hashtable;

/**
 *
 * Desc: 海外股发现-单个信息类
 */
public class OuterRankingInfo {
    public String uid; // 股票代码
    public String name; // 名称
    public String currentPrice; // 现价
    public String rate; // 涨跌幅
    public String volumn; // 成交量
    public String highPrice; // 最高价
    public String lowPrice; // 最低价
    public String openPrice; // 开盘价

    public int priceScale; // 放大倍数
    public int displayDecimal; // 小数位数

    /**
     * The constructor never sets this field. needChangeBG uses it as a Hashtable key, so a null
     * code throws NullPointerException there.
     */
    public String code;
    public String delta;
    /**
     * Index 0 is for the price and index 1 for the rate, matching getBgColor.
     */
    public boolean[] hasChanged = { false, false }; // 背景色是否需要刷新
    public int[] textColor = new int[6]; // 值的颜色
    /**
     * The order matches textColor: price, rate, volume, high, low, open.
     */
    public String[] data; // 具体值

    public OuterRankingInfo(String uid, String name, long price, int rate, long volumn, long highPrice, long lowPrice,
            long openPrice, int priceScale, int displayDecimal) {
        this.uid = uid;
        this.name = name;
        this.priceScale = priceScale;
        this.displayDecimal = displayDecimal;
        this.currentPrice = Drawer.formatOuterPrice(price, priceScale, displayDecimal);
        this.rate = Drawer.format(rate, 2);
        // The raw number gets only a suffix, with no scaling: 12 becomes "12万".
        this.volumn = volumn + "万";
        this.highPrice = Drawer.formatOuterPrice(highPrice, priceScale, displayDecimal);
        this.lowPrice = Drawer.formatOuterPrice(lowPrice, priceScale, displayDecimal);
        this.openPrice = Drawer.formatOuterPrice(openPrice, priceScale, displayDecimal);

        data = new String[] { this.currentPrice, this.rate, this.volumn, this.highPrice, this.lowPrice, this.openPrice, };

        // A rate of 0 shows the price and rate in white, like the other values.
        if (rate > 0) {
            textColor[0] = Color.RED;
            textColor[1] = Color.RED;
        } else if (rate < 0) {
            textColor[0] = Color.GREEN;
            textColor[1] = Color.GREEN;
        } else {
            textColor[0] = Color.WHITE;
            textColor[1] = Color.WHITE;
        }
        textColor[2] = Color.WHITE;
        textColor[3] = Color.WHITE;
        textColor[4] = Color.WHITE;
        textColor[5] = Color.WHITE;

    }

    /**
     * A null table is replaced by a local one, so nothing persists for the caller. A code seen for
     * the first time leaves both flags unchanged. The comparison is on formatted strings, so a
     * change smaller than the displayed decimals is not flagged.
     */
    public void needChangeBG(Hashtable<String, String[]> before) {
        if (null == before) {
            before = new Hashtable<String, String[]>();
        }
        String[] beforeVals = before.get(code);
        if (null != beforeVals) {
            hasChanged[0] = !(beforeVals[0].equals(this.currentPrice));
            hasChanged[1] = !(beforeVals[1].equals(this.rate));
        } else {
            beforeVals = new String[2];
        }
        beforeVals[0] = this.currentPrice;
        beforeVals[1] = this.rate;
        before.put(code, beforeVals);
    }

    /**
     * 背景色需要刷新时返回高亮色，否则透明
     */
    public int getBgColor(int index) {
        int result = Color.TRANSPARENT;
        // Indexes 2 to 5 are always transparent. A negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index <= 1) {
            if (hasChanged[index]) {
                result = -16777110;
            }
        }
        return result;
    }
}
