/*
 * Splash screen that plays an image animation and then opens MainActivity. On a device that
 * PadApplication reports as a tablet, or when the user earlier ticked the "don't show again" box,
 * a background thread waits about one second and then posts message 0 to the handler, which starts
 * MainActivity and finishes. On any other device a non-cancellable dialog offers two choices:
 * continue into the app, or switch to a separate phone package. If that package has a launcher
 * activity it is started. Otherwise a second dialog offers a market link, and closing that dialog
 * reopens the first one.
 */
package com.elveza.gpad.mocha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.gpad.ui.base.AbstractBaseActivity;

import java.util.List;

public class WelcomeActivity extends AbstractBaseActivity {

	private ImageView welcome_image;

	private Intent intent;

	private SharedPreferences preferences;

	private boolean ingore_is_not_pad = false;

	private static final String phone_package = "com.elveza.android.berlin";

	/**
	 * Built while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread. This lets the worker threads and dialog buttons start MainActivity safely;
	 * message values other than 0 are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				// Must come right after startActivity so the custom scale and alpha animations
				// apply to this transition.
				WelcomeActivity.this.overridePendingTransition(
						R.anim.my_sacle_action, R.anim.my_alpha_action);
				finish();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_welcome_layout);
		welcome_image = (ImageView) findViewById(R.id.iv_welcome_image);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_imag);
		welcome_image.setAnimation(animation);
		preferences = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		// The flag is read once here and onResume uses this cached value. Ticking the box only
		// changes later launches, because the current one proceeds anyway.
		ingore_is_not_pad = preferences.getBoolean("ingore_is_not_pad", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PadApplication.isTablet(this)) {
			// Sleeping off the UI thread keeps the splash visible for about one second without
			// blocking it. If the sleep is interrupted, the error is only printed and message 0 is
			// still sent.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			if (!ingore_is_not_pad) {
				ShowTripDialog();
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		}
	}

	private void ShowTripDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的设备适合使用东方财富通手机版，是否前往下载？");
		builder.setTitle("友情提示");
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText("不再提示");
		ll.addView(checkBox, 0);
		ll.addView(tv, 1);
		builder.setView(ll);
		builder.setPositiveButton("继续使用",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is stored only when the box is ticked and the user chooses to
						// continue. commit writes it synchronously before navigation starts.
						if (checkBox.isChecked()) {
							preferences.edit()
									.putBoolean("ingore_is_not_pad", true)
									.commit();
						}
						handler.sendEmptyMessage(0);
					}
				}).setNegativeButton("打开东方财富通手机板",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The launch intent is used only after checkProgram finds a launcher
						// entry. If getLaunchIntentForPackage still returns null, nothing further
						// happens.
						if (checkProgram(phone_package)) {
							Intent i = getPackageManager()
									.getLaunchIntentForPackage(phone_package);
							if (i != null) {
								startActivity(i);
								finish();
							}
						} else {
							showDownloadRemind();
						}
					}
				});
		// Back cannot dismiss this dialog, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 检查安装包是否存在
	 * 
	 * @param packName
	 */
	private boolean checkProgram(String packName) {
		// Queries every activity that answers MAIN/LAUNCHER and returns true at the first one
		// whose package matches. An empty result or no match gives false, so a package with no
		// launcher activity counts as absent.
		boolean flag = false;
		PackageManager manager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName;
			if (pkg.equals(packName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void showDownloadRemind() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未下载该软件，是否去市场下载？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The market: URI needs an installed app that handles it. This activity finishes
				// right after handing off.
				String mAddress = "market://details?id=" + phone_package;
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(mAddress));
				startActivity(marketIntent);
				finish();
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing and reopening the first dialog means declining the download returns
				// the user to the continue-or-switch choice.
				dialog.dismiss();
				WelcomeActivity.this.ShowTripDialog();
		    }
		});
		builder.setCancelable(true);
		builder.create().show();
	}

}
