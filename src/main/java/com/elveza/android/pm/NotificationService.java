/*
 * A background Android service that keeps a push connection open through XmppManager while the
 * user's preferences allow it. onStartCommand reads flags from the eastmoney preferences and picks
 * credentials: the stored account values when logged in, otherwise the device id as both username
 * and password. It then creates or updates the XmppManager and queues start(), which re-registers
 * the broadcast and phone-state listeners and connects. start, connect and disconnect run through
 * TaskSubmitter on one executor thread, so they run in the order they were submitted. onDestroy
 * calls stop(), which shuts the executor down; after that, TaskSubmitter drops new tasks.
 */
package com.elveza.android.pm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elveza.android.network.net.EmNetHelper;
import com.cynono.android.util.log.LoggerFile;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is to manage the notification service logic. By using the power of
 * Broadcast, the service component will be autonomous.
 * 
 * 
 */
public class NotificationService extends Service {
	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static final String SERVICE_NAME = "com.elveza.android.pm.NotificationService";
	
	/**
	 * Separates the device identifier from the product version in sDeviceId; getDeviceId also
	 * returns it alone when no context is given.
	 */
	public static final String DEVIDE = "__";

	private TelephonyManager telephonyManager;

	private SharedPreferences sharedPrefs;
	/**
	 * Static and cached: once set, getDeviceId returns it unchanged for the rest of the process.
	 */
	private static String sDeviceId;
	/**
	 * Filled from application meta-data by getDeviceId; stays 0 when the key is absent.
	 */
	public static int sProductVersion = 0;

	private XmppManager xmppManager;

	private PowerManager.WakeLock wakeLock;
	/**
	 * 60,000 ms: the wake lock taken in acquire() lapses after one minute.
	 */
	private static final int ACQUIRE_TIME = 1 * 60 * 1000;

	private BroadcastReceiver notificationReceiver = new NotificationReceiver();

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);

	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;

	private LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(LOGTAG);

	public NotificationService() {
		// A single worker thread runs every submitted task one at a time.
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter(this);
		taskTracker = new TaskTracker(this);
	}

	/**
	 * Class for summiting a new runnable task.
	 */
	public class TaskSubmitter {

		final NotificationService notificationService;

		public TaskSubmitter(NotificationService notificationService) {
			this.notificationService = notificationService;
		}

		/**
		 * Returns null and does not run the task when the task is null or the executor has been
		 * shut down; callers here ignore the result.
		 */
		@SuppressWarnings("unchecked")
		public Future submit(Runnable task) {
			Future result = null;
			if (!notificationService.getExecutorService().isTerminated()
					&& !notificationService.getExecutorService().isShutdown()
					&& task != null) {
				result = notificationService.getExecutorService().submit(task);
			}
			return result;
		}

	}

	/**
	 * Class for monitoring the running task count.
	 */
	public class TaskTracker {

		final NotificationService notificationService;

		public int count;

		public TaskTracker(NotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}

		public void increase() {
			// The lock is the service's tracker, which is this same object, so increase and
			// decrease never run at the same time.
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				logger4j.info("Incremented task count to " + count);
			}
		}

		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				logger4j.info("Decremented task count to " + count);
			}
		}

	}

	@Override
	public void onCreate() {
		logger4j.info("onCreate()...");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		sharedPrefs = getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// Computing the id here lets the user agent string include it.
		sDeviceId = getDeviceId(this);
		EmNetHelper.USER_AGENT = "app-android-client_" + sDeviceId;

		logger4j.info("deviceId=" + sDeviceId);
		
		// Each worker is initialised and given a new thread only when its isDone() is true;
		// onDestroy calls exit() when it is not.
		if (PmMessageCollector.getInstance().isDone()) {
			PmMessageCollector.getInstance().init(this);
			new Thread(PmMessageCollector.getInstance(), "PmMessageCollector").start();
		}
		if (PmEvent.getInstance().isDone()) {
			PmEvent.getInstance().init(this);
			new Thread(PmEvent.getInstance(), "PmEvent").start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger4j.info("onStartCommand()..." + PmMessageCollector.getInstance().size());
		
		// Replaces the client_preferences handle set in onCreate, so getSharedPreferences()
		// returns this file after the first start command.
		sharedPrefs = getSharedPreferences("eastmoney",Context.MODE_PRIVATE);
		boolean isAreadlyLogin 	= sharedPrefs.getBoolean("PassFlag", false);
		boolean isOpenNoLogin	= sharedPrefs.getBoolean("notification_all_status", true);
		boolean isOpenLogined	= sharedPrefs.getBoolean("notification_warning_status", true);
		
		logger4j.info("passFlag:" + isAreadlyLogin + " isOpenNoLogin:" + isOpenNoLogin + " isOpenLogined:" +isOpenLogined + " sDeviceId:" + sDeviceId);
		
		//未登录但提醒功能已开启 或 已登录且实时提醒已开启
		if (isOpenNoLogin || (isAreadlyLogin && isOpenLogined)) {
			// Reached when push is on for users who are not logged in, or when a logged-in user
			// has alerts on; both flags default to true, so push stays on until turned off.
			String host = EmNetHelper.sDefaultPMAddress;
			int port = EmNetHelper.sDefaultPMPort;
			String username = null;
			String password = null;
			
			// If the chosen username or password is null, the else branch below disconnects
			// instead.
			if (isAreadlyLogin) {
				username = sharedPrefs.getString("muid", null);
				password = sharedPrefs.getString("mret0", null);
			} else if (sDeviceId != null) {
				username = sDeviceId;
				password = sDeviceId;
			}
			
			if (username != null && password != null) {
				logger4j.info("host:" + host + " port:" + port + " username is " + username + ",pwd is ******");
				// An existing manager only gets new parameters; the wake lock is taken only when
				// the manager is first created.
				if (xmppManager != null) {
					xmppManager.updateParams(host, port, username, password);
				} else {
					xmppManager = new XmppManager(this, host, port, username, password);
					acquire();
				}
				// start() runs on the executor thread after any disconnect queued earlier.
				taskSubmitter.submit(new Runnable() {
					@Override
					public void run() {
						NotificationService.this.start();
					}
				});
			} else {
				disconnect();
				logger4j.info("no uid");
			}
		} else {//关闭Push服务
			disconnect();
			logger4j.info("push-message closed");
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent may
		// then be null, and this method never reads it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		logger4j.info("onDestroy()...");
		// stop() unregisters the listeners, disconnects and shuts the executor down; tasks already
		// queued still run, but new ones are refused.
		this.stop();
		release();
		
		if (!PmMessageCollector.getInstance().isDone()) {
			PmMessageCollector.getInstance().exit();
		}
		if (!PmEvent.getInstance().isDone()) {
			PmEvent.getInstance().exit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger4j.info("onBind()...");
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		logger4j.info("onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger4j.info("onUnbind()...");
		// Returning true asks the system to call onRebind for later binds.
		return true;
	}

	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	public String getPushDeviceId() {
		return sDeviceId;
	}

	private void acquire() {
		if (wakeLock == null) {
			logger4j.info("wakelock is null");
		} else {
			// Any lock held earlier is released before a new one replaces it, so this service
			// holds at most one.
			this.release();
			logger4j.info("wakelock is not null");
		}
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "system");
		if (wakeLock != null) {
			wakeLock.acquire(ACQUIRE_TIME);
		}
	}

	private void release() {
		if (wakeLock != null) {
			try {
				wakeLock.release();
			} catch (Exception e) {
				return;
			} finally {
				// The field is cleared even when release throws, for example when a timed lock has
				// already lapsed.
				wakeLock = null;
			}
		}
	}

	public void connect() {
		logger4j.info("connect()...");
		taskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				// Uses the manager without a null check, so connect() expects onStartCommand to
				// have created it.
				NotificationService.this.getXmppManager().connect();
			}
		});
	}

	public void disconnect() {
		logger4j.info("disconnect()...");
		taskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				if (xmppManager != null) {
					NotificationService.this.getXmppManager().disconnect();
				}
			}
		});
	}

	public void reconnect() {
		logger4j.info("reconnect()...");
		// Both tasks queue on the same single thread, so the disconnect finishes before the
		// connect starts.
		this.disconnect();
		this.connect();
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.androidpn.client.SHOW_NOTIFICATION");
		filter.addAction("org.androidpn.client.NOTIFICATION_CLICKED");
		filter.addAction("org.androidpn.client.NOTIFICATION_CLEARED");
		registerReceiver(notificationReceiver, filter);
	}

	private void unregisterNotificationReceiver() {
		try {
			unregisterReceiver(notificationReceiver);
		} catch (Exception e) {
		}
	}

	private void registerConnectivityReceiver() {
		logger4j.info("registerConnectivityReceiver()...");

		// Listening for data-connection state lets phoneStateListener react to mobile data changes
		// as well as the connectivity broadcast.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		logger4j.info("unregisterConnectivityReceiver()...");

		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
		}
	}

	private void start() {
		logger4j.info("start()...");
		// Unregistering first stops repeated start() calls from registering the same listeners
		// twice; the helpers swallow the exception thrown when nothing is registered.
		unregisterNotificationReceiver();
		unregisterConnectivityReceiver();
		registerNotificationReceiver();
		registerConnectivityReceiver();

		if (xmppManager != null) {
			xmppManager.connect();
		}
	}

	private void stop() {
		logger4j.info("stop()...");
		unregisterNotificationReceiver();
		unregisterConnectivityReceiver();

		if (xmppManager != null) {
			xmppManager.disconnect();
		}
		// After shutdown this instance cannot run new tasks; a new service instance builds a new
		// executor in its constructor.
		executorService.shutdown();
	}
	
	/**
	 * On first use, reads the product version from manifest meta-data and takes the telephony
	 * device id. If that id is null, blank or all zeros, it falls back to a stored random UUID. It
	 * then caches id, separator and version upper-cased; for example, id abc and version 7 give
	 * ABC__7.
	 */
	public static String getDeviceId(Context ctx) {
		if (ctx == null) {
			// Without a context, only the bare separator is returned and nothing is cached.
			return DEVIDE;
		}
		if (sDeviceId != null) {
			return sDeviceId;
		}
		ApplicationInfo ai;
		try {
			ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			sProductVersion = ai.metaData.getInt("com.elveza.android.berlin.productVersion", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiId = tm.getDeviceId();
		if (imeiId == null || imeiId.trim().length() == 0 || imeiId.matches("0+")) {
			imeiId = getDeviceId3(ctx);
		}
		sDeviceId = ((imeiId + DEVIDE + sProductVersion)).toUpperCase();
		return sDeviceId;
	}

	/**
	 * 由Build属性长度计算的设备标识
	 */
	public static String getDeviceId2() {
		// Adds the last digit of the lengths of 13 Build fields, so the result is a number from 0
		// to 117. Every device whose fields have the same lengths gets the same value.
		String s = "" + (Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
				+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
				+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.USER.length() % 10);
		return s;
	}
	
	/**
	 * 读取已保存的UUID作为设备标识，没有时生成并保存
	 */
	public static String getDeviceId3(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// Generated once and kept in the eastmoney preferences; dropping the dashes leaves 32 hex
		// characters.
		if (uuid == null) {
			UUID u = UUID.randomUUID();
			uuid = u.toString().replaceAll("-", "");
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
