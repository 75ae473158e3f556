/*
 * Pulls article entries out of a search result page with a SAX parser. getContent runs a fresh
 * handler over the page text. Each ul element starts one GubaArticleInfo and its end adds it to
 * the list. li class names (l1 to l6) and the anchors inside them set the item state, which tells
 * characters which field the following text fills. The item state resets when an li or a element
 * ends.
 */
package com.cynono.android.guba;

import android.os.Build;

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

public class GubaArticleSearchHandler extends DefaultHandler implements
		ContentHandler {
	/**
	 * Field selector for characters: 1 click, 2 answer, 31 title, 32 stock name, 4 author, 5 last
	 * update, 6 show time; 0 and 3 take no text.
	 */
	private int item = 0;
	private boolean flag = false;
	private String tagName;
	private String endName;
	/**
	 * Entry for the ul being parsed; li and a events write into it until its ul closes.
	 */
	private GubaArticleInfo info;
	private ArrayList<GubaArticleInfo> articleList = null;
	/**
	 * Parsed from the SDK level string; picks which SAX name argument holds the tag.
	 */
	private int version = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void startDocument() throws SAXException {
		// Each parse starts a new list, so a handler reused for a second document drops the first
		// document's entries.
		articleList = new ArrayList<GubaArticleInfo>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Any text while item is 0 or 3, such as whitespace between tags, is ignored.
		if (item == 1) {
			info.setClick(new String(ch, start, length));
		} else if (item == 2) {
			info.setAnswer(new String(ch, start, length));
		} else if (item == 31) {
			info.setTitle(new String(ch, start, length));

		} else if (item == 32) {
			info.setStockName(new String(ch, start, length));
		} else if (item == 4) {
			info.setAuthor(new String(ch, start, length));
		} else if (item == 5) {
			info.setLastUpdate(new String(ch, start, length));
		} else if (item == 6) {
			info.setShowtime(new String(ch, start, length));
		}
	}

	public ArrayList<GubaArticleInfo> getArticleList() {
		return articleList;
	}

	/**
	 * Returns the parsed entries, or null if anything throws, for example an href without a comma
	 * in a q_t anchor.
	 */
	public ArrayList<GubaArticleInfo> getContent(String downString) {
		ArrayList<GubaArticleInfo> articleList;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// keep external entities from being resolved where the parser supports it
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException unsupported) {
				// parser lacks these features; parse as before
			}

			// Parsing uses a new handler, so the instance getContent is called on keeps its own
			// list untouched.
			GubaArticleSearchHandler contentHandler = new GubaArticleSearchHandler();
			xmlreader.setContentHandler(contentHandler);
			// A bare "&" in the page would stop the parse. The fullwidth sign keeps it as plain
			// text, including inside entities such as "&amp;".
			xmlreader.parse(new InputSource(new StringReader(downString
					.replace("&", "＆"))));
			articleList = contentHandler.getArticleList();
		} catch (Exception ee) {
			ee.printStackTrace();
			articleList = null;
			System.out.println("getContent error");
		}
		return articleList;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Below level 8 the tag is read from localName, otherwise from the qualified name.
		if (version < 8) {
			tagName = localName;
		} else if (version >= 8) {
			tagName = name;
		}
		if (tagName.equals("script")) {
			flag = false;
		} else if (tagName.equals("ul")) {
			// A new entry per ul; a li or a before the first ul would have no entry to write to.
			info = new GubaArticleInfo();
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l1")) {
			item = 1;
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l2")) {
			item = 2;
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l3")) {
			// l3 sets no field itself; its text comes from the anchor inside it, as 31 or 32.
			item = 3;
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l4")) {
			item = 4;
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l5")) {
			item = 5;
		} else if (tagName.equals("li")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("l6")) {
			item = 6;
		} else if (item != 4 && tagName.equals("a")
				&& attributes.getValue("class") == null) {
			// Reached only when item isn't 4, so an unclassed anchor inside an l4 li keeps item 4
			// and its text becomes the author.
			item = 31;
			String url = attributes.getValue("href");
			info.setLink(url);
		} else if (tagName.equals("a")
				&& attributes.getValue("class") != null
				&& attributes.getValue("class").equals("q_t")) {
			item = 32;
			String url = attributes.getValue("href");
			// For href "list,600000.html": the part after the first comma is "600000.html";
			// splitting on the ".html" regex leaves "600000".
			url = url.split(",")[1].split(".html")[0];
			info.setStockId(url);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Clears the start tag so it isn't read as current after the element ends.
		tagName = "";
		if (version < 8) {
			endName = localName;
		} else if (version >= 8) {
			endName = name;
		}
		// Closing an li or an a ends text capture, so text after a closed anchor in the same li
		// isn't stored.
		if (endName.equals("li")) {
			item = 0;
		}
		if (endName.equals("a")) {
			item = 0;
		}
		if (endName.equals("ul")) {
			// Adds the entry built since the matching ul start; the next ul replaces info with a
			// new object.
			articleList.add(info);
		}
	}
}
