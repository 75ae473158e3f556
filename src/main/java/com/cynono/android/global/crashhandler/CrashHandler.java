package com.cynono.android.global.crashhandler;

import android.content.Context;
import android.os.Build;

import com.cynono.android.feedback.FetchData;
import com.cynono.android.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 未捕获异常处理：把异常信息写成files目录下的*.cr文件（FeedBackManager按此读取），
 * 再交给系统默认处理；下次启动时把之前的*.cr文件上报并删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/** 错误日志文件扩展名 */
	public static final String CRASH_REPORTER_EXTENSION = ".cr";
	/** 错误上报地址，与DataManager的错误反馈相同 */
	private static final String ERROR_REPORT_URL = "http://stats.example/report/android_err?d=";

	private static CrashHandler INSTANCE;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/**
	 * 写入 crash-时间.cr：机型、系统版本、线程栈
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		if (mContext == null) {
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("MODEL=" + Build.MODEL);
		pw.println("SDK=" + Build.VERSION.SDK_INT);
		pw.println("RELEASE=" + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.close();
		try {
			String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
			FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(sw.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Logger.e(TAG, "write crash report failed: " + e);
		}
	}

	/**
	 * 在后台线程上报之前留下的*.cr文件，每个文件只试一次，之后删除
	 */
	public void sendPreviousReportsToServer() {
		if (mContext == null) {
			return;
		}
		final File dir = mContext.getFilesDir();
		final String[] files = dir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		});
		if (files == null || files.length == 0) {
			return;
		}
		Arrays.sort(files);
		new Thread(new Runnable() {
			public void run() {
				for (String name : files) {
					File cr = new File(dir, name);
					try {
						postReport(readReport(cr));
					} catch (Exception e) {
						Logger.e(TAG, "send crash report failed: " + e);
					}
					cr.delete();
				}
			}
		}).start();
	}

	/** 文件各行以"."连成一行，同FeedBackManager */
	private String readReport(File cr) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(cr), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line).append(".");
		}
		br.close();
		return sb.toString();
	}

	/**
	 * 报文格式同FeedBackManager：IP|SDK|versionCode|1001|Android_2|机型|错误内容，GBK编码后GET
	 */
	private void postReport(String error) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(FetchData.getLocalIpAddress()).append("|").append(Build.VERSION.SDK_INT).append("|")
				.append(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode)
				.append("|").append("1001").append("|").append("Android_2").append("|").append(Build.MODEL)
				.append("|").append(error);
		URL url = new URL(ERROR_REPORT_URL + URLEncoder.encode(sb.toString(), "gbk"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
