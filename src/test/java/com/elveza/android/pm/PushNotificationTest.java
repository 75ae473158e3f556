/*
 * Follows push messages from service start to the screens they open. MainActivity's started intent
 * is resolved to NotificationService, which is created and started while the served server list is
 * locked in EmNetManager. The main looper is then pumped until notifications targeting
 * MainActivity and NewsInfoActivity both exist. After the service is destroyed, the test checks
 * that the push server logged a login with the device id and checks the alert's ticker text.
 * Finally it opens MainActivity with the alert's intent to read the chart's stock, and opens the
 * article from the news notification.
 */
package com.elveza.android.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.android.nsm.ServerListReader;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.NewsInfoActivity;
import com.elveza.gpad.mocha.NewsInfoActivityTest;
import com.elveza.gpad.ui.fragment.FragmentChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.PushServer;
import stubs.server.StandInServer;

/**
 * The push service, started by the main screen, against the push stand-in, whose address the served server
 * list's lvs5 gives: a stock alert opens the stock page, a news item its article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationTest {

	@Test
	public void pushedStockAlertBecomesNotificationOpeningTheStockPage() throws Exception {
		StandInServer.shared();
		Context app = RuntimeEnvironment.getApplication();
		// the main screen starts the push service
		Intent start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		// the served server list, whose lvs5 is the push stand-in, put in use by the speed test's lock while the service starts
		NetworkSpeedMeasurement.getInstance().lock(new ServerListReader().getRemoteServerList());
		ServiceController<NotificationService> service;
		try {
			service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		} finally {
			EmNetManager.getInstance().unlockServer();
		}
		Notification alert = null;
		Notification news = null;
		// Each pass idles the main looper so posted work runs, rescans every notification and
		// sleeps 100 ms, for at most 100 passes.
		for (int i = 0; i < 100 && (alert == null || news == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				// Notifications are told apart only by the activity their content intent targets.
				String target = shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
				if (target.equals(MainActivity.class.getName())) {
					alert = n;
				} else if (target.equals(NewsInfoActivity.class.getName())) {
					news = n;
				}
			}
			Thread.sleep(100);
		}
		assertNotNull("no stock alert notification", alert);
		assertNotNull("no news notification", news);
		service.destroy();
		// The event list is the assertion message, so a missing login line shows what the push
		// server did receive.
		assertTrue(PushServer.current().events().toString(), PushServer.current().events().contains("login " + NotificationService.getDeviceId(app)));
		assertEquals("浦发银行 于14:30股价上涨至6.68元", alert.tickerText.toString());

		Intent intent = shadowOf(alert.contentIntent).getSavedIntent();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The fragment tagged chart holds the opened Stock under the stock argument, and its
		// number shows which stock the alert led to.
		FragmentChart chart = (FragmentChart) main.get().getSupportFragmentManager().findFragmentByTag("chart");
		assertEquals("SH600000", ((Stock) chart.getArguments().getSerializable("stock")).getStockNum());
		// closed, so its chart stops polling
		main.pause().stop().destroy();

		NewsInfoActivity article = Robolectric.buildActivity(NewsInfoActivity.class, shadowOf(news.contentIntent).getSavedIntent()).setup().get();
		NewsInfoActivityTest.waitFor(NewsInfoActivityTest.shows(article, "收报2929.18点"));
	}
}
