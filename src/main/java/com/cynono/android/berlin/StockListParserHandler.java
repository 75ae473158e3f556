/*
 * SAX handler that collects one Stock for each stock element that has a code attribute, in
 * document order. startDocument replaces the list, so the same handler can be reused for another
 * parse. getList returns the live list built so far, not a copy.
 */
package com.cynono.android.berlin;

import com.elveza.android.berlin.Stock;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析股票列表文件（最近浏览 guba_later_stock.xml、旧版自选股 blog.xml），格式同 GubaWriteToRecent：
 * 
 * <pre>
 * &lt;stocks&gt;
 *   &lt;stock code="SH600000" name="浦发银行" /&gt;
 * &lt;/stocks&gt;
 * </pre>
 * 
 * getList 按文件中的顺序返回。
 */
public class StockListParserHandler extends DefaultHandler {

	public static final String TAG_STOCK = "stock";
	public static final String ATTR_CODE = "code";
	public static final String ATTR_NAME = "name";

	private ArrayList<Stock> list = new ArrayList<Stock>();

	public ArrayList<Stock> getList() {
		return list;
	}

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<Stock>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Parsers may fill only one of qName and localName, depending on their namespace settings,
		// so an empty qName falls back to localName.
		String tag = (qName == null || qName.length() == 0) ? localName : qName;
		if (TAG_STOCK.equals(tag)) {
			String code = attributes.getValue(ATTR_CODE);
			String name = attributes.getValue(ATTR_NAME);
			// Elements without a code are skipped, and a missing name becomes the empty string.
			if (code != null) {
				list.add(new Stock(code, name == null ? "" : name));
			}
		}
	}
}
