/*
 * Plain data holder for one K-line bar: prices and flow fields are ints, while volume and fund
 * trend are longs, all read directly by index classes.
 */
package com.elveza.android.stockdetail.kline.index;

/**
 * K点
 */
public class KPoint {
    /** 资金趋势 */
    public long mZJQS;

    /** 换手 */
    public int mChangeHand;

    public int mDDX;

    public int mDDY;

    public int mDDZ;

    public int mDDZExt;

    /** 开 */
    public int mOpen;

    /** 高 */
    public int mHigh;

    /** 低 */
    public int mLow;

    /** 最新 */
    public int mLatest;

    /** 成交量 */
    public long mVol;
}
