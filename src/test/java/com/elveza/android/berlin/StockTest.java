/*
 * Pins how literal stock codes are classified by their prefixes. The checks cover Stock's market
 * type and forum bar id, the priority buckets of code search and pinyin search, KLineController's
 * money-flow check and the market prefix for push market numbers. Every check is a direct call on
 * a literal code, with no Android runtime.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.stockdetail.view.controller.KLineController;
import com.elveza.android.stockquery.CodeQuerier;
import com.elveza.android.stockquery.PinyinQuerier;

import org.junit.Test;

public class StockTest {

	@Test
	public void marketTypePicksTheStockPagePane() {
		// The results are: SH600000 and SZ510050 give 0, SH000001 and SZ399001 give 1, the SF
		// prefix gives 2, IX 3, BI 4 and HK 5.
		assertEquals(0, new Stock("SH600000", "浦发银行").getMarketType());
		assertEquals(0, new Stock("SZ510050", "").getMarketType());
		assertEquals(1, new Stock("SH000001", "上证指数").getMarketType());
		assertEquals(1, new Stock("SZ399001", "深证成指").getMarketType());
		assertEquals(2, new Stock("SFIF1312", "").getMarketType());
		assertEquals(3, new Stock("IXDJIA", "道琼斯").getMarketType());
		assertEquals(4, new Stock("BI0475", "银行").getMarketType());
		assertEquals(5, new Stock("HK00700", "腾讯控股").getMarketType());
		// K线当日数据只有全球指数和港股走 2209
		Stock stock = new Stock();
		// checkType takes the code as an argument on an empty Stock. It must give the same 3 and 5
		// that getMarketType gives for IX and HK codes.
		assertEquals(3, stock.checkType("IXHSI"));
		assertEquals(5, stock.checkType("HK00700"));
	}

	@Test
	public void codePrefixesClassifyBoardsForSearchAndMoneyFlow() {
		// 代码搜索按板块排序
		assertEquals(CodeQuerier.INDEX_PRIORITY_SA, CodeQuerier.getPriority("SZ000001"));
		assertEquals(CodeQuerier.INDEX_PRIORITY_HA, CodeQuerier.getPriority("SH600000"));
		assertEquals(CodeQuerier.INDEX_PRIORITY_ZX, CodeQuerier.getPriority("SZ002415"));
		assertEquals(CodeQuerier.INDEX_PRIORITY_CY, CodeQuerier.getPriority("SZ300750"));
		assertEquals(CodeQuerier.INDEX_PRIORITY_QT, CodeQuerier.getPriority("SZ399001"));
		// 拼音搜索按A股、B股、板块、指数排序
		assertEquals(PinyinQuerier.INDEX_PRIORITY_AG, PinyinQuerier.getPriority("SZ300750"));
		assertEquals(PinyinQuerier.INDEX_PRIORITY_BG, PinyinQuerier.getPriority("SH900901"));
		assertEquals(PinyinQuerier.INDEX_PRIORITY_BK, PinyinQuerier.getPriority("BI0475"));
		assertEquals(PinyinQuerier.INDEX_PRIORITY_ZS, PinyinQuerier.getPriority("SH000001"));
		assertEquals(PinyinQuerier.INDEX_PRIORITY_QT, PinyinQuerier.getPriority("SH510050"));
		// 资金流向指标只给A股、板块和三个大盘
		assertTrue(KLineController.checkHasMoneyIndex("SZ002415") && KLineController.checkHasMoneyIndex("BI0475"));
		// SZ399006 is excluded even though SZ399001 is an index, and HK codes are excluded as
		// well.
		assertFalse(KLineController.checkHasMoneyIndex("SZ399006") || KLineController.checkHasMoneyIndex("HK00700"));
		// 推送消息的市场号
		assertEquals("SH", Stock.getStockMarket("1"));
		assertEquals("SZ", Stock.getStockMarket("0"));
	}

	@Test
	public void anIndexHasItsOwnForumBar() {
		// 上证指数吧不是平安银行吧（000001）
		assertEquals("szzs", new Stock("SH000001", "上证指数").getGubaId());
		assertEquals("000001", new Stock("SZ000001", "平安银行").getGubaId());
	}
}
