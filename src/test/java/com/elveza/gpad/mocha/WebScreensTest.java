package com.elveza.gpad.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.URLConfigration;
import com.elveza.gpad.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The web screens ask their WebViews for the pages the code names (nothing is fetched under
 * Robolectric): the data centre per tab, the IPO and research-report pages, and the passport's
 * forgotten-password page. The research-report list turns a quote link into the stock page and a
 * report link into the stock's latest report (info packet 38, then its text file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class WebScreensTest {

	/**
	 * Reads the URL most recently passed to loadUrl on the WebView with that id.
	 */
	private static String lastUrl(Activity activity, int webId) {
		return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
	}

	@Test
	public void dataCentreLoadsTheTappedTabsPage() {
		DataCenterActivity activity = Robolectric.buildActivity(DataCenterActivity.class).setup().get();
		// On creation the screen loads entry 0 of DATA_CENTER_URL, before any tab is tapped.
		assertEquals(URLConfigration.DATA_CENTER_URL[0], lastUrl(activity, R.id.datacenter_web));

		RadioButton economy = (RadioButton) activity.findViewById(R.id.datacenter_jjsj);
		economy.performClick();
		// The economy tab switches the page to entry 11 of the same array.
		assertEquals(URLConfigration.DATA_CENTER_URL[11], lastUrl(activity, R.id.datacenter_web));
		assertTrue(economy.isChecked());
		// The lhbd tab is not left checked beside the tapped one.
		assertFalse(((RadioButton) activity.findViewById(R.id.btn_datacenter_lhbd)).isChecked());
	}

	@Test
	public void ipoOpensOnItsFirstPage() {
		XGIPOActivity ipo = Robolectric.buildActivity(XGIPOActivity.class).setup().get();
		// The IPO screen loads this fixed page at start, without any tap.
		assertEquals("http://data.stockinfo.example/soft/xg_nonav/xgfxyss.html", lastUrl(ipo, R.id.xgipo_web));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportListLinksOpenTheStockPageAndTheReport() throws Exception {
		StandInServer.shared();
		// MainActivity must exist before the links are followed, because the stock page and the
		// report are looked for inside it.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		YJBGActivity yjbg = Robolectric.buildActivity(YJBGActivity.class).setup().get();
		WebView reports = (WebView) yjbg.findViewById(R.id.webview);
		assertEquals("http://data.elveza.com/ipad/reportlist.html", shadowOf(reports).getLastLoadedUrl());

		// The client is called directly with each link, as the WebView would on a tap. True means
		// the app handled the link instead of loading it.
		WebViewClient links = shadowOf(reports).getWebViewClient();
		assertTrue(links.shouldOverrideUrlLoading(reports, "http://quote.elveza.com/stock.html?code=sh600519"));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment chart = main.getSupportFragmentManager().findFragmentByTag("chart");
		// The lower-case sh600519 in the link becomes stock number SH600519 in the chart
		// fragment's arguments.
		assertEquals("SH600519", ((Stock) chart.getArguments().getSerializable("stock")).getStockNum());

		assertTrue(links.shouldOverrideUrlLoading(reports, "http://data.elveza.com/report.html?code=sh600519"));
		// The report link fetches info packet 38 and then its text file, so the test waits until
		// the main screen shows the report's text.
		NewsInfoActivityTest.waitFor(NewsInfoActivityTest.shows(main, "渠道改革持续推进"));
		assertTrue(NewsInfoActivityTest.reader(main).getLastLoadDataWithBaseURL().data.contains("贵州茅台：量价齐升 维持买入评级"));
		// closed, so its chart stops polling
		screen.pause().stop().destroy();
	}

	@Test
	public void forgottenPasswordOpensThePassportPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("setting_id", SettingActivity.RegistrationManager).putExtra("forgetpass", true);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		assertEquals("http://passport.example/mobileapp/ChangePass.aspx", lastUrl(activity, R.id.register_webview));
		assertEquals("找回密码", ((TextView) activity.findViewById(R.id.setting_title)).getText().toString());
	}
}
