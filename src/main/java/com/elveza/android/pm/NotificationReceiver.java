/*
 * Receives the three push-message broadcasts sent within the app, such as the one
 * PmMessageCollector sends, and routes them to the notification bar or to NotificationStorage
 * according to the action.
 */
package com.elveza.android.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.notification.EmNotification;
import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.R;

/**
 * 推送消息的广播：SHOW_NOTIFICATION 在通知栏显示消息（个股提醒另存入NotificationStorage）；
 * NOTIFICATION_CLICKED 删去该股存着的提醒；NOTIFICATION_CLEARED 清空存着的提醒。
 */
public class NotificationReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLICKED = "org.androidpn.client.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_CLEARED = "org.androidpn.client.NOTIFICATION_CLEARED";
	public static final String EXTRA_PMBEAN = "pmbean";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The bean may be missing, for example in a clear broadcast, so the show and click
		// branches check it before using it.
		EmPMbean bean = intent.getParcelableExtra(EXTRA_PMBEAN);
		if (ACTION_SHOW_NOTIFICATION.equals(action) && bean != null) {
			// Only messages of type "1" are kept in storage, but every shown message is still
			// posted to the notification bar.
			if ("1".equals(bean.getType())) {
				NotificationStorage.saveEMPMBean(bean, context);
			}
			new EmNotification(context).notifyPM(R.drawable.ic_launcher, bean);
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action) && bean != null) {
			// The storage key is the market prefix from Stock.getStockMarket followed by the stock
			// code, so the saved entries must use that same form for a click to remove them.
			NotificationStorage.delBean(Stock.getStockMarket(bean.getMarketCode()) + bean.getStockCode(), context);
		} else if (ACTION_NOTIFICATION_CLEARED.equals(action)) {
			// Clearing needs no bean, so this branch runs even when the extra is absent.
			NotificationStorage.clearAll(context);
		}
	}
}
