/*
 * Background task that saves the recent-stock list as XML in a private app file. It copies the
 * shared list under the list's lock, then writes one stock element per entry under a stocks root,
 * using the tag and attribute names StockListParserHandler reads. Errors are printed and
 * swallowed.
 */
package com.cynono.android.util;

import android.content.Context;
import android.util.Xml;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.berlin.StockListParserHandler;

import java.io.FileOutputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlSerializer;

/**
 * 把股吧最近浏览列表 MyApp.getVecLaterStock()（{代码, 名称}，最近的在前）按原顺序写入
 * files/guba_later_stock.xml，由 StockListParserHandler 读回。
 */
public class GubaWriteToRecent implements Runnable {

	private static final String FILE_NAME = "guba_later_stock.xml";

	private Context mContext;

	public GubaWriteToRecent(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		Vector<String[]> later = MyApp.getMyApp(mContext).getVecLaterStock();
		String[][] stocks;
		// Locking the Vector's own monitor matches its synchronized methods, so the copy is
		// consistent, and the slow file write runs without holding the lock.
		synchronized (later) {
			stocks = later.toArray(new String[later.size()][]);
		}
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the previous file rather than appending to it.
			out = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "stocks");
			for (String[] stock : stocks) {
				serializer.startTag(null, StockListParserHandler.TAG_STOCK);
				serializer.attribute(null, StockListParserHandler.ATTR_CODE, stock[0]);
				serializer.attribute(null, StockListParserHandler.ATTR_NAME, stock[1] == null ? "" : stock[1]);
				serializer.endTag(null, StockListParserHandler.TAG_STOCK);
			}
			serializer.endTag(null, "stocks");
			serializer.endDocument();
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
