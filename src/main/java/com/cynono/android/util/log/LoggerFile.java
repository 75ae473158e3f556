/*
 * Provides named loggers that print each message to logcat and also append it as a timestamped
 * line to one log file, once configure has found or created the log directory on mounted external
 * storage. Log4jWrapper methods call the shared write, which reads the static sLogFile that
 * configure sets. Before a successful configure, or after one that failed, write does nothing.
 * Both configure and write lock the class, so the file path never changes while an entry is being
 * written.
 */
package com.cynono.android.util.log;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggerFile
{
	/* log文件的路径 */
	public static final String PATH = Environment
			.getExternalStorageDirectory() + "/eastmoney/";

	/** 日志文件的文件名 */
	public static final String FILE_NAME = "log";

	/** configure之后写入的日志文件：PATH下"目录名_FILE_NAME"，即帮助页发送的那个文件 */
	private static File sLogFile;

	public static void i(String tag, String msg)
	{

	}

	/**
	 * 启用文件日志：在外部存储的PATH目录下写日志文件
	 */
	public static synchronized void configure(Context context)
	{
		// sLogFile is set only when storage is mounted and the directory exists or can be made;
		// otherwise it keeps its previous value. The file is named after the directory's last path
		// segment plus "_log".
		File dir = new File(PATH);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& (dir.isDirectory() || dir.mkdirs()))
		{
			sLogFile = new File(dir, dir.getName() + "_" + FILE_NAME);
		}
	}

	public static Log4jWrapper getLog4j(String name)
	{
		return new Log4jWrapper(name);
	}

	private static synchronized void write(String level, String tag, Object msg, Throwable t)
	{
		File file = sLogFile;
		if (file == null)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Each entry reads "timestamp LEVEL tag - message" on one line, e.g. level DEBUG, tag Net
		// and message ok give "... DEBUG Net - ok"; a throwable's stack trace follows on its own
		// lines.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
				.append(' ').append(level).append(' ').append(tag).append(" - ")
				.append(String.valueOf(msg)).append('\n');
		if (t != null)
		{
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		}
		FileOutputStream out = null;
		try
		{
			// The file is opened in append mode and closed again for every entry, so earlier
			// entries are kept.
			out = new FileOutputStream(file, true);
			out.write(sb.toString().getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// A failed write is reported only to logcat; callers are not told.
			Log.w("LoggerFile", "write log failed: " + e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * 按名字分的日志：输出到logcat，configure之后同时写入日志文件
	 */
	public static class Log4jWrapper
	{
		private final String tag;

		Log4jWrapper(String tag)
		{
			this.tag = tag;
		}

		public void debug(Object msg)
		{
			// Each level goes to logcat first, then to the file under the same tag.
			Log.d(tag, String.valueOf(msg));
			write("DEBUG", tag, msg, null);
		}

		public void info(Object msg)
		{
			Log.i(tag, String.valueOf(msg));
			write("INFO", tag, msg, null);
		}

		public void error(Object msg)
		{
			// Same as error(msg, t) with no throwable.
			error(msg, null);
		}

		public void error(Object msg, Throwable t)
		{
			Log.e(tag, String.valueOf(msg), t);
			write("ERROR", tag, msg, t);
		}

		public void fatal(Object msg, Throwable t)
		{
			// fatal logs to logcat at error level; it differs from error only by the label in the
			// file.
			Log.e(tag, String.valueOf(msg), t);
			write("FATAL", tag, msg, t);
		}
	}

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
