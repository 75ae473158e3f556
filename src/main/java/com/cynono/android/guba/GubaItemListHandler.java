/*
 * Extracts a list of name and address maps from a page. getContent cuts the list markup out of the
 * page, wraps it in a root element and parses it with a new handler: each li start creates a map,
 * an a with an href adds its address, the link text becomes its name, and the closing li appends
 * the map. On SDK levels below 8 the local name is used for tag matching, otherwise the qualified
 * name.
 */
package com.cynono.android.guba;

import android.os.Build;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GubaItemListHandler extends DefaultHandler implements ContentHandler {
	private ArrayList<HashMap<String, String>> gubaMapList = null;
	private HashMap<String, String> map = null;
	private String tagName;
	private String endName;
	private String gubaAdd;
	private String cname;
	private int version;
	private int i;

	public GubaItemListHandler() {
		version = Integer.parseInt(Build.VERSION.SDK);
	}

	public void startDocument() throws SAXException {
		gubaMapList = new ArrayList<HashMap<String, String>>();
	}

	public void characters(char ch[], int start, int length) throws SAXException {

		if (tagName.equals("a")) {
			cname += new String(ch, start, length);

			// The parser may split the link text, so chunks are joined before the name is stored.
			map.put("name", cname);
		}
	}

	public static ArrayList<HashMap<String, String>> getContent(String downString) {
		ArrayList<HashMap<String, String>> list = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance(); // 创建SAX解析工厂类
			SAXParser parser = factory.newSAXParser(); // 获取SAX解析器实例
			XMLReader xmlreader = parser.getXMLReader(); // 获取解析信息
			// 禁止解析外部实体
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			GubaItemListHandler statusHandler = new GubaItemListHandler(); // 设置XML信息处器
			xmlreader.setContentHandler(statusHandler);// 设置分析器
			// 开始读数据
			String downStringT = downString.substring(
					downString.indexOf("<div class=hang2>") + "<div class=hang2>".length(),
					downString.lastIndexOf("<div class=fengexx>"));
			// The slice ends at the last fengexx div, so only empty ones before it remain to be
			// removed; if that marker is absent, lastIndexOf gives -1, substring throws and null
			// is returned.
			if (downStringT.contains("<div class=fengexx></div>")) {
				downStringT = downStringT.replace("<div class=fengexx></div>", "");
			}

			// Keeps the first ul through the end of the last /ul, dropping text that would sit
			// outside the list.
			downStringT = downStringT.substring(downStringT.indexOf("<ul>"),
					downStringT.lastIndexOf("</ul>") + "</ul>".length());
			String gethylist = "<root>" + downStringT + "</root>";

			System.out.println(gethylist);

			xmlreader.parse(new InputSource(new StringReader(gethylist)));
			list = statusHandler.getGubaMapList();
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getContent error");
		}
		return list;
	}

	public ArrayList<HashMap<String, String>> getGubaMapList() {
		return gubaMapList;
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (version < 8) {
			tagName = localName;
		} else if (version >= 8) {
			tagName = name;
		}

		if (tagName.equals("a")) {
			cname = "";
		}

		if (tagName.equals("li")) {
			map = new HashMap<String, String>();
		} else if (tagName.equals("a") && attributes.getValue("href") != null) {
			gubaAdd = attributes.getValue("href");
			// The part between the first comma and ".html" is kept, e.g. "x,abc.html" gives "abc";
			// an a before any li finds map null and throws.
			map.put("address", gubaAdd.split(",")[1].split(".html")[0]);
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		if (version < 8) {
			endName = localName;
		} else if (version >= 8) {
			endName = name;
		}
		if (endName.equals("li")) {
			gubaMapList.add(map);
		}
		// Cleared on every end tag so that text after a closing tag is not added to the name.
		tagName = "";

	}

}
