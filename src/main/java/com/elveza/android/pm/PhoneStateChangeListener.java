/*
 * Reconnects the push service when the mobile data connection comes up.
 */
package com.elveza.android.pm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 移动数据连上时让推送服务重连
 */
public class PhoneStateChangeListener extends PhoneStateListener {
	private NotificationService notificationService;

	public PhoneStateChangeListener(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		// Other data states, including disconnection, are ignored here, so losing data is left to
		// other listeners.
		if (state == TelephonyManager.DATA_CONNECTED) {
			notificationService.connect();
		}
	}
}
