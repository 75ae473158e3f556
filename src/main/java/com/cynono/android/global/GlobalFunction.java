/*
 * Checks network connectivity through the Android ConnectivityManager and reports the result as a
 * return value, as a Handler message sent from a worker thread, or as a modal failure dialog.
 * isConnect can block for seconds, so checkConnect runs it off the calling thread, while
 * failDialog needs a context that can show a dialog. The addToLaterStockList pair forwards to
 * MyApp.
 */
package com.cynono.android.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cynono.android.berlin.MyApp;

public class GlobalFunction {

	static AlertDialog alertDialog;

	// 网络已初始化时最多重试15次，每次间隔1.5秒；出现异常时继续重试
	public static boolean isConnect(Context context) {
		int i = 0;
		boolean bln = true;
		while (i < 15) {
			try {
				if (MyApp.hasInitNetWork) {
					ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivity != null) {
						NetworkInfo info = connectivity.getActiveNetworkInfo();
						if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
							return bln;
						}
					}
					// Reached only while still disconnected, so the worst case is 15 waits of 1500
					// ms, about 22.5 seconds, before false.
					Thread.sleep(1500);
				} else {
					ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivity != null) {
						NetworkInfo info = connectivity.getActiveNetworkInfo();
						if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
							return bln;
						}
					}
					// Without MyApp.hasInitNetWork the check runs once; the flag is read on each
					// pass, so if it turns false mid-loop the next pass stops here.
					return false;
				}
			} catch (Exception localException) {

				// An exception, including an interrupt during sleep, still uses up one of the 15
				// attempts.
				localException.printStackTrace();

			}
			i++;
		}
		return false;
	}

	public static boolean isConnectOnce(Context context, boolean isNeedDialog) {
		boolean bln = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// bln is never set true, so every path past the connected check returns false.
			bln = false;
		}

		if (isNeedDialog) {
			failDialog(context);
		}

		return bln;
	}

	public static void checkConnect(final Handler netHandler, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Success sets arg1 to 1 and failure sets arg2 to 2; the other field stays 0, so a
				// handler should test arg1 == 1.
				if (isConnect(context))
					msg.arg1 = 1;
				else 
					msg.arg2 = 2;

				netHandler.sendMessage(msg);
			}

		}).start();
	}

	public static void failDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("网络连接失败...").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				alertDialog = null;
			}
		});
		// The static field keeps only the latest dialog: a second call replaces the reference, and
		// the button handler clears it.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public static void addToLaterStockList(String code, String name, MyApp myApp) {
		myApp.addToVecLaterStock(code, name);
	}

	public static void addToLaterStockList(String code, String name) {
		addToLaterStockList(code, name, MyApp.getMyApp());
	}

}
