/*
 * Turns one ranking-list quote from raw integers into per-column display strings in info and text
 * colors in colors. It also keeps the formatted price fields and their colors for the direct
 * getters. Four constructors build different column layouts: a ten-column layout filled by init,
 * an eight-column and an eleven-column quote layout built on initQuote, and a layout driven by
 * parallel arrays of field ids and values, where formatField and fieldColor choose format and
 * color by field id. When an earlier last price is given and differs from the new one, hasChanged
 * flags columns 1 to 3 for a highlight background. The static formatTotalMoney and formatVol are
 * shared with BKListInfo.
 */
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
	private String totalShiZhi, liuTongShiZhi;// 总市值,流通市值
	/**
	 * Set by both init and initQuote, so the color getters work whichever layout was built.
	 */
	private int priceColor, highPriceColor, lowPriceColor;

	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int change, int volume, int highPrice, int lowPrice, int changeSpeed, int pe) {
		
		// init writes indices 0 to 9, so both arrays must exist with ten entries before it runs;
		// this constructor never sets hasChanged.
		this.colors = new int[10];
		this.info = new String[10];
		init(code, name, zs, hasMsg, currentPrice, rate, delta, change, volume, highPrice, lowPrice, changeSpeed, pe);
	}
	
	/**
	 * Same ten-column row, but it also flags the price as changed when oldLastSellPrice is
	 * non-null and differs in value from currentPrice.
	 */
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int change, int volume, int highPrice, int lowPrice, int changeSpeed, int pe, Integer oldLastSellPrice) {
		
		this.colors = new int[10];
		this.info = new String[10];
		if (oldLastSellPrice != null && oldLastSellPrice != currentPrice) {
			hasChanged = true;
		}
		
		init(code, name, zs, hasMsg, currentPrice, rate, delta, change, volume, highPrice, lowPrice, changeSpeed, pe);
	}

	/**
	 * 全球指数（4113）：最新、涨幅、涨跌、最高、最低、开盘、昨收七列
	 */
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int highPrice, int lowPrice, int openingPrice, int lastClosingPrice, Integer oldLastSellPrice) {
		// initQuote must run first, because the array literals below read priceColor,
		// highPriceColor, lowPriceColor and the formatted strings it sets. Fields it leaves unset,
		// such as totalTradeVolume, change and PE, stay null for this layout.
		initQuote(code, name, zs, hasMsg, currentPrice, rate, delta, highPrice, lowPrice, lastClosingPrice, oldLastSellPrice);
		this.colors = new int[] { Color.WHITE, priceColor, priceColor, priceColor, highPriceColor, lowPriceColor,
				Drawer.getColor(openingPrice, lastClosingPrice), Color.WHITE };
		this.info = new String[] { this.name, this.currentPrice, this.rate, this.delta, this.highPrice, this.lowPrice,
				Drawer.formatPrice(openingPrice, zs), Drawer.formatPrice(lastClosingPrice, zs) };
	}

	/**
	 * 港股（4113）：最新、涨幅、涨跌、总量、现量、金额、昨收、最高、最低、开盘十列
	 */
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int totalHand, int currentHand, int amount, int lastClosingPrice, int highPrice, int lowPrice,
			int openingPrice, Integer oldLastSellPrice) {
		initQuote(code, name, zs, hasMsg, currentPrice, rate, delta, highPrice, lowPrice, lastClosingPrice, oldLastSellPrice);
		this.totalTradeVolume = formatVol(code, totalHand);
		// The eleven colors line up with the eleven info entries: name, price, rate, delta, total
		// volume, current volume, amount, last close, high, low, open.
		this.colors = new int[] { Color.WHITE, priceColor, priceColor, priceColor, Color.YELLOW, Color.YELLOW, Color.CYAN,
				Color.WHITE, highPriceColor, lowPriceColor, Drawer.getColor(openingPrice, lastClosingPrice) };
		this.info = new String[] { this.name, this.currentPrice, this.rate, this.delta, this.totalTradeVolume,
				formatVol(code, currentHand), formatTotalMoney(amount), Drawer.formatPrice(lastClosingPrice, zs),
				this.highPrice, this.lowPrice, Drawer.formatPrice(openingPrice, zs) };
	}

	/**
	 * 按字段号取的一行（5028）：第 i + 1 列显示字段 ids[i] 的值 values[i]，字段 8 显示文字 industry。
	 */
	public RankingStockInfo(String code, String name, byte zs, byte hasMsg, int[] ids, long[] values,
			String industry, Integer oldLastSellPrice) {
		// A field id missing from ids reads as 0, so a row without field 3 or 5 gets a price or
		// delta of 0.
		int currentPrice = (int) valueOf(ids, values, 3);
		int delta = (int) valueOf(ids, values, 5);
		// The last close is derived rather than requested: a price of 1050 with a delta of 50
		// gives 1000, which then serves as the base for coloring high, low and price fields.
		int lastClosingPrice = currentPrice - delta;
		initQuote(code, name, zs, hasMsg, currentPrice, (int) valueOf(ids, values, 4), delta,
				(int) valueOf(ids, values, 18), (int) valueOf(ids, values, 19), lastClosingPrice, oldLastSellPrice);
		this.totalTradeVolume = formatVol(code, valueOf(ids, values, 9));
		this.change = Drawer.formatWithTwoDecimal((int) valueOf(ids, values, 14), zs);
		this.PE = Drawer.formatWithTwoDecimal((int) valueOf(ids, values, 12), zs);
		this.totalShiZhi = formatTotalMoney((int) valueOf(ids, values, 23));
		this.liuTongShiZhi = formatTotalMoney((int) valueOf(ids, values, 25));
		// One column per requested field, plus column 0 for the name, so the column order follows
		// ids; values must be at least as long as ids.
		this.colors = new int[ids.length + 1];
		this.info = new String[ids.length + 1];
		colors[0] = Color.WHITE;
		info[0] = this.name;
		for (int i = 0; i < ids.length; i++) {
			colors[i + 1] = fieldColor(ids[i], values[i], lastClosingPrice);
			// Field 8 has no numeric form and shows the industry text; every other id goes through
			// formatField.
			info[i + 1] = ids[i] == 8 ? industry : formatField(code, ids[i], values[i], zs);
		}
	}

	private void initQuote(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta,
			int highPrice, int lowPrice, int lastClosingPrice, Integer oldLastSellPrice) {
		if (oldLastSellPrice != null && oldLastSellPrice != currentPrice) {
			hasChanged = true;
		}
		this.code = code;
		this.name = name.trim();
		this.price = currentPrice;
		this.hasAnnouncement = hasMsg != 0;
		this.currentPrice = Drawer.formatPrice(currentPrice, zs);
		this.rate = Drawer.formatWithTwoDecimal(rate, zs);
		this.delta = Drawer.format(delta, zs);
		this.highPrice = Drawer.formatPrice(highPrice, zs);
		this.lowPrice = Drawer.formatPrice(lowPrice, zs);
		this.priceColor = Drawer.getColor(delta);
		this.highPriceColor = Drawer.getColor(highPrice, lastClosingPrice);
		this.lowPriceColor = Drawer.getColor(lowPrice, lastClosingPrice);
	}

	/** 字段号对应的值，没有请求该字段时为 0 */
	private static long valueOf(int[] ids, long[] values, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return values[i];
			}
		}
		return 0;
	}

	/** 价格类字段（小数位数同价格） */
	private static final int[] PRICE_FIELDS = { 3, 6, 7, 16, 17, 18, 19, 32, 38, 39, 144, 183 };
	/** 涨跌额类字段 */
	private static final int[] DELTA_FIELDS = { 5, 174 };
	/** 百分比、比率类字段（小数位数同价格） */
	private static final int[] RATE_FIELDS = { 4, 12, 13, 14, 15, 20, 21, 33, 36, 37, 41, 42, 43, 62, 65, 66, 69, 70,
			73, 74, 77, 83, 87, 91, 170, 173, 176 };
	/** 量类字段（手、股） */
	private static final int[] VOLUME_FIELDS = { 9, 10, 24, 26, 27, 53, 61 };
	/** 金额类字段（万元）及以万股计的股本 22、47、52 */
	private static final int[] MONEY_FIELDS = { 11, 22, 23, 25, 35, 44, 45, 46, 47, 48, 50, 51, 52, 56, 58, 59, 60, 78, 79,
			80, 81, 82, 84, 85, 86, 88, 89, 90, 167, 168, 169, 189, 190, 191, 192 };
	/** 按正负着色的字段 */
	private static final int[] SIGNED_FIELDS = { 4, 5, 13, 65, 69, 73, 77, 78, 79, 82, 83, 86, 87, 90, 91, 169, 170,
			173, 174, 176 };

	private static boolean in(int[] fields, int id) {
		for (int f : fields) {
			if (f == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Categories are tried in the order price, delta, rate, volume, money, so an id listed in two
	 * of them takes the first. An id in none prints the raw number, or "—" for 0.
	 */
	private static String formatField(String code, int id, long value, byte zs) {
		if (id == 10) {
			// Clearing the two high bits leaves a non-negative 30-bit value for the volume branch
			// below.
			value &= 0x3FFFFFFF;// 高两位为买卖方向
		}
		if (in(PRICE_FIELDS, id)) {
			return Drawer.formatPrice((int) value, zs);
		} else if (in(DELTA_FIELDS, id)) {
			return Drawer.format((int) value, zs);
		} else if (in(RATE_FIELDS, id)) {
			return Drawer.formatWithTwoDecimal((int) value, zs);
		} else if (in(VOLUME_FIELDS, id)) {
			return formatVol(code, value);
		} else if (in(MONEY_FIELDS, id)) {
			// formatTotalMoney shows "—" for any value up to 0, so a negative amount is formatted
			// from its magnitude and given a leading minus; for example, -25000 gives "-2.50亿".
			return value < 0 ? "-" + formatTotalMoney((int) -value) : formatTotalMoney((int) value);
		}
		return value == 0 ? "—" : String.valueOf(value);
	}

	private static int fieldColor(int id, long value, int lastClosingPrice) {
		// Signed fields are checked first, so field 4, which is also a rate field, is colored by
		// its sign; price-type fields are colored against the last close.
		if (in(SIGNED_FIELDS, id)) {
			return Drawer.getColor(value);
		} else if (id == 3 || id == 6 || id == 7 || id == 17 || id == 18 || id == 19 || id == 183) {
			return Drawer.getColor((int) value, lastClosingPrice);
		} else if (id == 9 || id == 10) {
			return Color.YELLOW;
		} else if (id == 11) {
			return Color.CYAN;
		} else if (id == 26) {
			return Color.RED;
		} else if (id == 27) {
			return Color.GREEN;
		}
		return Color.WHITE;
	}
	
	/**
	 * Fills the ten-column layout: name, price, rate, delta, volume, high, low, change, PE,
	 * changeSpeed. It needs colors and info of at least ten entries, which only the first two
	 * constructors allocate, and unlike initQuote it never sets hasChanged.
	 */
	public void init(String code, String name, byte zs, byte hasMsg, int currentPrice, int rate, int delta, int change,
			int volume, int highPrice, int lowPrice, int changeSpeed, int pe) {
		this.code = code;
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

		// Example: a price of 1050 with a delta of -20 gives a last close of 1070, so a high of
		// 1080 and a low of 1040 are colored on opposite sides of it.
		int yesterdayClosing = currentPrice - delta;// 昨收
		colors[0] = Color.WHITE;
		colors[1] = colors[2] = colors[3] = Drawer.getColor(delta);
		colors[4] = Color.YELLOW;
		colors[5] = Drawer.getColor(highPrice, yesterdayClosing);
		colors[6] = Drawer.getColor(lowPrice, yesterdayClosing);
		colors[7] = Color.YELLOW;
		colors[8] = Color.WHITE;
		colors[9] = Drawer.getColor(changeSpeed);
		// Copies the column colors into the fields that the color getters return.
		priceColor = colors[1];
		highPriceColor = colors[5];
		lowPriceColor = colors[6];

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

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getDelta() {
		return delta;
	}

	public String getRate() {
		return rate;
	}

	public String getmMaxPrice() {
		return highPrice;
	}

	public String getmMinPrice() {
		return lowPrice;
	}

	public String getmChangeHand() {
		return change;
	}

	public String getmTotalHand() {
		return totalTradeVolume;
	}

	public String getPE() {
		return PE;
	}

	public String getmTotalShiZhi() {
		return totalShiZhi;
	}

	public String getmLiuTongShiZhi() {
		return liuTongShiZhi;
	}

	public int getPriceColor() {
		return priceColor;
	}

	public int getHighPriceColor() {
		return highPriceColor;
	}

	public int getLowPriceColor() {
		return lowPriceColor;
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
		// Column 0 holds the name in every layout, so only columns 1 to 3 can be highlighted.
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
		String totalhand;
		// The digit count of the decimal string picks the unit. Fewer than 5 digits show the
		// number with 万, 5 to 7 digits are divided by 10000 with two decimals, and longer values
		// are divided by 10000 as whole 亿 with the remainder dropped.
		String money = String.valueOf(totalMoney);

		// 数值不大于0时显示为“—”
		if (totalMoney <= 0)
			totalhand = "—";
		else if (money.length() < 5)
			totalhand = money + "万";
		else if (money.length() < 8) {
			DecimalFormat df = new DecimalFormat("#0.00");
			// Example: 123456 has six digits and gives "12.35亿", while 123456789 has nine and
			// gives "12345亿".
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
		// Six-digit values get one decimal in 万, longer ones a whole 万 count, and shorter ones
		// print as they are; for example, 123456 gives "12.3万", 1234567 gives "123万", and 99999
		// stays "99999".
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
		// Maps null and false to 0 and true to 1, matching the byte hasMsg that the constructors
		// test against 0.
		return hasAnnouncements != null && hasAnnouncements.booleanValue() ? (byte) 1 : (byte) 0;
	}
}
