package com.elveza.android.stocksync.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cynono.android.bean.stocksync.SyncStockConst;
import com.cynono.android.data.manager.LoginManager;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.req.SyncRequest;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.util.TextFileOperation;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * The watchlist store: adding and removing (AddorDelDialog, as the search popup and the stock page use
 * it), the saved file and its restore at start (ShareCache, StockManager), and the sync of a logged-in
 * user's changes to the sync stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class WatchlistTest {

	private PadApplication app;
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.shared();
		LoginManager.getInstance().reset();
		app = PadApplication.getMyApp();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		PadApplication.mPassFlag = false;
		LoginManager.getInstance().reset();
	}

	@Test
	public void addedAndRemovedStocksAreSavedAndRestoredInOrder() throws Exception {
		ShareCache.intLocalSelfStock(app);
		assertEquals(Arrays.asList("SZ399001", "SH000001"), app.getVecFreeStock());

		toggle("SH600000", "浦发银行", false);
		toggle("SZ399001", "深证成指", true);
		waitForFile("blog.txt", "SH600000,浦发银行;SH000001,上证指数;");

		app.initSelfStockList();
		ShareCache.reloadResource(app);
		assertEquals(Arrays.asList("SH600000", "SH000001"), app.getVecFreeStock());
		assertEquals("浦发银行", app.getStockName(0));
	}

	@Test
	public void theStockPageAsksBeforeAddingAndRefusesATwin() {
		new AddorDelDialog(activity, bundle("SH600519", "贵州茅台", false));
		clickPositive();
		assertTrue(app.vecFreeStockHasStock("SH600519"));

		new AddorDelDialog(activity, bundle("SH600519", "贵州茅台", false));
		clickPositive();
		assertEquals(1, app.getSelfStockListSize());
	}

	@Test
	public void aLoggedInUsersChangesReachTheSyncService() throws Exception {
		// the list an earlier signed-in session saved, loaded at sign-in
		TextFileOperation.save("syncstock.txt", "SH600036,招商银行;");

		// signed in on the login screen as reader (data/passport.txt; no other test syncs as this user): LoginManager's flow gets cid,
		// group id and the list the sync service stores for reader
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountinput)).setText("reader");
		((EditText) login.findViewById(R.id.passwordinput)).setText("reader88");
		login.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LoginManager.getInstance().isLogon();
			}
		});
		assertEquals("1", SyncStockConst.mGID);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getVecFreeStock().equals(Arrays.asList("SZ000002", "SH600519"));
			}
		});
		assertEquals("万科A", app.getStockName(0));
		// sign-in saves the fetched list on its own thread; toggling before that save lands loses to it
		waitForFile("syncstock.txt", "SZ000002,万科A;SH600519,贵州茅台;");

		// each toggle saves on a thread of its own; one tap at a time, as a user does, so no save lands late
		toggle("SH600000", "浦发银行", false);
		waitForFile("syncstock.txt", "SH600000,浦发银行;SZ000002,万科A;SH600519,贵州茅台;");
		toggle("SZ000001", "平安银行", false);
		waitForFile("syncstock.txt", "SZ000001,平安银行;SH600000,浦发银行;SZ000002,万科A;SH600519,贵州茅台;");
		toggle("SH600000", "浦发银行", true);
		waitForFile("syncstock.txt", "SZ000001,平安银行;SZ000002,万科A;SH600519,贵州茅台;");
		assertServerList("{\"k\":\"000001ST,000002ST,600519ST\"}\n");
		// edited in the list (multi-delete), then saved whole
		app.removeSelfStockList(2);
		new AddorDelDialog().synSelfStock();
		assertServerList("{\"k\":\"000001ST,000002ST\"}\n");
		waitForFile("syncstock.txt", "SZ000001,平安银行;SZ000002,万科A;");
	}

	private Bundle bundle(String code, String name, boolean isAdd) {
		Stock stock = new Stock(code, name);
		stock.setIsAdd(isAdd);
		Bundle b = new Bundle();
		b.putSerializable("stock", stock);
		return b;
	}

	/** as the search popup's add/remove button: no dialog */
	private void toggle(String code, String name, boolean isAdd) {
		Bundle b = bundle(code, name, isAdd);
		b.putBoolean("isDialogShow", false);
		new AddorDelDialog(activity, b);
	}

	private void clickPositive() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForFile(final String name, final String content) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return content.equals(TextFileOperation.readFile(name, app));
			}
		});
	}

	/** asks the sync service for the user's list (getlist) until it answers expected */
	private void assertServerList(final String expected) throws Exception {
		final String[] content = new String[1];
		final HttpHandler handler = new HttpHandler(new HttpListener() {
			public boolean acceptResponse(RequestInterface request) {
				return true;
			}

			public void completed(ResponseInterface resp) {
				content[0] = ((SpecialResponse) resp).content;
			}

			public void exception(Exception e, HttpHandler h) {
				content[0] = e.toString();
			}
		});
		waitFor(new Callable<Boolean>() {
			String last;

			public Boolean call() throws Exception {
				content[0] = null;
				handler.sendRequest(SyncRequest.queryStockList());
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return content[0] != null;
					}
				});
				last = content[0];
				return expected.equals(last);
			}
		});
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
