/*
 * Holds one quote row built from raw integer prices: seven display strings and seven text colors,
 * indexed by column. Columns 0 to 2 are colored by the last price against yesterdayCleanPrice.
 * When an earlier last price is passed and differs from the new one, hasChanged marks columns 0 to
 * 2 for the highlight background that getBackgroundColor returns.
 */
package com.cynono.android.stocktable.bean;

import android.graphics.Color;

import com.cynono.android.app.Drawer;

public class GZQHInfo
{
	private int[] colors;
	private String[] info;
	private boolean hasChanged;

	private int price;
	private String code, name;
	private String currentPrice;
	private String delta, rate, dayAddNum, ownNum;
	private String yesterdayCleanPrice, yesterdayLaterPrice;// 昨日结算价,昨日收盘价

	public GZQHInfo(String code, String name, byte zs, int lastSellPrice, int rate, int delta,
			int yesterdayLaterPrice, int dayAddNum, int ownNum, int yesterdayCleanPrice,
			Integer oldLastSellPrice) {
		colors = new int[7];
		info = new String[7];

		// oldLastSellPrice is unboxed for the comparison, so values are compared, not references;
		// null means there is no earlier price and no highlight.
		if (oldLastSellPrice != null && oldLastSellPrice != lastSellPrice) {
			hasChanged = true;
		}

		this.code = code;
		this.name = name;
		this.price = lastSellPrice;
		this.currentPrice = Drawer.formatPrice(lastSellPrice, zs);
		// Delta and rate are both measured against yesterdayCleanPrice, not yesterdayLaterPrice.
		this.delta = Drawer.formatDelta(lastSellPrice, yesterdayCleanPrice, zs);
		this.rate = Drawer.formatRateWithoutSymbol(lastSellPrice, yesterdayCleanPrice);
		this.dayAddNum = String.valueOf(dayAddNum);
		this.ownNum = String.valueOf(ownNum);
		this.yesterdayCleanPrice = Drawer.formatPrice(yesterdayCleanPrice, zs);
		this.yesterdayLaterPrice = Drawer.formatPrice(yesterdayLaterPrice, zs);

		colors[0] = Drawer.getColor(lastSellPrice, yesterdayCleanPrice);
		info[0] = this.currentPrice;
		info[1] = this.rate;
		info[2] = this.delta;
		info[3] = this.dayAddNum;
		info[4] = this.ownNum;
		info[5] = this.yesterdayCleanPrice;
		info[6] = this.yesterdayLaterPrice;
		colors[1] = colors[2] = colors[0];
		colors[3] = Color.YELLOW;
		colors[4] = -12722689;
		colors[5] = colors[6] = Color.WHITE;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * 获取对应行列的字体颜色
	 * 
	 * @param col
	 * @return
	 */
	public int getColor(int col) {
		return colors[col];
	}

	/**
	 * 获取对应行列的文本
	 * 
	 * @param col
	 * @return
	 */
	public String getInfo(int col) {
		return info[col];
	}

	public int getPrice() {
		return price;
	}

	public int getBackgroundColor(int col) {
		return col >= 0 && col < 3 && hasChanged ? -16777110 : Color.TRANSPARENT;
	}

}
