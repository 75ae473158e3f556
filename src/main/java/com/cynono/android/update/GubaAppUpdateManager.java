/*
 * Checks a remote version file for a newer build of the running app, asks the user whether to
 * update, downloads the package in several parallel ranges, and hands it to the system installer.
 * The flow is startUpdate, then CheckUpdateThread on a worker thread, then checkUpdateHandler on
 * the handler thread, then the ask dialog, then download, then DownloadTask. DownloadTask polls
 * the GubaFileDownloadThread workers once per second and posts progress to handler. The workers,
 * killUpdate and DownloadTask report failures through downloadErrorAlertHandler. fileSize,
 * downloadedSize and isDownloading are shared between these threads, and the Handler fields bind
 * to the Looper of whichever thread first calls getInstance.
 */
package com.cynono.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GubaAppUpdateManager {
	/**
	 * Created lazily by getInstance; DestoryDialog clears it so that the next getInstance builds a
	 * fresh manager with new handlers and state.
	 */
	private static GubaAppUpdateManager instance = null;
	private static final String URL = "http://swdl.example/sj/android/";
	private static final String versionInfoName = "guba_version_info";
	private static final String apkName = "guba.apk";

	/**
	 * Static, so getVersionDate can read it without an instance; it is filled in by checkUpdate
	 * whenever a version file was parsed.
	 */
	private static String versionDate = "";
	private VersionInfo mVersionInfo;

	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private int downloadedSize = 0;
	/**
	 * Holds different values at different stages: checkUpdate stores the probe result (content
	 * length plus 3000, or -1), and DownloadTask later overwrites it with the plain content length
	 * used for splitting and progress.
	 */
	private int fileSize = 0;
	private int newVerion;
	private ProgressDialog checkUpdateProgressDialog;
	private String filePath;
	private boolean isDownloading;
	/**
	 * Number of parallel range downloads that download starts.
	 */
	private final int downloadTN = 3;

	/**
	 * One parsed version file; each field comes from one comma-separated field of the response.
	 */
	private class VersionInfo {
		int versionCode;
		String versionDate;
		String versionName;
		int securityVersionId;
		String details;
	}

	private GubaAppUpdateManager() {
	}

	public static GubaAppUpdateManager getInstance() {
		if (instance == null) {
			instance = new GubaAppUpdateManager();
		}
		return instance;
	}

	public static void DestoryDialog() {
		instance = null;
	}

	/**
	 * Must run before any download starts, because handler and downloadErrorAlertHandler use
	 * manager, view and pIntent.
	 */
	public void startUpdate() {
		MyApp application = MyApp.getMyApp();
		// 下载过程展示的notification
		manager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(application.getPackageName(),
				R.layout.update_notification_downloading_guba);
		pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
		startCheckUpadteProgress();
	}

	private void startCheckUpadteProgress() {
		new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
	}

	// "检测更新"线程
	class CheckUpdateThread implements Runnable {
		private Handler handler = null;

		public CheckUpdateThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Retries up to CHECK_UPDATE_TRY_TIMES (5) fetches, sleeping 1500 ms after every
			// attempt, including a successful one; if all fail, v stays null and checkUpdate
			// returns false.
			int tryTimes = CHECK_UPDATE_TRY_TIMES;
			VersionInfo v = null;
			while (tryTimes-- > 0 && v == null) {
				v = getLatestVersionInfo();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mVersionInfo = v;
			boolean isNeedUpdate = checkUpdate(v);
			Message msg = new Message();
			// checkUpdateHandler unboxes this Boolean, so every message sent to it must carry one.
			msg.obj = new Boolean(isNeedUpdate);
			handler.sendMessage(msg);
		}
	}

	public void killUpdate() {
		if (isDownloading) {
			// Sends arg1 0, so the error handler stops the workers and clears the notification
			// without showing the failure toast.
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	Handler checkUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler thread; the dialog is only shown when an update is both newer
			// and downloadable, and is skipped when createAskUpdateDialog returns null.
			closeCheckUpadteProgress();
			Boolean isNeedUpdate = (Boolean) msg.obj;
			if (isNeedUpdate) {
				AlertDialog dialog = createAskUpdateDialog();
				if (dialog != null) {
					dialog.show();
				}
			}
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

	// 更新用handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Late progress messages that arrive after closeDownLoad are ignored here.
			if (isDownloading) {
				// Percentage of the real content length: for example, 500 of 1000 bytes gives 50.
				int process = Double.valueOf(downloadedSize * 1.0 / fileSize
						* 100).intValue();
				view.setProgressBar(R.id.pb, 100, process, false);

				Boolean isFinished = (Boolean) msg.obj;
				Intent intent;
				// arg1 carries the DownloadTask type; only type 1, the one download uses, updates
				// the notification or installs.
				if (msg.arg1 == 1) {
					// A finished file whose package name or signatures differ from the installed
					// app is deleted and reported with arg1 1, which shows the failure toast.
					if (isFinished && !hasAppSignature(filePath)) {
						new File(filePath).delete();
						Message error = new Message();
						error.arg1 = 1;
						downloadErrorAlertHandler.sendMessage(error);
					} else if (isFinished) {
						// Opens the system package installer on the downloaded file; the new-task
						// flag is needed because it starts from the application context, not from
						// an activity.
						intent = new Intent(Intent.ACTION_VIEW)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.fromFile(new File(filePath)),
								"application/vnd.android.package-archive");
						MyApp.getMyApp().startActivity(intent);
						manager.cancelAll();
					} else {
						view.setTextViewText(R.id.tv, "当前进度:" + process + "%");
						notification.contentView = view;
						notification.contentIntent = pIntent;
						manager.notify(0, notification);
					}
				}
				super.handleMessage(msg);
			}
		}

	};

	protected Handler downloadErrorAlertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 comes from DownloadTask failures or the signature check; the worker threads
			// and killUpdate send 0, which stops everything silently.
			int type = msg.arg1;
			closeDownLoad();
			manager.cancelAll();

			if (type == 1) {
				Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT)
						.show();
			}

			super.handleMessage(msg);
		}

	};

	public AlertDialog createAskUpdateDialog() {
		Activity activity = MyApp.lastActivity;
		// Returns null instead of building a dialog on an activity that is closing; callers must
		// check for null.
		if (activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle("自动更新");
		alertDialogBuilder.setMessage(mVersionInfo.details);
		alertDialogBuilder.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						notification.icon = R.drawable.icon;
						notification.flags = Notification.FLAG_ONGOING_EVENT;
						// Sets the notification as ongoing before download posts progress through
						// it.
						download(URL + apkName, apkName);
					}
				});
		alertDialogBuilder.setNegativeButton("不，谢谢",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.lastActivity);
		alertDialogBuilder.setTitle("没有可用的SD卡");
		alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	private VersionInfo getLatestVersionInfo() {
		// Fetches the version file with 1 s connect and read timeouts, and uses the proxy from
		// Connector when one is set.
		HttpGet get = new HttpGet(URL + versionInfoName);
		// 1s超时
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 1000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		VersionInfo info = null;
		HttpClient client = null;
		try {
			client = new DefaultHttpClient(httpParameters);
			HttpHost proxy = Connector.getProxy();
			if (proxy != null) {
				client.getParams().setParameter("http.route.default-proxy",
						proxy);
			}
			HttpResponse r = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					r.getEntity().getContent(), "UTF-8"));
			// Lines are joined without separators, so the whole body is parsed as a single line.
			String line = reader.readLine();
			StringBuilder sb = new StringBuilder();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			String str = sb.toString();

			// 格式: versionCode,versionDate,securityVersionId,versionName,details
			String[] ss = str.split(",", 5);
			info = new VersionInfo();
			info.versionCode = Integer.parseInt(ss[0]);
			info.versionDate = ss[1];
			// Also records securityVersionId in newVerion.
			newVerion = info.securityVersionId = Integer.parseInt(ss[2]);
			info.versionName = ss[3];
			info.details = ss[4];
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		} finally {
			if (client != null) {
				// Releases the client's connections on both the success and the failure path.
				client.getConnectionManager().shutdown();
			}
		}
		return info;
	}

	public static String getVersionDate() {
		return versionDate;
	}

	private boolean hasAppSignature(String archivePath) {
		try {
			PackageManager pm = MyApp.getMyApp().getPackageManager();
			String packageName = MyApp.getMyApp().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Accepts the archive only if its package name equals this app's and its signature
			// array is non-empty and equal, element by element, to the installed one; any
			// exception counts as a mismatch.
			return archive != null && packageName.equals(archive.packageName)
					&& archive.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Probes the package with a separate request; any non-200 response or exception returns -1.
	 */
	private int getDownloadLength(String urlStr) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			int code = conn.getResponseCode();
			if (code == 200) {
				fileSize = conn.getContentLength();
				// 3000为误差值
				return fileSize + 3000;
			}
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return -1;
	}

	private void closeCheckUpadteProgress() {
		if (checkUpdateProgressDialog != null
				&& checkUpdateProgressDialog.isShowing()) {
			checkUpdateProgressDialog.cancel();
		}
	}

	/**
	 * Does the version fetch and the size probe on the calling thread and stores the result for
	 * createAskUpdateDialog.
	 */
	public boolean softIsNeedUpdate() {
		mVersionInfo = getLatestVersionInfo();
		return checkUpdate(mVersionInfo);
	}

	/** 检测版本 **/
	private boolean checkUpdate(VersionInfo v) {
		// If the installed package cannot be looked up, the current version stays 0, so any
		// positive remote versionCode counts as newer.
		int curVersion = 0;
		try {
			curVersion = MyApp
					.getMyApp()
					.getPackageManager()
					.getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int latestVersion = 0;
		if (v != null) {
			latestVersion = v.versionCode;
			versionDate = v.versionDate;
		}
		if (latestVersion > curVersion) {
			// A newer version only counts when the package is also reachable; a -1 probe result
			// leaves fileSize -1 and returns false.
			fileSize = getDownloadLength(URL + apkName);
			if (fileSize > 0) {
				return true;
			}
		}
		return false;
	}

	private boolean checkSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private long getSDCardCapacity() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());
		long blocSize = statFs.getBlockSize();
		// Keeps 4 blocks in reserve: with 4096-byte blocks and 1004 available, this gives 1000 ×
		// 4096 = 4,096,000 bytes.
		long availaBlock = statFs.getAvailableBlocks() - 4;
		return blocSize * availaBlock;
	}

	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.lastActivity);
		alertDialogBuilder.setTitle("SD卡可用空间不足");
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	private void download(String url, String fileName) {
		if (checkSDCard()) {
			// fileSize here is still the probe value including the 3000-byte margin.
			if (fileSize > getSDCardCapacity()) {
				noEnoughSpaceAlertHandler.sendEmptyMessage(0);
			} else {
				String dowloadDir = Environment.getExternalStorageDirectory()
						+ "/eastmoney_guba/";
				File file = new File(dowloadDir);
				if (!file.exists()) {
					// Creates the download folder under external storage if it is missing;
					// filePath is later used by handler for the signature check and install.
					file.mkdirs();
				}
				filePath = dowloadDir + fileName;
				new DownloadTask(url, Integer.valueOf(downloadTN), filePath,
						1).start();
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Stops the poll loop in DownloadTask and every worker, because GubaFileDownloadThread.close
	 * sets a static flag that all of them share.
	 */
	public void closeDownLoad() {
		isDownloading = false;
		GubaFileDownloadThread.close();
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	private static final int CHECK_UPDATE_TRY_TIMES = 5;

	/**
	 * 要下载的文件封装对象
	 */
	public class DownloadTask extends Thread {
		/**
		 * Always replaced by the constructor argument.
		 */
		private int threadNum = 5;
		String threadNo; // 下载文件所分配的线程号
		String urlStr; // 网络文件名
		private int blockSize; // 每条下载线程所承担的下载量
		private int downloadSizeMore; // 文件中不够平分给线程的数据量,交由最后一个线程完成
		String fileName; // 保存时的文件名
		private int type = 0; // 下载类型，用于判断是否需要更新界面信息

		/**
		 * 构建下载文件对象
		 * 
		 * @param urlStr
		 *            网络文件名
		 * @param threadNum
		 *            线程数
		 * @param fileName
		 *            保存时的文件名
		 * @param type
		 *            下载类型
		 */

		public DownloadTask(String urlStr, int threadNum, String fileName,
				int type) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.type = type;
			// Set before the thread starts, so handler already accepts progress messages from the
			// first poll.
			isDownloading = true;
		}

		@Override
		public void run() {
			GubaFileDownloadThread fds[] = new GubaFileDownloadThread[threadNum];
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlStr);
				conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				int code = conn.getResponseCode();
				if (code == 200) {
					// Re-reads the length with a fresh request; this real length, without the
					// margin, drives both the split and the progress percentage.
					fileSize = conn.getContentLength(); // 获取文件大小
					conn.disconnect();
					// For example, 10 bytes over 3 threads gives blockSize 3 and 1 byte left over.
					blockSize = fileSize / threadNum; // 计算每条线程下载的数据长度
					downloadSizeMore = (fileSize % threadNum); // 该文件是否整除

					File file = new File(fileName); // 创建目标文件
					// 删除以前的文件
					if (file.exists()) {
						// Deletes any earlier file so that bytes from an old download do not stay
						// past the new length.
						file.delete();
					}

					// Must be set before the workers start, because a worker uses this reference
					// to report an IOException.
					GubaFileDownloadThread
							.setUpdateDialog(GubaAppUpdateManager.this);
					for (int i = 0; i < threadNum; i++) { // 开启线程进行下载
						int downLength = i * blockSize;
						int upLength = (i + 1) * blockSize - 1;
						if (i == (threadNum - 1)) {
							// The last range takes the remainder: with 10 bytes and 3 threads the
							// ranges are 0-2, 3-5 and 6-9.
							upLength = upLength + downloadSizeMore;
						}

						GubaFileDownloadThread fdt = new GubaFileDownloadThread(
								url, file, downLength, upLength);
						fdt.setName("Thread" + i);
						fdt.start();
						fds[i] = fdt;
					}
					boolean finished = false;
					// Polls once per second, summing the worker byte counts; it ends when all
					// workers finish or when closeDownLoad clears isDownloading.
					while (!finished && isDownloading == true) {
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
						msg.arg1 = this.type;
						handler.sendMessage(msg);
						sleep(1000);
					}
				} else {
					// A non-200 answer is reported with this task's type, so type 1 shows the
					// failure toast.
					Message msg = new Message();
					msg.arg1 = this.type;
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = this.type;
				downloadErrorAlertHandler.sendMessage(msg);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
