/*
 * Adds two entries to the app's recent list and runs GubaWriteToRecent, which writes
 * guba_later_stock.xml. The file is then read back in two ways: parsed with
 * StockListParserHandler, and reloaded into memory with ReadLaterXMLFile. Both readings expect the
 * entry added last to come first, and the second name's <, > and & characters must survive the XML
 * round trip.
 */
package com.cynono.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.berlin.StockListParserHandler;
import com.cynono.android.global.GlobalFunction;
import com.elveza.android.berlin.Stock;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class GubaWriteToRecentTest {

	@Test
	public void recentBarsAreWrittenAndReadBackNewestFirst() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MyApp app = MyApp.getMyApp(context);
		// Clearing first keeps entries left by startup or other tests out of the written file, so
		// the expected size of two holds.
		app.getVecLaterStock().clear();
		GlobalFunction.addToLaterStockList("SH600000", "浦发银行", app);
		GlobalFunction.addToLaterStockList("ht1001", "话题<一>&", app);
		new GubaWriteToRecent(context).run();

		// 股吧搜索页直接用解析出的列表显示最近浏览
		InputStream input = context.openFileInput("guba_later_stock.xml");
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		StockListParserHandler handler = new StockListParserHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(input));
		input.close();
		ArrayList<Stock> list = handler.getList();
		assertEquals(2, list.size());
		assertEquals("ht1001", list.get(0).getCode());
		assertEquals("话题<一>&", list.get(0).getStockName());

		// 启动时读回内存列表，顺序不变
		app.getVecLaterStock().clear();
		// The loop gives the reload time to finish off this thread, polling every 20 ms for up to
		// 100 tries until both entries are present.
		app.ReadLaterXMLFile();
		for (int i = 0; i < 100 && app.getVecLaterStock().size() < 2; i++) {
			Thread.sleep(20);
		}
		assertEquals("ht1001", app.getVecLaterStock().get(0)[0]);
		assertEquals("SH600000", app.getVecLaterStock().get(1)[0]);
	}
}
