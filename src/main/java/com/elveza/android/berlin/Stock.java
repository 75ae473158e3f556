/*
 * Represents one security or forum topic by its prefixed code and name, plus mutable display
 * values for price, change, rate and colour. Classification works by prefix matching in the static
 * helpers, which the instance methods call with stockNum. checkType tests the futures,
 * global-index, Hong Kong, sector and index prefixes in that order and falls back to an ordinary
 * security. getGubaId and getGubaName derive forum identifiers from the same code and name.
 */
package com.elveza.android.berlin;

import java.io.Serializable;

/**
 * 一只证券（或股吧话题）。代码为市场前缀加代码：SH/SZ 沪深（指数 SH000xxx、SZ399xxx），BI 板块，
 * HK 港股，IX 全球指数，SF 股指/国债期货，如 "SH600000"、"BI0475"、"IXDJIA"。
 * 不带这些前缀、也不是纯数字的代码是股吧话题。
 */
public class Stock implements Serializable {

	private static final long serialVersionUID = 1L;

	/** getMarketType 的取值 */
	private static final int TYPE_COMMON = 0;
	private static final int TYPE_INDEX = 1;
	private static final int TYPE_GZQH = 2;
	private static final int TYPE_GLOBAL = 3;
	private static final int TYPE_BANKUAI = 4;
	private static final int TYPE_HK = 5;

	/**
	 * Read only by hasMarketPrefix, which separates security codes from topic codes.
	 */
	private static final String[] MARKET_PREFIX = { "SH", "SZ", "HK", "IX", "SF", "BI" };

	private String stockNum;
	private String stockName;
	private boolean isAdd = false;
	private String currentPrice;
	private String deltaPrice;
	private String deltaRate;
	private int priceColor;

	public Stock() {
	}

	public Stock(String code, String name) {
		this.stockNum = code;
		this.stockName = name;
	}

	public String getStockNum() {
		return stockNum;
	}

	public String getCode() {
		return stockNum;
	}

	public String getStockName() {
		return stockName;
	}

	public boolean getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getDeltaPrice() {
		return deltaPrice;
	}

	public void setDeltaPrice(String deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	public String getDeltaRate() {
		return deltaRate;
	}

	public void setDeltaRate(String deltaRate) {
		this.deltaRate = deltaRate;
	}

	public int getPriceColor() {
		return priceColor;
	}

	public void setPriceColor(int priceColor) {
		this.priceColor = priceColor;
	}

	/**
	 * 股吧代码：话题用原代码，证券去掉市场前缀，如 "SH600000" 为 "600000"；上证指数吧为 "szzs"（"000001" 是平安银行吧）。
	 */
	public String getGubaId() {
		if ("SH000001".equals(stockNum)) {
			return "szzs";
		}
		// Codes of two characters or fewer do not count as prefixed, so a bare "SH" is returned as
		// it is.
		if (hasMarketPrefix(stockNum)) {
			return stockNum.substring(2);
		}
		return stockNum;
	}

	/** 股吧名称，名称后加"吧" */
	public String getGubaName() {
		if (stockName == null) {
			return "";
		}
		// Avoids doubling the suffix: a name that already ends in "吧" is returned unchanged.
		return stockName.endsWith("吧") ? stockName : stockName + "吧";
	}

	public boolean isTopic() {
		return isTopicStock(stockNum);
	}

	/**
	 * 0 A股等普通证券，1 指数，2 股指/国债期货，3 全球指数，4 板块，5 港股
	 */
	public int getMarketType() {
		return checkType(stockNum);
	}

	/**
	 * 按代码判断市场类型，取值同 getMarketType；3、5 的K线当日数据走 2209。
	 */
	public int checkType(String code) {
		// A null code counts as an ordinary security.
		if (code == null) {
			return TYPE_COMMON;
		}
		// Order matters here. "SH000xxx" and "SZ399xxx" reach the index test only after the other
		// prefixes fail, and any code that matches nothing, topics included, is TYPE_COMMON.
		if (isGZQH(code)) {
			return TYPE_GZQH;
		} else if (code.startsWith("IX")) {
			return TYPE_GLOBAL;
		} else if (code.startsWith("HK")) {
			return TYPE_HK;
		} else if (isBanKuai(code)) {
			return TYPE_BANKUAI;
		} else if (isDaPan(code)) {
			return TYPE_INDEX;
		}
		return TYPE_COMMON;
	}

	public boolean isAShare() {
		return isAShare(stockNum);
	}

	public boolean isBShare() {
		return isBShare(stockNum);
	}

	/** 基金：沪市 50/51/52，深市 15～18 开头 */
	public boolean isJiJin() {
		return startsWith(stockNum, "SH50", "SH51", "SH52", "SZ15", "SZ16", "SZ17", "SZ18");
	}

	/** 债券：沪市 01/02（国债）、1xx、20x（回购），深市 10～13 开头 */
	public boolean isZhaiQuan() {
		return startsWith(stockNum, "SH01", "SH02", "SH1", "SH20", "SZ10", "SZ11", "SZ12", "SZ13");
	}

	public boolean isBankuai() {
		return isBanKuai(stockNum);
	}

	public boolean isDaPan() {
		return isDaPan(stockNum);
	}

	/**
	 * 股吧话题：既不带市场前缀，也不是纯数字的股吧证券代码（如 "600000"）。
	 */
	public static boolean isTopicStock(String code) {
		// For example: null and "" give false, "SH600000" gives false, "600000" gives false
		// because it is all digits, and "abc" gives true.
		if (code == null || code.length() == 0) {
			return false;
		}
		if (hasMarketPrefix(code)) {
			return false;
		}
		for (int i = 0; i < code.length(); i++) {
			if (!Character.isDigit(code.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBanKuai(String code) {
		return startsWith(code, "BI");
	}

	/** A股：沪市 6 开头，深市 000/001/002/300 开头 */
	public static boolean isAShare(String code) {
		return isSHMain(code) || isSZMain(code) || isZX(code) || isCY(code);
	}

	/** B股：沪市 900，深市 200 开头 */
	public static boolean isBShare(String code) {
		return startsWith(code, "SH900", "SZ200");
	}

	/** 大盘指数：沪市 000，深市 399 开头 */
	public static boolean isDaPan(String code) {
		return startsWith(code, "SH000", "SZ399");
	}

	/** 股指/国债期货 */
	public static boolean isGZQH(String code) {
		return startsWith(code, "SF");
	}

	/** 中小板 */
	public static boolean isZX(String code) {
		return startsWith(code, "SZ002");
	}

	/** 深市主板 */
	public static boolean isSZMain(String code) {
		return startsWith(code, "SZ000", "SZ001");
	}

	/** 沪市主板 */
	public static boolean isSHMain(String code) {
		return startsWith(code, "SH6");
	}

	/** 创业板 */
	public static boolean isCY(String code) {
		return startsWith(code, "SZ300");
	}

	/**
	 * 行情协议的市场号转为代码前缀：1 沪市 "SH"，0 深市 "SZ"，90 板块 "BI"；其它为空串。
	 */
	public static String getStockMarket(String marketCode) {
		if ("1".equals(marketCode)) {
			return "SH";
		} else if ("0".equals(marketCode)) {
			return "SZ";
		} else if ("90".equals(marketCode)) {
			return "BI";
		}
		return "";
	}

	private static boolean hasMarketPrefix(String code) {
		// Requires more than two characters, so a bare prefix is not a prefixed code. Matching is
		// case-sensitive.
		return code != null && code.length() > 2 && startsWith(code, MARKET_PREFIX);
	}

	/**
	 * Returns true on the first prefix that matches. A null code, or no prefixes at all, gives
	 * false.
	 */
	private static boolean startsWith(String code, String... prefixes) {
		if (code == null) {
			return false;
		}
		for (String prefix : prefixes) {
			if (code.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
