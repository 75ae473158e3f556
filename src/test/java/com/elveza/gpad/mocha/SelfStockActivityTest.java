package com.elveza.gpad.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.util.TextFileOperation;
import com.elveza.gpad.ui.IconicAdapter;
import com.elveza.gpad.ui.TouchListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * The watchlist tab: its quote table (SH/SZ rows by 5028, others by 2113, sorted by a tapped column), and
 * the manage popup ("编辑") with move up/down, drag, top,
 * swipe-delete, multi-delete and close, and the order each leaves in the app's list and the saved file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SelfStockActivityTest {

	private PadApplication app;
	private SelfStockActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.shared();
		app = PadApplication.getMyApp();
		// MainActivity is built and set up before the watchlist is reset; the tests never use it
		// directly.
		Robolectric.buildActivity(MainActivity.class).setup();
		app.initSelfStockList();
		// The asserted orders show each add lands at the front, so adding in descending order
		// leaves SZ000001, SZ000002, SZ000003, SZ000004. Each name is "N" plus the code's last
		// character, e.g. SZ000004 gives N4.
		for (String code : new String[] { "SZ000004", "SZ000003", "SZ000002", "SZ000001" }) {
			app.addToSelfStockList(new String[] { code, "N" + code.substring(7) });
		}
		activity = Robolectric.buildActivity(SelfStockActivity.class).setup().get();
	}

	@Test
	public void theQuoteTabListsTheWatchlistWithPrices() throws Exception {
		final ListView left = (ListView) activity.findViewById(R.id.leftpartlist);
		final ListView right = (ListView) activity.findViewById(R.id.rightpartlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "-" in col1 marks a row without a price yet, so the wait ends once all four rows
				// exist and the first one shows a price.
				return right.getAdapter().getCount() == 4 && !"-".equals(col1(right, 0));
			}
		});
		// The first row's name comes from the quote, not the N1 given at add, while row 3 below
		// still reads N4.
		assertEquals("平安银行", ((PadStockInfo) left.getAdapter().getItem(0)).getName());
		assertEquals("9.18", col1(right, 0));
		PadStockInfo row = (PadStockInfo) left.getAdapter().getItem(0);
		// Fields 11, 8 and 22 of the row's quote record are compared together as one list string.
		assertEquals("[6.51亿, 银行, 194.06亿]", Arrays.asList(row.get(11), row.get(8), row.get(22)).toString());
		assertEquals("N4", ((PadStockInfo) left.getAdapter().getItem(3)).getName());
	}

	@Test
	public void aTappedColumnSortsRowsOfBothQuoteServers() throws Exception {
		// The HK code is added after the activity exists, so its row must be quoted by the other
		// server and merged before the sort can match.
		app.addToSelfStockList(new String[] { "HK00700", "腾讯控股" });
		activity.findViewById(R.id.headerlayout1).performClick();
		final ListView left = (ListView) activity.findViewById(R.id.leftpartlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < left.getAdapter().getCount(); i++) {
					sb.append(((PadStockInfo) left.getAdapter().getItem(i)).getCode()).append(' ');
				}
				// The wait ends only when all five rows, the late HK row included, stand in this
				// order.
				return sb.toString().equals("HK00700 SZ000002 SZ000001 SZ000003 SZ000004 ");
			}
		});
		assertEquals("腾讯控股", ((PadStockInfo) left.getAdapter().getItem(0)).getName());
	}

	@Test
	public void moveUpDownAndSwipeDeleteAreSavedAtOnce() throws Exception {
		final TouchListView list = openManage();
		// Clicking row 2 selects SZ000003 as the target of the up and down buttons.
		list.performItemClick(list.getChildAt(2), 2, 2);
		popup().findViewById(R.id.btnUp).performClick();
		// One Up swaps it with the row above, and the app's list already holds the new order while
		// the popup is still open.
		assertEquals(Arrays.asList("SZ000001", "SZ000003", "SZ000002", "SZ000004"), app.getVecFreeStock());
		popup().findViewById(R.id.btnDown).performClick();
		// Two Downs carry SZ000003 from index 1 to index 3, the end.
		popup().findViewById(R.id.btnDown).performClick();
		assertEquals("[SZ000001, SZ000002, SZ000004, SZ000003]", shown(list));
		// The file stores "code,name;" per entry, in list order.
		waitForFile("SZ000001,N1;SZ000002,N2;SZ000004,N4;SZ000003,N3;");

		// A swipe along row 2 from x 60 to 400 stays on one row, so it reads as a delete of
		// SZ000004, now at index 2, not as a drag.
		touch(list, 60, 2, 400, 2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("名称 :N4  (000004)\n\n确定删除?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the removal queued by the dialog button before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[SZ000001, SZ000002, SZ000003]", shown(list));
		assertEquals(Arrays.asList("SZ000001", "SZ000002", "SZ000003"), app.getVecFreeStock());
		waitForFile("SZ000001,N1;SZ000002,N2;SZ000003,N3;");
	}

	@Test
	public void dragTopAndMultiDeleteAreKeptWhenClosed() throws Exception {
		TouchListView list = openManage();
		View grabber = list.getChildAt(0).findViewById(R.id.grabber);
		// Row 0's grabber only supplies the x. The finger goes from row 3 (SZ000004) to row 0,
		// giving 4, 1, 2, 3.
		touch(list, grabber.getLeft() + 5, 3, grabber.getLeft() + 5, 0);
		// Top on row 3 (SZ000003) moves it to the front: 3, 4, 1, 2.
		list.getChildAt(3).findViewById(R.id.top).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).setChecked(true);
		// With row 1 (SZ000004) checked, delete removes it: 3, 1, 2.
		popup().findViewById(R.id.btnDel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[SZ000003, SZ000001, SZ000002]", shown(list));
		// Unlike up, down and swipe, these changes stay in the popup, so the app still holds four
		// codes until close.
		assertEquals(4, app.getSelfStockListSize());

		popup().findViewById(R.id.button_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.sc.isShowing());
		// Closing hands the popup's order to the app's list and then to the file.
		assertEquals(Arrays.asList("SZ000003", "SZ000001", "SZ000002"), app.getVecFreeStock());
		waitForFile("SZ000003,N3;SZ000001,N1;SZ000002,N2;");
	}

	@Test
	public void aSwipeAfterADragDeletesTheSwipedRow() throws Exception {
		TouchListView list = openManage();
		View grabber = list.getChildAt(0).findViewById(R.id.grabber);
		touch(list, grabber.getLeft() + 5, 3, grabber.getLeft() + 5, 0);
		// After the drag, row 0 holds SZ000004. The dialog's N4 and the remaining list show the
		// swipe deleted that code and not the one at row 0 before the drag.
		touch(list, 60, 0, 400, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("名称 :N4  (000004)\n\n确定删除?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("SZ000001", "SZ000002", "SZ000003"), app.getVecFreeStock());
	}

	private TouchListView openManage() {
		activity.findViewById(R.id.manage).performClick();
		// Idling lets the popup show before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (TouchListView) popup().findViewById(android.R.id.list);
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String col1(ListView right, int position) {
		// getView with no recycled view builds a fresh row, so the text is what the adapter binds
		// now.
		return ((TextView) right.getAdapter().getView(position, null, right).findViewById(R.id.col1)).getText().toString();
	}

	private static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "[" : ", ").append(((IconicAdapter.Bean) list.getAdapter().getItem(i)).code);
		}
		return sb.append("]").toString();
	}

	/** a finger from (x, row fromRow) to (toX, row toRow), at the rows' centres */
	private static void touch(ListView list, int x, int fromRow, int toX, int toRow) {
		// Rows are taken to share the first child's height. For example, a height of 40 puts row
		// 2's centre at y 100.
		int rowHeight = list.getChildAt(0).getHeight();
		int y0 = fromRow * rowHeight + rowHeight / 2, y1 = toRow * rowHeight + rowHeight / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// One move at the midpoint 50 ms after down, then the lift at 100 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y0 + y1) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y1, 0));
		// Idling lets the list's reaction, such as the delete dialog, exist when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForFile(final String content) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each try reads blog.txt afresh and ends the wait only on an exact match.
				return content.equals(TextFileOperation.readFile("blog.txt", app));
			}
		});
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// The limit is 10 s. Each try idles the main looper and sleeps 20 ms so background work
		// can post its results; past the limit the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
