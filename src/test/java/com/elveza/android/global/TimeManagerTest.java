/*
 * Drives TimeManager from a set server time and checks which markets count as running, then checks
 * the cycle counts used for K-line ranges. setServerTime sets shared static state, so each
 * assertion depends on the most recent call before it. The second test loads the holiday list
 * through an activity before asking about holiday dates.
 */
package com.elveza.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elveza.android.stockdetail.view.controller.KLineController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {

	/**
	 * Milliseconds in one day, used as the cycle length for daily bars.
	 */
	private static final int DAY = 1000 * 60 * 60 * 24;

	@Test
	public void tradingHoursFollowTheServerClock() {
		TimeManager.setServerTime(20250304, 100000); // 周二
		assertTrue(TimeManager.isRunning());
		// The time text has the form yyyyMMddTHHmmss, and only its first 15 characters are
		// compared.
		assertEquals("20250304T100000", TimeManager.getTimeNow().substring(0, 15));
		assertEquals("20250304", TimeManager.getDate());

		TimeManager.setServerTime(20250304, 123000); // 午间休市
		assertFalse(TimeManager.isRunning() || TimeManager.isRunning("HK"));

		// At 15:10 the default market has closed, while GZQH and HK still count as running and
		// DJIA has not yet opened.
		TimeManager.setServerTime(20250304, 151000);
		assertFalse(TimeManager.isRunning());
		assertTrue(TimeManager.isGZQHRunning());
		assertTrue(TimeManager.isRunning("HK"));
		assertFalse(TimeManager.isRunning("DJIA"));

		TimeManager.setServerTime(20250304, 223000); // 纽约 10:30
		assertTrue(TimeManager.isRunning("DJIA"));
		assertFalse(TimeManager.isRunning("HK") || TimeManager.isGZQHRunning());

		TimeManager.setServerTime(20250301, 100000); // 周六
		assertFalse(TimeManager.isRunning());

		// 分时K线：10:00 到 13:30 有 120 个交易分钟，5 分钟线 24 根
		byte fiveMinutes = 2;
		int from = KLineController.computeTime(fiveMinutes, "20250304T100000");
		int to = KLineController.computeTime(fiveMinutes, "20250304T133000");
		assertEquals(24, TimeManager.computeCycleCount(from, to, KLineController.computeCycleLength(fiveMinutes), 100));
		// The last argument caps the count, so the same 24-cycle range gives 10 when the cap is
		// 10.
		assertEquals(10, TimeManager.computeCycleCount(from, to, KLineController.computeCycleLength(fiveMinutes), 10));
		// Counting from 0 gives more than 100 cycles, so the result is cut to the cap of 100.
		assertEquals(100, TimeManager.computeCycleCount(0, to, KLineController.computeCycleLength(fiveMinutes), 100));
	}

	@Test
	public void holidaysFromTheRawListCloseTheMarket() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// This must run before the setServerTime checks below, which depend on the loaded
		// holidays.
		TimeManager.checkAndUpateVactionsList(activity);

		TimeManager.setServerTime(20250129, 100000); // 春节，周三
		assertFalse(TimeManager.isRunning());
		assertFalse(TimeManager.isGZQHRunning());
		TimeManager.setServerTime(20250205, 100000);
		assertTrue(TimeManager.isRunning());

		// 日线：1月27日之后到2月7日只有 2月5、6、7 日三个交易日
		assertEquals(3, TimeManager.computeCycleCount(20250127, 20250207, DAY, 100));
	}
}
