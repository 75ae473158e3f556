/*
 * Collects device details for feedback statistics. The constructor stores a Context in a static
 * field that every static method shares. getPhoneInfo fills the version code, resolution and
 * operator only after that has happened; before then those fields stay 0 or empty.
 * getLocalIpAddress walks the network interfaces and does not use the Context.
 */
package com.cynono.android.feedback;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 采集手机信息，供反馈统计使用。构造时记下Context，之后的静态方法都用它。
 */
public class FetchData {

	/**
	 * The field is static, so the Context from the most recently constructed instance is used by
	 * every caller.
	 */
	private static Context mContext;

	public FetchData(Context context) {
		mContext = context;
	}

	/**
	 * 本机第一个非回环的IPv4地址，没有时返回""
	 */
	public static String getLocalIpAddress() {
		try {
			// getNetworkInterfaces can return null when the device has no interfaces, hence the
			// null check in the loop condition.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
					&& en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					// Returns the first match in interface order. IPv6 and loopback addresses are
					// passed over, and any exception ends the search with "".
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 手机信息，以"|"分隔：IP|SDK|版本号|机型|系统版本|分辨率|运营商
	 */
	public static String getPhoneInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(getLocalIpAddress()).append("|").append(Build.VERSION.SDK_INT).append("|");
		String resolution = "";
		String operator = "";
		// These are the defaults when mContext is null or a lookup fails, giving a string shaped
		// like IP|SDK|0|model|release|| with empty resolution and operator.
		int versionCode = 0;
		if (mContext != null) {
			try {
				versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (Exception e) {
			}
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			resolution = dm.widthPixels + "x" + dm.heightPixels;
			// A failing telephony lookup is swallowed so a string is still returned. A null
			// operator name is written as "".
			try {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				operator = tm.getSimOperatorName();
			} catch (Exception e) {
			}
		}
		sb.append(versionCode).append("|").append(Build.MODEL).append("|").append(Build.VERSION.RELEASE)
				.append("|").append(resolution).append("|").append(operator == null ? "" : operator);
		return sb.toString();
	}
}
