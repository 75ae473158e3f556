/*
 * Downloads a PDF from a URL into a fixed folder on external storage, shows its progress in an
 * ongoing notification and opens it in a viewer when done. startDownLoad fetches the length on a
 * background thread, then download() checks the SD card, free space and Wi-Fi, and either starts
 * DownloadTask or shows a dialog. The non-Wi-Fi dialog lets the user start the download anyway.
 * DownloadTask streams the body to disk while UpdateProgressThread messages handler every 500 ms;
 * handler redraws the notification and, on the final message, opens the file. The Handler fields
 * share isDownloading, downloadedSize and fileSize with the worker threads and are bound to the
 * thread that constructs the object.
 */
package com.cynono.android.gubaproj.pdf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadPdf {

	/**
	 * Read by both getDownloadLength and DownloadTask, so the length request and the download ask
	 * for the same resource.
	 */
	private String URL;
	private Context mContext;
	private String filePath;
	private boolean isDownloading; // 该flag表示是否正在下载中
	private String fileName; // pdf的名称,包括扩展名
	
	// 进度条相关
	private RemoteViews view = null; // 自定义的进度条layout
	/**
	 * One Notification is reused and re-sent for every progress update.
	 */
	private Notification notification = new Notification();    
	private NotificationManager manager = null;    
	private PendingIntent pIntent = null;

	/**
	 * Added to by DownloadTask's read loop and read by handler to compute the percentage; it
	 * starts at 0.
	 */
	private int downloadedSize = 0; // 已经下载好的文件长度
	/**
	 * Set from getDownloadLength; -1 when the length is unknown, which makes the shown percentage
	 * stay at 0.
	 */
	private int fileSize = 0; // 总共需要下载的文件长度
	private final int PDF_SIZE = 500*1024;

	/**
	 * 构造函数
	 * 
	 * @param context 为Activity的context
	 * @param url 文件的url
	 * @param fileName 文件名，注意带着扩展名
	 * 
	 */
	public DownLoadPdf(Context context, String url, String fileName) {
		// mContext is used to build every dialog, for the DownloadTask toast and to start the
		// viewer activity, so it must be able to do all three.
		this.URL = url;
		this.fileName = fileName;
		this.mContext = context;
	}

	public void startDownLoad() {
		// Notification parts come from the application context, while the dialogs use mContext.
		Context application = MyApp.getMyApp();
		manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(application.getPackageName(), R.layout.guba_pdf_notification_downloading);
		pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
		notification.icon = R.drawable.appicon;
		// An ongoing notification cannot be cleared by the user; it goes away only through
		// manager.cancelAll().
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// The length is asked for off the main thread, which Android keeps free of network calls.
		// A result of -1 means the request failed, returned a status other than 200, or had no
		// known Content-Length. The checks and dialogs then run back on this thread.
		new Thread() {
			@Override
			public void run() {
				fileSize = getDownloadLength();
				handler.post(new Runnable() {
					@Override
					public void run() {
						download();
					}
				});
			}
		}.start();
	}
	
	// 关闭通知栏
	public void killUpdate() {
		// Goes through the error handler, so the user sees the failure toast and the notification
		// is removed. Once the flag is cleared, handler ignores any later progress messages.
		if (isDownloading) {
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Each Handler here is created without a Looper, so it binds to the looper of the thread that
	 * constructs DownLoadPdf, and its dialogs are shown on that thread.
	 */
	private Handler noSDCardAlertHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			createNoSDCardDialog().show();

			super.handleMessage(msg);
		};
	};

	// 提示框 ： 当前不是wifi连接，询问是否继续下载
	private Handler fileIsBiggerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			createFileIsBiggerDialog().show();
		};
	};

	// 提示框 ： SD卡剩余空间不足以容纳该文件
	private Handler noEnoughSpaceAlertHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			createNoEnoughSpaceDialog().show();

			super.handleMessage(msg);
		};
	};

	// 下载失败：停止下载并移除通知
	protected Handler downloadErrorAlertHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closeDownLoad();
			
			// 移除通知
			manager.cancelAll();  
			
			Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		};
	};

	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after closeDownLoad are dropped, so a finished or failed
			// download is never redrawn.
			if (isDownloading) {
				// Example: 256000 of 512000 bytes gives 0.5 × 100 = 50, shown as "50%".
				int percent = fileSize > 0 ? (Double.valueOf((downloadedSize * 1.0 / fileSize * 100))).intValue() : 0; // 下载的百分比

				view.setProgressBar(R.id.pb_pdf, 100, percent, false); 

				// Only the last message from UpdateProgressThread carries true.
				boolean isFinished = (Boolean) msg.obj; 
				if (isFinished) {
					Toast.makeText(MyApp.getMyApp(), "下载完成", Toast.LENGTH_SHORT).show();
					closeDownLoad();
					
					// 删除notification
					manager.cancelAll(); 

					// 下载完成自动打开
					String dowloadDir = Environment.getExternalStorageDirectory() + "/eastmoney_guba/";
					// Rebuilds the same path that DownloadTask stored in filePath.
					Intent intent = getPdfFileIntent(dowloadDir + fileName);
					mContext.startActivity(intent);
				} else {

					view.setTextViewText(R.id.tv_pdf_name, fileName);
					view.setTextViewText(R.id.tv_pdf_percent, percent + "%");
					
					notification.contentView = view;    
					notification.contentIntent = pIntent;


					// Reusing id 0 replaces the previous progress notification instead of adding a
					// new one.
					manager.notify(0, notification);
				}

				super.handleMessage(msg);
			}
		};
	};

	private class UpdateProgressThread extends Thread {
		/**
		 * Volatile because DownloadTask sets these flags while this thread polls them.
		 */
		public volatile boolean isFinished = false;
		public volatile boolean isError = false;

		@Override
		public void run() {
			while (!isFinished && !isError) {
				Message msg = new Message();
				msg.obj = new Boolean(false);
				handler.sendMessage(msg);

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// On error no final message is sent; DownloadTask has already messaged
			// downloadErrorAlertHandler itself.
			if (isFinished) {
				Message msg = new Message();
				msg.obj = new Boolean(true);
				handler.sendMessage(msg);
			}
		}
	}

	public class DownloadTask extends Thread {

		public DownloadTask() {
			// Runs on the caller's thread before start(), so isDownloading is already true when
			// the first progress message reaches handler. The Toast also needs a looper thread.
			isDownloading = true;
			Toast.makeText(mContext, "开始下载pdf", Toast.LENGTH_LONG).show();
		}

		@Override
		public void run() {
			UpdateProgressThread updateProgressThread = new UpdateProgressThread();
			try {
				URL url = new URL(URL);
				HttpURLConnection conn = Connector.openConnection(url);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				// Asks for an uncompressed body, so the bytes counted in downloadedSize match the
				// Content-Length used as fileSize.
				conn.setRequestProperty("Accept-Encoding", "identity");

				if (conn.getResponseCode() == 200) {
					String dowloadDir = Environment.getExternalStorageDirectory() + "/eastmoney_guba/";
					File fDir = new File(dowloadDir);
					if (!fDir.exists()) {
						// If the directory cannot be made, the FileOutputStream below throws, and
						// the catch reports a failed download.
						fDir.mkdirs();
					}
					filePath = dowloadDir + fileName;

					File file = new File(filePath);
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(conn.getInputStream());

						// Started only once the stream is open, so a non-200 response never starts
						// progress updates.
						updateProgressThread.start();

						int length = 2048; // 每次获取指定长度的数据
						byte[] buffer = new byte[length];
						int len = -1;
						// Copies 2048-byte chunks until read returns -1. isFinished is set only
						// after both streams are closed, so the viewer opens a complete file.
						while ((len = bis.read(buffer, 0, length)) != -1) {
							fos.write(buffer, 0, len);
							downloadedSize += len; // 累计已下载的字节数
							Logger.i("down", downloadedSize + "--");
						}
					} finally {
						// The nested finally closes the input stream even if closing the file
						// throws.
						try {
							fos.close();
						} finally {
							if (bis != null) {
								bis.close();
							}
						}
					}

					// 结束
					updateProgressThread.isFinished = true;
				} else {
					updateProgressThread.isError = true;

					Message msg = new Message();
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Catches any failure, including I/O errors in the middle of the read loop, and
				// ends the progress loop without a completion message.
				updateProgressThread.isError = true;

				Message msg = new Message();
				downloadErrorAlertHandler.sendMessage(msg);
			}
		}
	}

	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title
		alertDialogBuilder.setTitle("没有可用的SD卡");

		// set dialog message
		alertDialogBuilder.setMessage("需要SD卡来存储pdf文件").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();
	}

	/**
	 * 计算下载的文件总长度
	 */
	private int getDownloadLength() {
		HttpURLConnection conn = null;
		try {
			java.net.URL url = new java.net.URL(URL);
			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Accept-Encoding", "identity");

			if (conn.getResponseCode() == 200) {
				// Also stores the length in the field, although startDownLoad assigns the returned
				// value again.
				fileSize = conn.getContentLength();

				return fileSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached on exceptions and on any status other than 200.
		return -1;
	}

	// 检查SD卡
	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 验证要下载的文件大小
	private boolean checkFileSizeIsOk() {
		boolean result = false; // 默认是false

		// An unknown length of -1 never exceeds the capacity, so it passes this check.
		if (fileSize > getSDCardCapacity()) {
			noEnoughSpaceAlertHandler.sendEmptyMessage(0);
		} else {
			// The name speaks of size, but the only other check here is Wi-Fi: off Wi-Fi, the
			// dialog lets the user start the download.
			if (!checkWifi()) {
				fileIsBiggerHandler.sendEmptyMessage(0);
			} else {
				result = true;
			}
		}

		return result;
	}

	// 获取SD卡可用容量
	private long getSDCardCapacity() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());
		long count = statFs.getBlockSize();
		// Keeps four blocks free as a margin: with 4096-byte blocks and 1000 available, this
		// returns 996 × 4096 = 4079616 bytes.
		long available = statFs.getAvailableBlocks() - 4;
		return (available * count);
	}

	/**
	 * 提示框 ： 当前不是wifi连接，询问是否继续下载
	 */
	private AlertDialog createFileIsBiggerDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set dialog message
		alertDialogBuilder.setMessage("您现在不在Wifi环境下，确定下载？").setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).setNegativeButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The "是" (yes) answer is the negative button; it starts the download, while the
				// positive "下次再说" only closes the dialog.
				new DownloadTask().start();
				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();
	}

	// 提示SD卡剩余空间不足以容纳该文件
	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title
		alertDialogBuilder.setTitle("SD卡可用空间不足");

		// set dialog message
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳该文件，请释放SD卡空间").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();
	}

	private void download() {
		// The SD card is checked first because the space check reads the external storage
		// directory.
		if (checkSDCard()) // 检查sd卡的存在
		{
			if (checkFileSizeIsOk()) // 检查pdf大小
			{
				new DownloadTask().start(); // 开始下载
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}
	}

	public void closeDownLoad() {
		isDownloading = false;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 生成打开pdf文件的Intent
	 * @param filePath pdf的本地文件路径
	 */
	public Intent getPdfFileIntent(String filePath){
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "application/pdf");
		
		return intent;
	}

	// 检查是否有wifi
	private boolean checkWifi() {
		boolean result = false;
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

		// A null WifiInfo is treated like address 0, which counts as not connected.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			// WIFI 已开启
			// WIFI 已连接
			Logger.i("**** WIFI is on");

			result = true;
		} else {
			// WIFI 已断开
			Logger.i("**** WIFI is off");
		}
		return result;
	}

}
