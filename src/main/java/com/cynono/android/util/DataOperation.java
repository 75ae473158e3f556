/*
 * Encodes search text as a URL parameter in a given charset, leaving existing percent escapes as
 * they are.
 */
package com.cynono.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataOperation
{
	/**
	 * 搜索词按enc编码成URL参数；调用方已自行转义的%序列保持原样
	 */
	public static String convertSearchContent(String content, String enc)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			int start = 0;
			int pos;
			// Each '%' is copied through and only the text between them is encoded, so "a b%20c"
			// becomes "a+b%20c".
			while ((pos = content.indexOf('%', start)) != -1)
			{
				sb.append(URLEncoder.encode(content.substring(start, pos), enc)).append('%');
				start = pos + 1;
			}
			sb.append(URLEncoder.encode(content.substring(start), enc));
		}
		catch (UnsupportedEncodingException e)
		{
			return content;
		}
		return sb.toString();
	}
}
