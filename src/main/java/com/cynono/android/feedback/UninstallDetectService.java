/*
 * Background service that watches the system log for a delete request aimed at this package, then
 * sends uninstall feedback once. onCreate starts a thread that runs logcat, filtered to
 * ActivityManager lines, and passes each line to handleNewLine. onDestroy kills the logcat
 * process, which ends that thread's read loop.
 */
package com.cynono.android.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 开机后由BootReceiver启动：在后台读系统日志（logcat），看到本应用被卸载的请求（android.intent.action.DELETE，
 * package:本包名）时，由FeedBackManager发出卸载统计。
 */
public class UninstallDetectService extends Service implements LogcatObserver {

	private Process logcat;
	private boolean reported;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// "*:S" silences every other tag, so only ActivityManager lines at Info level
					// or higher arrive.
					logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "brief", "ActivityManager:I", "*:S" });
					BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						handleNewLine(line);
					}
				} catch (Exception e) {
					Log.v("out", "logcat: " + e);
				}
			}
		}, "UninstallDetect").start();
	}

	@Override
	public void onDestroy() {
		if (logcat != null) {
			logcat.destroy();
		}
	}

	@Override
	public void handleNewLine(String after) {
		if (!reported && after.contains("android.intent.action.DELETE") && after.contains("package:" + getPackageName())) {
			// The flag is set before sending, so later matching lines, such as repeated log
			// output, do not report again.
			reported = true;
			// run() is called directly, so the feedback work runs on the logcat reader thread and
			// no more lines are read until it returns.
			new FeedBackManager().new UninstallFeedbackThread(this).run();
		}
	}
}
