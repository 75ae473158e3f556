package com.elveza.android.update;

import static com.elveza.gpad.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The settings menu's "check update" row, through MainActivity's handler and EmDownloader, against the
 * update stand-in, whose version file names code 2 while the app is 1, right after the login screen closes;
 * the download ends in the app's own package check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class EmDownloaderTest {

	@Test
	public void checkUpdateOffersTheNewerVersion() throws Exception {
		StandInServer.shared();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup().pause();
		// signed in (through the login screen): the longer settings menu, whose row 5 checks for an update
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountinput)).setText("tester");
		((EditText) login.findViewById(R.id.passwordinput)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		MainActivity main = started.resume().get();
		main.findViewById(R.id.setting_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.setting_list);
		assertEquals("检查更新", ((TextView) menu.getAdapter().getView(5, null, menu)).getText().toString());
		menu.performItemClick(null, 5, 5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && "自动更新".equals(String.valueOf(shadowOf(dialog).getTitle()));
			}
		});
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版发布：行情刷新更快，修正已知问题。", String.valueOf(shadowOf(ask).getMessage()));
		// the served package is unsigned: the app's own check refuses it once downloaded
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
