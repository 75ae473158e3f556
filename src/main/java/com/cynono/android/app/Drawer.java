/*
 * Static helpers that turn the fixed-point integers and packed fields of market quotes into
 * display text, text colors and plain numbers. Most price formatters go through format(int, int),
 * which places the decimal point; the rounding variants parse that string back as a BigDecimal.
 * Zero or missing inputs mostly show as an em dash. A group of methods unpacks integers whose top
 * two bits scale the rest, and others unpack bit-packed date and time fields. No method keeps
 * state, so calls can come in any order.
 */
package com.cynono.android.app;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Drawer {

	public Drawer() {
	}

	/**
	 * 带有判断源数据为0的则显示"—" 显示数据格式（9.62）
	 */
	public static String format(int iVol, int iCur, int iPointLen) {
		return iCur == 0 ? "\u2014" : format(iVol, iPointLen);
	}

	/**
	 * 按源小数位数格式化，源小数位数大于2时四舍五入到目标小数位数
	 * 
	 * @param iVol
	 *            源数据
	 * @param iOrigDec
	 *            源数据小数点的位数
	 * @param iDesDec
	 *            要转换的小数点的位数
	 * @return 格式化后的字符串
	 */
	public static String formatWithDecimal(int iVol, int iOrigDec, int iDesDec) {
		String s = format(iVol, iOrigDec);
		Logger.v("PriceBar", "s:" + s);
		// Rounding happens only when the source has more than two decimals, so iDesDec is ignored
		// otherwise: (123456, 3, 2) gives "123.456" then "123.46", while (12345, 2, 4) stays
		// "123.45".
		if (iOrigDec > 2) {
			BigDecimal bd = new BigDecimal(s);
			BigDecimal bd2 = bd.setScale(iDesDec, BigDecimal.ROUND_HALF_UP);

			return "" + bd2;
		}
		return s;
	}

	/**
	 * 保留两位小数
	 * 
	 * @param iVol
	 * @param iPointLen
	 * @return
	 */
	public static String formatWithTwoDecimal(int iVol, int iPointLen) {
		String s = format(iVol, iPointLen);
		if (iPointLen > 2) {
			BigDecimal bd = new BigDecimal(s);
			BigDecimal bd2 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			return "" + bd2;
		}
		return s;
	}

	/**
	 * 保留两位小数，iCur为0时显示"—"
	 */
	public static String formatWithTwoDecimal(int ov, int iCur, int iPointLen) {
		return iCur == 0 ? "\u2014" : formatWithTwoDecimal(ov, iPointLen);
	}

	/**
	 * 数据格式为对应拆位数的的小数点
	 */
	public static String format(int ov, int iPointLen) {
		Logger.v("PriceBar", "ov:" + ov);
		// Digits are built from the magnitude and the sign is put back in front at the end, so -5
		// with two decimals becomes "-0.05" and not "0.-5".
		String ss = String.valueOf(Math.abs(ov));
		Logger.v("PriceBar", "ss:" + ss);
		// Padding until the length exceeds iPointLen leaves at least one digit before the point: 5
		// with iPointLen 2 becomes "005".
		while (ss.length() <= iPointLen)
			ss = "0" + ss;
		return (ov < 0 ? "-" : "") + ss.substring(0, ss.length() - iPointLen) + "." + ss.substring(ss.length() - iPointLen);
	}

	/**
	 * 把数据包换成颜色
	 * 
	 * @param s
	 * @return
	 */
	public static int getColor(String s) {
		// Works on an already formatted string, so the checks are on its text: "-" before "0.00",
		// and any string starting "0.00", such as "0.004", counts as zero. Results are ARGB ints.
		if (StrUtils.isEmpty(s))
			return (int) 0xFFB6B6B6L;
		else if (s.startsWith("-"))
			return (int) 0xFF009900L;
		else if (s.startsWith("0.00"))
			return (int) 0xFF646464L;
		else
			return (int) 0xFFFE0000L;
	}

	/**
	 * 没数据加空文本 -的话没有加号，否则是正号
	 * 
	 * @param str
	 * @return
	 */
	public static String getHeadDelta(String str) {
		// Uses the same cases and order as getColor(String), so a plus sign appears exactly where
		// the positive color would.
		if (StrUtils.isEmpty(str))
			return "";
		else if (str.startsWith("-"))
			return "";
		else if (str.startsWith("0.00"))
			return "";
		else
			return "+";
	}

	/**
	 * 颜色
	 */
	public static int getColor(int ov) {
		// Picks an ARGB color from the sign alone: zero, positive and negative each get their own.
		if (ov == 0)
			return 0xFFFFFFFF;
		else if (ov > 0)
			return 0xFFFF0000;
		else
			return 0xFF00CC00;
	}

	public static int getColor(long ov) {
		if (ov == 0)
			return 0xFFFFFFFF;
		else if (ov > 0)
			return 0xFFFF0000;
		else
			return 0xFF00CC00;
	}

	public static int getColor(int v1, int v2) {
		int retValue = 0;

		// If either value is zero, the difference stays 0 and the neutral color is used.
		if (v1 != 0 && v2 != 0) { // 如果不都为零
			retValue = v1 - v2;
		}

		return getColor(retValue);
	}

	public static int getRate(int v1, int v2) {

		int retValue = 0;

		if (v1 != 0 && v2 != 0) {

			// The result is in hundredths of a percent. For v1 1050 and v2 1000: 50 * 1000000 /
			// 1000 = 50000, then +50 = 50050, then /100 = 500, which format(500, 2) shows as
			// "5.00".
			long pv = (long) (v1 - v2);

			pv *= 1000000;
			pv /= v2;
			// Adding half the divisor away from zero before dividing by 100 rounds half away from
			// zero for both signs.
			pv += pv < 0 ? -50 : 50;
			pv /= 100;
			retValue = (int) pv;
		}

		return retValue;
	}

	public static String formatPrice(int ov, int iPointLen) {
		return ov == 0 ? "\u2014" : format(ov, iPointLen);
	}

	/**
	 * 成交量 处理两种情况 一种为不足1个的 只显示剩余的 第二种大于1万则，除以一万取整显示卡来（几万）
	 * 
	 * @param vol
	 *            源数据
	 * @return
	 */
	public static String formatVolumn(long vol) {
		String nVol = String.valueOf(vol);
		// Six digits get one decimal in 万 (123456 gives "12.3万", DecimalFormat rounding
		// half-even). Seven or more are cut to whole 万 (12345678 gives "1234万"). Shorter values
		// are shown as they are.
		if (vol <= 0) {
			nVol = "\u2014";
		} else if (nVol.length() > 6) {
			long temp = vol / 10000;
			nVol = temp + "万";
		} else if (nVol.length() == 6) {
			DecimalFormat df = new DecimalFormat("#0.0");
			double temp = (double) vol / 10000;
			nVol = df.format(temp) + "万";
		}
		return nVol;
	}

	/**
	 * 海外行情价格：原值有 priceScale 位小数，按 displayDecimal 位四舍五入显示，如 (123456, 3, 2) 为 "123.46"
	 */
	public static String formatOuterPrice(long price, int priceScale, int displayDecimal) {
		if (price == 0)
			return "\u2014";
		// valueOf reads price as an unscaled value. toPlainString keeps the text out of exponent
		// form.
		return BigDecimal.valueOf(price, priceScale).setScale(displayDecimal, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 成交额（元），不足1万原样显示，不足1亿以万为单位，其余以亿为单位，保留两位小数
	 */
	public static String formatTotalMoney2(long money) {
		if (money <= 0)
			return "\u2014";
		if (money < 10000)
			return String.valueOf(money);
		DecimalFormat df = new DecimalFormat("#0.00");
		// 56789000 gives "5678.90万"; 123456789 gives "1.23亿".
		if (money < 100000000)
			return df.format(money / 10000d) + "万";
		return df.format(money / 100000000d) + "亿";
	}

	public static String formatDelta(int ov, int op, int allZero) {

		return ov != 0 && op != 0 ? "" + format((ov - op), allZero) : "\u2014";
	}

	public static String formatRate(int ov, int op) {

		// getRate already returns hundredths of a percent, hence two decimals here.
		return ov != 0 && op != 0 ? (format(getRate(ov, op), 2) + "%") : "\u2014";
	}

	public static String formatRateWithoutSymbol(int ov, int op) {

		return ov != 0 && op != 0 ? "" + (format(getRate(ov, op), 2)) : "\u2014";
	}

	public static String formatTime(int value) {
		String time = "-";
		try {
			String tStr = String.valueOf(value);
			int strLength = tStr.length();
			// Pads to six digits as HHmmss and keeps only hours and minutes, so 93015 and 5 give
			// "09:30" and "00:00". Any exception leaves the "-" default.
			if (strLength == 5) {
				tStr = "0" + tStr;
			} else if (strLength == 4) {
				tStr = "00" + tStr;
			} else if (strLength == 3) {
				tStr = "000" + tStr;
			} else if (strLength == 2) {
				tStr = "0000" + tStr;
			} else if (strLength == 1) {
				tStr = "00000" + tStr;
			}

			time = tStr.substring(0, 2) + ":" + tStr.substring(2, 4);
		} catch (Exception ex) {
		}
		return time;

	}

	/**
	 * HHmmss 格式化为 HH:mm:ss，如 93015 为 "09:30:15"
	 */
	public static String formatNewTime(int value) {
		String tStr = String.valueOf(value);
		while (tStr.length() < 6)
			tStr = "0" + tStr;
		return tStr.substring(0, 2) + ":" + tStr.substring(2, 4) + ":" + tStr.substring(4, 6);
	}

	/**
	 * 格式化日期 格式为xxxx-xx-xx
	 * 
	 * @param iDate
	 * @return
	 */
	public static String formatDate(int iDate) {
		// Needs at least six digits or substring throws. Everything after the sixth digit becomes
		// the day part.
		String temp = Integer.toString(iDate);
		String retValue = temp.substring(0, 4);
		retValue += "-";
		retValue += temp.substring(4, 6);
		retValue += "-";
		retValue += temp.substring(6);
		return retValue;
	}

	/**
	 * 整数截位和四舍五入，截取百分位
	 */
	public static int iParseRound(int iNum) {
		int iRound = 0;
		String strNum = String.valueOf(iNum);
		int iNumLen = strNum.length();
		// Drops the last digit and rounds half up on it: 1235 gives 124, 1234 gives 123. A single
		// digit gives 0.
		if (iNumLen > 1) {
			if (Integer.parseInt(strNum.substring(iNumLen - 1)) > 4) {
				iRound = Integer.parseInt(strNum.substring(0, iNumLen - 1)) + 1;
			} else {
				iRound = Integer.parseInt(strNum.substring(0, iNumLen - 1));
			}
		}
		return iRound;
	}

	/**
	 * 将打包的时间值解析为 yyyyMMddHHmm 格式的字符串
	 */
	public static String parseIntToTimeWithYear(int value) {
		String retValue = "";
		StringBuffer sb = new StringBuffer();
		// Layout read here: the upper 16 bits hold a 12-bit year above a 4-bit month. The lower 16
		// bits hold day in bits 11-15, hour in 6-10 and minute in 0-5. The masks remove any sign
		// extension from >>.
		int hight = value >> 16;
		int low = value & 0xffff;

		int year = (hight >> 4) & 0xfff;
		int month = hight & 0xf;

		int day = (low >> 11) & 0x1f;
		int hour = (low >> 6) & 0x1f;
		int minute = low & 0x3f;

		sb.append("" + year);

		if (String.valueOf(month).length() < 2) {
			sb.append("0" + month);
		} else {
			sb.append("" + month);
		}

		if (String.valueOf(day).length() < 2) {
			sb.append("0" + day);
		} else {
			sb.append("" + day);
		}

		if (String.valueOf(hour).length() < 2) {
			sb.append("0" + hour);
		} else {
			sb.append("" + hour);
		}

		if (String.valueOf(minute).length() < 2) {
			sb.append("0" + minute);
		} else {
			sb.append("" + minute);
		}
		retValue = sb.toString();
		return retValue;
	}

	/**
	 * 将打包的时间值解析为 MMddHHmm 格式的字符串
	 */
	public static String parseIntToTime(int value) {
		String retValue = "";
		StringBuffer sb = new StringBuffer();
		// Shifting by 12 and then 4 reaches bits 16-19, the same month field
		// parseIntToTimeWithYear reads. The year is not output.
		int hight = value >> 12;
		int low = value & 0xffff;

		int month = (hight >> 4) & 0xf;

		int day = (low >> 11) & 0x1f;
		int hour = (low >> 6) & 0x1f;
		int minute = low & 0x3f;

		if (String.valueOf(month).length() < 2) {
			sb.append("0" + month);
		} else {
			sb.append("" + month);
		}

		if (String.valueOf(day).length() < 2) {
			sb.append("0" + day);
		} else {
			sb.append("" + day);
		}

		if (String.valueOf(hour).length() < 2) {
			sb.append("0" + hour);
		} else {
			sb.append("" + hour);
		}

		if (String.valueOf(minute).length() < 2) {
			sb.append("0" + minute);
		} else {
			sb.append("" + minute);
		}
		retValue = sb.toString();
		return retValue;
	}

	public static long parseLong(int intV) {
		// The top two bits are a scale tag. With a nonzero tag, the 30 remaining bits are shifted
		// left by 4 per tag step, that is multiplied by 16, 256 or 4096. For example 0x40000010
		// gives 0x10 << 4 = 256. The shift is done in long, so up to 42 bits fit.
		byte head = (byte) (intV >>> 30 & 3);
		long result = 0;
		if (head == 0) {
			result = intV;
		} else {
			intV &= 0x3fffffff;
			result = intV;
			result <<= head * 4;
		}
		return result;
	}

	public static int parseInt(int intV) {
		// Removes the same scale tag as parseLong but does not apply the multiplier.
		byte head = (byte) (intV >>> 30 & 3);
		int result = 0;
		if (head == 0) {
			result = intV;
		} else {
			intV &= 0x3fffffff;
			result = intV;
		}
		return result;
	}

	/**
	 * 有符号整型转为long型，扩范围
	 * 
	 * @param intV
	 * @return
	 */
	public static long parseLargeInt(int intV) {
		long result = 0;
		// Reads the tag from the unsigned value. With tag 0 the top bits are clear, so intV itself
		// is returned; otherwise this scales like parseLong.
		result = parseUInt(intV);
		byte head = (byte) (result >>> 30 & 3);
		if (head == 0) {
			result = intV;
		} else {
			result &= 0x3fffffff;
			result <<= head * 4;
		}
		return result;
	}

	public static long parseUInt(int intV) {

		long n0 = (long) (intV & 0xff);
		long n1 = (long) (intV >>> 8 & 0xff);
		long n2 = (long) (intV >>> 16 & 0xff);
		long n3 = (long) (intV >>> 24 & 0xff);
		// Reassembling the four bytes in a long gives the int's unsigned 32-bit value: -1 becomes
		// 4294967295.
		long result = n3 << 24 | n2 << 16 | n1 << 8 | n0;

		return result;
	}

	public static double intToDouble(int V2D, int decLen) {
		double devide = 1;
		// Divides by 10^decLen, so (12345, 2) gives 123.45 within double precision. A decLen of
		// zero or less returns the value unchanged.
		for (int i = 0; i < decLen; i++) {
			devide *= 10;
		}
		return (double) V2D / devide;
	}

	private static String pad0(String intS, int length) {
		String result = intS;
		for (int i = 0; i < length; i++) {
			result += "0";
		}
		return result;
	}

	@SuppressWarnings("unused")
	public static String formatDecimal(String originalStr, int decLen) {
		String result;

		String nstr = originalStr;

		// Only plain unsigned numbers are changed. "12" with 2 gives "12.00"; "1.2345" with 2 is
		// cut, not rounded, to "1.23". Signed or other strings come back unchanged.
		if (nstr.matches("^[0-9]+$")) {
			if (decLen >= 1) {
				nstr += ".";
				nstr = pad0(nstr, decLen);
			}
		} else if (nstr.matches("^[0-9]+\\.[0-9]+$")) {

			String deNum[] = nstr.split("\\.");
			String intP = deNum[0];
			String decimalP = deNum[1];

			if (decLen < 1) { // 小数位数不足一位则直接不显示小数点
				nstr = intP;
			} else {
				// 小数位数不足指定长度的则补零
				int decDelt = decLen - decimalP.length();
				if (decDelt >= 0) {
					nstr = pad0(nstr, decDelt);
				} else { // 超出指定长度的则截掉
					nstr = nstr.substring(0, nstr.length() + decDelt);
				}
			}
		}
		result = nstr;
		return result;
	}

	/**
	 * 总成交量
	 * 
	 * @param iTotalHand
	 *            交易手数
	 * @param iOpen
	 *            开盘价格
	 */
	public static String formatTotalHand(int iTotalHand, int iOpen) {
		long sTotal = Drawer.parseLong(iTotalHand);
		String sTotalHand = String.valueOf(sTotal);
		String rTotalHand;

		// A zero total shows "0" when iOpen is set and a dash when it is not. Positive totals use
		// the same digit thresholds as formatVolumn.
		if (sTotal <= 0) {
			if (iOpen == 0) {
				rTotalHand = "\u2014";
			} else {
				rTotalHand = "0";
			}
		} else if (sTotalHand.length() > 6) {
			long temp = sTotal / 10000;
			rTotalHand = temp + "万";
		} else if (sTotalHand.length() == 6) {
			DecimalFormat df = new DecimalFormat("#0.0");
			double temp = (double) sTotal / 10000;
			rTotalHand = df.format(temp) + "万";
		} else {
			rTotalHand = sTotalHand;
		}
		return rTotalHand;
	}

	/**
	 * 总成交额
	 * 
	 * @param iTotalCount
	 *            成交额（万）
	 * @param iOpen
	 *            开盘价
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String formatTotalCount(int iTotalCount, int iOpen) {
		long sTotal = Drawer.parseLong(iTotalCount);
		// The length tests use the value multiplied back by 10000 from 万. For sTotal 1234 the
		// result is "1234.0万"; for sTotal 56789 it is "5.68亿"; from twelve digits on, whole 亿 are
		// cut.
		String sTotalCount = String.valueOf(sTotal * 10000);
		String rTotalCount = "";

		if (sTotal <= 0) {
			if (iOpen == 0) {
				rTotalCount = "\u2014";
			} else {
				rTotalCount = "0";
			}
		} else if (sTotalCount.length() < 5) {
			rTotalCount = sTotalCount;
		} else if (sTotalCount.length() < 9 && sTotalCount.length() >= 5) {
			DecimalFormat df = new DecimalFormat("#0.0");
			double temp = (double) sTotal / 1;
			rTotalCount = df.format(temp) + "万";
		} else if (sTotalCount.length() >= 9 && sTotalCount.length() < 12) {
			DecimalFormat df = new DecimalFormat("#0.00");
			double temp = (double) sTotal / 10000;
			rTotalCount = df.format(temp) + "亿";

		} else if (sTotalCount.length() >= 12) {
			rTotalCount = sTotal / 10000 + "亿";
		}
		return rTotalCount;
	}

	/**
	 * 持仓量（万），保留两位小数
	 */
	public static String formatInVol(int iInVol) {
		String sInVol = Integer.toString(iInVol);
		String rinVol = "";
		if (sInVol.length() >= 6) {
			// The tens digit decides rounding. Adding 100 carries into the second decimal of 万, so
			// 123456 gives "12.35万". Substrings are taken from the new string, so 999950 becomes
			// "100.00万". Fewer than six digits give "".
			if (Integer.parseInt(sInVol.substring(sInVol.length() - 2, sInVol.length() - 1)) >= 5) {
				sInVol = Integer.toString(iInVol + 100);
			}
			rinVol = sInVol.substring(0, sInVol.length() - 4) + "." + sInVol.substring(sInVol.length() - 4, sInVol.length() - 2) + "万";
		}
		return rinVol;
	}

	/**
	 * 保留N位小数（并四舍五入）
	 */
	public static String formatNumber(double number, int decimalNum) {
		// new BigDecimal(double) takes the exact binary value, so 2.675 rounds to "2.67".
		return new BigDecimal(number).setScale(decimalNum, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 格式化股票名称，有公告时在名称后加黄色“*”。
	 */
	public static SpannableString formatStockName(String name, boolean hasAnnouncement) {
		String s = name + (hasAnnouncement ? "*" : "");
		Logger.v("MainActivity", "s:" + s);
		SpannableString sp = new SpannableString(s);
		if (hasAnnouncement)
			sp.setSpan(new ForegroundColorSpan(0xffffff00), name.length(), name.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sp;
	}
}
