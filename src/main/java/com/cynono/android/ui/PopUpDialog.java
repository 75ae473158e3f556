/*
 * Shows an alert with a title, message and one confirm button that only dismisses it.
 */
package com.cynono.android.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 只有一个"确定"按钮的提示框
 */
public class PopUpDialog {

	public static void dialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
