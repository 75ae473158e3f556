/*
 * Checks a server for a newer build of the app, asks the user, downloads the APK to external
 * storage as three parallel ranged HTTP requests and then opens the system installer. The object
 * is itself a Thread: run() fetches the version text, reads the file length, compares version
 * codes and shows the ask dialog, whose positive button calls download(). download() checks
 * storage, may offer to install an already finished file, or else starts a DownloadTask. That task
 * splits the file into blocks, runs one DownLoadThread per block, polls their byte counts every
 * three seconds for the notification and calls install() after a signature check. Per-block
 * progress, the version it belongs to and a completion flag persist through DownloadInfo so a
 * later run resumes, and the volatile isFailing flag is the shared stop signal.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.bean.user.User;
import com.elveza.android.network.http.Connector;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EmDownloader extends Thread {
	/**
	 * Persists download state in a private SharedPreferences file: one long per block, keyed by
	 * the block index as a string, plus the server version that progress belongs to and a
	 * completion flag. Each setter commits synchronously, so the value is on disk before the call
	 * returns.
	 */
	public class DownloadInfo {
		private SharedPreferences sp;
		private SharedPreferences.Editor editor;

		private final String NAME = "eastmoney_download_info";

		public DownloadInfo(Context ctx) {
			sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			editor = sp.edit();
		}

		/**
		 * The size is the cumulative byte count for that block across all runs, not just this run;
		 * DownLoadThread stores before plus this-time after every buffer.
		 */
		public void setSize(int threadNumber, long size) {
			editor.putLong("" + threadNumber, size);
			editor.commit();
		}

		public long getSize(int threadNumber) {
			// Returns 0 when nothing is stored, so a fresh download starts each block at its first
			// byte.
			return sp.getLong("" + threadNumber, 0);
		}
		
		public int getVersion(){
			// Returns -1 when nothing is stored, so on a first run installDerectly takes the
			// version-changed branch.
			return sp.getInt("version", -1);
		}
		
		public void setVersion(int version){
			editor.putInt("version", version);
			editor.commit();
		}
		
		public void setCompleted(){
			editor.putBoolean("isCompleted", true);
			editor.commit();
		}
		
		public boolean isCompleted(){
			return sp.getBoolean("isCompleted", false);
		}

		public void clear() {
			editor.clear().commit();
		}
		
		/**
		 * Clearing first and then recording the version keeps any stored block sizes tied to
		 * newVersion.
		 */
		public void clear(int newVersion){
			clear();
			setVersion(newVersion);
		}
		
		public void test(){
			editor.putInt("test", 1);
			editor.commit();
			clear();
			int test = sp.getInt("test", -1);
			Log.d(TAG, ">>>>>>>>"+test);
			editor.putInt("test", 2);
			editor.commit();
			test = sp.getInt("test", -1);
			Log.d(TAG, ">>>>>>>>"+test);
		}

	}

	/**
	 * Downloads one inclusive byte range of the server file and writes it at the same offset in
	 * the shared local file through its own RandomAccessFile, so the three threads write disjoint
	 * regions.
	 */
	public class DownLoadThread extends Thread {

		private static final int BUFFER_SIZE = 4096 ;

		private int number;

		private long startPosition;
		private long endPosition;
		private long curPosition;
		private long downloadedSizeBefore;
		/**
		 * Volatile because DownloadTask reads it from its own thread on every poll.
		 */
		private volatile long downloadedSizeThisTime;
		public long getDownloadedSize(){
			return downloadedSizeThisTime;
		}
		/**
		 * startPosition already skips bytes saved by earlier runs, and downloadedSizeBefore is
		 * that saved amount, added back when progress is persisted.
		 */
		public DownLoadThread(int number, long startPosition, long endPosition, long downloadedSizeBefore) {
			this.number = number;
			this.startPosition = startPosition;
			this.curPosition = startPosition;
			this.endPosition = endPosition;
			this.downloadedSizeBefore = downloadedSizeBefore;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile out = null;
			InputStream input = null;
			byte[] buffer = new byte[BUFFER_SIZE];
			int length = -1;
			try {
				URL url = new URL(fileContentPathOnserver);
				connection = Connector.openConnection(url);
				connection.setAllowUserInteraction(true);
				/** 设置当前线程下载的起点，终点 */
				connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
				/** 设置开始写文件的位置 */
				out = new RandomAccessFile(new File(filePathInSdCard), "rw");
				// Seeking before writing makes bytes land at their file offset; "rw" creates the
				// file if it is missing and leaves other ranges untouched.
				out.seek(startPosition);
				input = connection.getInputStream();
				// Ends at end of stream or as soon as isFailing is set by completion, by a failure
				// in any thread or by endDownload(); progress already persisted lets the next run
				// resume.
				while (true && !isFailing) {
					length = input.read(buffer);
					if (length == -1) {
						break;
					}
					out.write(buffer, 0, length);
					downloadedSizeThisTime += length;
					// Persisting after every buffer of up to 4096 bytes keeps the stored count in
					// step with what has been written.
					dInfo.setSize(number, downloadedSizeBefore + downloadedSizeThisTime);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, Thread.currentThread() + "DownLoad Err = " + e.getMessage() + " 下载到位置：" + curPosition);
				// toastFailToDownload sets isFailing, so one failing thread also stops the other
				// threads and the polling loop.
				toastFailToDownload();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "other execption!!!");
				toastFailToDownload();
			} finally {
				if(out!=null){
					try{
						out.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
				if(connection!=null){
					connection.disconnect();
				}
				Log.d(TAG, "#"+number+":end!!!");
			}
		}
	}

	/**
	 * Splits the file into threadQuantity blocks, starts a thread for each unfinished block and
	 * polls the total until it reaches the file size or the download fails.
	 */
	public class DownloadTask extends Thread {
		@Override
		public void run() {
			mkdir();
			
			// Example: a 10-byte file with 3 threads gives blockSize 3 and residue 1, so the
			// ranges are 0-2, 3-5 and 6-9, the last block taking the remainder.
			long blockSize = (totalFileSize / threadQuantity);// 每条线程下载的大小
			long residueBlockSize = totalFileSize % threadQuantity;// 剩余线程下载的大小

			DownLoadThread[] fds = new DownLoadThread[threadQuantity];// 根据线程数设置下载线程池

			long downloadedSizeBefore = 0;//downloadedFileSizeBefore
			
			for (int i = 0; i < threadQuantity; i++) {
				long downloadedSizeBeforeBefore = dInfo.getSize(i);
				Log.d(TAG, i + ":" + downloadedSizeBeforeBefore);
				// Resume: if block 1 of that 10-byte file has 2 bytes saved, it starts at 3+2=5
				// and still ends at 5.
				long startPosition = (i * blockSize)+ downloadedSizeBeforeBefore;
				downloadedSizeBefore += downloadedSizeBeforeBefore;
				long endPosition = ((i + 1) * blockSize - 1) + ((i == (threadQuantity - 1)) ? residueBlockSize : 0);
				fds[i] = new DownLoadThread(i, startPosition, endPosition, downloadedSizeBeforeBefore);
				// A finished block has start = end + 1, so its thread is created but not started;
				// it stays in fds with a count of 0, which keeps the polling sum correct.
				if (startPosition <= endPosition) {// 本段已下载完成时不再启动
					fds[i].start();// 执行线程
				}
			}
			
			Log.d(TAG, "downloadedFileSize at the first time,"+downloadedSizeBefore);
			while (!isCompleted && !isFailing) {//下载完成或者下载失败
				downloadedFileSize = downloadedSizeBefore;
				for (int i = 0; i < fds.length; i++) {
					downloadedFileSize += fds[i].getDownloadedSize();
				}
				// Setting isFailing as well as isCompleted ends the loop, stops any thread still
				// reading and makes isRunning() report false.
				if (downloadedFileSize >= totalFileSize) {
					isCompleted = true;
					isFailing = true;
					dInfo.setCompleted();
				}
				updateNotification();
				try {
					Thread.sleep(1000 * 3);
				} catch (Exception e) {

				}
			}
			// Installs only when the total was reached, not when stopped by failure; test mode
			// never installs.
			if (isCompleted && !isTest) {
				install();
			}
			Log.d(TAG, "download is end!!isCompleted:" + isCompleted + " isFailing:" + isFailing + " isTest:" + isTest);
		}
	}

	private static String fileNameOnServer;
	private static String versionInfoName;
	
	static{
		if(User.mPermissionStatus == 0){
			fileNameOnServer = "swca.apk";
			versionInfoName ="version_info";  
		}else{
			fileNameOnServer = "swcaL2.apk";
			versionInfoName = "version_infoL2";  
		}
	}

	// 需在文件名确定之后创建
	private static EmDownloader emDownloader = new EmDownloader();
	
	private static final String TAG = "EmDownloader";
	private final String fileVersionPathOnServer;
	private final String fileContentPathOnserver;
	/**
	 * Base address; the constructor appends the version file name and the APK name to it.
	 */
	private final String fileAddress = "http://updates.example/sj/android/"; 
	
	private String filePathInSdCard;
	private String sdCardPath;
	private long totalFileSize;
	private long downloadedFileSize;
	private boolean isCompleted;
	/**
	 * Starts true in the constructor, so isRunning() is false until run() or test() clears it.
	 */
	private volatile boolean isFailing;
	private boolean isTest;
	private int newVersionOnServer;
	/**
	 * Fixed at three; DownloadInfo keys 0 to 2 and the log in updateNotification depend on this
	 * count.
	 */
	private final int threadQuantity = 3;
	private DownloadTask task;
	private DownloadInfo dInfo;

	private Context ctx;

	private NotificationManager manager;
	private RemoteViews view;
	private Notification notification;
	private PendingIntent pIntent;

	private String fileNameInSdCard;
	private String fileNamePrefix = "dfcft_";
	private VersionInfoFromServer versionInfo; // 版本信息

	public static EmDownloader getInstance() {
		return emDownloader;
	}

	/**
	 * Replaces the shared instance with a fresh one; being a Thread, each instance can be started
	 * only once.
	 */
	public static EmDownloader newInstance() {
		Log.d(TAG, "new instance");
		emDownloader = new EmDownloader();
		return emDownloader;
	}

	/**
	 * Fields parsed in this order from the comma-separated server text: appVersionCode,
	 * versionDate, couponVersionId, versionName, details.
	 */
	public class VersionInfoFromServer {
		int appVersionCode;
		int couponVersionId;
		String versionDate;
		String versionName;
		String details;
	}
	
	public VersionInfoFromServer getVersionInfoTest(){
		return versionInfo;
	}

	@Override
	public void run() {
		isFailing = false;
		initNotification();
		versionInfo = getVersionInfo();
		if (versionInfo != null) {
			totalFileSize = getDownloadLength(fileContentPathOnserver);
			Log.d(TAG, "file size is " + totalFileSize + " bytes");
			if (totalFileSize > 0 && checkUpdate()) {
				showAskDialog();
			}
		}
	}
	
	public boolean isRunning(){
		return !isFailing;
	}

	public void endDownload(){
		isFailing = true;
	}
	
	private EmDownloader() {
		fileVersionPathOnServer = fileAddress + versionInfoName;
		fileContentPathOnserver = fileAddress + fileNameOnServer;
		ctx = PadApplication.getMyApp();
		isCompleted = false;
		isFailing = true;
		isTest = false;
		dInfo = new DownloadInfo(ctx);
	}
	
	private void initNotification(){
		notification = new Notification();
		manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(ctx.getPackageName(), R.layout.update_notification_downloading);
		Intent intent = new Intent();
		pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
	}

	/** 获取服务器版本信息 */
	private VersionInfoFromServer getVersionInfo() {
		HttpGet ghehttpget = null;
		HttpParams httpParams = null;
		ghehttpget = new HttpGet(fileVersionPathOnServer);
		httpParams = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)（设置超时的时间） in milliseconds
		// which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpClient httpclient = null;
		BufferedReader reader = null;
		try {
			httpclient = new DefaultHttpClient(httpParams);
			HttpHost httpHost = Connector.getProxy();
			if (httpHost != null) {
				// Routes through the proxy from Connector when one is configured.
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
			}
			HttpResponse response = httpclient.execute(ghehttpget);
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			String[] versionInfo = sb.toString().split(",");
			VersionInfoFromServer verInfo = new VersionInfoFromServer();
			verInfo.appVersionCode = Integer.parseInt(versionInfo[0]);
			newVersionOnServer = verInfo.appVersionCode;
			// The local file name carries the version code, so each server version downloads into
			// its own file.
			fileNameInSdCard = fileNamePrefix + verInfo.appVersionCode + ".apk";
			verInfo.versionDate = versionInfo[1];
			verInfo.couponVersionId = Integer.parseInt(versionInfo[2]);
			verInfo.versionName = versionInfo[3];
			verInfo.details = versionInfo[4];
			Log.d(TAG, verInfo.appVersionCode + " " + verInfo.versionDate + " " + verInfo.couponVersionId + " " + verInfo.versionName + " "
					+ verInfo.details);
			return verInfo;
		} catch (ClientProtocolException e) {
			Log.d(TAG, "no version info on server\n" + e);
		} catch (IOException e) {
			Log.d(TAG, "no version info on server\n" + e);
		} catch (IllegalStateException e) {
			Log.d(TAG, "no version info on server\n" + e);
		} catch (Exception e) {
			Log.d(TAG, "parse version info exception\n" + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	// 检查客户端是否需要更新
	private boolean checkUpdate() {
		int currentVersionCode = 0;

		try {
			currentVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		if (versionInfo.appVersionCode > currentVersionCode) { 
			Log.d(TAG, "the app needs to be updated");
			return true;
		} else {
			Log.d(TAG, "the app does not need to be updated");
			return false;
		}
	}
	
	/**
	 * Returns the Content-Length on HTTP 200 and -1 on any other status or exception;
	 * getContentLength itself gives -1 without the header, which is why run() requires a length
	 * above 0.
	 */
	private int getDownloadLength(String downloadPath){
		HttpURLConnection conn = null;
		try{
		URL url = new URL(downloadPath);
			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			if(conn.getResponseCode()==200){
				return conn.getContentLength();
			}
		}catch(Exception e){
		}finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		return -1;
	}
	
	/**
	 * Order matters: storage path, then space check, then installDerectly may finish early; task
	 * is created at most once per instance, so repeated taps do not start a second download.
	 */
	public void download() {
		sdCardPath = getExternalStoragePath();
		if (sdCardPath == null) {// 如果没有SD卡
			Log.d(TAG, "no exteral storage available!!");
			alertNoSdCardAvailable();// 提示
		} else {
			filePathInSdCard = sdCardPath + "/eastmoney/" + fileNameInSdCard;// SD卡下的完整路径
			if (totalFileSize > getSDCardCapacity()) {// SD卡容量不足时提示
				Log.d(TAG, "there is no enough storage!!");
				alertNoEnoughStorage();
			} else {
				if(installDerectly()==true){
					return;
				}
				if (task == null) {// 开始下载
					task = new DownloadTask();
					task.start();
				}
			}
		}
	}
	
	/**
	 * Uses hard-coded version data and size, clears saved progress, deletes the local file and
	 * downloads; isTest keeps install() from running.
	 */
	public void test() {
		isTest = true;
		isFailing = false;
		versionInfo = new VersionInfoFromServer();
		versionInfo.appVersionCode = 4;
		versionInfo.versionDate = "20130321";
		versionInfo.couponVersionId = 3;
		versionInfo.versionName = "3.2.1";
		versionInfo.details = "天天基金新版火热升级！优化基金交易、提升安全性！";
		totalFileSize = 3253449;
		initNotification();
		dInfo.clear(versionInfo.appVersionCode);
		
		sdCardPath = getExternalStoragePath();
		filePathInSdCard = sdCardPath + "/eastmoney/" + fileNameInSdCard;
		File file = new File(filePathInSdCard);
		if (file.exists()) {
			file.delete();
		}
		task = new DownloadTask();
		task.start();
	}

	private long getSDCardCapacity() {
		File path = new File(sdCardPath);
		StatFs stat = new StatFs(path.getPath());
		// 单位byte
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks() - 4;//最后四个块不能用
		// Example: 1000 available blocks of 4096 bytes yield 996 × 4096 = 4079616 bytes.
		return availableBlocks * blockSize;
	}

	/**
	 * Returns null when storage is not mounted; download() shows an alert in that case.
	 */
	private String getExternalStoragePath() {
		// 判断SDCard状态
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

	/**
	 * Version changed: reset progress to the new version, delete any old file, return false. Same
	 * version: a completed file shows the install dialog and returns true; an incomplete file
	 * returns false so the download resumes; a missing file resets progress and returns false.
	 */
	private boolean installDerectly() {
		File tempFile = new File(filePathInSdCard);
		if (newVersionOnServer != dInfo.getVersion()) {
			Log.d(TAG, ">>>>>>>>>>>>"+newVersionOnServer+" "+dInfo.getVersion());
			Log.d(TAG, "STEP1");
			dInfo.clear(newVersionOnServer);
			if (tempFile.exists()) {
				Log.d(TAG, "STEP2");
				tempFile.delete();
			}
		} else {
			Log.d(TAG, "STEP3");
			if (tempFile.exists()) {
				Log.d(TAG, "STEP4");
				if (dInfo.isCompleted()) {
					Log.d(TAG, "STEP5");
					showInstallDialog();
					return true;
				} else {
					Log.d(TAG, "STEP6");
					return false;
				}
			} else {
				Log.d(TAG, "STEP7");
				// Without this reset the stored block sizes would make threads skip ranges that
				// are no longer in any file.
				dInfo.clear(newVersionOnServer);
				return false;
			}
		}
		return false;
	}

	/**
	 * Creates the directory before DownLoadThread opens the file inside it.
	 */
	private void mkdir() {
		String dowloadDir = sdCardPath + "/eastmoney/";
		File file = new File(dowloadDir);
		if (!file.exists())
			file.mkdirs();
	}
	
	/**
	 * A signature mismatch deletes the file and clears all progress, version included, so the next
	 * download() takes the version-changed path.
	 */
	private void install() {
		manager.cancelAll();
		File apkFile = new File(filePathInSdCard);
		if (!hasSameSignature(apkFile)) {
			Log.d(TAG, "package signature does not match the installed app");
			apkFile.delete();
			dInfo.clear();
			toastFailToDownload();
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
		// context.
		Intent intentInstall = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		ctx.startActivity(intentInstall);
	}

	/**
	 * True only when the archive parses, has this app's package name and carries the same set of
	 * signatures as the installed app, compared regardless of order; any exception gives false.
	 */
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !ctx.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void updateNotification() {
		Log.d(TAG, "downloadedFileSize:"+downloadedFileSize+" totalFileSize:"+totalFileSize+" "+dInfo.getSize(0)+" "+dInfo.getSize(1)+" "+dInfo.getSize(2));
		// Truncates: 1626724 of 3253449 bytes is 49.99998, shown as 49%.
		int progress = (Double.valueOf(downloadedFileSize * 1.0 / totalFileSize * 100).intValue());
		view.setProgressBar(R.id.pb, 100, progress, false);
		view.setTextViewText(R.id.tv, "当前进度:" + (progress++) + "%");
		notification.contentView = view;
		notification.contentIntent = pIntent;
		// Reusing id 0 replaces the previous progress notification instead of adding one.
		manager.notify(0, notification);
	}

	/**
	 * Builds the dialog on the calling thread but shows it on the UI thread of the last activity,
	 * and does nothing if that activity is finishing.
	 */
	private void showAskDialog() {
		final Activity activity = PadApplication.lastActivity;
		if (activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("自动更新");

		alertDialogBuilder.setMessage(versionInfo.details);

		alertDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				notification.icon = R.drawable.icon;
				// The ongoing flag is set before download() so the progress notification stays in
				// place while downloading.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				download();
			}
		});

		alertDialogBuilder.setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		activity.runOnUiThread(new Runnable() {
			public void run() {
				alertDialogBuilder.show();
			}
		});

	}
	
	/**
	 * Offered by installDerectly when a completed file for the same version already exists; the
	 * positive button goes straight to install().
	 */
	private void showInstallDialog(){
		final Activity activity = PadApplication.lastActivity;
		if (activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("安装提示");

		alertDialogBuilder.setMessage("检测到您已经下载了安装文件，是否直接安装？");

		alertDialogBuilder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				install();
			}
		});

		alertDialogBuilder.setNegativeButton("稍后安装", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		activity.runOnUiThread(new Runnable() {
			public void run() {
				alertDialogBuilder.show();
			}
		});
		
	}

	/**
	 * Shown by download() when getSDCardCapacity is below totalFileSize.
	 */
	private void alertNoEnoughStorage() {
		final Activity activity = PadApplication.lastActivity;
		if (activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("SD卡可用空间不足");

		alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");

		alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		activity.runOnUiThread(new Runnable() {
			public void run() {
				alertDialogBuilder.show();
			}
		});
	}
	
	/**
	 * Shown by download() when getExternalStoragePath returns null.
	 */
	private void alertNoSdCardAvailable(){
		final Activity activity = PadApplication.lastActivity;
		if (activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("没有可用的SD卡");

		alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");

		alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		activity.runOnUiThread(new Runnable() {
			public void run() {
				alertDialogBuilder.show();
			}
		});
	}
	
	/**
	 * Called from worker threads and install(); setting isFailing stops every thread, and the
	 * toast is posted to the main looper because it has to be shown from a thread with a Looper.
	 */
	private void toastFailToDownload() {
		manager.cancelAll();
		isFailing = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, "下载失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
