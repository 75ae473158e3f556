package com.cynono.android.stocktable.bean;

import android.graphics.Color;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import java.text.DecimalFormat;

/**
 * Util Type for RankingStock
 * 
 */

public class RankingStockInfo implements IAnnouncementInfo
{
	private int price;
	private String code, name;
	protected boolean hasAnnouncement;
	private String currentPrice, delta, rate, PE, changeSpeed;
	private String totalTradeVolume;// 总成交量额,不分类别
	private String change, highPrice, lowPrice;// 涨,最高价,最低价
	private int[] colors;
	private String[] info;
	private boolean hasChanged;

	/**
	 * This constructor has no earlier price, so hasChanged stays false and no column is
	 * highlighted.
	 */
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int change, int volume, int highPrice, int lowPrice, int changeSpeed, int pe) {
		
		this.colors = new int[10];
		this.info = new String[10];
		init(code, name, zs, hasMsg, currentPrice, rate, delta, change, volume, highPrice, lowPrice, changeSpeed, pe);
	}
	
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int change, int volume, int highPrice, int lowPrice, int changeSpeed, int pe, Integer oldLastSellPrice) {
		
		this.colors = new int[10];
		this.info = new String[10];
		// The Integer is unboxed, so only a real change in value flags columns 1 to 3.
		if (oldLastSellPrice != null && oldLastSellPrice != currentPrice) {
			hasChanged = true;
		}
		
		init(code, name, zs, hasMsg, currentPrice, rate, delta, change, volume, highPrice, lowPrice, changeSpeed, pe);
	}
	
	public void init(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta, int change,
			int volume, int highPrice, int lowPrice, int changeSpeed, int pe) {
		this.code = code;
		// name must not be null. The trimmed name is what column 0 shows.
		this.name = name.trim();
		this.price = currentPrice;
		this.currentPrice = Drawer.formatPrice(currentPrice, zs);
		this.rate = Drawer.formatWithTwoDecimal(rate, zs);
		this.delta = Drawer.format(delta, zs);
		this.totalTradeVolume = formatVol(code, volume);
		this.highPrice = Drawer.formatPrice(highPrice, zs);
		this.lowPrice = Drawer.formatPrice(lowPrice, zs);
		this.change = Drawer.format(change, zs);
		this.changeSpeed = Drawer.format(changeSpeed, zs);
		this.PE = Drawer.formatPrice(pe, zs);
		this.hasAnnouncement = hasMsg != 0;

		// delta is the current price minus the previous close, so the close is recovered here. For
		// example, price 1050 and delta 50 give 1000. The high and low are coloured against this
		// value.
		int yesterdayClosing = currentPrice - delta;// 昨收
		colors[0] = Color.WHITE;
		// Price, rate and delta columns share the colour given by the sign of delta.
		colors[1] = colors[2] = colors[3] = Drawer.getColor(delta);
		colors[4] = Color.YELLOW;
		colors[5] = Drawer.getColor(highPrice, yesterdayClosing);
		colors[6] = Drawer.getColor(lowPrice, yesterdayClosing);
		colors[7] = Color.YELLOW;
		colors[8] = Color.WHITE;
		colors[9] = Drawer.getColor(changeSpeed);

		info[0] = this.name;
		info[1] = this.currentPrice;
		info[2] = this.rate;
		info[3] = this.delta;
		info[4] = this.totalTradeVolume;
		info[5] = this.highPrice;
		info[6] = this.lowPrice;
		info[7] = this.change;
		info[8] = this.PE;
		info[9] = this.changeSpeed;
	}

	@Override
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

	@Override
	public boolean hasAnnouncement() {
		return hasAnnouncement;
	}

	@Override
	public void setHasAnnouncement(Boolean hasMsg) {
		this.hasAnnouncement = hasMsg == null ? false : hasMsg.booleanValue();
	}

	public int getBackgroundColor(int col) {
		// Column 0 (the name) is never highlighted; only columns 1 to 3 are.
		return col > 0 && col < 4 && hasChanged ? -16777110 : Color.TRANSPARENT;
	}

	public boolean hasChanged() {
		return hasChanged;
	}

	static class ViewHolder
	{
		TextView codeView;
		TextView nameView;
		TextView col1View;
		TextView col2View;
		TextView col3View;
	}

	/**
	 * TotalMoney format, in 万 or 亿.
	 * 
	 * @param totalMoney
	 * @return
	 */
	protected static String formatTotalMoney(int totalMoney) {
		// Input is in 万. Zero or below shows a dash. Up to four digits prints as is with 万. Five
		// to seven digits become 亿 with two decimals, e.g. 123456 gives "12.35亿". Eight or more
		// digits use integer division, e.g. 12345678 gives "1234亿".
		String totalhand;
		String money = String.valueOf(totalMoney);

		// 数值不大于0时显示为“—”
		if (totalMoney <= 0)
			totalhand = "—";
		else if (money.length() < 5)
			totalhand = money + "万";
		else if (money.length() < 8) {
			DecimalFormat df = new DecimalFormat("#0.00");
			totalhand = df.format(totalMoney / 10000d) + "亿";
		} else
			totalhand = totalMoney / 10000 + "亿";
		return totalhand;
	}

	/**
	 * Volume format, in 万 from six digits on.
	 * 
	 * @param vol
	 * @return
	 */
	protected static String formatVol(String code, long vol) {
		// Zero or below shows a dash. Up to five digits prints as is. Exactly six digits becomes 万
		// with one decimal, e.g. 123456 gives "12.3万". Seven or more use integer division, e.g.
		// 1234567 gives "123万".
		String totalhand = String.valueOf(vol);

		// 数值不大于0时显示为“—”
		if (vol <= 0)
			totalhand = "—";
		else if (totalhand.length() > 6)
			totalhand = vol / 10000 + "万";
		else if (totalhand.length() == 6) {
			DecimalFormat df = new DecimalFormat("#0.0");
			totalhand = df.format(vol / 10000d) + "万";
		}
		return totalhand;
	}

	public static byte formatHasAnnouncements(Boolean hasAnnouncements) {
		// Null counts as no announcement.
		return hasAnnouncements != null && hasAnnouncements.booleanValue() ? (byte) 1 : (byte) 0;
	}
}
