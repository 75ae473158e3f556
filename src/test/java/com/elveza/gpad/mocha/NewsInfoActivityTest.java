/*
 * Builds a MainActivity, then a NewsInfoActivity, before each test, and reads what the WebViews of
 * both show. reader returns the shadow of the WebView01 view in a given activity, or null. shows
 * turns "its last loaded HTML contains this text" into a condition. waitFor polls such a condition
 * with a 10-second deadline while idling the main looper.
 */
package com.elveza.gpad.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.gpad.ui.EqualListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/**
 * The news centre (beside a running main screen) against the stand-ins: the first channel lists the
 * headlines from info packet 20 and a tapped item opens in the main screen's detail frame from its
 * text file, stepping back to the previous item, enlarging the font and keeping both read; the stock
 * top-10 list comes from its HTML page, and its items are read through the article web service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class NewsInfoActivityTest {

	private MainActivity main;
	private NewsInfoActivity news;

	@Before
	public void open() throws Exception {
		StandInServer.shared();
		// The MainActivity is kept so the first test can read its WebView and press its btnPrev
		// and btnFont buttons.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		news = Robolectric.buildActivity(NewsInfoActivity.class).setup().get();
	}

	@Test
	public void headlineItemOpensItsTextAndStepsToThePrevious() throws Exception {
		final ListView list = (ListView) news.findViewById(R.id.news_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The channel lists three items; row 0's title and time are read straight from the
		// adapter.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("股指期货主力合约收跌 基差收窄", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());
		assertEquals("2024-01-05 15:30", ((TextView) row.findViewById(R.id.listitem_time)).getText().toString());

		// Taps the second item, position 1.
		list.performItemClick(null, 1, 1);
		waitFor(shows(main, "收报2929.18点"));
		String html = reader(main).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("2024-01-05 14:45  本站综合"));
		// The first page is shown at 18px; one btnFont click below raises it to 20px.
		assertTrue(html, html.contains("font-size:18px"));

		main.findViewById(R.id.btnPrev).performClick();
		waitFor(shows(main, "IF2401"));
		main.findViewById(R.id.btnFont).performClick();
		assertTrue(reader(main).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
		// DatabaseHelper.query must list the ids of both opened items, the tapped one and the
		// previous one.
		assertTrue(Arrays.asList(new DatabaseHelper(main).query()).containsAll(Arrays.asList("24010501", "24010521")));
	}

	@Test
	public void topNewsItemOpensItsArticle() throws Exception {
		final EqualListView top = (EqualListView) news.findViewById(R.id.listview_newscenter_gpxwph);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return top.getChildCount() > 0;
			}
		});
		// Six rows, each numbered in its text starting from "1.".
		assertEquals(6, top.getChildCount());
		assertEquals("1.腾讯控股今日回购股份", ((TextView) top.getChildAt(0)).getText().toString());

		top.getChildAt(0).performClick();
		waitFor(shows(news, "腾讯控股今日斥资回购股份"));
		// This article loads into the news screen's own WebView, not the main screen's.
		assertTrue(reader(news).getLastLoadDataWithBaseURL().data.contains("2024-1-5 15:05:00  香港经济日报"));
	}

	@Test
	public void pushedLinkWithoutHtmlSuffixOpensItsArticle() throws Exception {
		// The pushed url has no ".html" ending, yet its article must still load.
		Intent pushed = new Intent(main, NewsInfoActivity.class).putExtra("url", "http://newsdata.example/news/1,24010501");
		waitFor(shows(Robolectric.buildActivity(NewsInfoActivity.class, pushed).setup().get(), "收报2929.18点"));
	}

	public static ShadowWebView reader(Activity activity) {
		View web = activity.findViewById(R.id.WebView01);
		// Null when the activity has no WebView01 yet, so shows returns false and polling goes on.
		return web == null ? null : shadowOf((WebView) web);
	}

	public static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ShadowWebView web = reader(activity);
				return web != null && web.getLastLoadDataWithBaseURL() != null
						&& web.getLastLoadDataWithBaseURL().data.contains(text);
			}
		};
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle() runs the messages already due but does not move the looper clock, unlike
			// MainActivityTest's idleFor.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
