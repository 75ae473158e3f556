/*
 * Stores statistics in line-based files in the app's files directory, one record per line: events,
 * page durations and upload bodies. read and readPageEvent drain the event and page files,
 * returning the lines as a JSONArray and deleting the file. Bodies are drained in two steps,
 * readLogs then keepLogs, linked by bodyReadCount. All file access goes through static
 * synchronized methods that share the class lock, so an append cannot interleave with a
 * read-and-delete.
 */
package com.elveza.android.analyse;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 统计数据的本地存储（应用files目录，每条一行）：
 * 事件行(LogEvent)、页面停留行(PageDurationManager)、待上传的报文(LogEventManager整理出的)。
 */
public class NSLogFile {
	private static final String EVENT_FILE = "ns_event.log";
	private static final String PAGE_FILE = "ns_page.log";
	private static final String BODY_FILE = "ns_logs.log";
	/** readLogs最近取出的报文条数（文件开头的这些行） */
	private static int bodyReadCount;

	/** 记一条事件，如 ["shy_nav_logo","click","1400000000",""] */
	public static void log(Context context, String event) {
		append(context, EVENT_FILE, event);
	}

	/** 记一条页面停留，如 ["class …MainActivity","12"] */
	public static void page(Context context, String page) {
		append(context, PAGE_FILE, page);
	}

	/** 存一条待上传的报文 */
	public static void logs(Context context, String body) {
		append(context, BODY_FILE, body);
	}

	/** 取出所有事件（取出后清空） */
	public static JSONArray read(Context context) {
		return toArray(take(context, EVENT_FILE));
	}

	/** 取出所有页面停留（取出后清空） */
	public static JSONArray readPageEvent(Context context) {
		return toArray(take(context, PAGE_FILE));
	}

	/** 待上传的报文，每条一个 */
	static synchronized List<String> readLogs(Context context) {
		List<String> lines = readLines(context, BODY_FILE);
		bodyReadCount = lines.size();
		return lines;
	}

	/** 把待上传报文替换为remain（上传成功的去掉） */
	static synchronized void keepLogs(Context context, List<String> remain) {
		List<String> current = readLines(context, BODY_FILE);
		// Lines past the count that readLogs returned were appended during the upload and are
		// kept. For example: 5 are read, 2 more arrive, 1 fails, and the file is rewritten as that
		// 1 followed by the 2.
		List<String> added = current.subList(Math.min(bodyReadCount, current.size()), current.size());
		context.deleteFile(BODY_FILE);
		for (String body : remain) {
			append(context, BODY_FILE, body);
		}
		for (String body : added) {
			append(context, BODY_FILE, body);
		}
		// A later keepLogs call without a readLogs treats the first remain.size() lines as already
		// read.
		bodyReadCount = remain.size();
	}

	private static synchronized void append(Context context, String file, String line) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(file, Context.MODE_APPEND);
			// Newlines become spaces so each record stays on one line.
			out.write((line.replace("\n", " ") + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static synchronized List<String> take(Context context, String file) {
		List<String> lines = readLines(context, file);
		context.deleteFile(file);
		return lines;
	}

	private static synchronized List<String> readLines(Context context, String file) {
		List<String> lines = new ArrayList<String>();
		// A missing file gives an empty list; blank lines are skipped.
		if (!new File(context.getFilesDir(), file).exists()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return lines;
	}

	private static JSONArray toArray(List<String> lines) {
		JSONArray array = new JSONArray();
		for (String line : lines) {
			try {
				array.put(new JSONArray(line));
			} catch (JSONException e) {
				array.put(line);
			}
		}
		return array;
	}
}
