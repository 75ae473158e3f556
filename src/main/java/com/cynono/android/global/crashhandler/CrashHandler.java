/*
 * Saves uncaught exceptions to files and then passes them to the handler that was installed before
 * this one. getInstance returns the single instance. init must be called with a Context first,
 * because both saving and sending return early while mContext is null. On a later run,
 * sendPreviousReportsToServer looks for *.cr files in the app's files directory, makes sure
 * MyApp.dmsc exists, and starts FeedBackManager's error thread to send them.
 */
package com.cynono.android.global.crashhandler;

import android.content.Context;
import android.os.Build;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.DataManagerServiceConnection;
import com.cynono.android.feedback.FeedBackManager;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常信息写成files目录下的*.cr文件（FeedBackManager按此读取），
 * 再交给系统默认处理；下次启动时把之前的*.cr文件交给FeedBackManager上报并删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/** 错误日志文件扩展名 */
	public static final String CRASH_REPORTER_EXTENSION = ".cr";

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static CrashHandler INSTANCE;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	/**
	 * Set once a send has started and never cleared here, so later calls in the same process do
	 * nothing.
	 */
	private boolean mReportsSending;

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
		// Skipping this when the handler is already installed stops mDefaultHandler from pointing
		// at this object, which would make uncaughtException call itself endlessly.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written first, so the report exists before the default handler runs; on
		// Android that handler normally ends the process.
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
			// A millisecond timestamp in the name keeps each crash in its own file. The .cr suffix
			// is what sendPreviousReportsToServer filters on.
			String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
			FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(sw.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Logger.e(TAG, "write crash report failed: " + e);
		}
	}

	/**
	 * 有之前留下的*.cr文件时，启动并绑定DataManager（MyApp.dmsc），由FeedBackManager在后台线程经它上报，
	 * 每个文件只试一次，之后删除；每次启动只发一次（MyApp也会调用）
	 */
	public synchronized void sendPreviousReportsToServer() {
		if (mContext == null || mReportsSending) {
			return;
		}
		String[] files = mContext.getFilesDir().list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		});
		// list returns null when the directory cannot be read. A null result and an empty one both
		// leave mReportsSending false, so a later call can try again.
		if (files == null || files.length == 0) {
			return;
		}
		mReportsSending = true;
		// The error thread reaches the server through MyApp.dmsc, so the connection is created
		// here if the app has not made it yet.
		if (MyApp.dmsc == null) {
			MyApp.dmsc = new DataManagerServiceConnection(mContext);
		}
		new Thread(new FeedBackManager().new ErrorFeedBackThread(mContext)).start();
	}
}
