/*
 * Small helpers: min and max over a slice, decimal rounding of numeric strings, and SIM operator
 * detection that chooses an SMS registration number.
 */
package com.elveza.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.math.BigDecimal;

public class Functions {

	public static final int OPERATOR_OTHER = 0;
	public static final int OPERATOR_DIANXIN = 1;// 电信
	public static final int OPERATOR_LIANTONG = 2;// 联通
	public static final int OPERATOR_YIDONG = 3;// 移动

	/**
	 * 求v[start, end)中的最大值和最小值，返回{max, min}；区间为空时返回传入的max、min
	 */
	public static double[] getMaxAndMin(double[] v, int end, double max, double min, int start) {
		// The first element in range replaces the passed max and min rather than being compared
		// with them, e.g. v {3, 7} with max 100 gives {7, 3}.
		double[] result = new double[] { max, min };
		if (v == null) {
			return result;
		}
		// Bounds are clamped to the array, so an out-of-range slice shrinks instead of throwing.
		end = Math.min(end, v.length);
		start = Math.max(start, 0);
		for (int i = start; i < end; i++) {
			if (i == start) {
				result[0] = v[i];
				result[1] = v[i];
			} else {
				result[0] = Math.max(result[0], v[i]);
				result[1] = Math.min(result[1], v[i]);
			}
		}
		return result;
	}

	/**
	 * 按dec位小数四舍五入，如("1.2345", 2)得"1.23"；不是数字时原样返回
	 */
	public static String formatMoney(String value, int dec) {
		try {
			// Input is trimmed, a negative dec counts as 0 and halves round up, e.g. (" 2.5 ", 0)
			// gives 3; a null value throws inside and is returned as null.
			return new BigDecimal(value.trim()).setScale(Math.max(dec, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 根据SIM卡的运营商代码(MCC+MNC)判断运营商：1电信，2联通，3移动，0其他
	 */
	public static int getOperator(Context context) {
		String op = null;
		try {
			// Any failure reading the SIM leaves op null, which maps to OPERATOR_OTHER.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			op = tm.getSimOperator();
		} catch (Exception e) {
		}
		if (op == null) {
			return OPERATOR_OTHER;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return OPERATOR_DIANXIN;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return OPERATOR_LIANTONG;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return OPERATOR_YIDONG;
		}
		return OPERATOR_OTHER;
	}

	/**
	 * 短信注册的号码，按运营商区分（号码见登录页的注册提示）
	 */
	public static String getRegistNumber(Context context) {
		// Operator 3 and unknown operators share the default number.
		switch (getOperator(context)) {
		case OPERATOR_DIANXIN:
			return "10650000000003";
		case OPERATOR_LIANTONG:
			return "10650000000002";
		default:
			return "10650000000001";
		}
	}
}
