/*
 * Downloads an app update package in the background and hands it to the system installer, showing
 * progress in an ongoing notification. startUpdate prepares the notification, then a worker thread
 * asks the server for the file length and posts to checkUpdateHandler, which checks external
 * storage and starts a DownloadTask. The task splits the file into byte ranges for
 * FileDownloadThread workers and reports the summed progress every second to handler. That handler
 * updates the notification or, when the download is done, launches the package installer. Failures
 * go to downloadErrorAlertHandler, which stops the workers and clears the notification; the shared
 * isDownloading flag keeps or stops the polling loop.
 */
package com.elveza.android.update;

import com.cynono.android.update.FileDownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.util.ZipUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadEM {
	private static final String URL = "http://cdn.example/sj/android/";
	private static final String apkName = "swca.apk";
	/**
	 * Lazily created singleton; DestoryDialog drops it so the next getInstance builds a fresh one.
	 */
	private static DownLoadEM instance = null;
	private static String versionDate = "";
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("UpdateDialog");
	private RemoteViews view = null;

	/**
	 * Reused for every progress update: icon and flags are set in checkUpdateHandler, and the
	 * content view and intent are set on each notify.
	 */
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private int downloadedSize = 0;
	private int fileSize = 0;
	private boolean isDownloading;
	private String filePath; // 下载文件本地路径
	private int newVerion;// 新的本版号
	/**
	 * Number of range workers that each DownloadTask starts.
	 */
	private final int downloadTN = 3;// 多段下载线程数量

	public static DownLoadEM getInstance() {
		if (instance == null) {
			instance = new DownLoadEM();
		}
		return instance;
	}

	public static void DestoryDialog() {
		instance = null;
	}

	private DownLoadEM() {

	}

	/**
	 * Creates the manager and view that every handler uses, so this setup has to finish before the
	 * check thread starts, which happens last.
	 */
	public void startUpdate() {
		Application application = PadApplication.getMyApp();
		this.manager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(application.getPackageName(),
				R.layout.update_notification_downloading);

		pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
		startCheckUpadteProgress();
	}

	public void killUpdate() {
		if (isDownloading) {
			// Goes through the error handler with arg1 0, so the download stops and the
			// notification is cleared without the failure toast.
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.lastActivity);
		alertDialogBuilder.setTitle("没有可用的SD卡");
		alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	public static String getVersionDate() {
		return versionDate;
	}

	/**
	 * 获取要下载文件的大小
	 */
	private int getDownloadLength(String strPath) {
		// Only a 200 response yields a size; any other code or exception returns -1. The returned
		// value is the reported content length plus 3000, which checkUpdate keeps in fileSize for
		// the free-space check.
		try {
			URL url = new URL(strPath);
			HttpURLConnection conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				conn.disconnect();
				return fileSize + 3000;
			}
			conn.disconnect();
		} catch (Exception e) {

		}
		return -1;
	}

	private void startCheckUpadteProgress() {
		new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
	}

	private boolean checkUpdate() {
		// Example: a reported length of 5,000,000 gives 5,003,000 here and true; a non-200 reply
		// gives -1 and false.
		String path = URL + apkName;
		fileSize = getDownloadLength(path);
		if (fileSize > 0)
			return true;
		return false;
	}

	private boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	private long getSDCardCapacity() {
		String sd = Environment.getExternalStorageDirectory().getPath();
		File path = new File(sd);
		StatFs sf = new StatFs(path.getPath());
		// Four blocks are held back from the free count, and the long literal makes the product a
		// long. Example: 4096-byte blocks with 1000 available give 4096 * 996 = 4,079,616 bytes.
		return sf.getBlockSize() * (sf.getAvailableBlocks() - 4L);
	}

	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.lastActivity);
		alertDialogBuilder.setTitle("SD卡可用空间不足");
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * Runs on the thread whose looper was current when this object was constructed, once the check
	 * thread posts; it marks the notification as ongoing and starts the download.
	 */
	Handler checkUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notification.icon = R.drawable.appicon;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			/* 下载 */
			download(URL + apkName, apkName);
			super.handleMessage(msg);
		}
	};

	Handler noSDCardAlertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			createNoSDCardDialog().show();
			super.handleMessage(msg);
		}
	};

	Handler noEnoughSpaceAlertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			createNoEnoughSpaceDialog().show();
			super.handleMessage(msg);
		}
	};

	private void download(final String urlStr, String fileName) {
		// Each refusal, for unmounted storage or too little space, shows its alert through its own
		// handler.
		if (checkSDCard()) {
			// fileSize here is the value from checkUpdate, including the extra 3000.
			if (fileSize > getSDCardCapacity()) {
				noEnoughSpaceAlertHandler.sendEmptyMessage(0);
			} else {
				String dowloadDir = Environment.getExternalStorageDirectory()
						+ "/eastmoney/";
				File file = new File(dowloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				filePath = dowloadDir + fileName;
				// Type 1 marks an APK update for the progress and error handlers.
				new DownloadTask(urlStr, downloadTN, filePath, 1).start();
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}
	}

	public class DownloadTask extends Thread {
		String urlStr;
		String fileName;
		private int threadNum = 5;
		private int blockSize;
		private int downloadSizeMore;
		String threadNo;
		// 1是更新APK,2是更新zip
		private int type = 0;

		public DownloadTask(String urlStr, int threadNum, String fileName,
				int type) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.type = type;
			// Set in the constructor, so the flag is true before the thread starts and killUpdate
			// can stop the download from then on.
			isDownloading = true;
		}

		@Override
		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlStr);
				conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);// 连接超时时间设置
				conn.setReadTimeout(30 * 1000);// 捕获数据阻塞超时时间设置
				if (conn.getResponseCode() == 200) {
					// fileSize is overwritten with the exact content length, so progress
					// percentages use the true size.
					fileSize = conn.getContentLength();// 根据响应获取文件大小
					// Example: fileSize 10 with threadNum 3 gives blockSize 3 and remainder 1, so
					// the ranges are 0-2, 3-5 and 6-9; the last worker takes the remainder.
					blockSize = fileSize / threadNum;
					downloadSizeMore = (fileSize % threadNum);

					File file = new File(fileName);
					// Any old file is deleted before the workers start writing their ranges into
					// it.
					if (file.exists())
						file.delete();
					// Static error handler shared by all FileDownloadThread workers.
					FileDownloadThread.setErrorHandler(downloadErrorAlertHandler);
					for (int i = 0; i < threadNum; i++) {
						int startPos = i * blockSize; // 开始位置
						int endPos = (i + 1) * blockSize - 1; // 结束位置
						if ((i == (threadNum - 1))) {
							endPos += downloadSizeMore;
						}
						FileDownloadThread fdt = new FileDownloadThread(url,
								file, startPos, endPos);
						fdt.setName("Thread" + i);
						fdt.start();
						fds[i] = fdt;
					}
					boolean finished = false;
					// Each pass re-sums every worker's count and clears finished if any worker is
					// still running. The loop ends when all workers are finished or isDownloading
					// goes false; the final pass still posts finished = true.
					while (!finished && isDownloading) {
						downloadedSize = 0;
						finished = true;
						for (int i = 0; i < fds.length; i++) {
							downloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {
								finished = false;
							}
						}
						Message msg = new Message();
						msg.obj = new Boolean(finished);
						msg.arg1 = type;
						handler.sendMessage(msg);
						sleep(1 * 1000);
					}
				} else {
					Message msg = new Message();
					msg.arg1 = type;
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = type;
				downloadErrorAlertHandler.sendMessage(msg);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 下载进度处理，msg.arg1: 1是更新APK,2是更新zip
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reports that arrive after a stop or after the installer launch are ignored.
			if (!isDownloading)
				return;
			// Example: 2,048,000 of 8,192,000 bytes gives 25. The bar value is set on the view
			// here but is only posted to the notification in the unfinished branches.
			int d = Double
					.valueOf(((double) downloadedSize * 1.0 / fileSize) * 100)
					.intValue();
			view.setProgressBar(R.id.pb, 100, d, false);
			boolean finished = ((Boolean) msg.obj).booleanValue();
			int downloadType = msg.arg1;
			if (downloadType == 1) {
				// On completion the file is opened in a new task with the package-archive MIME
				// type so the system installer handles it; clearing isDownloading stops any
				// further reports.
				if (finished) {
					Intent intent = new Intent(Intent.ACTION_VIEW)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					MyApp.getMyApp().startActivity(intent);
					manager.cancelAll();
					isDownloading = false;
				} else {
					view.setTextViewText(R.id.tv, "当前进度:" + d + "%");
					notification.contentView = view;
					notification.contentIntent = pIntent;
					manager.notify(0, notification);
				}
			} else if (downloadType == 2) {
				// Type 2 unpacks the zip on a ReleaseThread and then clears the notification.
				if (finished) {
					try {
						ZipUtil zz = new ZipUtil();
						zz.new ReleaseThread(FilePathConst.SECURITY_URI
								+ "Security.zip", FilePathConst.SECURITY_URI, ""
								+ newVerion).start();

					} catch (Exception e) {
						log4j.error(e, e);
						e.printStackTrace();
					}
					manager.cancelAll();
				} else {
					view.setTextViewText(R.id.tv, "当前进度:" + d + "%");
					notification.contentView = view;
					notification.contentIntent = pIntent;
					manager.notify(0, notification);
				}
			}
			super.handleMessage(msg);
		}
	};

	protected Handler downloadErrorAlertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			// closeDownLoad runs first so the polling loop and the workers stop before the
			// notification is removed; only type 1 shows the toast.
			closeDownLoad();
			manager.cancelAll();
			if(type == 1){
				Toast.makeText(PadApplication.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	public void closeDownLoad() {
		// Clearing the flag ends DownloadTask's loop on its next check and makes handler drop late
		// reports; FileDownloadThread.close is static, so it reaches all workers.
		isDownloading = false;
		FileDownloadThread.close();
	}


	class CheckUpdateThread implements Runnable {
		private Handler handler;

		public CheckUpdateThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// The result is posted as msg.obj to the handler given in the constructor.
			boolean iCanNeedUpdate = checkUpdate();
			Message msg = new Message();
			msg.obj = new Boolean(iCanNeedUpdate);
			handler.sendMessage(msg);
		}
	}

	public boolean isDownloading() {
		return isDownloading;
	}

}
