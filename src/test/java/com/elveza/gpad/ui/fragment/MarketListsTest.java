/*
 * Opens each market list activity under Robolectric, finds its list fragment with fragment(), and
 * polls with the local waitFor until the fragment's mTotalCount or StockInfoList reflects the
 * reply. Sorting is checked by clicking a column header and testing the rate column with sorted().
 * Paging is checked by scrolling the ScrollView to its bottom. Rows are read either from the
 * fragment's StockInfoList or through row(), from the rightpartlist adapter. columns() counts a
 * row's info slots, and info() formats the first seven futures columns.
 */
package com.elveza.gpad.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cynono.android.stocktable.bean.GZQHInfo;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.elveza.gpad.mocha.HomeActivity;
import com.elveza.gpad.mocha.PadGZQHListActivity;
import com.elveza.gpad.mocha.PadGlobalStockActivity;
import com.elveza.gpad.mocha.PadHKMarketActivity;
import com.elveza.gpad.mocha.PadHSBKActivity;
import com.elveza.gpad.mocha.PadHSIndexActivity;
import com.elveza.gpad.mocha.PadRankingListActivity;
import com.elveza.gpad.mocha.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The market lists against the stand-in quote server: each fills from its packet, sorts by the tapped
 * column, pages at the end of the table; the sector list opens a sector's members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MarketListsTest {

	@Before
	public void servers() throws Exception {
		// Runs before each test, ahead of any activity being built.
		StandInServer.shared();
	}

	/** A shares (17 in the stand-in's data) in pages of 10 on a low screen: sorted by 涨幅%, then the next page */
	@Test
	@Config(qualifiers = "w1280dp-h480dp-land")
	public void rankingSortsByTappedColumnAndPages() throws Exception {
		final PadRankingListActivity activity = Robolectric.setupActivity(PadRankingListActivity.class);
		final FragmentRankingList list = (FragmentRankingList) fragment(activity, R.id.container_ranking_list);
		// mTotalCount is the total the reply reports (17), while StockInfoList holds only the
		// first page of 10; that page starts out unsorted.
		waitFor(() -> list.mTotalCount == 17);
		assertEquals(10, list.StockInfoList.size());
		assertFalse(sorted(rates(list), -1));

		// The first click on headerlayout2 sorts the rates descending (order -1).
		activity.findViewById(R.id.headerlayout2).performClick();
		waitFor(() -> sorted(rates(list), -1));
		List<Double> firstPage = rates(list);
		RankingStockInfo top = (RankingStockInfo) list.StockInfoList.get(0);
		// Slots 10, 18 and 19 of the top row carry its sector and two large figures.
		assertEquals("[石油行业, 1830亿, 16192208万]", Arrays.asList(top.getInfo(10), top.getInfo(18), top.getInfo(19)).toString());

		final ScrollView scroll = (ScrollView) activity.findViewById(R.id.scrollview);
		// The child's height minus the viewport's height is the largest scroll offset (content
		// 2000 and viewport 480 give 1520); reaching it loads the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		waitFor(() -> list.StockInfoList.size() == 17);
		assertTrue(sorted(rates(list), -1));
		// The second page is appended: all 17 rows stay descending, and the first 10 rates are the
		// ones already shown.
		assertEquals(firstPage, rates(list).subList(0, 10));

		activity.findViewById(R.id.headerlayout2).performClick();
		// A second click flips the order to ascending and starts again from a single page of 10.
		waitFor(() -> list.StockInfoList.size() == 10 && sorted(rates(list), 1));
	}

	/** the home screen's 涨跌排行 opens sorted by 涨幅% */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeGainersOpenSortedByRate() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.btn_zdph).performClick();
		// Clicking btn_zdph puts the ranking fragment into tabletabcontent.
		final FragmentRankingList list = (FragmentRankingList) fragment(home, R.id.tabletabcontent);
		waitFor(() -> list.mTotalCount == 17);
		assertTrue(sorted(rates(list), -1));
		assertEquals("中国石油", ((RankingStockInfo) list.StockInfoList.get(0)).getName());
	}

	@Test
	public void hongKongGlobalAndIndexListsFillAndSort() throws Exception {
		PadHKMarketActivity hk = Robolectric.setupActivity(PadHKMarketActivity.class);
		final FragmentMarketBase hkList = (FragmentMarketBase) fragment(hk, R.id.container_ranking_list);
		waitFor(() -> hkList.mTotalCount == 5);
		// Hong Kong rows carry 11 info columns.
		RankingStockInfo tencent = row(hk, 0);
		assertEquals("HK00700 腾讯控股", tencent.getCode() + " " + tencent.getName());
		assertEquals(11, columns(tencent));
		hk.findViewById(R.id.headerlayout2).performClick();
		// Sorting by the header column puts a different stock first, so the wait checks the first
		// row's name.
		waitFor(() -> "中国移动".equals(row(hk, 0).getName()));

		PadGlobalStockActivity global = Robolectric.setupActivity(PadGlobalStockActivity.class);
		final FragmentMarketBase globalList = (FragmentMarketBase) fragment(global, R.id.container_ranking_list);
		waitFor(() -> globalList.mTotalCount == 7);
		assertEquals("IXDJIA 道琼斯", row(global, 0).getCode() + " " + row(global, 0).getName());
		// Global rows carry 8 info columns, 3 fewer than the Hong Kong rows.
		assertEquals(8, columns(row(global, 0)));

		PadHSIndexActivity index = Robolectric.setupActivity(PadHSIndexActivity.class);
		final FragmentRankingList indexList = (FragmentRankingList) fragment(index, R.id.container_ranking_list);
		waitFor(() -> indexList.mTotalCount == 6);
		assertEquals("SH000001 上证指数", row(index, 0).getCode() + " " + row(index, 0).getName());
	}

	/** stock index futures, then treasury futures; rate and change against the previous settlement */
	@Test
	public void futuresListsShowSettlementPrices() throws Exception {
		PadGZQHListActivity activity = Robolectric.setupActivity(PadGZQHListActivity.class);
		final FragmentRankingList list = (FragmentRankingList) fragment(activity, R.id.container_gzqh_list);
		waitFor(() -> list.StockInfoList.size() == 3);
		GZQHInfo first = (GZQHInfo) list.StockInfoList.get(0);
		assertEquals("SFIF2401 IF2401", first.getCode() + " " + first.getName());
		// 最新 涨幅% 涨跌 日增仓 持仓量 昨结算 昨收
		assertEquals("[3355.4, -0.46, -15.4, 1110, 153210, 3370.8, 3371.6]", info(first));

		activity.findViewById(R.id.btn_rankinglist_guozhaiqh).performClick();
		// The button replaces the container's fragment, so it is looked up again rather than
		// reusing list.
		final FragmentRankingList bonds = (FragmentRankingList) fragment(activity, R.id.container_gzqh_list);
		waitFor(() -> bonds.StockInfoList.size() == 1);
		assertEquals("SFTF2403", ((GZQHInfo) bonds.StockInfoList.get(0)).getCode());
	}

	/** industry sectors; a tapped sector shows its members over the list until closed */
	@Test
	public void sectorOpensItsMembers() throws Exception {
		PadHSBKActivity activity = Robolectric.setupActivity(PadHSBKActivity.class);
		// The industry sector tab is chosen first; its fragment fills container_ranking_list_bk.
		activity.findViewById(R.id.btn_rankinglist_hybk).performClick();
		final FragmentRankingList sectors = (FragmentRankingList) fragment(activity, R.id.container_ranking_list_bk);
		waitFor(() -> sectors.mTotalCount == 11);
		RankingStockInfo bank = (RankingStockInfo) sectors.StockInfoList.get(0);
		assertEquals("银行", bank.getName());

		ListView names = (ListView) sectors.getView().findViewById(R.id.leftpartlist);
		// Tapping the first name in the left column adds a detail fragment to bkDetailContainer;
		// idling the looper runs that transaction.
		names.performItemClick(names.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		final FragmentRankingBKDetail detail = (FragmentRankingBKDetail) fragment(activity, R.id.bkDetailContainer);
		waitFor(() -> detail.mTotalCount == 3);
		List<String> members = new ArrayList<String>();
		for (Object o : detail.StockInfoList) {
			members.add(((RankingStockInfo) o).getName());
		}
		assertTrue(members.toString(), members.contains("浦发银行"));

		// Closing removes the detail fragment, so the container is empty afterwards.
		detail.getView().findViewById(R.id.bkdetail_close).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(fragment(activity, R.id.bkDetailContainer));
	}

	private static Fragment fragment(FragmentActivity activity, int container) {
		// Runs transactions queued by earlier clicks, so the fragment found is the one currently
		// in the container.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	private static RankingStockInfo row(FragmentActivity activity, int position) {
		// Reads the row object from the right-hand list's adapter, not from its views.
		ListView rows = (ListView) activity.findViewById(R.id.rightpartlist);
		return (RankingStockInfo) rows.getAdapter().getItem(position);
	}

	private static int columns(RankingStockInfo row) {
		// n is incremented even on the call that throws, so n - 1 is the count: with slots 0 to
		// 10, getInfo(11) throws, n is 12 and 11 is returned.
		int n = 0;
		try {
			while (true) {
				row.getInfo(n++);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return n - 1;
		}
	}

	private static String info(GZQHInfo row) {
		List<String> cols = new ArrayList<String>();
		// Columns 0 to 6 only, in the order given in the test's comment.
		for (int i = 0; i < 7; i++) {
			cols.add(row.getInfo(i));
		}
		return cols.toString();
	}

	/** ascending (1) or descending (-1) */
	private static boolean sorted(List<Double> values, int order) {
		// Each adjacent pair is compared, and a negative product of compare and order means the
		// pair is out of order. In descending order (-1), the pair 3 then 5 gives compare 1 and
		// product -1, so the list is not sorted. An empty or single-value list counts as sorted.
		for (int i = 1; i < values.size(); i++) {
			if (Double.compare(values.get(i), values.get(i - 1)) * order < 0) {
				return false;
			}
		}
		return true;
	}

	private static List<Double> rates(FragmentRankingList list) {
		List<Double> rates = new ArrayList<Double>();
		for (Object o : list.StockInfoList) {
			// A rate that is not numeric throws NumberFormatException, which waitFor treats as not
			// filled yet.
			rates.add(Double.valueOf(((RankingStockInfo) o).getRate()));
		}
		return rates;
	}

	/** idles the main looper (the app's network callbacks run on worker threads) until the condition holds */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait fails after 15 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs main-looper tasks due within the next 100 ms of looper time, so replies posted
			// back from worker threads reach the fragments.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not filled yet
			}
			assertFalse("timed out", System.currentTimeMillis() > end);
			// The short real sleep gives the worker threads time between polls.
			Thread.sleep(20);
		}
	}
}
