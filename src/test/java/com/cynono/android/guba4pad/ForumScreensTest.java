/*
 * Drives the forum screens under Robolectric, mostly by hosting one fragment in a bare
 * FragmentActivity and polling until the network replies land. @Before writes a logged-in tester
 * into PadApplication's static user fields and clears GoBack.activityList, and @After resets
 * LoginManager. home and article build fragments, host attaches them, rows and replies unwrap list
 * adapters, and waitFor repeats a Callable while idling the main looper, for up to ten seconds.
 * Some checks read the server's JSON directly to confirm that a follow, post or reply reached it.
 */
package com.cynono.android.guba4pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.manager.LoginManager;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba.model.GubaArticleReplyData;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity0;
import com.cynono.android.guba4pad.fragment.FragGubaDataListInstance;
import com.cynono.android.guba4pad.fragment.FragGubaStockHome;
import com.cynono.android.guba4pad.fragment.FragPostArticle;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaProjSearchActivity;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.gubaproj.guba.activity.GubaTabHome;
import com.cynono.android.list.GubaInfoData;
import com.cynono.android.stockquery.GubaStockQuery;
import com.cynono.android.ui.GubaTitleBar;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.MainActivityTest;
import com.elveza.gpad.mocha.PadApplication;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The forum screens against the forum API stand-in: a bar's home, an article with its floors,
 * posting and replying, and the search tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ForumScreensTest {

	@Before
	public void loginAsTester() throws Exception {
		StandInServer.shared();
		PadApplication.mUid = "8001000000000001";
		PadApplication.mPassFlag = true;
		PadApplication.mUser.setUserName("tester");
		PadApplication.mUser.setUserPswd("123456");
		PadApplication.mUser.setNickName("股友8001");
		// initLoginData is called only after the static fields above are set, so it sees the
		// tester's values.
		MyApp.getMyApp().initLoginData();
		// the activities that earlier tests left open
		GoBack.activityList.clear();
	}

	@After
	public void signOut() {
		LoginManager.getInstance().reset();
	}

	@Test
	public void barHomeListsItsPostsAndFollowToggles() throws Exception {
		FragmentActivity activity = host(home(1, "贵州茅台", "600519"));
		// host adds the bar home under the tag "home". Its child for the all-posts tab is found by
		// the tag "全部".
		final FragGubaDataListInstance all = (FragGubaDataListInstance) activity.getSupportFragmentManager()
				.findFragmentByTag("home").getChildFragmentManager().findFragmentByTag("全部");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter().getCount() > 0;
			}
		});
		// Row 0 of the adapter's list must be a top article, as checked by isTopArticle.
		GubaArticle pinned = (GubaArticle) all.getAdapter().getList().get(0);
		assertEquals("今天贵州茅台走势怎么看", pinned.getmArticleTitle());
		assertTrue(pinned.isTopArticle());

		// 登录后关注股吧即加入自选股并同步到服务器，关注的股里就有它的帖子
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountinput)).setText("tester");
		((EditText) login.findViewById(R.id.passwordinput)).setText("123456");
		// The login goes through the screen's own button. waitFor then polls until LoginManager
		// reports logged on, before any follow click.
		login.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LoginManager.getInstance().isLogon();
			}
		});
		// A second bar is opened after login, and its title bar must start in the not-followed
		// state.
		final GubaTitleBar bar = (GubaTitleBar) host(home(1, "海康威视", "002415")).findViewById(R.id.stockHomeTitleBar);
		assertEquals("添加关注", bar.mRightButton.getText().toString());
		bar.mRightButton.performClick();
		waitFor(textIs(bar.mRightButton, "取消关注"));
		// The bar was opened with the bare code, but the free-stock list holds the market-prefixed
		// code SZ002415.
		assertTrue(PadApplication.getMyApp().vecFreeStockHasStock("SZ002415"));
		// Checks the server side: the followed-posts list must now have post 10048 first, and
		// after unfollowing it must no longer.
		waitFor(newestFollowedPostIs(10048, true));
		bar.mRightButton.performClick();
		waitFor(textIs(bar.mRightButton, "添加关注"));
		assertFalse(PadApplication.getMyApp().vecFreeStockHasStock("SZ002415"));
		waitFor(newestFollowedPostIs(10048, false));
	}

	@Test
	public void collectingACollectedPostSaysItIsCollected() throws Exception {
		FragmentActivity activity = host(article("10001"));
		Button collect = (Button) activity.findViewById(R.id.btn_bottom_collect);
		// Per the test name, article 10001 is already collected. The click must still end with the
		// button offering to uncollect, and with the success toast.
		collect.performClick();
		waitFor(textIs(collect, "取消收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleShowsItsRepliesWithTheirFloors() throws Exception {
		ListView list = replyList("10006");
		List<GubaArticleReplyData> replies = replies(list);
		assertEquals(2, replies.size());
		// The test does not rely on the order of the two replies, so it picks whichever one has
		// child replies.
		GubaArticleReplyData disputed = replies.get(0).getChildReply().size() > 0 ? replies.get(0) : replies.get(1);
		assertEquals("我持不同意见，估值已经不低了", disputed.getReplyText().toString());
		assertEquals("估值要结合增速来看", disputed.getChildReply().get(0).getText().toString());
	}

	@Test
	public void aFoldedReplyWithFewerThanThreeLoadedAnswersShowsThemAndTheTip() throws Exception {
		ListView list = replyList("10006");
		List<GubaArticleReplyData> replies = replies(list);
		int row = replies.get(0).getChildReply().size() > 0 ? 0 : 1;
		GubaArticleReplyData disputed = replies.get(row);
		// the reply counts more answers than were loaded with it, so its floors fold
		disputed.setChildReplyCount(disputed.getChildReply().size() + 5);
		// getView on the unwrapped adapter builds the row directly, so the list does not need to
		// be laid out.
		View view = rows(list).getView(row, null, list);
		// The '|' added in front lets a text that comes first in the joined string be matched
		// between bars, like the others.
		assertTrue(("|" + MainActivityTest.texts(view)).contains("|估值要结合增速来看|"));
		assertTrue(("|" + MainActivityTest.texts(view)).contains("|显示隐藏楼层|"));
	}

	@Test
	public void newPostAppearsInItsBarAndAnEmptyOneIsRefused() throws Exception {
		Intent intent = new Intent(PadApplication.getMyApp(), FragGubaProjPostActivity.class);
		// Type 0 opens the poster for a new post in the bar given by code and name.
		intent.putExtra("intent_type_post", 0);
		intent.putExtra("intent_guba_code", "000858");
		intent.putExtra("intent_guba_name", "五粮液");
		final FragGubaProjPostActivity post = Robolectric.buildActivity(FragGubaProjPostActivity.class, intent).setup().get();
		GubaTitleBar bar = (GubaTitleBar) post.findViewById(R.id.postTitleBar);

		// The first click comes with both fields empty. The poster must refuse with a toast and
		// stay open, and idle lets the toast be shown.
		bar.mRightButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());

		((EditText) post.findViewById(R.id.etPostTitle)).setText("五粮液提价点评");
		((EditText) post.findViewById(R.id.etPostContent)).setText("出厂价上调，利好业绩");
		bar.mRightButton.performClick();
		// A successful post finishes the activity with RESULT_OK and puts the new article in the
		// "ARTICLE" extra.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		GubaArticle sent = (GubaArticle) shadowOf(post).getResultIntent().getSerializableExtra("ARTICLE");
		assertEquals("五粮液提价点评", sent.getmArticleTitle());

		FragmentActivity activity = host(home(1, "五粮液", "000858"));
		final FragGubaDataListInstance all = (FragGubaDataListInstance) activity.getSupportFragmentManager()
				.findFragmentByTag("home").getChildFragmentManager().findFragmentByTag("全部");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter().getCount() > 0;
			}
		});
		GubaArticle first = (GubaArticle) all.getAdapter().getList().get(0);
		assertEquals("五粮液提价点评", first.getmArticleTitle());
		// The id in the result must match the newest post on the bar's list, which ties the local
		// result to the server copy.
		assertEquals(sent.getmArticleId(), first.getmArticleId());
	}

	@Test
	public void replyFromTheArticleAppearsUnderIt() throws Exception {
		FragmentActivity activity = host(article("10012"));
		final ListView list = (ListView) activity.findViewById(R.id.listview_web);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		activity.findViewById(R.id.btn_comment).performClick();
		// The comment button starts the poster for a result and carries the article id as
		// intent_arti_tid.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("10012", request.getStringExtra("intent_arti_tid"));

		final FragGubaProjPostActivity post = Robolectric.buildActivity(FragGubaProjPostActivity.class, request).setup().get();
		// a reply is sent without a picture, so it offers none
		assertEquals(View.GONE, post.findViewById(R.id.btnPostPhoto).getVisibility());
		((EditText) post.findViewById(R.id.etPostContent)).setText("海康威视我也在拿");
		((GubaTitleBar) post.findViewById(R.id.postTitleBar)).mRightButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});
		// Robolectric does not pass results between separately built activities, so the poster's
		// result is handed to the article by hand.
		shadowOf(activity).receiveResult(request, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		List<GubaArticleReplyData> replies = replies(list);
		// Right after the result, the new reply sits last in the open list.
		assertEquals("海康威视我也在拿", replies.get(replies.size() - 1).getReplyText().toString());

		// 服务器上也有了：重新打开帖子，最新的评论在最前
		final ListView again = (ListView) host(article("10012")).findViewById(R.id.listview_web);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.getAdapter() != null;
			}
		});
		assertEquals("海康威视我也在拿", replies(again).get(0).getReplyText().toString());
	}

	@Test
	public void searchTabShowsARecentBarFindsAPostByTitleAndCancelReturnsToTheMainSearch() throws Exception {
		host(home(1, "招商银行", "600036"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits until the bar visit has written guba_later_stock.xml, and only
				// then opens the search tab that shows recent bars.
				return PadApplication.getMyApp().getFileStreamPath("guba_later_stock.xml").exists();
			}
		});
		FragmentActivity activity = host(new GubaFragTabActivity0());
		// idleFor moves the looper clock one second ahead, so posts delayed up to that time also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("招商银行吧", ((TextView) activity.findViewById(R.id.tvRecentStock0)).getText().toString());
		// 热门股吧: 上证指数吧 (bar szzs) shows the index's quote
		final ListView hot = (ListView) activity.findViewById(R.id.fragHSHotStock).findViewById(R.id.lvHot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getView is called for each row, so the rows need not be laid out. The check
				// stays false until the index bar's row shows the price 2929.18.
				for (int i = 0; i < hot.getAdapter().getCount(); i++) {
					View row = hot.getAdapter().getView(i, null, hot);
					if ("上证指数吧".equals(((TextView) row.findViewById(R.id.tvHotStockName)).getText().toString()))
						return "2929.18".equals(((TextView) row.findViewById(R.id.tvHotStockCurrentPrice)).getText().toString());
				}
				return false;
			}
		});
		// Tapping the hot-search header must make the SEARCH_DETAIL child of the "home" fragment
		// visible.
		activity.findViewById(R.id.llHotSearchHead).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
				.findFragmentByTag("SEARCH_DETAIL");
		assertTrue(detail.isVisible());

		detail.getView().findViewById(R.id.guba_index_btn2).performClick();
		EditText box = (EditText) detail.getView().findViewById(R.id.searchbox);
		box.setText("年报前瞻");
		// onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView result = (ListView) detail.getView().findViewById(R.id.qlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(result).getCount() > 0;
			}
		});
		// Results are GubaInfoData items in the unwrapped adapter, and the first one must be the
		// post whose title matches.
		assertEquals("贵州茅台年报前瞻", ((GubaInfoData) rows(result).getItem(0)).getTitle());

		detail.getView().findViewById(R.id.btnCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same fragment instance must no longer be visible after cancel.
		assertFalse(detail.isVisible());
	}

	@Test
	public void phoneEraBarHomeListsItsPosts() throws Exception {
		Intent intent = new Intent(PadApplication.getMyApp(), GubaStockHome.class);
		// The phone-era activity takes as extras the same TYPE, TITLE and UID keys that home()
		// puts in fragment arguments.
		intent.putExtra("TYPE", 1);
		intent.putExtra("TITLE", "招商银行");
		intent.putExtra("UID", "600036");
		GubaStockHome activity = Robolectric.buildActivity(GubaStockHome.class, intent).setup().get();
		// The activity's first fragment is taken to be the posts list.
		final FragGubaDataListInstance list = (FragGubaDataListInstance) activity.getSupportFragmentManager().getFragments()
				.get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("招商银行还能拿吗", ((GubaArticle) list.getAdapter().getList().get(0)).getmArticleTitle());

		// 返回平板的主界面
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from this activity must start the pad's MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneEraHomeListsTheFollowedBarsPosts() throws Exception {
		final GubaTabHome home = Robolectric.buildActivity(GubaTabHome.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getDataList().size() > 0;
			}
		});
		assertEquals("贵州茅台融资余额变化", home.getDataList().get(0).getmArticleTitle());
	}

	@Test
	public void phoneEraStockQueryFindsAStockByItsCode() throws Exception {
		final GubaStockQuery query = Robolectric.buildActivity(GubaStockQuery.class).setup().get();
		((EditText) query.findViewById(R.id.searchbox)).setText("600000");
		final ListView list = (ListView) query.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can still be null before the first query result arrives.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("浦发银行", ((Stock) list.getAdapter().getItem(0)).getStockName());
	}

	@Test
	public void backFromABarOpenedByTheSearchScreenReturnsToIt() throws Exception {
		GubaProjSearchActivity search = Robolectric.buildActivity(GubaProjSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.searchbox)).setText("茅台");
		final ListView stocks = (ListView) search.findViewById(R.id.liststock);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stocks.getAdapter() != null && rows(stocks).getCount() > 0;
			}
		});
		// performItemClick with a null view and position 0 acts as a tap on the first stock.
		stocks.performItemClick(null, 0, 0);
		// The bar activity is built from the intent the search screen started, as the system would
		// do.
		GubaStockHome bar = Robolectric.buildActivity(GubaStockHome.class, shadowOf(search).getNextStartedActivity()).setup().get();

		bar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(bar).getNextStartedActivity();
		assertEquals(GubaProjSearchActivity.class.getName(), back.getComponent().getClassName());
		// The flags must be exactly REORDER_TO_FRONT, so the existing search screen comes forward
		// instead of a new one being created.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
	}

	private static FragGubaStockHome home(int type, String title, String uid) {
		// Builds a bar home whose arguments use the same keys as the phone-era activity's extras.
		FragGubaStockHome home = new FragGubaStockHome();
		Bundle bd = new Bundle();
		bd.putInt("TYPE", type);
		bd.putString("TITLE", title);
		bd.putString("UID", uid);
		home.setArguments(bd);
		return home;
	}

	private static Fragment article(String id) {
		FragPostArticle article = new FragPostArticle();
		Bundle bd = new Bundle();
		bd.putString("mainpostid", id);
		bd.putString("sourceid", "0");
		article.setArguments(bd);
		return article;
	}

	private static FragmentActivity host(Fragment fragment) {
		// setup() moves the activity through create, start and resume before the fragment is
		// added.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "home").commit();
		// executePendingTransactions performs the add now, and idle runs what the fragment posted.
		// findViewById and findFragmentByTag therefore work as soon as host returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** An article's reply list, once its replies have loaded. */
	private static ListView replyList(String id) throws Exception {
		// Only an adapter being set is awaited, and callers read the rows straight away.
		final ListView list = (ListView) host(article(id)).findViewById(R.id.listview_web);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter.
		// Unwrapping makes position 0 the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<GubaArticleReplyData> replies(ListView list) {
		ListAdapter floors = rows(list);
		List<GubaArticleReplyData> l = new ArrayList<GubaArticleReplyData>();
		for (int i = 0; i < floors.getCount(); i++) {
			// Every row is cast to GubaArticleReplyData, so a row of any other type would throw
			// ClassCastException.
			l.add((GubaArticleReplyData) floors.getItem(i));
		}
		return l;
	}

	/** whether the newest post of the bars the user follows, as the forum lists them (关注的股), is that post */
	private static Callable<Boolean> newestFollowedPostIs(final int id, final boolean is) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// This reads the server with page size 1, so only the newest post is checked. The
				// "\\A" delimiter makes next() return the whole body, the trailing comma stops
				// 10048 from matching 100480, and MyApp.mUid must hold the logged-in uid.
				return is == new Scanner(new URL("http://api.stockforum.example/v1/UserGubaArticleList.aspx?gt=1&ps=1&uid="
						+ MyApp.mUid).openStream(), "UTF-8").useDelimiter("\\A").next().contains("\"main_post_id\":" + id + ",");
			}
		};
	}

	private static Callable<Boolean> textIs(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall-clock time. The condition is tested before any wait,
		// so one that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round runs the main looper's due tasks, then sleeps 20 ms so that background
			// threads can deliver.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
