/*
 * Parses an XML article feed into GubaArticleInfo objects. getList(String) removes CDATA markers,
 * replaces ampersands and parses with a new handler: an Article start creates an object,
 * characters routes text to a setter by the current tag, and end tags flush the title and link
 * buffers and append the finished article. The list and the count value are static, so getList()
 * and getCount() report the latest parse made by any instance.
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
public class GubaListHandler extends DefaultHandler implements ContentHandler {
	static ArrayList<GubaArticleInfo> arrayList;
	String tagName;
	GubaArticleInfo articleInfo = null;
	StringBuffer linkString = new StringBuffer();
	StringBuffer titleString = new StringBuffer();
	/**
	 * Set from the text of a count element; text that parseInt rejects, such as padded whitespace,
	 * throws and makes getList(String) return null.
	 */
	static int count = 0;

	public GubaListHandler() {
	}

	public void startDocument() throws SAXException {
		arrayList = new ArrayList<GubaArticleInfo>();
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// tagName is null between an end tag and the next start tag, so whitespace between
		// elements is ignored.
		if (tagName == null) {
			return;
		}
		if (tagName.equals("title")) {
			// Title and link are buffered because the parser may split text; the other fields pass
			// each chunk straight to their setter.
			titleString.append(new String(ch, start, length));
		} else if (tagName.equals("showtime")) {
			articleInfo.setShowtime(new String(ch, start, length));
		} else if (tagName.equals("link")) {
			linkString.append(new String(ch, start, length));
		} else if (tagName.equals("Author")) {
			articleInfo.setAuthor(new String(ch, start, length));
		} else if (tagName.equals("a")) {
			articleInfo.setAuthor(new String(ch, start, length));
		} else if (tagName.equals("Click")) {
			articleInfo.setClick(new String(ch, start, length));
		} else if (tagName.equals("Answer")) {
			articleInfo.setAnswer(new String(ch, start, length));
		} else if (tagName.equals("LastUpdate")) {
			articleInfo.setLastUpdate(new String(ch, start, length));
		} else if (tagName.equals("TopicBar")) {
			articleInfo.setTopicBar(new String(ch, start, length));
		} else if (tagName.equals("State")) {
			articleInfo.setState(new String(ch, start, length));
		} else if (tagName.equals("Color")) {
			articleInfo.setColor(new String(ch, start, length));
		} else if (tagName.equals("count")) {

			count = Integer.parseInt(new String(ch, start, length));

		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		tagName = null;
		if (localName.equals("Article")) {
			arrayList.add(articleInfo);
		}

		if (localName.equals("link")) {
			articleInfo.setLink(linkString.toString());
			linkString.delete(0, linkString.length());
		}

		if (localName.equals("title")) {
			articleInfo.setTitle(titleString.toString());
			titleString.delete(0, titleString.length());
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		tagName = localName;
		// Fields met before the first Article find articleInfo null and throw.
		if (localName.equals("Article")) {
			articleInfo = new GubaArticleInfo();
		}
		if (localName.equals("link")) {

		}
		if (localName.equals("title")) {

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
			GubaListHandler statuseshandler = new GubaListHandler();
			xmlreader.setContentHandler(statuseshandler);// 设置信息处理器

			// A null string returns null without parsing.
			if (urlString != null) {
				xmlreader.parse(
						new InputSource(new StringReader(
								urlString.replace("<![CDATA[", "").replace("]]>", "").replace("&", "＆"))));
				list = getList();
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

		try {
			// Returns the text between "<div class=" + idea + ">" and the next </div>, e.g. idea
			// "x" and "<div class=x>hi</div>" give "hi". If the tag is absent, i is -1 and the cut
			// starts at the tag length minus one; if substring throws, the content is returned as
			// it stood.
			int i = content.indexOf("<div class=" + idea + ">");

			content = content.substring(i + ("<div class=" + idea + ">").length());

			int seqE = content.indexOf("</div>");

			if (seqE >= 0) {
				content = content.substring(0, seqE);
			}
		} catch (Exception e) {
			Log.v("out", "error");
		}
		return content;

	}
}
