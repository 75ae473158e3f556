/*
 * Collects app and device details. getHeader gathers version, channel, OS, screen and network
 * values into an ordered map used as the report header. The version and channel lookups each fall
 * back to a default instead of throwing.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.infocollection.PhoneInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备与应用信息：统计报文的头部，也用于发送日志和版本信息的显示
 */
public class PhoneInfoManager {

	public static Map<String, String> getHeader(Context context) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("appVersion", getVersionName(context));
		// Every value in the map is a String; numbers are converted with String.valueOf.
		map.put("versionCode", String.valueOf(getVersionCode(context)));
		map.put("channel", getMarketName(context));
		map.put("model", Build.MODEL);
		map.put("osVersion", Build.VERSION.RELEASE);
		map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width by height in pixels as the display metrics report them, e.g. "800x1280".
		map.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
		map.put("network", PhoneInfo.getNetWorkType(context));
		String provider = PhoneInfo.getProvidersName(context);
		// A null carrier name becomes "".
		map.put("carrier", provider == null ? "" : provider);
		return map;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 渠道：清单meta-data UMENG_CHANNEL，没有时用安装来源的包名
	 */
	public static String getMarketName(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The channel meta-data value is turned into text whatever its type, so a numeric 123
			// gives "123". Without that value, the installer package name is used, and any failure
			// yields "".
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
			}
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			return installer == null ? "" : installer;
		} catch (Exception e) {
			return "";
		}
	}
}
