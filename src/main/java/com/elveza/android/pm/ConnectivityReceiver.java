/*
 * A connectivity broadcast receiver that, on each broadcast, tells the held NotificationService to
 * connect or to disconnect, depending on whether an active network is connected right now.
 */
package com.elveza.android.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连上时让推送服务重连，断开时断开推送连接
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private NotificationService notificationService;

	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network at all, and that case is
		// handled like a disconnected network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			notificationService.connect();
		} else {
			notificationService.disconnect();
		}
	}
}
