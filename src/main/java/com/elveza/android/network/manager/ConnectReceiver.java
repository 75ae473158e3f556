/*
 * Reacts to a broadcast by checking the active network. It only logs when a connection is up. When
 * there is no active network, or the network is not connected, it asks NetWorkNtfyManager to post
 * a disconnection notice.
 */
package com.elveza.android.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynono.android.util.log.Logger;

public class ConnectReceiver extends BroadcastReceiver{
	
	private final static String LOGTAG = "ConnectReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent ){
		Logger.d(LOGTAG, "ConnectivityReceiver.onReceive()...");
		String action = intent.getAction( );
		Logger.d(LOGTAG, "action=" + action);
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and that case is handled the
		// same as a disconnected one.
		NetworkInfo netInfo = conn.getActiveNetworkInfo( );
		if (netInfo != null){
			Logger.d(LOGTAG, "Network Type  = " + netInfo.getTypeName( ));
			Logger.d(LOGTAG, "Network State = " + netInfo.getState( ));
			if (netInfo.isConnected( )){
				Logger.i(LOGTAG, "Network connected");
			} else {
				sendNotify(context);
			}
		} else {
			Logger.e(LOGTAG, "Network unavailable");
			sendNotify(context);
		}
	}
	
	private void sendNotify(Context context){
		System.out.println("receiver-------------->");
		// The notice is posted only if the manager's show flag and three-second throttle allow it.
		NetWorkNtfyManager nasm = NetWorkNtfyManager.getInstance(context);
		if(nasm!=null)
			nasm.sendNotify("似乎已断开与互联网的连接...");
	}

}
