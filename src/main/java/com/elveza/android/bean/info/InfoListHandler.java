/*
 * Parses an XML list of articles with SAX into InfoModel objects and a record count.
 * getList(String) installs this same instance as the content handler, so startDocument replaces
 * the list, each Table element opens a new model, and the closing Table appends it. startElement
 * records the current tag name, and characters routes text into the open model by that name. Title
 * and show-time text is buffered across chunks and written only at the matching end tag.
 */
package com.elveza.android.bean.info;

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

public class InfoListHandler extends DefaultHandler implements ContentHandler {
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());
	/**
	 * Null until the first Table starts, so an article field outside a Table throws
	 * NullPointerException and the parse returns null.
	 */
	InfoModel info = null;
	ArrayList<InfoModel> arrayList;
	String tagName;
	/**
	 * Set from the RecordCount element and never reset, so a later document without RecordCount
	 * keeps the earlier value.
	 */
	int recordCount = 0;
	// 时间字符串可能分段传回，需拼接
	StringBuffer timeString = new StringBuffer();
	StringBuffer titleString = new StringBuffer();

	public int getRecordCount() {
		return recordCount;
	}

	@Override
	public void startDocument() throws SAXException {
		arrayList = new ArrayList<InfoModel>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only Art_Title and Art_ShowTime accumulate. The other fields take the chunk of the
		// current call, so a later chunk of the same element replaces an earlier one.
		if (tagName.equals("Art_Id")) {
			info.setInfoId(new String(ch, start, length));
		} else if (tagName.equals("Art_Code")) {
			info.setInfoCode(new String(ch, start, length));
		} else if (tagName.equals("Art_Title")) {
			titleString.append(new String(ch, start, length));
		} else if (tagName.equals("Art_SimTitle")) {
			info.setInfoSimTitle(new String(ch, start, length));
		} else if (tagName.equals("Art_TitleColor")) {
			info.setInfoTitleColor(new String(ch, start, length));
		} else if (tagName.equals("Art_ShowTime")) {
			// 此处为用时分段传回时间字符串所准备
			timeString.append(new String(ch, start, length));
		} else if (tagName.equals("Art_Channel_Id")) {
			info.setInfoChannelId(new String(ch, start, length));
		} else if (tagName.equals("RecordCount")) {
			// Text that is not a plain integer throws NumberFormatException, which ends the parse
			// and makes getList(String) return null.
			recordCount = Integer.parseInt(new String(ch, start, length));
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (localName.equals("Table")) {
			info = new InfoModel();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("Table")) {
			arrayList.add(info);
		}
		if (localName.equals("Art_Title")) {
			info.setInfoTitle(titleString.toString());
			titleString.delete(0, titleString.length());
		}
		if (localName.equals("Art_ShowTime")) {
			// Setting the show time also derives the model's numeric time, so a time that is not
			// all digits once spaces, dashes and colons are stripped aborts the parse.
			info.setInfoShowTime(timeString.toString());
			timeString.delete(0, timeString.length());
		}
		// Clearing the tag name keeps whitespace between elements from being routed into the last
		// field.
		tagName = "";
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
			xmlreader.setContentHandler(this);
			// CDATA sections are left to the parser, which delivers their contents as plain
			// text.
			InputSource is = new InputSource(new StringReader(downString));
			xmlreader.parse(is);
			return getList();
		} catch (Exception ee) {
			log4j.error(ee, ee);
			// Any parser or conversion failure is logged and gives null, never a partial list.
			return null;
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
