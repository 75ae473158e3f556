/*
 * Picks server hosts for the app on a background thread. The thread first refreshes the server
 * list through ServerHostReader. It then checks whether the network is mobile or wifi, chooses the
 * DX or WT group of host arrays, and writes randomly picked entries into static MyApp fields. On
 * wifi the group is chosen by comparing the values NetWorkManager.getNetSpeed returns for the
 * first OTHER host of each group; on mobile it is a random pick. Callers see the result only
 * through those MyApp fields.
 */
package com.cynono.android.network.srverchoose;

import android.os.Handler;

import com.cynono.android.app.GameConst;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.update.ServerHostReader;
import com.cynono.android.util.log.Logger;

import java.util.Random;

/**
 * funciton: 服务器选择管理类
 */
public class UpdateSrvManager {
	
	private Handler mServerDHandler;
	private static UpdateSrvManager instance;

	/**
	 * Creates the instance on the first call and hands back the same object afterwards.
	 */
	public static UpdateSrvManager getInstance() {
		if (instance == null) {
			instance = new UpdateSrvManager();
		}
		return instance;
	}

	/**
	 * Each call starts a new thread and returns at once. It neither waits for nor stops a thread
	 * started by an earlier call.
	 */
	public void startUpdate() {
		// 任务
		UpdateSvrList mUpdateSvrList = new UpdateSvrList();
		mUpdateSvrList.start();
	}
	
	/**
	 * function 选择电信或网通
	 * 
	 * */
	private void chooseNet(NetWorkManager.AppNetStatus iStatus) {
		// Any status other than WIFI or MOBILE leaves every host field as it was.
		switch (iStatus) {
		case WIFI:
			// 获取电信与网通的ping值
			float dxTime = NetWorkManager.getInstance().getNetSpeed( 
					MyApp.OTHER_SVR_DX_URLS[0].replace(":2860", ""));
			// Both hosts are measured with ":2860" removed from the URL; a URL without that text
			// is measured unchanged.
			float wtTime = NetWorkManager.getInstance().getNetSpeed(
					MyApp.OTHER_SVR_WT_URLS[0].replace(":2860", ""));
			setWNetWork(dxTime, wtTime);
			break;
		case MOBILE:
			setMNetWork();
			break;
		default:
			break;

		}
	}

	/**
	 * function 选择电信或网通 detail 电信耗时不大于网通耗时时优先使用电信，
	 *  否则优先使用网通
	 * */
	private void setWNetWork(float DxTime, float WtTime) {
		// A single Random feeds every pick in this method, so the group and entry choices are
		// independent draws.
		Random r = new Random();
		// The bound is fixed at 4, not the array length, so HTTP_URL_LandMine_RAN needs at least
		// four entries. This host is picked the same way for both groups.
		int index = r.nextInt(4);
		MyApp.HTTP_LandMine_URL_HOST = GameConst.HTTP_URL_LandMine_RAN[index];
		// Ties go to DX: speeds 120 and 150 pick DX, and 150 and 150 also pick DX.
		if (DxTime <= WtTime) { //电信优先
			// Each host kind is drawn separately, so the realtime, other, news and history hosts
			// can come from different positions in their arrays.
			int index2 = r.nextInt(MyApp.REALTIME_SVR_DX_URLS.length);
			MyApp.HTTP_REALTIME_URL_HOST = MyApp.REALTIME_SVR_DX_URLS[index2];

			int index3 = r.nextInt(MyApp.OTHER_SVR_DX_URLS.length);
			MyApp.HTTP_URL_HOST = MyApp.OTHER_SVR_DX_URLS[index3];

			int index4 = r.nextInt(MyApp.NEWS_SVR_DX_URLS.length);
			MyApp.HTTP_NEW_INFO = MyApp.NEWS_SVR_DX_URLS[index4];

			int index5 = r.nextInt(MyApp.HISTORY_SVR_DX_URLS.length);
			MyApp.HTTP_HISTORY_URL_HOST = MyApp.HISTORY_SVR_DX_URLS[index5];
		} else { //网通优先
			int index2 = r.nextInt(MyApp.REALTIME_SVR_WT_URLS.length);
			MyApp.HTTP_REALTIME_URL_HOST = MyApp.REALTIME_SVR_WT_URLS[index2];

			int index3 = r.nextInt(MyApp.OTHER_SVR_WT_URLS.length);
			MyApp.HTTP_URL_HOST = MyApp.OTHER_SVR_WT_URLS[index3];

			int index4 = r.nextInt(MyApp.NEWS_SVR_WT_URLS.length);
			MyApp.HTTP_NEW_INFO = MyApp.NEWS_SVR_WT_URLS[index4];

			int index5 = r.nextInt(MyApp.HISTORY_SVR_WT_URLS.length);
			MyApp.HTTP_HISTORY_URL_HOST = MyApp.HISTORY_SVR_WT_URLS[index5];
		}
	}

	/**
	 * function 随机选择网通或电信
	 */
	private void setMNetWork() {
		// nextInt(2) yields 0 or 1. Passing (1, 2) makes the first value smaller, which selects
		// DX; (2, 1) selects WT.
		int index = new Random().nextInt(2);
		Logger.v("ping" , "index:" + index);
		if (index == 0) {
			setWNetWork(1, 2);
		} else {
			setWNetWork(2, 1);
		}
	}

	/**
	 * A non-static inner thread, so run can call the outer instance's private chooseNet.
	 */
	class UpdateSvrList extends Thread {
		/**
		 * function 任务
		 */
		@Override
		public void run() {
			try {
				// 更新服务器LIST
				ServerHostReader serverHostReader = ServerHostReader.getInstance();
				// The list refresh runs before the carrier choice, and both happen on this
				// background thread.
				serverHostReader.initServerList();
				
				// Mobile is tested before wifi. If neither test is true, no hosts are chosen and
				// MyApp.isWifi keeps its old value.
				if (NetWorkManager.getInstance().isMobile()) { //手机网络
					chooseNet(NetWorkManager.AppNetStatus.MOBILE);
					MyApp.isWifi = false;
				} else if (NetWorkManager.getInstance().isWifi()) { //wifi网络
					chooseNet(NetWorkManager.AppNetStatus.WIFI);
					MyApp.isWifi = true;
				}
			} catch (Exception e) {
				// After any exception the thread only prints the trace and ends. Host fields
				// assigned before the throw keep their new values.
				e.printStackTrace();
			}
		}
	}
}
