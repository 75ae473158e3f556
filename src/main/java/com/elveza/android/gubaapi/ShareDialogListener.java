/*
 * Callback a share dialog invokes with the int code of the option clicked.
 */
package com.elveza.android.gubaapi;

public interface ShareDialogListener {
	
	public void onClick(int which);
}
