/*
 * Wraps a Context that starts and binds DataManager as soon as it is built, and exposes the bound
 * instance through service() once the binder arrives. Subclasses override onConnected to act when
 * the service becomes usable, and Close stops the service, unbinds and stops it again.
 */
package com.cynono.android.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DataManagerServiceConnection extends ContextWrapper{
	private DataManager data_manager = null;
	private boolean mIsBound;

	public boolean ismIsBound() {
		return mIsBound;
	}

	public DataManagerServiceConnection(Context base) {
		super(base);
		
		// startService before binding keeps the service running after unbinding, until Close calls
		// stopService.
		startService(new Intent(this, DataManager.class));
        doBindService();
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The service runs in this process, so the binder is our LocalBinder.
			data_manager = ((DataManager.LocalBinder)service).getService();
			
			onConnected();
		}

		public void onServiceDisconnected(ComponentName className) {
			data_manager = null;
		}
	};

	public void onConnected(){}
	
	private void doBindService() {
		// Establish a connection with the service.
		bindService(new Intent(this, 
				DataManager.class), mConnection, Context.BIND_AUTO_CREATE);
		// This flag is set right after the bind call, not on connection, so service() may still
		// return null while it is true.
		mIsBound = true;
	}

	private void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			try{
				unbindService(mConnection);
				mIsBound = false;
			}catch(Exception e){}
		}
	}

	public DataManager service(){return data_manager;}

	public void Close() {
		// onDestroy is called directly, so the shared HttpRequester stops before the unbind.
		if (data_manager != null) data_manager.onDestroy();
	    doUnbindService();
	    stopService(new Intent(this, DataManager.class));
	}
}
