/*
 * Gathers usage and crash feedback and sends it either through
 * MyApp.dmsc.service().sendFeedBackInfo or by an HTTP GET through download. Activities call
 * onResume and then onPause to append "SimpleName;millis," entries to the static actionString
 * buffer, which CloseFeedBackThread drains into a report and resets. Each inner Runnable builds
 * one payload; the error and open reports first poll until the service is non-null.
 * ErrorFeedBackThread posts each ".cr" file from the app's files directory and then deletes it.
 * The static fields are shared by all instances and threads, and the append in onPause and the
 * drain in CloseFeedBackThread both lock on the class.
 */
package com.cynono.android.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cynono.android.bean.user.User;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.guba.activity.GubaSMSToFriends;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

public class FeedBackManager {
	
	private long startTime;
	private long endTime;
	/**
	 * Reported by CloseFeedBackThread as the "SMS;" entry; that report does not reset it.
	 */
	public static int sendSMSToFriendCount = 0;
	
	/**
	 * Visit trail of "ClassName;durationMillis," entries appended by onPause; replaced with a
	 * fresh buffer after a close or uninstall report.
	 */
	public static StringBuffer actionString = new StringBuffer();
	
	/**
	 * Passed to sendFeedBackInfo by postReport; its handleMessage ignores every message.
	 */
	Handler handler;
	
	public FeedBackManager() {
		// new Handler() binds to the calling thread's Looper and throws on a thread without one;
		// the catch then leaves handler null.
		try {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume(Context ctx) {
		startTime = new Date().getTime();
	}

	/**
	 * The duration is measured from the last onResume; e.g. resume at 1000 and pause at 4500 in
	 * MainActivity appends "MainActivity;3500,".
	 */
	public void onPause(Context ctx) {
		endTime = new Date().getTime();
		// The class lock matters because actionString is static and CloseFeedBackThread reads and
		// replaces it under the same lock.
		synchronized (FeedBackManager.class) {
			actionString.append(ctx.getClass().getSimpleName() + ";" + (endTime - startTime) + ",");
		}
	}

	/**
	 * Returns the response body of a GET with its line breaks dropped, because readLine strips
	 * them; any failure is printed and null is returned.
	 */
	public String download(String url) {
		String result = null;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			URL location = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) location.openConnection();

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

			String inputLine = null;
			while ((inputLine = reader.readLine()) != null)
				sb.append(inputLine);

			result = new String(sb.toString().getBytes("utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close has its own try because reader is still null when the connection fails
			// before the reader is built.
			try {
				reader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 发送错误日志到服务器
	 * @param ctx
	 */
	private void sendCrashReportsToServer(Context ctx) {
		// Copying the names into a TreeSet sends the reports in lexical file-name order.
		String[] crFiles = getCrashReportFiles(ctx);
		if (crFiles != null && crFiles.length > 0) {
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(ctx.getFilesDir(), fileName);
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(
							new FileInputStream(cr)));
					StringBuffer sb = new StringBuffer();
					String data;

					while ((data = br.readLine()) != null) {
						// Lines are joined with a period instead of a newline, so each report goes
						// out as a single line.
						sb.append(data + ".");
					}
					postReport(sb.toString(),ctx);

				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The file is deleted after the attempt even when reading or posting failed, so
				// each report is tried only once.
				cr.delete();
			}
		}
	}

	/**
	 * Prefixes the error with a header of local IP, SDK level, app versionCode, the fixed fields
	 * "1001" and "Android_2", and device model, each followed by "|"; any exception is printed and
	 * the report is dropped.
	 */
	private void postReport(String error,Context context) {
		try {
			StringBuffer sb = new StringBuffer();
			// The instance is not kept; the IP below comes from a static FetchData method.
			new FetchData(context);
			sb.append(FetchData.getLocalIpAddress()).append("|").append(Integer.parseInt(Build.VERSION.SDK)).append("|")
					.append(MyApp.getMyApp().getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionCode)
					.append("|").append("1001").append("|").append("Android_2").append("|").append(Build.MODEL)
					.append("|");
			Log.i("out", "error info feedback:" +sb +error);
			MyApp.dmsc.service().sendFeedBackInfo(handler, sb+ error, 4);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有的错误日志
	 * @param ctx
	 * @return
	 */
	private String[] getCrashReportFiles(Context ctx) {
		// Returns bare names, not paths, of the ".cr" files in the app's private files directory;
		// File.list returns null when the directory can't be read, which the caller checks.
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".cr");
			}
		};
		return filesDir.list(filter);
	}

	// widget(小组件)统计--------------
	public class WidgetFeedBackThread implements Runnable {
		/**
		 * Created with the runnable, so it binds to the creating thread's Looper; it ignores every
		 * reply.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};

		private long time;

		private Context context;

		public WidgetFeedBackThread(Context context, long existTime) {
			this.context = context;
			this.time = existTime;
		}

		/**
		 * Sends "deviceId|existTime" once, with 3 as the last argument; when the service is still
		 * null it sends nothing and does not wait.
		 */
		@Override
		public void run() {
			try {
				if (MyApp.dmsc.service() != null) {
					TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

					String actionString = telManager.getDeviceId() + "|" + time;

					MyApp.dmsc.service().sendFeedBackInfo(handler, actionString, 3);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 发送错误统计内容到服务器--------------
	public class ErrorFeedBackThread implements Runnable {
		Context context;

		public ErrorFeedBackThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Polls every 200 ms with no time limit until the service exists, then posts all crash
			// files once and returns.
			while (true) {
				if (MyApp.dmsc.service() == null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (MyApp.dmsc.service() != null) {
					// 发送错误统计内容到服务器
					sendCrashReportsToServer(context);
					return;
				}

			}

		}

	}

	// 卸载统计--------------
	public class UninstallFeedbackThread implements Runnable {
		Context context;

		public UninstallFeedbackThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Sends the GBK URL-encoded device id as the query parameter d through download, so it
			// does not need the service; afterwards the visit trail is discarded whatever the
			// response.
			try {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String actionString = URLEncoder.encode(telManager.getDeviceId(), "gbk");

				String returnStr = download("http://ustat.example/report/android_uninstall?d=" + actionString);

				Log.v("out", actionString);
				Log.v("out", "return:" + returnStr);

				// 清空log
				FeedBackManager.actionString = new StringBuffer();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 关闭时上报访问轨迹--------------
	public class CloseFeedBackThread implements Runnable {
		Context context;

		public CloseFeedBackThread(Activity context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Payload shape: device id, versionCode, Android_0 or Android_1,
			// "SMS;count,SMS2;enterTime", then the trail, separated by "|"; e.g. id 123, version
			// 5, status 0, count 2, enterTime 7 and trail "Main;3500," give
			// "123|5|Android_0|SMS;2,SMS2;7|Main;3500,". Nothing is sent or cleared while the
			// service is null.
			try {
				if (MyApp.dmsc.service() != null) {
					TelephonyManager telManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);

					StringBuilder sb = new StringBuilder();

					sb.append(telManager.getDeviceId());
					sb.append("|").append(MyApp.getMyApp().getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionCode);
					sb.append("|");
					// Any permission status other than 0 reports Android_1.
					sb.append(User.mPermissionStatus==0?"Android_0":"Android_1");
					sb.append("|");
					sb.append("SMS;").append(sendSMSToFriendCount).append(",");
					sb.append("SMS2;").append(GubaSMSToFriends.enterTime);
					sb.append("|");
					// 清空log
					synchronized (FeedBackManager.class) {
						// Copying and replacing under the class lock keeps an onPause append from
						// landing between the copy and the reset, where it would be lost.
						sb.append(actionString.toString());
						FeedBackManager.actionString = new StringBuffer();
					}

					String act = sb.toString();

					// This local shadows the static actionString, so the static buffer above is
					// reset through the class name.
					String actionString = URLEncoder.encode(act, "gbk");

					download("http://ustat.example/report/android_action?d=" + actionString);

					Log.v("out", actionString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 打开时上报手机信息--------------
	public class OpenFeedBackThread implements Runnable {
		Context context;

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			}

		};

		public OpenFeedBackThread(Activity context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// Waits in 200 ms steps until the service exists, then sends the phone info with 1
				// as the last argument and returns.
				while (true) {
					if (MyApp.dmsc.service() == null) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (MyApp.dmsc.service() != null) {
						// The instance is not kept; the phone info comes from a static FetchData
						// method.
						new FetchData(context);

						// 获取手机信息
						String data = FetchData.getPhoneInfo();

						MyApp.dmsc.service().sendFeedBackInfo(handler, data, 1);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
