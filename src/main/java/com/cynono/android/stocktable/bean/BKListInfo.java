/*
 * Builds one board-list table row from raw integer fields, turning them into nine display strings
 * in info and nine text colors in color, both indexed by column. The constructor compares an
 * incoming pair with the new values to flag which of the first two columns changed. That pair has
 * the layout that getChangeFields() returns: rate, then rateChange3day. init then fills the
 * strings, the colors and the stored pair. A table reads the row column by column through getInfo,
 * getColor, getTextSize, getTextGravity and getBackgroundColor, and the announcement flag can be
 * reset later through IAnnouncementInfo.
 */
package com.cynono.android.stocktable.bean;

import android.graphics.Color;
import android.view.Gravity;

import com.cynono.android.app.Drawer;

/**
 * Util type for BKList row
 * 
 */

public class BKListInfo implements IAnnouncementInfo
{
	private int[] color;
	/**
	 * Holds rate and rateChange3day from the last init, so another row can be compared against
	 * this one.
	 */
	private int[] changeFields;
	private boolean[] hasChanged;
	private String[] info;

	private String rate, rate3day, topStock;
	private String code, name;
	private String currentPrice;
	private String totalMoney, vol;
	private String change, change3day;
	private boolean hasAnnouncement;

	public BKListInfo(String code, String name, byte iShowDigit, byte hasMsg, int currentPrice, int rate, int moneyFlow,
			int moneyFlow3day, int increaseChange, int rateChange3day, int volume, int hotValue, String hotConPts,
			int[] changeFields) {
		this.changeFields = new int[2];
		color = new int[9];
		info = new String[9];
		hasChanged = new boolean[this.changeFields.length];
		// With a null array both flags stay false, so neither column gets the changed background.
		if (changeFields != null) {
			hasChanged[0] = changeFields[0] != rate;
			hasChanged[1] = changeFields[1] != rateChange3day;
		}

		init(code, name, iShowDigit, hasMsg, currentPrice, rate, moneyFlow, moneyFlow3day, increaseChange,
				rateChange3day, volume, hotValue, hotConPts);
	}

	public void init(String code, String name, byte iShowDigit, byte hasMsg, int currentPrice, int rate, int moneyFlow,
			int moneyFlow3day, int increaseChange, int rateChange3day, int volume, int hotValue, String hotConPts) {
		// init never touches hasChanged, so calling it again refreshes text and colors but keeps
		// the flags set by the constructor.
		this.changeFields[0] = rate;
		this.changeFields[1] = rateChange3day;

		this.name = name;
		this.code = code;
		this.rate = Drawer.format(rate, iShowDigit);
		this.rate3day = Drawer.format(rateChange3day, iShowDigit);
		this.change = Drawer.format(moneyFlow3day, iShowDigit);
		this.change3day = Drawer.format(increaseChange, iShowDigit);
		this.currentPrice = Drawer.formatPrice(currentPrice, iShowDigit);
		this.totalMoney = RankingStockInfo.formatTotalMoney(moneyFlow);
		this.hasAnnouncement = hasMsg != 0;
		this.vol = RankingStockInfo.formatVol(code, volume);
		// Gives the left-aligned column 2 a two-space indent; a null hotConPts throws here.
		this.topStock = "  ".concat(hotConPts.trim());
		// Columns 0 and 5 both take their color from rate, columns 1 and 8 from their own values,
		// and the rest have fixed colors.
		color[0] = color[5] = Drawer.getColor(rate);
		color[1] = Drawer.getColor(rateChange3day);
		color[2] = Color.WHITE;
		color[3] = -12722689;
		color[4] = color[6] = color[7] = Color.YELLOW;
		color[8] = Drawer.getColor(hotValue);
		info[0] = this.rate;
		info[1] = this.rate3day;
		info[2] = this.topStock;
		info[3] = this.totalMoney;
		info[4] = this.vol;
		info[5] = this.currentPrice;
		info[6] = this.change;
		info[7] = this.change3day;
		info[8] = Drawer.format(hotValue, iShowDigit);
	}

	public int[] getChangeFields() {
		return changeFields;
	}

	/**
	 * 获取板块代码
	 * 
	 * @return
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * 获取板块名
	 * 
	 * @return
	 */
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
		return color[col];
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

	public int getTextSize(int col) {
		return col == 2 ? 15 : 17;
	}

	public int getTextGravity(int col) {
		return col == 2 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	}

	public int getBackgroundColor(int col) {
		// The col check keeps the lookup inside hasChanged, which has only two entries; every
		// other column is transparent.
		return col == 0 || col == 1 ? (hasChanged[col] ? -16777110 : Color.TRANSPARENT) : Color.TRANSPARENT;
	}

	@Override
	public void setHasAnnouncement(Boolean hasMsg) {
		hasAnnouncement = hasMsg == null ? false : hasMsg.booleanValue();
	}

	@Override
	public boolean hasAnnouncement() {
		return hasAnnouncement;
	}

}
