package com.cynono.android.util.log;

import android.os.Environment;
import android.text.format.DateFormat;

public class LoggerFile
{
	/* log文件的路径 */
	public static final String PATH = Environment
			.getExternalStorageDirectory() + "/eastmoney/";

	/** 日志文件的文件名 */
	public static final String FILE_NAME = "log";

	public static void i(String tag, String msg)
	{

	}

	/**
	 * "hh" gives 12-hour clock hours. An empty string comes back only if the clock reads 0.
	 */
	@SuppressWarnings("unused")
	private static String getCurrentTime()
	{
		String returnStr = "";
		long currentTime = System.currentTimeMillis();
		if (currentTime != 0)
		{
			@SuppressWarnings("deprecation")
			String temp = DateFormat.format("yyyy-MM-dd hh:mm:ss", currentTime)
					.toString();
			returnStr = temp;
		}
		return returnStr;
	}

}
