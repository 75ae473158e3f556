/*
 * Carries a snapshot of five market indices as public fields, read and written directly with no
 * accessors or checks. Each group holds a color int, an index string, an image int, a change
 * string and a rate string. The int fields start at 0 and the string fields start as null.
 */
package com.elveza.android.network.bean;

public class Package4203 {
	/** 上证指数颜色 **/
	public int shColor;
	/** 上证指数 **/
	public String shIndex;
	/** 上证指数图标 **/
	public int shImg;
	/** 上证指数涨跌数 **/
	public String shDelta;
	/** 上证指数涨跌幅 **/
	public String shRate;

	/** 深证成指颜色 **/
	public int szColor;
	/** 深证成指 **/
	public String szIndex;
	/** 深证成指图标 **/
	public int szImg;
	/** 深证成指涨跌数 **/
	public String szDelta;
	/** 深证成指涨跌幅 **/
	public String szRate;

	/** 中小板颜色 **/
	public int zxbColor;
	/** 中小板 **/
	public String zxbIndex;
	/** 中小板涨跌数 **/
	public String zxbDelta;
	/** 中小板涨跌幅 **/
	public String zxbRate;
	/** 中小板图标 **/
	public int zxbImg;

	/** 创业板颜色 **/
	public int cybColor;
	/** 创业板 **/
	public String cybIndex;
	/** 创业板涨跌数 **/
	public String cybDelta;
	/** 创业板涨跌幅 **/
	public String cybRate;
	/** 创业板图标 **/
	public int cybImg;

	/** 沪深300颜色 **/
	public int hs300Color;
	/** 沪深300 **/
	public String hs300Index;
	/** 沪深300涨跌数 **/
	public String hs300Delta;
	/** 沪深300涨跌幅 **/
	public String hs300Rate;
	/** 沪深300图标 **/
	public int hs300Img;

	/**
	 * Lists every field as name=value in declaration order, so the zxb, cyb and hs300 groups print
	 * their image last while sh and sz print it third. Unset strings appear as null.
	 */
	@Override
	public String toString() {
		return "Package4203 [shColor=" + shColor + ", shIndex=" + shIndex
				+ ", shImg=" + shImg + ", shDelta=" + shDelta + ", shRate="
				+ shRate + ", szColor=" + szColor + ", szIndex=" + szIndex
				+ ", szImg=" + szImg + ", szDelta=" + szDelta + ", szRate="
				+ szRate + ", zxbColor=" + zxbColor + ", zxbIndex=" + zxbIndex
				+ ", zxbDelta=" + zxbDelta + ", zxbRate=" + zxbRate
				+ ", zxbImg=" + zxbImg + ", cybColor=" + cybColor
				+ ", cybIndex=" + cybIndex + ", cybDelta=" + cybDelta
				+ ", cybRate=" + cybRate + ", cybImg=" + cybImg
				+ ", hs300Color=" + hs300Color + ", hs300Index=" + hs300Index
				+ ", hs300Delta=" + hs300Delta + ", hs300Rate=" + hs300Rate
				+ ", hs300Img=" + hs300Img + "]";
	}

}
