/*
 * Holds the state for a stock add-or-delete dialog, and a WriteToText thread that saves the text
 * from getNeedWriteContent to a named file.
 */
package com.cynono.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.TextFileOperation;

public class GubaAddorDelDialog {

	private static final String TAG = "AddorDelDialog";
	private Activity ac;
	private Stock stock;
	private boolean isDialogShow = false;
	private boolean isAdded = false;
	private ProgressDialog dialog;
	private Handler handler;
	private Bundle bundle;

	class WriteToText extends Thread {
		private String mFileName;

		public WriteToText(String fileName) {
			mFileName = fileName;
		}

		public void run() {
			try {
				// sleep(0) only yields. If it is interrupted, the trace is printed and the save
				// still goes ahead.
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// Any exception from the save is logged under TAG, so the thread ends normally.
				TextFileOperation.save(mFileName, getNeedWriteContent());
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

	}

	public GubaAddorDelDialog(Activity ac, Bundle bundle) {
		// Delegates with a null handler.
		this(ac, bundle, null);
	}

	public GubaAddorDelDialog(Activity ac, Bundle bundle, Handler handler) {

	}

	private void funAddorDel(boolean ishideBar) {

	}

	private String getNeedWriteContent() {

		return null;
	}

}
