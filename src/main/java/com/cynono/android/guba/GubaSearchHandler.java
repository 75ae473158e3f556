/*
 * Parses search results into GubaItem objects. getContent slices the page from the h3 div to the
 * last s5 div, removes li tags and the class=l_l attribute text, wraps the rest in a root element
 * and parses it with a new handler. Each a with an href starts an item named from that href, its
 * trimmed text is buffered, and the closing a sets the Chinese name and adds the item. Without the
 * h3 marker, or on any error, null is returned.
 */
package com.cynono.android.guba;

import android.os.Build;

import com.cynono.android.guba.model.GubaItem;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GubaSearchHandler extends DefaultHandler implements ContentHandler {
	private String tagName;
	private String endName;
	private int item = 0;
	private ArrayList<GubaItem> gubaList = null;
	private GubaItem gubaItem = null;
	private int version;
	private StringBuffer urlString = new StringBuffer();

	public GubaSearchHandler() {
		version = Integer.parseInt(Build.VERSION.SDK);
	}

	public void startDocument() throws SAXException {
		gubaList = new ArrayList<GubaItem>();
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Each chunk is trimmed before it is appended, so spaces at chunk edges vanish too.
		if (tagName.equals("a")) {
			urlString.append(new String(ch, start, length).trim());
		}
	}

	public ArrayList<GubaItem> getArticleList() {
		return gubaList;
	}

	public ArrayList<GubaItem> getContent(String downString) {
		ArrayList<GubaItem> list = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance(); // 创建SAX解析工厂类
			SAXParser parser = factory.newSAXParser(); // 获取SAX解析器实例
			XMLReader xmlreader = parser.getXMLReader(); // 获取解析信息
			// 禁止解析外部实体
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			GubaSearchHandler statusHandler = new GubaSearchHandler(); // 设置XML信息处器

			xmlreader.setContentHandler(statusHandler);// 设置分析器

			// 开始读数据
			if (downString.contains("<div class='h3'>")) {
				// If the s5 marker is missing, lastIndexOf gives -1, substring throws and null is
				// returned.
				String downStringT = downString.substring(downString.indexOf("<div class='h3'>"),
						downString.lastIndexOf("<div class=s5></div>"));

				// An unquoted class attribute is not well-formed XML, so its text is removed
				// before parsing.
				downStringT = downStringT.replace("<li class=l3>", "").replace("</li>", "").replace("class=l_l", "");
				String gethylist = "<root>" + downStringT + "</root>";

				xmlreader.parse(new InputSource(new StringReader(gethylist)));
				list = statusHandler.getArticleList();
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getContent error");
		}
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Below SDK level 8 the local name is matched, otherwise the qualified name.
		if (version < 8) {
			tagName = localName;
		} else if (version >= 8) {
			tagName = name;
		}
		if (tagName.equals("a") && attributes.getValue("href") != null) {
			gubaItem = new GubaItem();

			String url;
			url = attributes.getValue("href").toString().trim();
			// Keeps the text between the first comma and ".html", e.g. "x,abc.html" gives "abc";
			// an href without a comma throws.
			gubaItem.setName_Guba(url.split(",")[1].split(".html")[0]);

		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (version < 8) {
			endName = localName;
		}
		if (version >= 8) {
			endName = name;
		}

		// When a link with an href closes, its buffered text becomes the Chinese name and the item
		// is added; the buffer is cleared for the next link either way.
		if (endName.equals("a")) {
			if (gubaItem != null) {
				gubaItem.setName_CN(urlString.toString());
				gubaList.add(gubaItem);
			}
			gubaItem = null;
			tagName = "";
			urlString.delete(0, urlString.length());
		}
	}
}
