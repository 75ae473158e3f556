/*
 * Small string helpers: null-or-empty checks, an IP string for display with a fallback source, and
 * adding the bar suffix to a name.
 */
package com.cynono.android.util;

import com.cynono.android.feedback.FetchData;
import com.infocollection.PhoneInfo;

public class StrUtils
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str)
	{
		return !isEmpty(str);
	}

	/**
	 * 未登录用户以IP显示：优先用服务器返回的外网IP(5043)，没有时用本机IP
	 */
	public static String getIP()
	{
		String ip = PhoneInfo.getIP();
		if (isEmpty(ip))
		{
			ip = FetchData.getLocalIpAddress();
		}
		// Never returns null; when neither source yields an address the result is "".
		return ip == null ? "" : ip;
	}

	/**
	 * 名字后加"吧"，已以"吧"结尾的不重复加
	 */
	public static String endWithBar(String name)
	{
		if (name == null)
		{
			return "";
		}
		return name.endsWith("吧") ? name : name + "吧";
	}
}
