/*
 * Handles each broadcast by reading the active network from ConnectivityManager. When there is no
 * active network, or it is not connected, it asks the NetWorkNtfyManager singleton to post a
 * disconnection notice; a connected network is only logged.
 */
package com.cynono.android.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cynono.android.util.log.Logger;

public class ConnectReceiver extends BroadcastReceiver{
    private static final String LOGTAG="ConnectReceiver";
    @Override
    public void onReceive(Context context,Intent intent){
        Logger.d(LOGTAG,"ConnectivityReceiver.onReceive()...");
        String action=intent.getAction();
        Log.d(LOGTAG,"action="+action);
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case leads to the
        // same notice as a disconnected network.
        if(networkInfo!=null){
            Log.d(LOGTAG,"Network Type  = "+networkInfo.getTypeName());
            Log.d(LOGTAG,"Network State = "+networkInfo.getState());
            if(networkInfo.isConnected()){
                Log.i(LOGTAG,"Network connected");
            }else{
            	sendNotify(context);
			}
            
        }else{
            Log.e(LOGTAG,"Network unavailable");
        	sendNotify(context);
        }
    }
    private void sendNotify(Context context){
    	// The context is used only if this call creates the singleton, so the null check matters
    	// only if that creation fails.
    	NetWorkNtfyManager monitor=NetWorkNtfyManager.getInstance(context);
    	if (monitor!=null){
    		monitor.sendNotify();
    	}
    }
}
