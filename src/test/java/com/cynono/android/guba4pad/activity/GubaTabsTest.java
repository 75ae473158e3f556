/*
 * Exercises the tabs of GubaPMainTabsActivity under Robolectric as a tester whose static login
 * fields setUp fills in. open runs initLoginData, starts the tabs activity and clicks one tab.
 * Tests then find child fragments by tag and poll with waitFor, which idles the main looper for
 * 200 ms each round. Several checks compare the screen with JSON fetched straight from the server
 * by get, and rowsShown counts data rows without headers and footers.
 */
package com.cynono.android.guba4pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba.model.GubaMyCollectThemeData;
import com.cynono.android.guba.model.GubaMyCollectThemeData.ActiveUser;
import com.cynono.android.guba4pad.fragment.FragMyCollectTheme;
import com.cynono.android.guba4pad.fragment.FragMyOwnArticleList_base;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.PadApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/**
 * The forum's five tabs against the forum API stand-in: the login gate, the followed bars' posts,
 * the message counts and the collected themes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GubaTabsTest {

	/**
	 * The same uid goes into PadApplication and into the direct server URLs, so the screen checks
	 * and the server checks refer to one user.
	 */
	private static final String UID = "8001000000000001";

	@Before
	public void setUp() throws Exception {
		StandInServer.shared();
		PadApplication.mUid = UID;
		PadApplication.mPassFlag = true;
		PadApplication.mUser.setUserName("tester");
		PadApplication.mUser.setUserPswd("123456");
		PadApplication.mUser.setNickName("股友8001");
	}

	@Test
	public void loggedOutAGatedTabAsksForLoginAndTheSearchTabDoesNot() throws Exception {
		// Logged out means the pass flag is false and the uid is empty, and initLoginData is not
		// called.
		PadApplication.mPassFlag = false;
		PadApplication.mUid = "";
		GubaPMainTabsActivity tabs = Robolectric.buildActivity(GubaPMainTabsActivity.class).setup().get();
		idle();
		// Opening the tabs activity must not by itself start the login screen.
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// GubaTab4 is gated, so clicking it while logged out starts LoginActivity.
		tabs.findViewById(R.id.GubaTab4).performClick();
		idle();
		Intent login = shadowOf(tabs).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void followedBarsPostsFillAndPageOnFromTheLastPost() throws Exception {
		GubaPMainTabsActivity tabs = open(R.id.GubaTab2);
		final FragMyOwnArticleList_base all = (FragMyOwnArticleList_base) tabs.getSupportFragmentManager()
				.findFragmentByTag("gubamaintab2").getChildFragmentManager().findFragmentByTag("全部");
		final ListView list = (ListView) all.getView().findViewById(R.id.gubaHomeListViewMyOwn);
		// This waits for exactly 20 rows, the first page, with the footer in place.
		waitFor(shown(list, 20));
		// The copy is taken so that later changes to the fragment's list do not alter the first
		// page kept here.
		List<GubaArticle> first = new ArrayList<GubaArticle>(all.getDataList());

		// The last position of the wrapped adapter is the footer, and its button1 asks for the
		// next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.button1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowsShown(list) > 20;
			}
		});
		HashSet<Integer> ids = new HashSet<Integer>();
		for (GubaArticle a : all.getDataList()) {
			// Ids must be unique across both pages, so the next page does not repeat the last
			// post.
			assertTrue(ids.add(a.getmArticleId()));
		}
		assertEquals(first.get(19).getmArticleId(), all.getDataList().get(19).getmArticleId());
		// Row 19 stays the same and row 20's id is smaller. If row 19 had id 10020, row 20 must be
		// below 10020, so paging continues downward from the last post.
		assertTrue(all.getDataList().get(20).getmArticleId() < first.get(19).getmArticleId());
	}

	@Test
	public void messagesTabShowsTheServersCounts() throws Exception {
		GubaPMainTabsActivity tabs = open(R.id.GubaTab0);
		final ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.guba_tab_bar);
		JSONObject counts = new JSONObject(get("http://api.stockforum.example/v1/usercount.aspx?uid=" + UID))
				.getJSONArray("re").getJSONObject(0);
		// The expected texts are the server's counts in parentheses, so a count of 3 becomes
		// "(3)".
		final String[] expected = { "(" + counts.getInt("reply_user_count") + ")", "(" + counts.getInt("at_article_count") + ")",
				"(" + counts.getInt("at_reply_count") + ")" };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the first count is polled. Once it shows, the other two must already be
				// filled.
				return expected[0].equals(count(bar, 0));
			}
		});
		assertEquals(expected[1], count(bar, 1));
		assertEquals(expected[2], count(bar, 2));
		// This stops the test passing on a server count of zero, which a screen that never updated
		// might also show.
		assertFalse("(0)".equals(expected[0]));
	}

	@Test
	public void unCollectingAThemeRemovesIt() throws Exception {
		Fragment account = open(R.id.GubaTab4).getSupportFragmentManager().findFragmentByTag("gubamaintab4");
		// GubaTabSub3 opens the collected-themes sub-tab, which is tagged "主题吧".
		account.getView().findViewById(R.id.GubaTabSub3).performClick();
		idle();
		final FragMyCollectTheme themes = (FragMyCollectTheme) account.getChildFragmentManager().findFragmentByTag("主题吧");
		final ListView list = (ListView) themes.getView().findViewById(R.id.list_base);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null && rowsShown(list) > 0;
			}
		});
		final String code = ((GubaMyCollectThemeData) rows(list).getItem(0)).getStockbarCode();

		rows(list).getView(0, null, list).findViewById(R.id.btn_cancle_collect).performClick();
		idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button is the one that confirms the removal in this dialog.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This waits until the code is gone and the list has taken in the adapter's new
				// count.
				return !codes(rows(list)).contains(code) && rowsShown(list) == rows(list).getCount();
			}
		});
		// The removal must also reach the server's collected list.
		assertFalse(get("http://api.stockforum.example/v1/UserInfo.aspx?type=scgblb&uid=" + UID).contains("\"" + code + "\""));

		// 行被复用时只显示本主题吧的活跃用户
		int[] slots = { R.id.txt_user1, R.id.txt_user2, R.id.txt_user3 };
		View row = null;
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Passing the previous row back as convertView reuses one view for every position. A
			// slot left over from a theme with more users would then show up.
			row = rows(list).getView(i, row, list);
			List<ActiveUser> users = ((GubaMyCollectThemeData) rows(list).getItem(i)).getActiveUsers();
			for (int s = 0; s < slots.length; s++) {
				// Slots beyond the theme's number of active users must be blank.
				assertEquals(s < users.size() ? users.get(s).getUserNickName() : "", ((TextView) row.findViewById(slots[s])).getText().toString());
			}
		}
	}

	@Test
	public void fansTabListsTheFansAndTheirRowsChangeOnlyOnTheUiThread() throws Exception {
		Fragment account = open(R.id.GubaTab4).getSupportFragmentManager().findFragmentByTag("gubamaintab4");
		account.getView().findViewById(R.id.GubaTabSub6).performClick();
		idle();
		// GubaTabSub6 opens the fans sub-tab, which is tagged "粉丝".
		final ListView list = (ListView) account.getChildFragmentManager().findFragmentByTag("粉丝").getView().findViewById(R.id.lvUser);
		waitFor(namesAre(list, "[张三, 长线持有, 小散户]"));

		// 张三 has two fans: until the UI thread runs, the reply must leave the rows the list was told of
		MyApp.mUid = "8001000000000002";
		((NewsPullToRefreshListView_circle) list).iniList();
		// For two seconds the main looper is not idled, so nothing posted to the UI thread runs.
		// The adapter must keep reporting three rows throughout.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			assertEquals(3, rows(list).getCount());
		}
		// waitFor idles the looper, which lets the new user's two fans replace the rows.
		waitFor(namesAre(list, "[股友8001, 小散户]"));
	}

	private static Callable<Boolean> namesAre(final ListView list, final String names) {
		return new Callable<Boolean>() {
			public Boolean call() {
				List<String> l = new ArrayList<String>();
				for (int i = 0; i < rows(list).getCount(); i++) {
					l.add(((GubaAccountInfo) rows(list).getItem(i)).getmNickName());
				}
				// Names alone are not enough: the ListView must also have taken in that many rows.
				return names.equals(l.toString()) && rowsShown(list) == l.size();
			}
		};
	}

	private GubaPMainTabsActivity open(int tab) throws Exception {
		MyApp.getMyApp().initLoginData();
		GubaPMainTabsActivity tabs = Robolectric.buildActivity(GubaPMainTabsActivity.class).setup().get();
		// The tab is clicked after setup, and idle then lets its fragment attach and start
		// loading.
		tabs.findViewById(tab).performClick();
		idle();
		return tabs;
	}

	/** the rows the list has taken in (by its adapter's last notice), with its footer in place */
	private static Callable<Boolean> shown(final ListView list, final int rows) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The footer is required as well, since the paging test clicks it.
				return list.getFooterViewsCount() > 0 && rowsShown(list) == rows;
			}
		};
	}

	private static int rowsShown(ListView list) {
		// ListView.getCount includes header and footer views. For example, 22 with one header and
		// one footer gives 20 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String count(ViewGroup bar, int i) {
		// Child i of the tab bar holds that sub-tab's count text.
		return ((TextView) bar.getChildAt(i).findViewById(R.id.txt_count)).getText().toString();
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<String> codes(ListAdapter rows) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			l.add(((GubaMyCollectThemeData) rows.getItem(i)).getStockbarCode());
		}
		return l;
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	private static void idle() {
		// idleFor moves the paused main looper's clock 200 ms ahead and runs everything due by
		// then, short delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round gives 200 ms of looper time and 20 ms of real sleep, with a ten-second
		// wall-clock deadline.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
	}
}
