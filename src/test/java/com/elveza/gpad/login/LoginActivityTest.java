/*
 * Drives LoginActivity through its account and password fields after StandInServer.shared(), then
 * checks PadApplication's static sign-in state (mPassFlag, fPassAuLogin, mUser, mUid) and what
 * ShareCache.reloadResource reads back from storage. login only fills the fields and clicks, while
 * signIn also waits for the screen to finish. waitFor is public and static because
 * EmDownloaderTest uses it too.
 */
package com.elveza.gpad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.util.MD5;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.net.HttpURLConnection;
import java.net.URL;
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

	/**
	 * Rebuilt before each test; wrongPasswordIsReportedAndSignsOut replaces it with a second
	 * instance.
	 */
	private LoginActivity activity;

	@Before
	public void open() throws Exception {
		StandInServer.shared();
		// Blocks until EmNetManager reports a current server for 1, so the login click in each
		// test comes after a server is known.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EmNetManager.getInstance().getCurrentServerInfo(1) != null;
			}
		});
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void knownUserIsSignedInAndRemembered() throws Exception {
		// Typed as "Tester", but the name asserted below is "tester", so the stored name is
		// lower-cased.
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
		// the 351 reply: the free level
		assertEquals(0, PadApplication.mUser.getPermissionStatus());
		// remembered: the stored account read back as at the next start
		PadApplication.mPassFlag = false;
		// The in-memory state is cleared first, so the asserts that follow pass only if
		// reloadResource restores it from storage.
		PadApplication.fPassAuLogin = false;
		PadApplication.mUser.setUserName("");
		PadApplication.mUser.setUserPswd("");
		ShareCache.reloadResource(activity);
		assertTrue(PadApplication.mPassFlag);
		assertTrue(PadApplication.fPassAuLogin);
		assertEquals("tester", PadApplication.mUser.getUserName());
		assertEquals("123456", PadApplication.mUser.getUserPswd());
		// The stored PI comes back as well; the password-change test builds its request key from
		// it.
		assertEquals("7a1f0c3e9b2d4a6f8e0c1b3d5f7a9c2e4b6d8f0a", PadApplication.mUser.getPI());
		assertEquals("8001000000000001", PadApplication.mUid);
		assertEquals("股友8001", PadApplication.mUser.getNickName());
	}

	@Test
	public void wrongPasswordIsReportedAndSignsOut() throws Exception {
		// The first, successful sign-in saves the account, so the failed one that follows has
		// saved state to clear, which the final reload checks.
		signIn("tester", "123456");
		// The first screen finished on success, so the second attempt needs a new LoginActivity.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login("tester", "654321");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& "用户名或密码错误，请重新登录。".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		// On failure the screen stays open, both flags drop and the typed password is emptied.
		assertFalse(activity.isFinishing());
		assertFalse(PadApplication.mPassFlag);
		assertFalse(PadApplication.fPassAuLogin);
		assertEquals("", PadApplication.mUser.getUserPswd());
		ShareCache.reloadResource(activity);
		assertFalse(PadApplication.mPassFlag);
		assertFalse(PadApplication.fPassAuLogin);
	}

	@Test
	public void emptyFieldsAreNotSent() throws Exception {
		// The empty password raises the dialog without a worker reply: one idle of the main looper
		// is enough.
		login("tester", "");
		ShadowLooper.idleMainLooper();
		assertEquals("请输入帐号或密码", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Reloading shows that nothing was saved for the refused attempt.
		ShareCache.reloadResource(activity);
		assertFalse(PadApplication.mPassFlag);
	}

	@Test
	public void autoLoginWithAPasswordChangedElsewhereAsksToSignInAgain() throws Exception {
		// the saved login of an earlier session: MainActivity signs in with it at start
		signIn("lisi", "lisi2024");
		// the password is then changed elsewhere
		HttpURLConnection change = (HttpURLConnection) new URL("http://passport.example/mobileapp/mobile.aspx?op=changepass&ukey="
				+ PadApplication.mUser.getPI() + MD5.toMD5("lisi2024") + MD5.toMD5("000000")).openConnection();
		// The key is the PI followed by the MD5 of the old and the new password; a 200 reply means
		// the change is in place before MainActivity starts.
		assertEquals(200, change.getResponseCode());
		change.disconnect();
		// MainActivity signs in with the saved, now outdated password, which brings up the error
		// dialog awaited below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& "用户名或密码错误，请重新输入。".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		// Confirming the dialog signs out, turns off auto-login in storage and starts
		// LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(PadApplication.mPassFlag);
		ShareCache.reloadResource(main);
		assertFalse(PadApplication.fPassAuLogin);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Signs in through the login screen, which saves the account. */
	private void signIn(String name, String pswd) throws Exception {
		login(name, pswd);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private void login(String name, String pswd) {
		((EditText) activity.findViewById(R.id.accountinput)).setText(name);
		((EditText) activity.findViewById(R.id.passwordinput)).setText(pswd);
		activity.findViewById(R.id.login).performClick();
	}

	/** Waits for worker-thread replies, running the main looper in between. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds of wall clock. Each round idles the main looper so posted
		// replies get handled, then sleeps 20 ms so worker threads can move on.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle after the condition holds, so work posted with the last reply runs before
		// the caller asserts.
		ShadowLooper.idleMainLooper();
	}
}
