/*
 * Builds a list of InfoModel search results with SAX, reading each result entirely from the
 * attributes of an Item element. getList(String) parses into a fresh handler and returns that
 * handler's list, or null after logging any failure. An Item is kept only when the id cut from its
 * url attribute has at least 16 characters.
 */
package com.elveza.android.bean.info;

import com.elveza.android.util.SdkVersion;
import com.cynono.android.util.log.LoggerFile;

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

public class InfoSearchHandler extends DefaultHandler implements ContentHandler {
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());
	InfoModel info = null;
	ArrayList<InfoModel> arrayList;
	String tagName;
	String timeString = "";
	private int version = SdkVersion.getSdkVersion();

	@Override
	public void startDocument() throws SAXException {
		arrayList = new ArrayList<InfoModel>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Below SDK version 8 the local name is used; from version 8 on, the qualified name is
		// used.
		if(version < 8){
			tagName = localName;
		}
		if(version >= 8){
			tagName = name;
		}

		if (tagName.equals("Item")) {
			String id = attributes.getValue("url");
			// The id is the last comma-separated part of url, cut before ".html". split treats
			// that argument as a regular expression, so its dot matches any character. For
			// example, "x,1234567890123456.html" gives "1234567890123456", which has 16 characters
			// and is kept.
			String idString = id.split(",")[id.split(",").length - 1]
					.split(".html")[0];
			// 只保留长度足够的ID
			if (idString.length() >= 16) {
				info = new InfoModel();
				// A missing date or url, or a date with characters other than digits, spaces,
				// dashes and colons, throws and ends the whole parse with null.
				info.setInfoShowTime(attributes.getValue("date"));
				info.setInfoSource(attributes.getValue("media"));
				info.setInfoCode(idString);
				info.setInfoTitle(attributes.getValue("title"));
				arrayList.add(info);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

	}

	public ArrayList<InfoModel> getList() {
		return arrayList;
	}

	public ArrayList<InfoModel> getList(String downString) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlreader = sp.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			InfoSearchHandler listHandler = new InfoSearchHandler();
			xmlreader.setContentHandler(listHandler);
			// Every & becomes a full-width ＆ so that raw ampersands do not break parsing.
			// Attribute values therefore hold ＆, and existing entities such as &amp; come out as
			// ＆amp;.
			InputSource is = new InputSource(new StringReader(downString
					.replace("&", "＆")));
			xmlreader.parse(is);
			return listHandler.getList();
		} catch (Exception ee) {
			log4j.error(ee, ee);
			return null;
		}
	}

}
