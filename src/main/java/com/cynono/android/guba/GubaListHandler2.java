/*
 * Parses an XML article feed with short tag names into GubaArticleInfo objects. getList(String)
 * removes CDATA markers, replaces ampersands and parses with a new handler. AR starts and ends an
 * article, and TI and LK text is buffered into title and link. TM, AU, CK, AN, LTM, TB, ST and CO
 * text goes to showtime, author, click, answer, last update, topic bar, state and color. The list
 * and count are static, so the static getList() and getCount() report the latest parse.
 */
package com.cynono.android.guba;

import android.util.Log;

import com.cynono.android.guba.model.GubaArticleInfo;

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

/**
 * 吧文件内容列表解析
 */
public class GubaListHandler2 extends DefaultHandler implements ContentHandler {
	static ArrayList<GubaArticleInfo> arrayList;
	/**
	 * Holds the text of the last count element as a number; text that parseInt rejects throws and
	 * makes getList(String) return null.
	 */
	static int count = 0;
	String tagName;
	GubaArticleInfo articleInfo = null;
	StringBuffer linkString = new StringBuffer();
	StringBuffer titleString = new StringBuffer();

	public GubaListHandler2() {
	}

	public void startDocument() throws SAXException {
		arrayList = new ArrayList<GubaArticleInfo>();
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Null between elements, since every end tag clears it, so whitespace outside leaf
		// elements is skipped.
		if (tagName == null) {
			return;
		}
		if (tagName.equals("TI")) {
			// Buffered because one title may arrive in several chunks; it is stored, and the
			// buffer emptied, when TI closes.
			titleString.append(new String(ch, start, length));
		} else if (tagName.equals("TM")) {
			articleInfo.setShowtime(new String(ch, start, length));
		} else if (tagName.equals("LK")) {
			linkString.append(new String(ch, start, length));
		} else if (tagName.equals("AU")) {
			articleInfo.setAuthor(new String(ch, start, length));
		} else if (tagName.equals("CK")) {
			articleInfo.setClick(new String(ch, start, length));
		} else if (tagName.equals("AN")) {
			articleInfo.setAnswer(new String(ch, start, length));
		} else if (tagName.equals("LTM")) {
			articleInfo.setLastUpdate(new String(ch, start, length));
		} else if (tagName.equals("TB")) {
			articleInfo.setTopicBar(new String(ch, start, length));
		} else if (tagName.equals("ST")) {
			articleInfo.setState(new String(ch, start, length));
		} else if (tagName.equals("CO")) {
			articleInfo.setColor(new String(ch, start, length));
		} else if (tagName.equals("count")) {

			count = Integer.parseInt(new String(ch, start, length));
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		tagName = null;
		// The AR object is appended only at its end tag, after its fields have been set.
		if (localName.equals("AR")) {
			arrayList.add(articleInfo);
		}

		if (localName.equals("LK")) {
			articleInfo.setLink(linkString.toString());
			linkString.delete(0, linkString.length());
		}

		if (localName.equals("TI")) {
			articleInfo.setTitle(titleString.toString());
			titleString.delete(0, titleString.length());
		}

	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		tagName = localName;
		// A field before the first AR finds articleInfo null and throws.
		if (localName.equals("AR")) {
			articleInfo = new GubaArticleInfo();
		}
		if (localName.equals("LK")) {
		}
		if (localName.equals("TI")) {

		}

	}

	public static ArrayList<GubaArticleInfo> getList() {
		return arrayList;
	}

	public ArrayList<GubaArticleInfo> getList(String urlString) {
		ArrayList<GubaArticleInfo> list = null;
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance(); // 创建SAX解析工厂类
			SAXParser parser = factory.newSAXParser();// 获取SAX解析器实例
			XMLReader xmlreader = parser.getXMLReader();// 获取解析信息
			// 禁止解析外部实体
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			GubaListHandler2 statuseshandler = new GubaListHandler2();
			xmlreader.setContentHandler(statuseshandler);// 设置信息处理器

			// Null input skips parsing and returns null.
			if (urlString != null) {
				xmlreader.parse(new InputSource(new StringReader(urlString
						.replace("<![CDATA[", "").replace("]]>", "").replace(
								"&", "＆"))));
				list = GubaListHandler2.getList();
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getList error");
		}
		return list;
	}

	public static int getCount() {
		return count;
	}

	public String getContent(String content, String idea) {

		int i, seqE;
		try {
			// Cuts the text after "<div class=" + idea + ">" up to the next </div>. A missing tag
			// gives i of -1, so the cut starts one character before the tag length, and an
			// exception leaves the content unchanged.
			i = content.indexOf("<div class=" + idea + ">");

			content = content.substring(i + ("<div class=" + idea + ">")
					.length());

			seqE = content.indexOf("</div>");

			if (seqE >= 0)
				content = content.substring(0, seqE);
		} catch (Exception e) {
			Log.v("out", "error");
		}
		return content;

	}
}
