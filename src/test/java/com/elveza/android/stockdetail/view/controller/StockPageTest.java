/*
 * Drives the main activity's stock page from start to finish. Each case builds MainActivity after
 * StandInServer.shared() has run, and opens a stock through
 * CustomFragmentManger.openChartFragment. It then clicks the page's buttons and polls with waitFor
 * until the replies have filled the controllers and views. waitFor runs the main looper between
 * checks, so work posted to it by other threads gets delivered. Private fields, such as a view's
 * viewData and KLineFragment's sharedData, are read by reflection through field.
 */
package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.KLineView;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;
import com.elveza.gpad.ui.fragment.BaojiaGroupFragment;
import com.elveza.gpad.ui.fragment.ZhishuGroupFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The stock page (FragmentChart in the main screen's detail frame) against the stand-in quote server,
 * whose clock stands at 2024-01-05 15:00 with a full day of minutes (241 for Shanghai and Shenzhen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockPageTest {

	/**
	 * Kept so close() can take the activity through pause, stop and destroy; main is the activity
	 * it built.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void open() throws Exception {
		// Called before the activity is built, so the server is in place by the time the opened
		// page asks for data.
		StandInServer.shared();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** Closes the screen, as a device would, so its chart stops polling and no later case gets its quotes. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Test
	public void aShareOpensWithQuoteMinuteChartAndQuotePanel() throws Exception {
		openStock("SH600000", "浦发银行");
		// The fragment is found by the text of the string resource it was tagged with, not by its
		// id.
		final MinuteFragment minute = (MinuteFragment) byTag(R.string.quote_tick);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// == compares identity, so this holds only once the minute view has been handed
				// the very MinuteViewData object the controller fills.
				return minute.minuteController.getViewData().length == 241 && "6.68".equals(text(R.id.txt_nowprice))
						&& field(AbsMinView.class, minute.minGroupView.getMinView(), "viewData") == minute.minuteController.getViewData();
			}
		});
		assertEquals("浦发银行", text(R.id.txt_stockname));
		assertEquals("600000", text(R.id.txt_stockcode));
		assertEquals("0.06", text(R.id.txt_zhangdie));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rightml) instanceof BaojiaGroupFragment);
		// the forum strip below lists the stock's posts (all 8 fit the first page)
		final ViewGroup forum = (ViewGroup) main.findViewById(R.id.Gubalayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return forum.getChildCount() == 8;
			}
		});

		MinuteViewData data = minute.minuteController.getViewData();
		assertEquals(241, data.data.length);
		// prices carry one decimal more than the quote; the scale is even around the previous close
		assertArrayEquals(new int[] { 930, 6620 }, Arrays.copyOf(data.data[0], 2));
		assertArrayEquals(new int[] { 1500, 6680 }, Arrays.copyOf(data.data[240], 2));
		// An even scale means max1 and min1 lie equally far from 6620, so their sum is twice it;
		// if max1 were 6700, min1 would have to be 6540.
		assertEquals(6620 * 2, data.max1 + data.min1);
		assertTrue(data.max2 > 0);
		// five bids and asks from 2204 around the price
		assertEquals("6.68", data.iBuyAndSaleArray[5][0]);
		assertEquals("6.69", data.iBuyAndSaleArray[4][0]);

		// the crosshair at the point of 11:30 (index 120)
		int w = minute.minGroupView.getMoveLineView().width;
		int left = MinuteController.getMinMarginLeft();
		float x = left + 1 + (w - left - 2) * 120f / 241;
		assertEquals(120, minute.minuteController.getMoveLineIndexFull(x, w));
		// Index 0 is 930, so index 120 is 120 minutes later.
		assertEquals("11:30", minute.minuteController.getMoveLineTimeByIndex(120));
	}

	@Test
	public void indexOpensWithIndexPanelAndItsMinuteChart() throws Exception {
		openStock("SH000001", "上证指数");
		final MinuteFragment minute = (MinuteFragment) byTag(R.string.quote_tick);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return minute.minuteController.getViewData().length == 241 && "2929.18".equals(text(R.id.txt_nowprice));
			}
		});
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rightml) instanceof ZhishuGroupFragment);
		// The trade-ticks button is hidden for an index but kept in the layout.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_cjmx).getVisibility());
		// in the watchlist: 删自选 takes it out (once)
		assertEquals("删自选", text(R.id.btnselfstock));
		// idle runs the main looper so the click's work has happened before the watchlist is
		// checked.
		main.findViewById(R.id.btnselfstock).performClick();
		idle();
		assertFalse(PadApplication.getMyApp().vecFreeStockHasStock("SH000001"));
		// The same even-scale check, in the index's price units.
		assertEquals(2954350 * 2, minute.minuteController.getViewData().max1 + minute.minuteController.getViewData().min1);
	}

	@Test
	public void fiveDayChartJoinsFourEarlierDaysAndToday() throws Exception {
		openStock("SH600000", "浦发银行");
		main.findViewById(R.id.btn_fiveday).performClick();
		idle();
		final MinuteFiveFragment five = (MinuteFiveFragment) byTag(R.string.quote_fivetick);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The null test comes first so the poll does not throw before the fragment has its
				// controller.
				return five.minuteController != null && five.minuteController.getViewData().length == 5 * 241
						&& field(AbsMinFiveView.class, five.minGroupView.getMinView(), "viewData") == five.minuteController.getViewData();
			}
		});
		MinuteFiveViewData data = five.minuteController.getViewData();
		assertArrayEquals(new String[] { "12/29", "01/02", "01/03", "01/04", "01/05" }, data.times);
		// Each day takes 241 points, so day k starts at k * 241; today starts at 964, and its last
		// point is 5 * 241 - 1 = 1204.
		assertEquals(Arrays.asList(0, 241, 482, 723, 964), data.dayStartIndexs);
		assertEquals(930, data.data[964][0]);
		assertEquals(6680, data.data[5 * 241 - 1][1]);
	}

	@Test
	public void kLineDrawsDailyThenWeeklyBars() throws Exception {
		final KLineFragment kline = openDailyKLine("SH600000", "浦发银行");
		KLineView view = (KLineView) main.findViewById(R.id.klineview);
		// Cycle types are compared as plain numbers: the daily view reports 7, and the weekly
		// click below must turn it to 8.
		assertEquals(7, kline.getCycleType());
		KLineFragment.SharedData shared = (KLineFragment.SharedData) field(KLineFragment.class, kline, "sharedData");
		int[][] days = shared.mData;
		// Column 0 of a bar is a yyyymmdd day number; the last two bars are the server's current
		// day and the trading day before it.
		assertEquals(20240105, days[days.length - 1][0]);
		// Column 4 holds the close as an integer, and mKDec gives the decimals to format it with.
		assertEquals("6.68", Drawer.formatWithDecimal(days[days.length - 1][4], shared.mKDec, 2));
		assertEquals(20240104, days[days.length - 2][0]);

		main.findViewById(R.id.btn_weekk).performClick();
		idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The second-to-last weekly bar must be the previous week, so the last bar is the
				// current, unfinished week.
				return kline.getCycleType() == 8 && bars(kline) != null && bars(kline)[bars(kline).length - 2][0] == 20231229;
			}
		});
		int[][] weeks = bars(kline);
		assertEquals(20231222, weeks[weeks.length - 3][0]);
		// A non-empty close-position array shows the view has laid out the weekly bars.
		assertTrue(view.getClosePosition().length > 0);
	}

	@Test
	public void futuresKLineQuoteBarMeasuresFromYesterdaysSettle() throws Exception {
		// IF2401: price 3355.4, previous close 3371.6, yesterday's settle 3370.8
		openDailyKLine("SFIF2401", "IF2401");
		// The change is 3355.4 - 3370.8 = -15.4; measured from the previous close it would be
		// 3355.4 - 3371.6 = -16.2.
		assertEquals("-15.4", text(R.id.txt_zhangdie));
	}

	@Test
	public void kLineFundFlowMissingABarDayGetsAFillerRow() {
		// the fund-flow series has a day before the first bar, but not the first bar's day
		int[][] bars = { { 20240103 }, { 20240104 } };
		int[][] flow = { { 20240102, 5 }, { 20240104, 7 } };
		// The output has one row per bar: a day the flow lacks gets {day, 0}, and the flow row
		// dated before the first bar is not copied.
		int[][] rows = KLineController.patchData(bars, flow, (byte) 0);
		assertArrayEquals(new int[] { 20240103, 0 }, rows[0]);
		assertArrayEquals(new int[] { 20240104, 7 }, rows[1]);
	}

	@Test
	public void tradeTicksListTheNewestFirst() throws Exception {
		openStock("SH600000", "浦发银行");
		main.findViewById(R.id.btn_cjmx).performClick();
		idle();
		// findViewById returns the first matching descendant, so the reads below see the top row;
		// 15:00 there shows that the newest tick comes first.
		final View list = main.findViewById(R.id.ll_ts_volumn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) list.findViewById(R.id.time)).getText().length() > 0;
			}
		});
		assertEquals("15:00", ((TextView) list.findViewById(R.id.time)).getText().toString());
		assertEquals("6.68", ((TextView) list.findViewById(R.id.volumn)).getText().toString());
	}

	@Test
	public void companyPagesOpenForTheStock() throws Exception {
		openStock("SH600000", "浦发银行");
		main.findViewById(R.id.btn_f10).performClick();
		idle();
		// Only the prefix is compared, because whatever follows timetip= can differ from run to
		// run.
		assertTrue(loadedUrl().startsWith("http://f10.stockdata.example/f10_v2/OperationsRequired.aspx?type=soft&code=sh600000&timetip="));
		main.findViewById(R.id.btn_f9).performClick();
		idle();
		assertTrue(loadedUrl().startsWith("http://f9.stockdata.example/html/sh600000.html?"));
		// The quote header is hidden while a company page is showing.
		assertEquals(View.GONE, main.findViewById(R.id.topl).getVisibility());
	}

	/**
	 * Expects exactly one page in the tab container, with the WebView as its first child's first
	 * child; the shadow keeps the last URL passed to loadUrl.
	 */
	private String loadedUrl() {
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.othertabcontent);
		assertEquals(1, pages.getChildCount());
		WebView web = (WebView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void previousAndNextStockFollowTheList() throws Exception {
		// init clears the list, so the three stocks below sit at positions 0, 1 and 2, with the
		// open stock at 0.
		NearStockManager.init();
		NearStockManager.add("SH600000", "浦发银行");
		NearStockManager.add("SH600036", "招商银行");
		NearStockManager.add("SZ399001", "深证成指");
		NearStockManager.setCurrentPosition(0);
		openStock("SH600000", "浦发银行");

		// Moves from position 0 to position 1.
		main.findViewById(R.id.txt_next).performClick();
		idle();
		assertEquals("招商银行", text(R.id.txt_stockname));
		final MinuteFragment minute = (MinuteFragment) byTag(R.string.quote_tick);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "27.65".equals(text(R.id.txt_nowprice)) && minute.minuteController.getViewData().length == 241;
			}
		});

		// 自选股刷新时重建列表，打开的股票位置不变
		NearStockManager.init();
		NearStockManager.add("SH600000", "浦发银行");
		NearStockManager.add("SH600036", "招商银行");
		NearStockManager.add("SZ399001", "深证成指");
		// From position 1, the first click reaches 0 and the second wraps round to position 2, the
		// last entry; landing there shows that the rebuild kept the position.
		main.findViewById(R.id.txt_pre).performClick();
		main.findViewById(R.id.txt_pre).performClick();
		idle();
		assertEquals("深证成指", text(R.id.txt_stockname));
		// The right-hand panel is swapped after the stock, so it is polled for separately.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.rightml) instanceof ZhishuGroupFragment;
			}
		});
	}

	/**
	 * idle runs the main looper so the fragment transaction has committed and its views exist
	 * before the caller looks them up.
	 */
	private void openStock(String code, String name) {
		CustomFragmentManger.openChartFragment(true, null, "chart", new Stock(code, name));
		idle();
	}

	/** Opens the stock's chart on 日K and waits until its daily bars are drawn. */
	private KLineFragment openDailyKLine(String code, String name) throws Exception {
		openStock(code, name);
		main.findViewById(R.id.btn_dayk).performClick();
		idle();
		final KLineFragment kline = (KLineFragment) byTag(R.string.quote_kline);
		final KLineView view = (KLineView) main.findViewById(R.id.klineview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return bars(kline) != null && view.getClosePosition().length > 0;
			}
		});
		return kline;
	}

	private Fragment byTag(int tag) {
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(tag));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int[][] bars(KLineFragment kline) throws Exception {
		return ((KLineFragment.SharedData) field(KLineFragment.class, kline, "sharedData")).mData;
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, so type must be the
	 * declaring class, such as AbsMinView rather than the concrete view.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 20 ms for up to 10 s and idles the main looper between calls; a condition that
	 * is already true returns at once, without idling.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked only after a false call, so the condition gets one last try
			// before the failure.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
	}
}
