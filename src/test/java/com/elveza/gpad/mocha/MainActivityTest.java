/*
 * Starts WelcomeActivity and MainActivity under Robolectric and checks the launch path, the phone
 * prompt, each tab's screen, the home screen's lists and chart, the start-up requests, the logo
 * menu, quitting and the connection notice. The class config installs the RealTabHost shadows so
 * the tab activities really start, and GraphicsMode NATIVE runs Robolectric's native graphics.
 * shown finds the activity inside the current tab. texts flattens visible TextView texts into one
 * '|'-separated string for contains and order checks. waitFor polls a condition while advancing
 * the main looper's clock.
 */
package com.elveza.gpad.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.cynono.android.guba4pad.activity.GubaPMainTabsActivity;
import com.elveza.android.api.StockQuoteAPI;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.manager.NetWorkNtfyManager;
import com.elveza.android.stockdetail.view.controller.AbsMinuteFragment;
import com.elveza.android.stockdetail.view.controller.MinuteController;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.ui.fragment.FragmentFiveRanking;
import com.infocollection.PhoneInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The app's start and its main screen against the stand-ins (the quote stand-in's clock stands at
 * 2024-01-05 15:00).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = { RealTabHost.class, RealTabHost.Spec.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	// Shadow of the test application, used to read started activities, sent broadcasts and the
	// latest popup window.
	private ShadowApplication app;

	@Before
	public void standIns() throws Exception {
		// Runs before every test, so each one starts after StandInServer.shared().
		StandInServer.shared();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void launcherOpensMainActivityOnATablet() throws Exception {
		// Takes the package's launch intent, so the test checks which activity the manifest
		// registers as the launcher.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		// On the class's xlarge-land configuration the welcome screen goes straight to
		// MainActivity and shows no dialog.
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "normal-port")
	public void onAPhoneDontAskAgainIsRememberedAndTheAppContinues() throws Exception {
		// On the normal-port configuration the prompt is already showing right after setup.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// The checkbox is the first child of the dialog's custom LinearLayout view.
		CheckBox dontAsk = (CheckBox) ((LinearLayout) shadowOf(prompt).getView()).getChildAt(0);
		dontAsk.setChecked(true);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// remembered: the next start on the phone asks no more
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The latest dialog is still the old one, so the second WelcomeActivity opened no new
		// prompt.
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "normal-port")
	public void onAPhoneWithoutThePhoneAppThePromptOffersItsMarketPage() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button leads to a second dialog that offers the market page.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未下载该软件，是否去市场下载？", shadowOf(download).getMessage().toString());
		download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The started intent's data is the market URI of the package to install.
		assertEquals("market://details?id=com.elveza.android.berlin", app.getNextStartedActivity().getDataString());
		assertTrue(welcome.isFinishing());
		// nothing remembered: the next start asks again
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A different dialog is now showing, which proves the negative path stored no preference.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != download && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void eachMainTabOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] radios = { R.id.btn_home, R.id.btn_selfstock, R.id.btn_myguba, R.id.btn_hsgg, R.id.btn_hsbk,
				R.id.btn_hsindex, R.id.btn_news, R.id.btn_data, R.id.btn_xgipo, R.id.btn_yjbg, R.id.btn_qqgs,
				R.id.btn_hkmarket, R.id.btn_guoneiqh };
		Class<?>[] screens = { HomeActivity.class, SelfStockActivity.class, GubaPMainTabsActivity.class,
				PadRankingListActivity.class, PadHSBKActivity.class, PadHSIndexActivity.class, NewsInfoActivity.class,
				DataCenterActivity.class, XGIPOActivity.class, YJBGActivity.class, PadGlobalStockActivity.class,
				PadHKMarketActivity.class, PadGZQHListActivity.class };
		assertEquals(HomeActivity.class, shown(main).getClass());
		// Walks the tabs from last to first, so even the first click leaves the home tab and the
		// last one returns to it. After each click only the clicked radio is checked (i == j).
		for (int i = screens.length - 1; i >= 0; i--) {
			main.findViewById(radios[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(screens[i], shown(main).getClass());
			for (int j = 0; j < radios.length; j++)
				assertEquals(i == j, ((RadioButton) main.findViewById(radios[j])).isChecked());
		}
	}

	@Test
	public void theForumsEditButtonOpensTheWatchlistManager() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 股吧帐户页的“编辑”
		new StockQuoteAPI().openSelfStockManagerActvity(main);
		// The forum API's call switches MainActivity to the watchlist tab and opens its manager,
		// the sc field.
		ShadowLooper.idleMainLooper();
		assertTrue(((SelfStockActivity) shown(main)).sc.isShowing());
	}

	@Test
	public void homeFillsFromTheStandIns() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeActivity home = (HomeActivity) shown(main);
		final Fragment szzs = home.getSupportFragmentManager().findFragmentByTag("minuteview0");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Fragment minute = szzs.getChildFragmentManager().findFragmentById(R.id.szzs_minute_content);
				// minuteController is private in AbsMinuteFragment, so it is read by reflection;
				// it stays null until the child fragment exists.
				Field f = AbsMinuteFragment.class.getDeclaredField("minuteController");
				f.setAccessible(true);
				MinuteController chart = minute == null ? null : (MinuteController) f.get(minute);
				// Because texts ends every text with '|', a pattern such as "|2929.18|" matches a
				// whole field and not part of a longer number.
				String texts = texts(main.getWindow().getDecorView());
				// the watchlist's two indices, the index chart's day of minutes, the headlines
				return texts.contains("上证指数|000001|") && texts.contains("|2929.18|") && chart != null
						&& chart.getViewData().length == 241 && texts.contains("|沪指收跌0.85% 两市成交额超7100亿元|");
			}
		});

		// The ranking rows must appear in the order the indexOf comparisons below check.
		home.findViewById(R.id.btn_zdph).performClick();
		// waitForText puts '|' in front of the page text, so the search text may match the very
		// first field.
		waitForText(main, "|中国石油|");
		String gainers = texts(main.getWindow().getDecorView());
		assertTrue(gainers.indexOf("|中国石油|") < gainers.indexOf("|中国石化|"));
		assertTrue(gainers.indexOf("|中国石化|") < gainers.indexOf("|格力电器|"));
		home.findViewById(R.id.btn_5fzph).performClick();
		ShadowLooper.idleMainLooper();
		// The five-minute ranking button puts a FragmentFiveRanking under the tag "left202".
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("left202") instanceof FragmentFiveRanking);
		waitForText(main, "|浦发银行|");
		home.findViewById(R.id.btn_bkph).performClick();
		waitForText(main, "|石油行业|");

		// On the home screen btnrefresh switches to the news tab and does not reload the home
		// page.
		home.findViewById(R.id.btnrefresh).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(NewsInfoActivity.class, shown(main).getClass());
	}

	@Test
	public void theNewsButtonOpensTheChosenHeadlinesTabWhateverIndexIsOnTop() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeActivity home = (HomeActivity) shown(main);
		home.findViewById(R.id.btn_gdzb).performClick();
		home.findViewById(R.id.btn_qqzs).performClick();
		// The two home clicks before btnrefresh change what is on top, yet the news screen still
		// opens with btn_newscenter_jsgd checked.
		home.findViewById(R.id.btnrefresh).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((RadioButton) shown(main).findViewById(R.id.btn_newscenter_jsgd)).isChecked());
	}

	@Test
	public void aFastRightSwipeClosesTheChart() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CustomFragmentManger.openChartFragment(true, main.getSupportFragmentManager(), "chart", new Stock("SH600000", "浦发银行"));
		ShadowLooper.idleMainLooper();
		// The chart fragment is pushed onto the back stack, so a single entry means it is open.
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		// Synthetic swipe at mid-height: down at x=100, move to 500 after 20 ms, up at 900 after
		// 40 ms. 800 px in 40 ms is handled as a fast right swipe that pops the chart.
		long t = SystemClock.uptimeMillis();
		int y = main.getWindow().getDecorView().getHeight() / 2;
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 900, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void startUpAsksServerTimeAndAddressAndAddsTheShortcut() throws Exception {
		// The IP is emptied so that the wait below can end only once start-up has filled it in.
		PhoneInfo.setIP("");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSharedPreferences("log_info", 0).contains("log_date") && PhoneInfo.getIP().length() > 0;
			}
		});
		assertEquals("20240105", main.getSharedPreferences("log_info", 0).getString("log_date", ""));
		// TimeManager's current time, down to the minute, must match the server time fetched
		// during start-up.
		assertEquals("20240105T1500", TimeManager.getTimeNow().substring(0, 13));
		assertEquals("127.0.0.1", PhoneInfo.getIP());

		// The last broadcast serves as a fallback, then the loop picks the last INSTALL_SHORTCUT;
		// if none was sent, the action assert fails with the fallback's action.
		List<Intent> sent = app.getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		for (Intent i : sent)
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				shortcut = i;
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(main.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
		// The saved hasShortCut flag is checked as well as the broadcast.
		assertTrue(main.getSharedPreferences("addShortcut", 0).getBoolean("hasShortCut", false));
	}

	@Test
	public void logoMenuShowsTheVersionAndADoubleTapShowsDeviceAndServers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping the logo opens the about popup, whose list row 0 shows the version.
		main.findViewById(R.id.icon_title_imgview).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = app.getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.setting_list);
		assertEquals("关于", ((TextView) popup.getContentView().findViewById(R.id.pop_top_tv)).getText().toString());
		View version = list.getChildAt(0);
		assertEquals("版本号：1.0", ((TextView) version).getText().toString());

		// the first tap on the version row arms it; two quick touches then show the information
		list.performItemClick(version, 0, 0);
		// The same down event is dispatched twice in a row with time 0, so the two touches count
		// as quick.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		version.dispatchTouchEvent(down);
		version.dispatchTouchEvent(down);
		String info = ShadowToast.getTextOfLatestToast();
		assertTrue(info, info.contains("appVersion:1.0") && info.contains("linux:") && info.contains("windows:")
				&& info.contains("history:"));
	}

	@Test
	public void backAsksBeforeQuittingAndQuitFinishes() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onKeyDown is called directly instead of sending the key through the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序吗？", shadowOf(quit).getMessage().toString());
		// The negative button keeps the app running, and a second back press must bring up the
		// dialog again.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	/** the activity the main screen's TabHost shows */
	@Test
	public void aLostConnectionLeavesItsNoticeShown() {
		Application context = RuntimeEnvironment.getApplication();
		// With no active network, both receivers see the connection as lost.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// the last screen paused turns the notice off until one resumes
		NetWorkNtfyManager.getInstance(context).setShowFlag(true);
		// The receivers from the two packages are checked one after the other; cancelAll between
		// them makes the second count depend only on the second receiver.
		new com.elveza.android.network.manager.ConnectReceiver().onReceive(context, change);
		assertEquals(1, shadowOf(notices).size());
		notices.cancelAll();
		new com.cynono.android.network.manager.ConnectReceiver().onReceive(context, change);
		assertEquals(1, shadowOf(notices).size());
	}

	private static Activity shown(MainActivity main) {
		// The TabHost's current view holds the tab activity's window; the first child of its
		// content view carries that activity as its context.
		View content = ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentView().findViewById(android.R.id.content);
		return (Activity) ((ViewGroup) content).getChildAt(0).getContext();
	}

	/** the shown texts of a view tree, each followed by '|' */
	public static String texts(View v) {
		// Subtrees that are invisible or gone add nothing, so hidden rows never match.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// A TextView, buttons included, adds its text followed by '|'; children are added
		// depth-first, so positions in the string follow tree order.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private static void waitForText(final MainActivity main, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The leading '|' lets a search text that begins with '|' match the first field
				// too.
				return ("|" + texts(main.getWindow().getDecorView())).contains(text);
			}
		});
	}

	/** Waits for worker-thread replies, running the main looper (its clock kept with the wall clock) in between. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// idleFor moves the looper's clock 20 ms along with the real sleep, so delayed
			// messages come due. Unlike LoginActivityTest.waitFor, it does no final idle once the
			// condition holds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
