/*
 * Stand-in for com.infocollection.PhoneInfo, the phone-information library the app was built with
 * (not available). Only the members the app calls, answered from the Android APIs.
 */
package com.infocollection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	private static String sIP = "";

	/**
	 * "wifi" for Wi-Fi, the mobile network's subtype name (e.g. "LTE") or "mobile" for mobile data,
	 * "Unknown" when there is no active network.
	 */
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "Unknown";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			String sub = info.getSubtypeName();
			return sub == null || sub.length() == 0 ? "mobile" : sub;
		} catch (Exception e) {
			return "Unknown";
		}
	}

	/**
	 * The carrier's Chinese name from the SIM's MCC+MNC ("中国移动", "中国联通", "中国电信"), otherwise the
	 * SIM operator name as reported, or null.
	 */
	public static String getProvidersName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperator();
			if (op != null) {
				if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
					return "中国移动";
				} else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
					return "中国联通";
				} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
					return "中国电信";
				}
			}
			String name = tm.getSimOperatorName();
			return name == null || name.length() == 0 ? null : name;
		} catch (Exception e) {
			return null;
		}
	}

	public static void setIP(String ip) {
		sIP = ip == null ? "" : ip;
	}

	public static String getIP() {
		return sIP;
	}
}
