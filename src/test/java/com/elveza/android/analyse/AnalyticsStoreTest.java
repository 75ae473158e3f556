/*
 * Runs the analytics store and the crash handler inside a plain Application. The first test starts
 * a session, logs an event and a fragment page duration, and bundles them with saveEventBody. It
 * then reads the stored bodies back through NSLogFile.readLogs, and a second session bundled
 * afterwards must hold no events. The second test installs CrashHandler and passes it an
 * exception, expecting exactly one non-empty .cr file in the files directory.
 */
package com.elveza.android.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cynono.android.global.crashhandler.CrashHandler;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsStoreTest {

	@Test
	public void eventsAndPagesAreBundledOnceWithTheSession() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SessionManager.onAppStart();
		LogEvent.w(context, "shy_nav_logo");
		PageDurationManager.onFragmentPageEnd("FragmentHome", context);
		// The second argument comes back as session.login_type in the stored body.
		LogEventManager.saveEventBody(context, "1");

		List<String> bodies = NSLogFile.readLogs(context);
		assertEquals(1, bodies.size());
		JSONObject body = new JSONObject(bodies.get(0));
		assertEquals("1", body.getJSONObject("session").getString("login_type"));
		// Both event and page are arrays of rows, and the name is the first element of each row.
		assertEquals("shy_nav_logo", body.getJSONArray("event").getJSONArray(0).getString(0));
		assertEquals("FragmentHome", body.getJSONArray("page").getJSONArray(0).getString(0));

		// the stored rows were taken into that body, so a new session starts empty
		SessionManager.onAppStart();
		LogEventManager.saveEventBody(context, "1");
		// readLogs still returns the first body, so the new one is at index 1.
		assertEquals(0, new JSONObject(NSLogFile.readLogs(context).get(1)).getJSONArray("event").length());
	}

	@Test
	public void crashIsWrittenAsCrFileInFilesDir() {
		Context context = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A do-nothing default handler is in place when init runs and while the crash is fed in.
		// The original handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		CrashHandler.getInstance().init(context);
		try {
			CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		String[] files = context.getFilesDir().list();
		// Exactly one file is expected, so the files directory must hold nothing else in this
		// test.
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith(".cr"));
		assertTrue(new File(context.getFilesDir(), files[0]).length() > 0);
	}
}
