/*
 * Turns the raw integer fields of one quote reply into the display strings and ARGB colours of a
 * quote panel. All the work happens in the value constructor. Prices go through Drawer.formatPrice
 * with the shared dec and are coloured by comparing them with closePrice. Volumes go through
 * Drawer.formatVolumn, and money and share counts through the two private formatters. The
 * no-argument constructor leaves every text as an em dash and every colour white, and the getters
 * and setters only expose or replace single fields.
 */
package com.elveza.android.network.bean;

import com.cynono.android.app.Drawer;

import java.text.DecimalFormat;

/**
 * 5048 包：报价面板上显示的各项，已格式化成文字，价格另带颜色。
 * <p>
 * 由数值构造时：价格按 dec 位小数；量比为 1/10000，换手率为 1/1000（%）；PE、净资产为两位小数，
 * 受益为三位小数；总手为手数；金额、总值、流值以元计；股本、流通股本以万股计。为 0 的项显示"—"。
 */
public class Package5048 {

	/**
	 * Em dash shown for a field never filled, and for a non-price value that is zero (or negative,
	 * for money and share counts).
	 */
	private static final String NONE = "\u2014";
	/**
	 * Opaque white in Android's ARGB int form; it is the default colour and the colour of an empty
	 * inner or outer volume.
	 */
	private static final int WHITE = 0xFFFFFFFF;

	private String maxPrice = NONE; // 最高
	private String minPrice = NONE; // 最低
	private String openPrice = NONE; // 今开
	private String changeHand = NONE; // 换手
	private String totalCount = NONE; // 总手
	private String totalMoney = NONE; // 金额
	private String avgPrice = NONE; // 均价
	private String LB = NONE; // 量比
	private String upStopPrice = NONE; // 涨停
	private String downStopPrice = NONE; // 跌停
	private String inVol = NONE; // 内盘
	private String outVol = NONE; // 外盘
	private String gains = NONE; // 受益
	private String PE = NONE; // 市盈率(动)
	private String PEStatic = NONE; // 市盈率(静)
	private String moneyPerStock = NONE; // 每股净资产
	private String zongguben = NONE; // 总股本
	private String liutongguben = NONE; // 流通股本
	private String zongshizhi = NONE; // 总市值
	private String liuTongShiZhi = NONE; // 流通市值

	private int maxPriceColor = WHITE;
	private int minPriceColor = WHITE;
	private int openPriceColor = WHITE;
	private int avgPriceColor = WHITE;
	private int upStopPriceColor = WHITE;
	private int downStopPriceColor = WHITE;
	private int inVolColor = WHITE;
	private int outVolColor = WHITE;

	public Package5048() {
	}

	public Package5048(String code, String name, int currentPrice, int avgPrice, int openPrice, int closePrice,
			int maxPrice, int minPrice, int LB, int changeHand, long TotalCount, long TotalMoney, int upStopPrice,
			int downStopPrice, int outVol, int inVol, int PE, long liuTongShiZhi, int gains, long zongshizhi,
			byte season, String belongBK, int DeltaRate, int liutongguben, int zongguben, int PEStatic,
			int MoneyPerStock, int ShiJin, int dec) {
		// Unlike the other fields, prices are not checked for zero, so a zero price reaches
		// Drawer.formatPrice instead of becoming the placeholder; all prices share the one dec
		// argument.
		this.maxPrice = Drawer.formatPrice(maxPrice, dec);
		this.minPrice = Drawer.formatPrice(minPrice, dec);
		this.openPrice = Drawer.formatPrice(openPrice, dec);
		this.avgPrice = Drawer.formatPrice(avgPrice, dec);
		this.upStopPrice = Drawer.formatPrice(upStopPrice, dec);
		this.downStopPrice = Drawer.formatPrice(downStopPrice, dec);
		// Each colour comes from Drawer.getColor with closePrice as the reference, computed from
		// the raw ints before any formatting.
		this.maxPriceColor = Drawer.getColor(maxPrice, closePrice);
		this.minPriceColor = Drawer.getColor(minPrice, closePrice);
		this.openPriceColor = Drawer.getColor(openPrice, closePrice);
		this.avgPriceColor = Drawer.getColor(avgPrice, closePrice);
		this.upStopPriceColor = Drawer.getColor(upStopPrice, closePrice);
		this.downStopPriceColor = Drawer.getColor(downStopPrice, closePrice);

		// Only exactly zero counts as missing here. The second argument is 4 for LB because it
		// arrives in ten-thousandths, and 3 for turnover, which arrives in thousandths of a
		// percent and then gets a % sign.
		this.LB = LB == 0 ? NONE : Drawer.formatWithTwoDecimal(LB, 4);
		this.changeHand = changeHand == 0 ? NONE : Drawer.formatWithTwoDecimal(changeHand, 3) + "%";
		// Volumes are not mapped to the placeholder here; a zero volume is passed to
		// Drawer.formatVolumn like any other value.
		this.totalCount = Drawer.formatVolumn(TotalCount);
		this.totalMoney = formatMoney(TotalMoney);
		this.inVol = Drawer.formatVolumn(inVol);
		this.outVol = Drawer.formatVolumn(outVol);
		// Inner volume takes the colour Drawer gives a negative change and outer volume the colour
		// of a positive change; an empty side stays white.
		this.inVolColor = inVol == 0 ? WHITE : Drawer.getColor(-1);
		this.outVolColor = outVol == 0 ? WHITE : Drawer.getColor(1);

		// Gains use three decimals, and the PE ratios and net assets use two; each shows exactly
		// zero as the placeholder.
		this.gains = gains == 0 ? NONE : Drawer.format(gains, 3);
		this.PE = PE == 0 ? NONE : Drawer.format(PE, 2);
		this.PEStatic = PEStatic == 0 ? NONE : Drawer.format(PEStatic, 2);
		this.moneyPerStock = MoneyPerStock == 0 ? NONE : Drawer.format(MoneyPerStock, 2);
		this.zongguben = formatShares(zongguben);
		this.liutongguben = formatShares(liutongguben);
		this.zongshizhi = formatMoney(zongshizhi);
		this.liuTongShiZhi = formatMoney(liuTongShiZhi);
	}

	/**
	 * 元 → "x.xx亿" / "x.xx万"
	 */
	private static String formatMoney(long v) {
		// Zero and negative amounts both become the placeholder.
		if (v <= 0) {
			return NONE;
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		// Example: 250000000 gives "2.50亿" and 123456 gives "12.35万"; the pattern always prints
		// two decimals.
		if (v >= 100000000L) {
			return df.format(v / 100000000d) + "亿";
		} else if (v >= 10000L) {
			return df.format(v / 10000d) + "万";
		}
		// Below ten thousand, the raw integer is shown without a unit or decimals, e.g. 9999 gives
		// "9999".
		return String.valueOf(v);
	}

	/**
	 * 万股 → "x.xx亿" / "x万"
	 */
	private static String formatShares(int v) {
		// Zero and negative counts become the placeholder.
		if (v <= 0) {
			return NONE;
		}
		// The input is already in units of ten thousand shares, so 10000 of them make one 亿; e.g.
		// 12345 gives "1.23亿".
		if (v >= 10000) {
			return new DecimalFormat("#0.00").format(v / 10000d) + "亿";
		}
		// Smaller counts print as a whole number followed by 万, e.g. 5000 gives "5000万".
		return v + "万";
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public String getChangeHand() {
		return changeHand;
	}

	public void setChangeHand(String changeHand) {
		this.changeHand = changeHand;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getLB() {
		return LB;
	}

	public void setLB(String LB) {
		this.LB = LB;
	}

	public String getUpStopPrice() {
		return upStopPrice;
	}

	public void setUpStopPrice(String upStopPrice) {
		this.upStopPrice = upStopPrice;
	}

	public String getDownStopPrice() {
		return downStopPrice;
	}

	public void setDownStopPrice(String downStopPrice) {
		this.downStopPrice = downStopPrice;
	}

	public String getInVol() {
		return inVol;
	}

	public void setInVol(String inVol) {
		this.inVol = inVol;
	}

	public String getOutVol() {
		return outVol;
	}

	public void setOutVol(String outVol) {
		this.outVol = outVol;
	}

	public String getGains() {
		return gains;
	}

	public void setGains(String gains) {
		this.gains = gains;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String PE) {
		this.PE = PE;
	}

	public String getPEStatic() {
		return PEStatic;
	}

	public void setPEStatic(String PEStatic) {
		this.PEStatic = PEStatic;
	}

	public String getMoneyPerStock() {
		return moneyPerStock;
	}

	public String getZongguben() {
		return zongguben;
	}

	public void setZongguben(String zongguben) {
		this.zongguben = zongguben;
	}

	public String getLiutongguben() {
		return liutongguben;
	}

	public void setLiutongguben(String liutongguben) {
		this.liutongguben = liutongguben;
	}

	public String getZongshizhi() {
		return zongshizhi;
	}

	public void setZongshizhi(String zongshizhi) {
		this.zongshizhi = zongshizhi;
	}

	public String getLiuTongShiZhi() {
		return liuTongShiZhi;
	}

	public void setLiuTongShiZhi(String liuTongShiZhi) {
		this.liuTongShiZhi = liuTongShiZhi;
	}

	public int getMaxPriceColor() {
		return maxPriceColor;
	}

	public void setMaxPriceColor(int maxPriceColor) {
		this.maxPriceColor = maxPriceColor;
	}

	public int getMinPriceColor() {
		return minPriceColor;
	}

	public void setMinPriceColor(int minPriceColor) {
		this.minPriceColor = minPriceColor;
	}

	public int getOpenPriceColor() {
		return openPriceColor;
	}

	public void setOpenPriceColor(int openPriceColor) {
		this.openPriceColor = openPriceColor;
	}

	public int getAvgPriceColor() {
		return avgPriceColor;
	}

	public int getUpStopPriceColor() {
		return upStopPriceColor;
	}

	public int getDownStopPriceColor() {
		return downStopPriceColor;
	}

	public int getInVolColor() {
		return inVolColor;
	}

	public int getOutVolColor() {
		return outVolColor;
	}
}
