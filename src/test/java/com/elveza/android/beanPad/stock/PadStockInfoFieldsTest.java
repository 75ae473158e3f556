/*
 * Checks that PadStockInfo stores quote columns by numeric field id and returns them formatted for
 * display. It also checks that gt and StockSort.mergeSortList compare the shown values. The row
 * helper sets two decimal places, so the raw integers for fields 3 and 4 are divided by 100 when
 * shown.
 */
package com.elveza.android.beanPad.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadStockInfoFieldsTest {

	private static PadStockInfo row(String code, String price, String rate, String volume) {
		PadStockInfo info = new PadStockInfo(code, "名称");
		info.setDecimalNum(2);
		info.set(3, price);
		info.set(4, rate);
		info.set(9, volume);
		return info;
	}

	@Test
	public void quoteColumnsAreStoredByFieldIdAndShownFormatted() {
		// With two decimals, 1234 shows as 12.34 and -125 as -1.25. The volume 1234567 is shown as
		// 123.46 with the 万 unit.
		PadStockInfo info = row("SH600000", "1234", "-125", "1234567");
		// Field 10 carries a flag in bit 30. The value 0x40000000|500 shows as 500, and
		// getLastVolumeFlag then returns 1.
		assertTrue(info.set(10, String.valueOf(0x40000000 | 500)));
		assertTrue(info.set(8, "银行"));
		assertEquals("SH600000", info.getCode());
		assertEquals("12.34", info.get(3));
		assertEquals("-1.25", info.get(4));
		assertEquals("123.46万", info.get(9));
		assertEquals("500", info.get(10));
		assertEquals(1, info.getLastVolumeFlag());
		assertEquals("银行", info.get(8));
		// A field that was never set shows as "-", and set returns false for an unknown id such as
		// 999.
		assertEquals("-", info.get(25));
		assertFalse(info.set(999, "1"));
	}

	@Test
	public void sortComparesTheShownValues() {
		PadStockInfo big = row("SH600000", "1234", "125", "1234567");
		PadStockInfo small = row("SZ000001", "999", "-30", "99999");
		assertTrue(big.gt(small, 9, true) && big.gt(small, 3, true));
		assertFalse(small.gt(big, 4, false));
		// Merging by field 4 with true puts the 1.25 rate before -0.30, which matches the order gt
		// gives.
		assertEquals(Arrays.asList(big, small), StockSort.mergeSortList(Arrays.asList(small), Arrays.asList(big), 4, true));
	}
}
