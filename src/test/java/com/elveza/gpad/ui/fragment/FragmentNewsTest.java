/*
 * Hosts FragmentNews in a bare FragmentActivity, with arguments selecting the watchlist notices
 * tab, and checks the rows it shows. Two codes are added to the watchlist through PadApplication
 * before the fragment is attached. The test waits until the list adapter has rows, then builds the
 * second row's view and checks its title, which carries the stock's name in 【】 ahead of the notice
 * title, and its time.
 */
package com.elveza.gpad.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.gpad.mocha.NewsInfoActivityTest;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The watchlist's notices tab (indexState -1, channelId 2): info packet 22 for the watchlist's codes,
 * each title headed by the stock's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FragmentNewsTest {

	@Test
	public void watchlistNoticesAreHeadedByTheStockName() throws Exception {
		StandInServer.shared();
		// Each watchlist entry is a {code, name} pair; both are added before the fragment is
		// attached so its first request can include them.
		PadApplication.getMyApp().addToSelfStockList(new String[] { "SZ000001", "平安银行" });
		PadApplication.getMyApp().addToSelfStockList(new String[] { "SH600519", "贵州茅台" });
		Bundle args = new Bundle();
		args.putInt("channelId", 2);
		args.putInt("indexState", -1);
		args.putInt("style", 2);
		FragmentNews news = new FragmentNews();
		news.setArguments(args);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit() only schedules the transaction; executePendingTransactions adds the fragment
		// and creates its view now, so news_listview can be found.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		final ListView list = (ListView) activity.findViewById(R.id.news_listview);
		// Rows come from a network reply, so the count is polled rather than read once.
		NewsInfoActivityTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// getView with no convertView builds row 1 fresh from the adapter's data.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("【贵州茅台】贵州茅台关于生产经营情况的公告", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());
		assertEquals("2024-01-04 18:30", ((TextView) row.findViewById(R.id.listitem_time)).getText().toString());
	}
}
