/*
 * Drives SettingActivity's pages under Robolectric: password change, feedback, sign-out and the
 * help page's log mail. Each test opens the activity through open(), which picks the page with the
 * "setting_id" extra. It then fills the page's views, clicks its submit control and polls with
 * LoginActivityTest.waitFor until the expected dialog or state appears. The password and sign-out
 * tests first sign in through login(), because they check PadApplication's static user and flags.
 * Calling ShareCache.reloadResource afterwards shows what was written to the stored account rather
 * than what is left in memory.
 */
package com.elveza.gpad.setting;

import static com.elveza.gpad.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.FeedbackServer;
import stubs.server.StandInServer;

/**
 * The settings pages against the passport and guestbook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, ahead of any activity being built.
		StandInServer.shared();
	}

	/** Signs in through the login screen, which saves the account. */
	private void login(String name, String pswd) throws Exception {
		// The account is entered through the login screen's own views rather than set on
		// PadApplication.mUser, so it passes through the same sign-in the later asserts read back.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountinput)).setText(name);
		((EditText) login.findViewById(R.id.passwordinput)).setText(pswd);
		login.findViewById(R.id.login).performClick();
		// The sign-in reply arrives asynchronously; the test treats the login activity finishing
		// as the sign-in being done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	private SettingActivity open(int settingId) {
		// setup() takes the activity through create, start and resume, so the page's views exist
		// before the test looks them up by id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("setting_id", settingId);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void changePasswordIsCheckedByThePassportAndSaved() throws Exception {
		// signed in as zhangsan (data/passport.txt)
		login("zhangsan", "abc123");
		// The old password typed here must match the one used in login(), and the new one is
		// entered twice.
		SettingActivity activity = open(SettingActivity.AlterPwdManager);
		((EditText) activity.findViewById(R.id.alterpwd_oldpwd)).setText("abc123");
		((EditText) activity.findViewById(R.id.alterpwd_newpwd)).setText("abc456");
		((EditText) activity.findViewById(R.id.alterpwd_newpwd_confirm)).setText("abc456");
		activity.findViewById(R.id.alterpwd_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The message must match exactly, so any other dialog that appears keeps the wait
				// going instead of ending it.
				return dialog != null && "修改密码成功！".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		assertEquals("abc456", PadApplication.mUser.getUserPswd());
		// saved: read back from the stored account
		PadApplication.mUser.setUserPswd("");
		ShareCache.reloadResource(activity);
		assertEquals("abc456", PadApplication.mUser.getUserPswd());
	}

	@Test
	public void feedbackIsRecordedByTheGuestbook() throws Exception {
		// No sign-in is needed here; the feedback page is opened directly.
		SettingActivity activity = open(SettingActivity.OpinionManager);
		((CheckBox) activity.findViewById(R.id.cb1)).setChecked(true);
		CheckBox other = (CheckBox) activity.findViewById(R.id.cb4);
		// cb4 goes through performClick, so its click listener runs as for a real tap, while cb1
		// is only set checked.
		other.performClick();
		((EditText) activity.findViewById(R.id.et_self_opinion)).setText("希望增加港股通 ");
		activity.findViewById(R.id.opinion_btn_submit).performClick();
		// sent off the main thread; the reply's dialog comes back to it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
				return done != null && "提交成功".equals(String.valueOf(shadowOf(done).getMessage()));
			}
		});
		// The recorded content joins a fixed prefix directly to the typed text, with no separator
		// and with the typed text's trailing space gone.
		assertTrue(FeedbackServer.contents().contains("行情刷新慢希望增加港股通"));
	}

	@Test
	public void signOutClearsTheAccountButKeepsTheNickname() throws Exception {
		login("tester", "123456");
		SettingActivity activity = open(SettingActivity.LayOffManager);
		// The sign-out click clears both flags at once, so no wait is needed before the asserts.
		activity.findViewById(R.id.layoff_submit).performClick();
		assertFalse(PadApplication.mPassFlag);
		assertFalse(PadApplication.fPassAuLogin);
		// the stored account, read back
		ShareCache.reloadResource(activity);
		assertFalse(PadApplication.mPassFlag);
		assertEquals("", PadApplication.mUser.getPI());
		assertEquals("股友8001", PadApplication.mUser.getNickName());
	}

	@Test
	public void doubleTapOnTheHelpTitleMailsTheLog() throws Exception {
		// The help page is opened only after EmNetManager reports a current server for type 4.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EmNetManager.getInstance().getCurrentServerInfo(4) != null;
			}
		});
		SettingActivity activity = open(SettingActivity.HelpManager);
		View title = activity.findViewById(R.id.setting_title_comp);
		// Two ACTION_DOWN events at the same time 0 make the double tap on the title. The confirm
		// dialog then exists at once, so it can be read without waiting.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否发送错误日志？", String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming posts work to the main looper, and idling it lets the started activity be
		// recorded. That activity's intent is a chooser wrapping the real ACTION_SEND intent in
		// EXTRA_INTENT.
		ShadowLooper.idleMainLooper();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("logs@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("linux:"));
	}
}
