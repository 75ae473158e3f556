/*
 * Wraps one CommonStock row for a stock table, exposing its fields by column index as strings and
 * deriving colours, change highlighting and sort keys from them. Numeric constructor arguments are
 * stored as decimal strings, get returns parsed display text with "-" for empty values, and set
 * writes raw strings into CommonStock fields found by reflection. The StockSort.Comparable methods
 * let StockSort merge already sorted rows: anyToDouble turns a parsed column into a number,
 * expanding 万 and 亿 suffixes, and gt compares two rows on one column.
 */
package com.elveza.android.beanPad.stock;

import android.graphics.Color;

import com.cynono.android.app.Drawer;

import com.cynono.android.stocktable.bean.IAnnouncementInfo;

import java.lang.reflect.Field;

public class PadStockInfo implements StockSort.Comparable, IAnnouncementInfo {

	/** 是否有资讯 */
	protected boolean hasAnnouncement = false;

	/** 是否需要改变颜色 */
	private boolean hasChanged = false;

	/**
	 * Backing row for every read and write; getCode and getName recreate it if it has been set to
	 * null.
	 */
	CommonStock mCommonStock;

	public PadStockInfo() {
		mCommonStock = new CommonStock();
	}

	public PadStockInfo(String code, String name) {
		super();
		mCommonStock = new CommonStock();
		mCommonStock.sCODE = code;
		mCommonStock.sNAME = name;
	}

	/**
	 * 
	 * @param code
	 * @param name
	 * @param decimalNum
	 * @param lastSale
	 *            最新价
	 * @param parentchg
	 *            涨跌幅
	 * @param netchg
	 *            涨跌额
	 * @param turnOver
	 *            现手
	 * @param volume
	 *            涨速
	 * @param value
	 *            换手
	 * @param high
	 *            最高
	 * @param low
	 *            最低
	 * @param growth
	 *            总手
	 * @param dbval
	 * @param previousPrice
	 *            最近一次
	 * @param ltGVValue
	 */
	public PadStockInfo(String code, String name, byte decimalNum,
			int lastSale, int parentchg, int netchg, int turnOver, int volume,
			int value, int high, int low, int growth, int dbval,
			Integer previousPrice, int totalValue, int ltGVValue) {

		// A null previousPrice never marks the row; e.g. previousPrice 1000 with lastSale 1010
		// sets hasChanged.
		if (previousPrice != null && previousPrice.intValue() != lastSale) {
			sethasChanged(true);
		}
		// init stock
		mCommonStock = new CommonStock();
		mCommonStock.sCODE = code;
		mCommonStock.sNAME = name;
		mCommonStock.decimalNum = decimalNum;
		// Each int is stored as its plain decimal string, e.g. 1010 becomes "1010", with no
		// decimal point inserted here.
		mCommonStock.sLASTSALE = lastSale + "";
		mCommonStock.sPARENTCHG = parentchg + "";
		mCommonStock.sNETCHG = netchg + "";
		mCommonStock.sTURNOVER = turnOver + "";
		mCommonStock.sVOLUME = volume + "";
		mCommonStock.sVALUE = value + "";
		mCommonStock.sHIGH = high + "";
		mCommonStock.sLOW = low + "";
		mCommonStock.sGROWTH = growth + "";
		mCommonStock.sDBVAL = dbval + "";
		mCommonStock.sTOTALVALUE = totalValue + "";
		mCommonStock.sLTGVALUE = ltGVValue + "";
	}

	/**
	 * 设置数据是否有变化
	 * 
	 * @param c
	 */
	public void sethasChanged(boolean c) {
		this.hasChanged = c;
	}

	/**
	 * 不进行数据类型转换
	 * 
	 * @param index
	 * @return
	 */
	public String getFieldValueWithNoChange(int index) {
		return mCommonStock.getFieldValue(index);
	}

	/**
	 * 获取对应的显示数据
	 * 
	 * @param i
	 * @return
	 */
	public String get(int i) {
		String buff = get(i, true);
		// Values that isStringEmpty treats as empty, including null, "null", "—" and "-", are
		// shown as a single "-".
		if (!isStringEmpty(buff))
			return buff;
		else
			return "-";

	}

	/**
	 * 忽略精度，更新数据
	 * 
	 * @param index
	 * @param Data
	 * @return
	 */
	public boolean set(int index, String Data) {
		boolean flag = false;
		try {
			Class<CommonStock> c = CommonStock.class;
			// The column's type name becomes a public field name by replacing "F_", so a name such
			// as F_LASTSALE maps to sLASTSALE; getField finds public fields only.
			String nameStock = CommonStock.getType(index).name;
			Field field = c.getField(nameStock.replace("F_", "s"));
			field.set(mCommonStock, Data);
			flag = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// False means one of the three caught reflection failures occurred; any other exception
		// propagates to the caller.
		return flag;
	}

	/**
	 * 获取字段数据
	 * 
	 * @param index
	 * @param needParse
	 *            是否返回解析后的数据
	 * @return
	 */
	public String get(int index, boolean needParse) {
		return needParse ? mCommonStock.getFieldValueParsed(index)
				: mCommonStock.getFieldValue(index);

	}

	public void setPreviousPrice(String currentData) {
		// Compares the price stored by the previous call with the current last sale, so the first
		// call only records a value; once true, hasChanged is cleared only through sethasChanged.
		if (previousPrice != null && !previousPrice.equals(mCommonStock.sLASTSALE)) {
			hasChanged = true;
		}
		previousPrice = currentData;

	}

	String previousPrice;// 最近一次价格

	@Override
	@Deprecated
	public String getCode() {
		if (mCommonStock == null)
			mCommonStock = new CommonStock();
		return mCommonStock.getFieldValue(1);
	}

	@Deprecated
	public String getName() {
		if (mCommonStock == null)
			mCommonStock = new CommonStock();
		return mCommonStock.getFieldValue(2);
	}

	@Deprecated
	public int getColor(int comObject) {
		return Color.WHITE;
	}

	/**
	 * 判断當前刷新過後數據有無變化
	 * 
	 * @return
	 */
	@Deprecated
	public int getBackgroundColor(int colIndex) {

		// Only columns 1 to 3 of a changed row get the fixed highlight colour; every other case
		// returns 0.
		if (colIndex > 0 && colIndex < 4) {
			if (hasChanged) {
				return 0xFF00006A;
			}
		}
		return 0;
	}

	@Deprecated
	public int getPriceColor() {
		// Unlike the high and low variants there is no try block, so a "-" placeholder in column 5
		// throws NumberFormatException to the caller.
		int yd = Integer.parseInt(get(5));
		return Drawer.getColor(yd);
	}

	@Deprecated
	public int getHighPriceColor() {
		try {
			int currentPrice = Integer.parseInt(get(3));
			int yd = Integer.parseInt(get(5));
			int hightest = Integer.parseInt(get(18));
			// Yesterday's close is rebuilt as current price minus column 5, e.g. 1050 - 50 = 1000,
			// and the high in column 18 is coloured against it; any parse failure yields white.
			int YesterdayClosedPrice = currentPrice - yd;
			return Drawer.getColor(hightest, YesterdayClosedPrice);
		} catch (Exception e) {
			e.printStackTrace();
			return Color.WHITE;
		}
	}

	@Deprecated
	public int getLowPriceColor() {
		try {
			int currentPrice = Integer.parseInt(get(3));
			int yd = Integer.parseInt(get(5));
			int lowest = Integer.parseInt(get(19));
			int YesterdayClosedPrice = currentPrice - yd;
			return Drawer.getColor(lowest, YesterdayClosedPrice);
		} catch (Exception e) {
			e.printStackTrace();
			return Color.WHITE;
		}
	}

	public void setDecimalNum(int decimalNum) {
		this.mCommonStock.iDecLen = decimalNum;
	}

	/** 当前价格颜色 */
	public int getCurrentPriceColor() {
		try {
			// Dots are stripped before parsing, so "1.25" becomes 125; a value that still fails to
			// parse, such as "-", gives white.
			int yd = Integer
					.parseInt(get(4).replace(".",
							""));
			return Drawer.getColor(yd);
		} catch (Exception e) {
			return Color.WHITE;
		}
	}

	/**
	 * 当前手
	 * 
	 * @return
	 */
	public int getLastVolumeFlag() {
		// Column 10 is read raw because its flag sits in the top bits of the integer; empty or
		// unparseable values return -1.
		String buff = mCommonStock
				.getFieldValue(10);
		if (!isStringEmpty(buff)) {
			try {
				Integer.parseInt(buff);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return -1;
			}
			return getCurrentHandFlag(Integer.parseInt(buff));
		}
		return -1;

	}

	int getCurrentHandFlag(int ch) {
		// The unsigned shift keeps only the top two bits, giving 0 to 3; e.g. 0x40000005 gives 1,
		// and a negative raw value gives 2 or 3.
		int flag = (ch >>> 30);
		return flag;
	}

	@Override
	public boolean hasAnnouncement() {
		return hasAnnouncement;
	}

	@Override
	public void setHasAnnouncement(Boolean has) {
		// A null Boolean is treated as false so unboxing cannot throw.
		this.hasAnnouncement = has == null ? false : has;
	}

	int lastSortIndex = -1;
	double lastSortValue = Double.NaN;

	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			// Accepts only characters from '.' to '9', that is '.', '/' and digits, so a minus
			// sign or unit suffix sends the value to the unit-conversion path; an empty string
			// counts as numeric.
			if (str.charAt(i) < '.' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	@Override
	public double anyToDouble(int cIndex) {
		double db = 0;
		if (cIndex == lastSortIndex && lastSortValue != Double.NaN) {
			db = lastSortValue;
		} else {
			// Parsed display text may carry unit suffixes; empty placeholders leave the key at 0.
			String buff = mCommonStock.getFieldValueParsed(cIndex);
			if (!isStringEmpty(buff)) {
				if (isNumeric(buff)) {
					db = Double.parseDouble(buff);
				} else {
					// Column 8 is never unit-converted, so a non-numeric value there sorts as 0.
					if (cIndex != 8) {
						// 按“万”“亿”单位换算
						int i = 1;
						// Suffixes scale the number, e.g. "1.2万" gives 1.2 × 10000 = 12000 and
						// "3亿" gives 300000000; text that still does not parse throws
						// NumberFormatException.
						if (buff.contains("万")) {
							i *= 10000;
							buff = buff.replace("万", "");
						}
						if (buff.contains("亿")) {
							i *= 100000000;
							buff = buff.replace("亿", "");
						}
						db = Double.parseDouble(buff) * i;
					}
				}
			}
		}
		return db;
	}

	@Override
	public long anyToInt(int index, boolean isDesc) {
		// Always 0, so for column 7 gt between two PadStockInfo rows falls through to the final
		// comparison and returns false.
		return 0;
	}

	public static boolean isStringEmpty(String str) {
		if (str == null || str.equals("") || str.equals("null")
				|| str.equals("—") || str.equals("-"))
			return true;
		else
			return false;
	}

	@Override
	public boolean gt(StockSort.Comparable item, int itemIndex, boolean isDesc) {
		if (itemIndex == 7) {
			// For column 7 a zero value is placed after non-zero ones in both directions, given
			// that mergeSortList takes item 1 on true when descending and item 2 on true when
			// ascending.
			if (this.anyToInt(itemIndex, isDesc) == 0
					&& item.anyToInt(itemIndex, isDesc) != 0)
				return !isDesc;
			else if (this.anyToInt(itemIndex, isDesc) != 0
					&& item.anyToInt(itemIndex, isDesc) == 0)
				return isDesc;
			else
				return this.anyToInt(itemIndex, isDesc) > item
						.anyToInt(itemIndex, isDesc);
		} else {
			// Other columns count as greater only when ahead by more than 0.0001, so near-equal
			// values compare as not greater.
			return this.anyToDouble(itemIndex) - item.anyToDouble(itemIndex) > 0.0001;

		}
	}
}
