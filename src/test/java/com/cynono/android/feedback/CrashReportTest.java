/*
 * Checks that a crash report file left in the app's files directory is sent when the app next
 * starts, and is then deleted. The test starts DataManager by hand and registers its binder, so
 * the app's bindService finds it. It then writes crash-1.cr and runs CrashHandler's init and
 * sendPreviousReportsToServer. Finally it polls StatsServer's reports for one on the android_err
 * route that contains the exception text.
 */
package com.cynono.android.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.cynono.android.data.DataManager;
import com.cynono.android.global.crashhandler.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import stubs.server.StatsServer;

/**
 * A crash report left by the last run goes out on the next start, through the forum's DataManager service,
 * to the statistics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CrashReportTest {

	@Test
	public void crashReportFileIsSentAndRemoved() throws Exception {
		StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		// the system binds the service; here Robolectric is told which one
		DataManager dm = Robolectric.buildService(DataManager.class).create().startCommand(0, 1).get();
		// Under Robolectric a bindService call for DataManager has no binder unless the binder is
		// registered like this.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataManager.class), dm.onBind(null));
		File cr = new File(app.getFilesDir(), "crash-1.cr");
		FileOutputStream out = new FileOutputStream(cr);
		out.write("java.lang.IllegalStateException: boom\n\tat Demo.run(Demo.java:1)\n".getBytes("UTF-8"));
		out.close();

		CrashHandler.getInstance().init(app);
		CrashHandler.getInstance().sendPreviousReportsToServer();
		String report = null;
		// The loop polls at most 100 times with 100 ms sleeps, which is about ten seconds. It
		// idles the main looper each round so that posted callbacks run.
		for (int i = 0; i < 100 && report == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String r : StatsServer.reports()) {
				if (r.startsWith("stats.example/report/android_err ") && r.contains("boom")) {
					report = r;
				}
			}
			Thread.sleep(100);
		}
		// The expected tail shows each newline of the file turned into a period. If the check
		// fails, the message lists every report received.
		assertTrue(String.valueOf(StatsServer.reports()), report != null
				&& report.endsWith("|1001|Android_2|robolectric|java.lang.IllegalStateException: boom.\tat Demo.run(Demo.java:1)."));
		// The file must be gone once its report has been sent.
		assertFalse(cr.exists());
	}
}
