/*
 * Checks SyncStockUtil's conversions between the sync service's comma-separated list and local
 * codes, covering spaces, repeats, unknown suffixes and a "{}" reply.
 */
package com.elveza.android.stocksync.manager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SyncStockUtilTest {

	@Test
	public void webListBecomesLocalCodesAndBack() {
		Vector<String> local = SyncStockUtil.ConvertToLocal("600000ST, 000001IN,BK0475IN,00700HU,600000ST,XYZ");
		assertEquals(Arrays.asList("SH600000", "SH000001", "BI0475", "HK00700"), local);

		Vector<String> codes = new Vector<String>(Arrays.asList("SH600000", "SZ000001", "SZ399001"));
		// The order comes out reversed, and each suffix follows the market.
		assertEquals("399001IN,000001ST,600000ST", SyncStockUtil.ConvertToWeb(codes));
	}

	@Test
	public void emptyServerListGivesNoStocks() {
		assertEquals(0, SyncStockUtil.ConvertToLocal("{}").size());
		assertEquals("", SyncStockUtil.selectDelStocks("60", "ST", "{}"));
		assertEquals("600000ST", SyncStockUtil.selectDelStocks("60", "ST", "600000ST, 000001ST"));
	}
}
