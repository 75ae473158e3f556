package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.stockdetail.bean.MinuteRespData;
import com.elveza.android.stockdetail.bean.MinuteViewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The refresh of the minute chart asks again from the last point held: a reply's rows replace the day's
 * minutes from its start position on, and the price scale stays even around the previous close.
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteControllerTest {

	@Test
	public void laterReplyReplacesMinutesFromItsPosition() {
		MinuteController controller = new MinuteController(new Stock("SH600000", "浦发银行"));
		Package2200_NEW base = new Package2200_NEW();
		base.dec = 2;
		base.total = 241;
		Package2203 quote = new Package2203();
		quote.setOldPrice(1000);

		assertFalse(controller.setViewData(quote, null, reply(3, 0, 9990, 10030, 10010), null, null));
		assertTrue(controller.setViewData(quote, base, reply(3, 0, 9990, 10030, 10010), null, null));
		MinuteViewData data = controller.getViewData();
		assertEquals(3, data.getPosition());

		// the last point again (changed) and one more
		assertTrue(controller.setViewData(quote, base, reply(4, 2, 10050, 9900), null, null));
		assertEquals(4, data.length);
		assertEquals(241, data.data.length);
		assertArrayEquals(new int[] { 9990, 10030, 10050, 9900 },
				new int[] { data.data[0][1], data.data[1][1], data.data[2][1], data.data[3][1] });
		assertEquals(10100, data.max1);
		assertEquals(9900, data.min1);
		assertEquals("10.05", controller.getMoveLinePriceByIndex(2));
	}

	/** totalCount minutes so far, rows from start with the given prices */
	private static MinuteRespData reply(int totalCount, int start, int... prices) {
		int[][] rows = new int[prices.length][];
		for (int i = 0; i < prices.length; i++) {
			rows[i] = new int[] { 930 + start + i, prices[i], 10000, 100, 100 * (start + i + 1) };
		}
		MinuteRespData r = new MinuteRespData();
		r.setTotalCount(totalCount);
		r.setStartPosition(start);
		r.setData(rows);
		return r;
	}
}
