package com.elveza.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NearStockManagerTest {

	@Test
	public void previousAndNextWrapAroundTheList() {
		NearStockManager.init();
		assertNull(NearStockManager.getNextStock());
		NearStockManager.add("SH600000", "浦发银行");
		NearStockManager.add("SZ000001", "平安银行");
		NearStockManager.add("SZ300750", "宁德时代");

		// 列表页点第一行：先退一只再进一只，回到第一行
		NearStockManager.setCurrentPosition(0);
		NearStockManager.getPreviousStock();
		assertEquals("SH600000", NearStockManager.getNextStock().getStockNum());
		assertEquals("SZ300750", NearStockManager.getPreviousStock().getStockNum());
		assertEquals("SH600000", NearStockManager.getNextStock().getStockNum());

		// 打开第二行后列表刷新重建：上一只仍是第一行
		NearStockManager.setCurrentPosition(1);
		NearStockManager.init();
		NearStockManager.add("SH600000", "浦发银行");
		NearStockManager.add("SZ000001", "平安银行");
		assertEquals("SH600000", NearStockManager.getPreviousStock().getStockNum());
	}
}
