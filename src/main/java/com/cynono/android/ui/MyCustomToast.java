/*
 * Keeps one lazily created instance. Each showCustomToast call inflates a fresh custom layout,
 * sets the icon drawable and a fixed text, and shows it as a Toast centered on screen for the
 * given duration.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.android.gubaproj.R;

public class MyCustomToast {
	private static MyCustomToast instance;

	public static MyCustomToast getInstance() {
		if (instance == null) {
			instance = new MyCustomToast();
			return instance;
		} else {
			return instance;
		}
	}

	public void showCustomToast(Context context, int type, int duration) {
		View v = LayoutInflater.from(context).inflate(R.layout.custom_toast,
				null);
		ImageView img = (ImageView) v.findViewById(R.id.img_custom_toast);
		TextView tv = (TextView) v.findViewById(R.id.tv_custom_text);
		img.setBackgroundResource(R.drawable.icon);
		String str = "已收藏";
		tv.setText(str);
		Toast t = new Toast(context);
		t.setView(v);
		t.setDuration(duration);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
