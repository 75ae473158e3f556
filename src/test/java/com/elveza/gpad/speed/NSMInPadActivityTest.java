/*
 * Exercises NSMInPadActivity, which measures each listed server's lag and lets one server be
 * locked as current through EmNetManager. Setup unlocks any server choice and runs a first
 * measurement through nsm.init before building the activity. The tests then either measure from
 * the button or tap a server to lock it and press btn_lock to free it. waitForMeasurement ties
 * starting a measurement to its completion by watching NetworkSpeedMeasurement's latest measured
 * time change.
 */
package com.elveza.gpad.speed;

import static com.elveza.gpad.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.gpad.mocha.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The server speed test over the built-in server list, measured against the stand-ins. A plain Application
 * keeps the start-up measurement under the test's control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", application = Application.class)
public class NSMInPadActivityTest {

	/**
	 * The process-wide instance, so its server list and last measured time carry over between
	 * tests.
	 */
	private final NetworkSpeedMeasurement nsm = NetworkSpeedMeasurement.getInstance();
	private NSMInPadActivity activity;

	@Before
	public void open() throws Exception {
		StandInServer.shared();
		// Clears any lock left by a previous test, so each test starts unlocked.
		EmNetManager.getInstance().unlockServer();
		waitForMeasurement(new Runnable() {
			public void run() {
				try {
					// Runnable.run cannot throw the checked exception from init, so it is wrapped.
					nsm.init(RuntimeEnvironment.getApplication());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		activity = Robolectric.buildActivity(NSMInPadActivity.class).setup().get();
	}

	@Test
	public void measureShowsEachServersLag() throws Exception {
		waitForMeasurement(new Runnable() {
			public void run() {
				activity.findViewById(R.id.measure).performClick();
			}
		});
		// Once a measurement completes, the label no longer shows its unknown default.
		assertNotEquals("上次测试完成时间：未知", ((TextView) activity.findViewById(R.id.last_compelete_time)).getText().toString());
		// the measure button also measures the test servers, which the start-up measurement leaves out
		for (java.util.List<EmServerInfo> servers : nsm.getServerList().reGetClassifidList()) {
			for (EmServerInfo s : servers) {
				assertFalse(s.getAddressAndPort(), "未测速".equals(s.getLagString()));
			}
		}
	}

	@Test
	public void tappingAServerLocksAndUnlockButtonFrees() throws Exception {
		AEListView list = (AEListView) activity.findViewById(R.id.list);
		// group 0 is linux; its first server
		list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
		assertTrue(EmNetManager.getInstance().isLocked());
		EmServerInfo chosen = (EmServerInfo) list.getExpandableListAdapter().getChild(0, 0);
		// Locking makes the tapped server the current one for its own server type.
		assertEquals(chosen, EmNetManager.getInstance().getCurrentServerInfo(chosen.getServerType()));
		activity.findViewById(R.id.btn_lock).performClick();
		assertFalse(EmNetManager.getInstance().isLocked());
	}

	@Test
	public void theLockStatusFollowsLockAndUnlock() throws Exception {
		AEListView list = (AEListView) activity.findViewById(R.id.list);
		TextView status = (TextView) activity.findViewById(R.id.tv_lock);
		list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
		// The status label follows the lock state right after each click, without any wait.
		assertEquals("状态：已锁定", status.getText().toString());
		activity.findViewById(R.id.btn_lock).performClick();
		assertEquals("状态：未锁定", status.getText().toString());
	}

	private void waitForMeasurement(Runnable start) throws Exception {
		// The time is read before the start runs, so a measurement that finished earlier cannot
		// end the wait; only a new completion changes the value.
		final long before = nsm.getLatestMeasuredTime();
		start.run();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nsm.getLatestMeasuredTime() != before;
			}
		});
	}
}
