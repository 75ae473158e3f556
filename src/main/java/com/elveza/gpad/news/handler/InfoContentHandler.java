/*
 * Parses one article XML document with SAX into an InfoContent. getContent builds a parser that
 * resolves every external entity to empty input, runs a fresh handler over the string, and returns
 * the filled object, or null after logging if parsing throws. The handler tracks the current
 * element name in tagName. startElement sets it and creates the InfoContent on Model, characters
 * routes text by it, and endElement copies the buffered title, show time and content into the
 * object, then resets the name to empty.
 */
package com.elveza.gpad.news.handler;

import android.os.Build;

import com.elveza.android.bean.info.InfoContent;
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

public class InfoContentHandler extends DefaultHandler implements ContentHandler {

	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j( "InfoContentHandler" );
	
	private InfoContent info;
	private String tagName;
	private StringBuffer contentValue = new StringBuffer();
	private StringBuffer timeString = new StringBuffer();
	private StringBuffer titleString = new StringBuffer();
	/**
	 * Below SDK level 8 the element name is taken from localName; from level 8 on it is taken from
	 * the qualified name.
	 */
	private int version = Build.VERSION.SDK_INT;
	private ArrayList<String> imgUrlList;

	@Override
	public void startDocument() throws SAXException {
		imgUrlList = new ArrayList<String>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// Text can arrive in several chunks. Title, show time and content are accumulated in
		// buffers; the other fields are passed to their setters chunk by chunk.
		if (tagName.equals("Art_Title")) { // 标题

			titleString.append(new String(ch, start, length));

		}else if(tagName.equals("Art_ShowTime")){ // 时间
			
			timeString.append(new String(ch, start, length));
			
		}else if (tagName.equals("Art_Content")) { // 文章内容
			
			contentValue.append(new String(ch, start, length));
			
		}else if (tagName.equals("Art_Media_Name")) { // 文章来源
			
			info.setMediaName(new String(ch, start, length));
			
		}else if (tagName.equals("Art_Author_Name")) { // 作者名称

			info.setAuthorName(new String(ch, start, length));
			
		}else if (tagName.equals("Art_Url")) { // 文章地址

			info.setUrl(new String(ch, start, length));

		}

	}

	public static InfoContent getContent(String downString) {
		InfoContent info = null;
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Any external entity resolves to empty input, so the parser never fetches
					// one.
					return new InputSource(new StringReader(""));
				}
			});
			InfoContentHandler contentHandler = new InfoContentHandler();
			xmlreader.setContentHandler(contentHandler);
			xmlreader.parse(new InputSource(new StringReader(downString)));

			// Callers get null both when parsing fails and when the document had no Model element.
			info = contentHandler.getInfo();

		} catch (Exception ee) {
			
			log4j.error(ee,ee);
			
			info = null;
		}
		return info;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		if (version < 8) {
			tagName = localName;
		}
		if (version >= 8) {
			tagName = name;
		}

		// The Art_ elements must lie inside a Model element, because info is only created here and
		// the other callbacks write to it directly.
		if (tagName.equals("Model")) {
			info = new InfoContent();
		}

	}
	public ArrayList<String> getImgUrlList(){
		return imgUrlList;
	}
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		if (tagName.equals("Art_Content")) {
			// 过滤文章内容中的<script></script>
			// Removes each span from a "<script" through the end of the next "</script>".
			int start=contentValue.indexOf("<script");
			// Example: "a<script>x</script>b" becomes "ab". A "<script" with no closing tag after
			// it ends the loop and stays in place.
			while(start>=0&&contentValue.indexOf("</script>",start)>=0)
			{
				contentValue.delete(start, contentValue.indexOf("</script>",start)+"</script>".length());
				start=contentValue.indexOf("<script");
			}
			info.setContent(contentValue.toString());
		}
		
		if (tagName.equals("Art_Title")) {
			info.setTitle(titleString.toString());
			// Fresh buffers after each title and time keep the next element's text from being
			// appended to this one.
			titleString = new StringBuffer();
		}

		if (tagName.equals("Art_ShowTime")) {
			info.setShowTime(timeString.toString());
			timeString = new StringBuffer();
		}
		
		if(tagName.equals("Model")){
			// Attaches the list created in startDocument to the finished object.
			info.setImgUrlList( imgUrlList );
		}
		
		// Clearing the name stops whitespace between elements from being routed to the last field.
		tagName = "";
		
	}

	public InfoContent getInfo() {
		return info;
	}

}
