/*
 * Exercises stock lookup at three levels. It runs StockQueryHelper.queryStock on the database
 * StockQueryHelper.openDatabase opens, then has StockTableUpdater bring an outdated table up to
 * the server's version, then follows the MainActivity search popup from typing to the opened stock
 * page. codes flattens results into "CODE name" strings in the order returned, so the asserts also
 * fix the order of results.
 */
package com.elveza.android.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
 * The title bar's stock search: the local stock table (raw/stock) searched by code, name and pinyin
 * initials, its update check against the quote stand-in (packet 2500), and the search popup of the main
 * screen opening the stock page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockSearchTest {

	@Test
	public void codesNamesAndPinyinInitialsFindTheStock() {
		// A bare FragmentActivity serves as the context here; these lookups need no server.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SQLiteDatabase db = StockQueryHelper.openDatabase(activity);

		assertEquals("[SH600000 浦发银行]", codes(StockQueryHelper.queryStock(db, "600000")));
		// One six-digit code can match in both markets, and the SZ row must come first.
		assertEquals("[SZ000001 平安银行, SH000001 上证指数]", codes(StockQueryHelper.queryStock(db, "000001")));
		// Pinyin initials match across markets, giving both listings that share a name.
		assertEquals("[SH601318 中国平安, HK02318 中国平安]", codes(StockQueryHelper.queryStock(db, "zgpa")));
		// Upper-case initials find the same row as lower-case ones.
		assertEquals("[SH600000 浦发银行]", codes(StockQueryHelper.queryStock(db, "PF")));
		assertEquals("[SZ000858 五粮液]", codes(StockQueryHelper.queryStock(db, "五粮")));
		// No match gives an empty list, not null; codes would throw on null.
		assertEquals("[]", codes(StockQueryHelper.queryStock(db, "QQQQ")));
		db.close();
	}

	@Test
	public void anUnfinishedTableIsReplacedAndPatchedToTheServersTable() throws Exception {
		StandInServer.shared();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// A new SQLite file has version 0 and no tables, so the updater must treat it as
		// unfinished and replace it before patching.
		SQLiteDatabase.openOrCreateDatabase(new File(activity.getFilesDir(), "stock.db"), null).close();
		// A one-element array, because the anonymous Handler can only capture a final local.
		final boolean[] finished = new boolean[1];
		StockTableUpdater updater = StockTableUpdater.getInstance(activity);
		// The Handler is bound to the test thread's looper, so its message arrives when waitFor
		// idles the main looper.
		updater.setOnFinishUpdateHandler(new Handler() {
			public void handleMessage(Message msg) {
				finished[0] = true;
			}
		});
		updater.startUpdate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finished[0];
			}
		});

		// the shipped table (version 3) is patched to the server's (version 4), which adds 中兴通讯
		SQLiteDatabase db = StockQueryHelper.openDatabase(activity);
		assertEquals(4, db.getVersion());
		assertEquals("[SZ000063 中兴通讯]", codes(StockQueryHelper.queryStock(db, "000063")));
		assertEquals("[SH600519 贵州茅台]", codes(StockQueryHelper.queryStock(db, "GZMT")));
		db.close();
	}

	@Test
	public void theTitleBarSearchListsMatchesAndOpensTheStockPage() throws Exception {
		StandInServer.shared();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = screen.get();
		main.UseSearch();
		// UseSearch shows a popup window, and the shadow application hands back the most recent
		// one.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final EditText box = (EditText) pop.findViewById(R.id.ui_searchtext);
		final ListView list = (ListView) pop.findViewById(R.id.lv_search_list);

		box.setText("zgsy");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("SH601857", ((TextView) row.findViewById(R.id.tv_search_stock_id)).getText().toString());
		assertEquals("中国石油", ((TextView) row.findViewById(R.id.tv_search_stock_name)).getText().toString());

		// the update MainActivity started patches the table to the server's, and the search switches over to it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The text is set again on each poll so the search reruns against whichever table
				// is current; 000063 gives a row only once the table has been patched.
				box.setText("000063");
				return list.getAdapter().getCount() == 1;
			}
		});

		box.setText("000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// 上证指数 is in the watchlist: its remove icon takes it out (once)
		assertTrue(PadApplication.getMyApp().vecFreeStockHasStock("SH000001"));
		// getView builds a fresh row for position 1, and clicking its icon acts on that row's
		// stock.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_add_stock).performClick();
		assertFalse(PadApplication.getMyApp().vecFreeStockHasStock("SH000001"));
		// Clicking the same row opens its stock page.
		list.performItemClick(null, 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) main.findViewById(R.id.txt_stockname);
				return name != null && "上证指数".equals(name.getText().toString());
			}
		});
		// closed, so its chart stops polling
		screen.pause().stop().destroy();
	}

	/**
	 * The same polling as StockPageTest.waitFor, failing through assertFalse.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String codes(List<StockQueryHelper.QueryResult> results) {
		List<String> list = new ArrayList<String>();
		for (StockQueryHelper.QueryResult r : results) {
			list.add(r.code + " " + r.name);
		}
		// List.toString gives "[a, b]", and "[]" when empty.
		return list.toString();
	}
}
