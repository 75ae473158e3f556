/*
 * Extracts one article from an HTML-like page with SAX into an InfoContent. The title comes from
 * the title element, the source, author and time from list items inside a div of class info, and
 * the body from a div of class content. getContent parses with a fresh handler and returns that
 * handler's result, or null after logging any failure. An integer state tracks which field the
 * current text feeds, flag marks the info block, and divDepth lets only the content div's own
 * closing tag store the body.
 */
package com.elveza.android.bean.info;

import com.elveza.android.util.SdkVersion;
import com.cynono.android.util.log.LoggerFile;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InfoMyStockHandler extends DefaultHandler implements ContentHandler {
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());
	
	private InfoContent info;
	private String tagName;
	//用于说明哪一个是结束标签
	private String endName;
	/**
	 * True from an opening div of class info until the next closing div outside the body.
	 */
	private boolean flag = false;
	private int version = SdkVersion.getSdkVersion();
	private StringBuffer contentValue;
	/**
	 * 0 means no field, 1 the source li, 2 author, 3 time, and 4 inside the content div.
	 */
	private int state = 0;
	private int divDepth = 0;

	@Override
	public void startDocument() throws SAXException {
		info = new InfoContent();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName.equals("title")) {
			info.setTitle(new String(ch, start, length));
		} else {
			if (flag) {
				if (tagName.equals("li") && state == 1) {
					// substring(3) drops the first three characters of the chunk, so a 7-character
					// chunk keeps its last 4. A chunk shorter than three characters throws, and
					// getContent returns null.
					info.setMediaName(new String(ch, start, length).substring(3));
				} 
					else if (tagName.equals("li") && state == 2) {
					info.setAuthorName(new String(ch, start, length).substring(3));
				} 
					else if (tagName.equals("li") && state == 3) {
					info.setShowTime(new String(ch, start, length).substring(3));
				}
			}
			// In state 4 every chunk is kept, including text of nested elements, because the tag
			// name is not checked here.
			if(state == 4){
				contentValue = contentValue.append(new String(ch, start, length));
			}
		}	
	}

	public InfoContent getContent(String downString) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlreader = sp.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// The parse runs on a new handler, so this instance's fields are untouched and its
			// getInfo does not see the result.
			InfoMyStockHandler handler = new InfoMyStockHandler();
			xmlreader.setContentHandler(handler);
			InputSource is = new InputSource(new StringReader(downString));
			xmlreader.parse(is);
			return handler.getInfo();
		} catch (Exception ee) {
			log4j.error(ee, ee);
			return null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Below SDK version 8 the local name is used; from version 8 on, the qualified name is
		// used.
		if(version < 8){
			tagName = localName.trim();
		}
		if(version >= 8){
			tagName = name.trim();
		}
		// Counting comes before the content check, so the content div's own opening tag, seen
		// while state is not yet 4, is not counted.
		if(tagName.equals("div") && state == 4){
			divDepth++;
		}
		if (tagName.equals("div") && "content".equals(attributes.getValue("class"))){
			state = 4;
			contentValue = new StringBuffer();
			contentValue.delete(0, contentValue.length());
		}
			else if(tagName.equals("div") && "info".equals(attributes.getValue("class"))){
				flag = true;
		}
			else 
			// 没有class属性的li为来源
			if(tagName.equals("li") && attributes.getValue("class") == null && state != 4){
				state = 1;
		}
			else if(attributes.getValue("class") != null && state != 4){
			if(tagName.equals("li") && attributes.getValue("class").equals("author")){
				state = 2;
		}
			else if(tagName.equals("li") && attributes.getValue("class").equals("time"))
				state = 3;
		}
	}
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(version < 8){
			endName = localName;
		}
		if(version >= 8){
			endName = name;
		}
		tagName = "";
		// A closing li resets state, except inside the content block.
		if(endName.equals("li") && state != 4){
			state = 0;
		}
		if(endName.equals("div") && state != 4){
			flag = false;
			state = 0;
		}
		// While state is 4, a nested closing div is skipped; the content div's own closing div ends the body and stores it.
		if(endName.equals("div") && state == 4 && divDepth > 0){
			divDepth--;
		} else if(endName.equals("div") && state == 4){
			// The replacements run in order. "＆nbsp;＆nbsp;Text" becomes "&nbsp;&nbsp;Text", then
			// "<p></p>Text", and the prefix gives "    <p></p>Text".
			info.setContent("    "+contentValue.toString().replace("＆", "&").replace("&nbsp;&nbsp;", "<p></p>"));
			state = 0;
		}
	}


	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	public InfoContent getInfo(){
		return info;
	}
	
}
