/*
 * Joins a key/value table into a form body string of "k=v" pairs separated by '&'.
 */
package com.cynono.android.util;

import java.util.Hashtable;
import java.util.Map;

public class PostPamams
{
	/**
	 * 表单格式"k1=v1&k2=v2"；调用方放入的值已经URL编码，这里不再编码
	 */
	public static String getParams(Hashtable<String, String> params)
	{
		StringBuilder sb = new StringBuilder();
		// Pair order follows Hashtable iteration, not insertion order; an empty table gives "".
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
