/*
 * Formats raw integer market values for display: fixed-point numbers with an implied count of
 * decimals, packed times, date strings, up and down colors, and large amounts scaled to 亿 or 万亿.
 * The amount formatters choose unit and decimal places from the digit count of the value.
 */
package com.elveza.android.util;

import android.graphics.Color;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化工具类封装。
 * 
 */
public class Formattion {

	/**
	 * Inserts a point iDec digits from the right, padding with zeros so at least one digit
	 * precedes it: FormatPrice(5, 2) pads "5" to "005" and returns "0.05", and -12345 with 2 gives
	 * "-123.45".
	 */
	public static String FormatPrice(int iPrice, int iDec) {
		String s = String.valueOf(Math.abs(iPrice));

		while (s.length() <= iDec)
			s = "0" + s;
		if (iPrice < 0)
			s = "-" + s;
		return s.substring(0, s.length() - iDec) + "."	+ s.substring(s.length() - iDec, s.length());
	}

	/**
	 * 
	 * 根据传进来的参数 iOrigDec 和 iDesDec的位数 进行四舍五入
	 * 
	 * @param iValue original price
	 * @param iOrigDec original decimal
	 * @param iDesDec result decimal
	 * @return
	 */
	public static String formatWithDecimal(int iValue, int iOrigDec, int iDesDec) {

		// Places the point first, then rounds half up only when more than 2 source decimals exist:
		// (123456, 3, 2) gives "123.456" then "123.46", while (12345, 2, 3) stays "123.45".
		String s = format(iValue, iOrigDec);

		if (iOrigDec > 2) {

			BigDecimal bg = new BigDecimal(s);
			s = "" + bg.setScale(iDesDec, BigDecimal.ROUND_HALF_UP);

		}

		return s;

	}

	/**
	 * Same result as FormatPrice; with d of 0 the loop never runs and the text ends in a bare
	 * point.
	 */
	public static String format(int v, int d) {
		String s = String.valueOf(Math.abs(v));
		while (s.length() <= d)
			s = "0" + s;
		if (v < 0)
			s = "-" + s;
		return s.substring(0, s.length() - d) + "." + s.substring(s.length() - d);
	}

	/**
	 * Expects a date of three dash-separated parts, one space, then a time; the parts are joined
	 * with 年, 月 and 日 and the time is kept as is, and a missing part throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String FormatDate(String iDate) {
		String[] temp = iDate.split(" ")[0].split("-");
		return temp[0] + "年" + temp[1] + "月" + temp[2] + "日" + " "
				+ iDate.split(" ")[1];
	}

	/**
	 * Reads the value as HHMMSS: 93005 is padded to "093005" and becomes "09:30:05", and values
	 * over six digits keep only their first six.
	 */
	public final static String FormatTime(int iTime) {
		String tStr = String.valueOf(iTime);
		if (tStr.length() < 6) {
			for (int i = tStr.length(); i < 6; i++) {
				tStr = "0" + tStr;
			}
		} else if (tStr.length() > 6) {
			tStr = tStr.substring(0, 6);
		}
		return tStr.substring(0, 2) + ":" + tStr.substring(2, 4) + ":"
				+ tStr.substring(4);

	}

	/**
	 * Zero gives white, a rise red, and a fall the fixed ARGB value below.
	 */
	public static int FormatColor(int iPrice) {
		if (iPrice == 0)
			return Color.WHITE;
		else if (iPrice > 0)
			return Color.RED;
		else
			return 0xff00cc00;
	}

	/**
	 * Colors by the change from the close, and gives white when either price is zero.
	 */
	public static int FormatColor(int iPrice, int iClosePrice) {
		if (iPrice == 0 || iClosePrice == 0)
			return FormatColor(0);
		else
			return FormatColor(iPrice - iClosePrice);
	}

	public static String FormatTotalShiZhi(long iTotalShiZhi) {
		// Input is multiplied by 10000 before its digits are counted; for example 123456 becomes
		// 1234560000, ten digits, shown as "12.3亿".
		long TotalShiZhi = iTotalShiZhi * 10000;
		String s = null;
		String money = String.valueOf(TotalShiZhi);
		final int Length = money.length();
		if (iTotalShiZhi == 0L) {
			s = new String("—");
		} else if (Length >= 13) {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((TotalShiZhi / (double) 1000000000000L)) + "万亿";
		} else if (Length >= 11 && Length < 13) {

			// For 11 or 12 digits the digit worth 10^7 rounds the whole 亿 figure: 123456780000
			// gives 1234 plus 1 for the digit 5, so "1235亿".
			long value = ((TotalShiZhi / 10000000L) % 10);
			s = ((TotalShiZhi / 100000000L) + (value >= 5 ? 1 : 0)) + "亿";
		} else if (Length >= 10 && Length < 11) {
			DecimalFormat df = new DecimalFormat("#0.0");
			s = df.format((TotalShiZhi / (double) 100000000)) + "亿";
		} else if (Length >= 9 && Length < 10) {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((TotalShiZhi / (double) 100000000)) + "亿";
		} else {
			DecimalFormat df = new DecimalFormat("#0.000");
			s = df.format((TotalShiZhi / (double) 100000000)) + "亿";
		}
		return s;
	}

	/**
	 * Same scaling and digit tiers as FormatTotalShiZhi, but values of zero or below show a dash,
	 * and below 10 digits two decimals are always used.
	 */
	public static String FormatLiuTongShiZhi(long iLiuTongShiZhi) {
		long LiuTongShiZhi = iLiuTongShiZhi * 10000;
		String s = null;
		String money = String.valueOf(LiuTongShiZhi);
		final int Length = money.length();
		if (iLiuTongShiZhi <= 0) {
			s = new String("—");
		} else if (Length >= 13) {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((LiuTongShiZhi / (double) 1000000000000L)) + "万亿";
		} else if (Length >= 11 && Length < 13) {
			long value = ((LiuTongShiZhi / 10000000L) % 10);
			s = ((LiuTongShiZhi / 100000000L) + (value >= 5 ? 1 : 0)) + "亿";
		} else if (Length >= 10 && Length < 11) {
			DecimalFormat df = new DecimalFormat("#0.0");
			s = df.format((LiuTongShiZhi / (double) 100000000)) + "亿";
		} else {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((LiuTongShiZhi / (double) 100000000)) + "亿";
		}
		return s;
	}

	/**
	 * Uses the value unscaled, unlike the two market-value formatters, with the same tiers as
	 * FormatLiuTongShiZhi: 250000000 has 9 digits and shows "2.50亿".
	 */
	public static String FormatGuBen(long iGuben) {
		long GuBen = iGuben;
		String s = null;
		String money = String.valueOf(GuBen);
		final int Length = money.length();
		
		if (iGuben <= 0L) {
			s = new String("—");
		} else if (Length >= 13) {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((GuBen / (double) 1000000000000L)) + "万亿";
		} else if (Length >= 11 && Length < 13) {
			long value = ((GuBen / 10000000L) % 10);
			s = ((GuBen / 100000000L) + (value >= 5 ? 1 : 0)) + "亿";
		} else if (Length >= 10 && Length < 11) {
			DecimalFormat df = new DecimalFormat("#0.0");
			s = df.format((GuBen / (double) 100000000)) + "亿";
		} else {
			DecimalFormat df = new DecimalFormat("#0.00");
			s = df.format((GuBen / (double) 100000000)) + "亿";
		}
		
		return s;
	}
}
