/*
 * Turns an HTML fragment of channel links into GubaHotChannel objects. getList(String) strips
 * layout tags, wraps the rest in a root element and parses it with a new handler, whose callbacks
 * for a elements build one channel per link: the id comes from the first attribute and the name
 * from the buffered text. The lists are static, so getList() works on whatever the latest parse
 * produced.
 */
package com.cynono.android.guba;

import com.cynono.android.guba.model.GubaHotChannel;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GubaHotChannelListHandler extends DefaultHandler {
	static ArrayList<GubaHotChannel> arrayList;
	static ArrayList<GubaHotChannel> arrayList2;
	GubaHotChannel gubaHotChannel = null;
	String tagName = "";
	int count = 1;
	StringBuffer nameString = new StringBuffer();

	public GubaHotChannelListHandler() {
	}

	public void startDocument() throws SAXException {
		arrayList = new ArrayList<GubaHotChannel>();
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		if (tagName.equals("a")) {
			nameString.append(new String(ch, start, length));
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		// After the last closing a tag, tagName is still "a", so without this check the closing
		// root would add that channel a second time.
		if (!"root".equals(name)) {
			if (tagName.equals("a")) {
				arrayList.add(gubaHotChannel);
				gubaHotChannel.setChannelName(nameString.toString().trim());
				nameString.delete(0, nameString.length());
			}
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		tagName = name;
		if (tagName.equals("a")) {
			gubaHotChannel = new GubaHotChannel();
			// The first attribute is read whatever its name; six characters are skipped and the id
			// runs up to ".html", e.g. "topic,abc.html" gives "abc".
			String id = attributes.getValue(0);
			id = id.substring("topic,".length(), id.indexOf(".html"));
			gubaHotChannel.setChannelId(id);
		}
	}

	/**
	 * Needs at least 20 channels, else get throws and getList(String) returns null; with 25
	 * channels, items 20 to 24 come first, then items 0 to 19.
	 */
	public ArrayList<GubaHotChannel> getList() {
		// 把前20个频道移到列表末尾
		arrayList2 = new ArrayList<GubaHotChannel>();
		for (int i = 20; i < arrayList.size(); i++) {
			arrayList2.add(arrayList.get(i));
		}
		for (int i = 0; i < 20; i++) {
			arrayList2.add(arrayList.get(i));
		}
		return arrayList2;
	}

	public ArrayList<GubaHotChannel> getList(String urlString) {
		ArrayList<GubaHotChannel> list = null;
		try {
			urlString = urlString.replace("<div class=", "abc").replaceAll("abc.{1,10}>", "").replace("</div>", "")
					.replace("<li>", "").replace("</li>", "").replace("<ul>", "").replace("</ul>", "");

			urlString = "<root>" + urlString + "</root>";

			SAXParserFactory factory = SAXParserFactory.newInstance(); // 创建SAX解析工厂类
			SAXParser parser = factory.newSAXParser();// 获取SAX解析器实例
			XMLReader xmlreader = parser.getXMLReader();// 获取解析信息
			// 禁止解析外部实体
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			GubaHotChannelListHandler statuseshandler = new GubaHotChannelListHandler();
			xmlreader.setContentHandler(statuseshandler);// 设置信息处理器
			// Bare ampersands are not well-formed XML, so they become the full-width ＆, which then
			// stays in the channel names.
			xmlreader.parse(new InputSource(new StringReader(urlString.replace("&", "＆"))));// 开始读取数据
			list = statuseshandler.getList();
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getList error");
		}
		return list;
	}
}
