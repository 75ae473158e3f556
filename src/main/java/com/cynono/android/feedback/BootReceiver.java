/*
 * Starts UninstallDetectService on every broadcast this receiver gets, whatever the intent's
 * action, after writing a verbose log line.
 */
package com.cynono.android.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
  	    Log.v("out", "BootReciever");

		Intent service = new Intent(context, UninstallDetectService.class);
		context.startService(service);		
	}

}
