package com.elveza.gpad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.util.BlowfishUtil;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * Sign-in against the passport stand-in (data/passport.txt) and packet 351 of the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LoginActivityTest {

	private LoginActivity activity;
	private SharedPreferences prefs;

	@Before
	public void open() throws Exception {
		StandInServer.shared();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EmNetManager.getInstance().getCurrentServerInfo(1) != null;
			}
		});
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		prefs = activity.getSharedPreferences("eastmoney", 0);
	}

	@Test
	public void knownUserIsSignedInAndRemembered() throws Exception {
		login("Tester", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(PadApplication.mPassFlag);
		assertTrue(PadApplication.fPassAuLogin);
		assertEquals("tester", PadApplication.mUser.getUserName());
		assertEquals("股友8001", PadApplication.mUser.getNickName());
		assertEquals("8001000000000001", PadApplication.mUid);
		assertTrue(prefs.getBoolean("PassFlag", false));
		assertTrue(prefs.getBoolean("PassAuLoginFlag", false));
		BlowfishUtil blowfish = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER");
		assertEquals("tester", blowfish.decryptString(prefs.getString("PassUsrName", "")));
		assertEquals("123456", blowfish.decryptString(prefs.getString("PassUsrPswd", "")));
		assertEquals("7a1f0c3e9b2d4a6f8e0c1b3d5f7a9c2e4b6d8f0a", prefs.getString("pi", ""));
		assertEquals("8001000000000001", prefs.getString("muid", ""));
		assertEquals("股友8001", prefs.getString("nickname", ""));
		// written from the 351 reply: the free level
		assertTrue(prefs.contains("UserLevel"));
		assertEquals(0, prefs.getInt("UserLevel", -1));
	}

	@Test
	public void wrongPasswordIsReportedAndSignsOut() throws Exception {
		prefs.edit().putBoolean("PassFlag", true).putBoolean("PassAuLoginFlag", true).commit();
		PadApplication.mPassFlag = true;
		PadApplication.fPassAuLogin = true;
		login("tester", "654321");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& "用户名或密码错误，请重新登录。".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		assertFalse(activity.isFinishing());
		assertFalse(PadApplication.mPassFlag);
		assertFalse(PadApplication.fPassAuLogin);
		assertEquals("", PadApplication.mUser.getUserPswd());
		assertFalse(prefs.getBoolean("PassFlag", true));
		assertFalse(prefs.getBoolean("PassAuLoginFlag", true));
	}

	@Test
	public void emptyFieldsAreNotSent() throws Exception {
		login("tester", "");
		ShadowLooper.idleMainLooper();
		assertEquals("请输入帐号或密码", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(prefs.contains("PassFlag"));
	}

	@Test
	public void autoLoginWithAPasswordChangedElsewhereAsksToSignInAgain() throws Exception {
		// the saved login of an earlier session: MainActivity signs in with it at start
		BlowfishUtil blowfish = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER");
		prefs.edit().putString("PassUsrName", blowfish.encryptString("tester"))
				.putString("PassUsrPswd", blowfish.encryptString("000000")).putBoolean("PassFlag", true)
				.putBoolean("PassAuLoginFlag", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& "用户名或密码错误，请重新输入。".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(PadApplication.mPassFlag);
		assertFalse(prefs.getBoolean("PassAuLoginFlag", true));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void login(String name, String pswd) {
		((EditText) activity.findViewById(R.id.accountinput)).setText(name);
		((EditText) activity.findViewById(R.id.passwordinput)).setText(pswd);
		activity.findViewById(R.id.login).performClick();
	}

	/** Waits for worker-thread replies, running the main looper in between. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
