/*
 * Parses a search result XML document with SAX into a list of InfoModel entries. getList(String)
 * registers this handler on a parser that resolves external entities to empty input, then parses
 * the string. It returns the list that startDocument reset and startElement filled, or null after
 * logging any exception. Each Item element supplies its fields only through attributes; text
 * content and end tags are ignored.
 */
package com.elveza.gpad.news.handler;

import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.util.SdkVersion;
import com.cynono.android.util.log.LoggerFile;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 资讯搜索SAX解析
 */
public class InfoSearchHandler extends DefaultHandler implements ContentHandler {

	LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());

	/**
	 * Rebuilt at each startDocument, so the handler can parse again, but getList() then returns
	 * only the latest result.
	 */
	ArrayList<InfoModel> arrayList;
	String tagName;
	InfoModel info = null;

	private int version = SdkVersion.getSdkVersion();
	String timeString = "";

	@Override
	public void startDocument() throws SAXException {

		arrayList = new ArrayList<InfoModel>();

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (version < 8) {
			tagName = localName;
		}
		if (version >= 8) {
			tagName = name;
		}

		if (tagName.equals("Item")) {

			// A missing url attribute throws at the split below, and getList(String) turns that
			// into a null result.
			String url = attributes.getValue("url");

			String idString = "";

			// The ID is the part of the url after its last comma and before the first ".html"
			// match. Because split takes a regex, that dot matches any character.
			String[] items = url.split(",");
			String[] items1 = items[items.length - 1].split(".html");
			idString = items1[0];
			// Example: "a,1234567890123456.html" gives a 16-character ID and is kept; a shorter ID
			// drops the Item.
			if (idString.length() >= 16) // ID不足16位的条目丢弃
			{
				info = new InfoModel();
				info.setInfoShowTime(attributes.getValue("date"));
				info.setInfoSource(attributes.getValue("media"));
				info.setInfoCode(idString);
				info.setInfoTitle(attributes.getValue("title"));
				info.setInfoUrl(url);
				info.setInfoSimTitle(attributes.getValue("digest"));

				arrayList.add(info);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
	}

	public ArrayList<InfoModel> getList() {
		return arrayList;
	}

	public ArrayList<InfoModel> getList(String downString) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlreader.setContentHandler(this);
			// Every "&" becomes a full-width "＆" before parsing, so bare ampersands parse. Entity
			// references such as "&amp;" also become literal text.
			downString = downString.replace("&", "＆");
			xmlreader.parse(new InputSource(new StringReader(downString)));

			// Returns the list that startDocument reset and startElement filled during this parse.
			return getList();

		} catch (Exception ee) {

			log4j.error(ee, ee);
			return null;
		}

	}
}
