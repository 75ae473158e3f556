/*
 * Scrapes a news list page with SAX into InfoModel items. The code and show time come from each
 * link's cd parameter, and the title from the link text. Only links whose href starts with
 * Article, inside a div of class news with one of five bgl ids, become items. getList(String)
 * parses from the first <html with a fresh handler and returns the shared list.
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

/**
 * 当日新闻　资讯接口处理类
 *
 */
public class InfoTodayNewsListHandler extends DefaultHandler implements ContentHandler {
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());
	InfoModel info = null;
	/**
	 * The list is static, so all instances share it and each startDocument replaces it. getList()
	 * on any instance returns the latest parse.
	 */
	static ArrayList<InfoModel> arrayList;
	String tagName = "";
	
	int count = 1;
	String nameString ="";
	boolean flag = false;
	boolean isBullet = false;

	@Override
	public void startDocument() throws SAXException {
		arrayList = new ArrayList<InfoModel>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//注意，此处新闻内容为内嵌标签内的内容
		if(tagName.equals("a") && flag==true && isBullet){
			// Chunks are trimmed before joining, so spaces at chunk edges are lost: " A " then "B"
			// gives "AB".
			nameString = nameString.trim()+new String(ch, start, length).trim();
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		tagName = localName;
		//只解析"div class="news" id="bgl_*""标签，其余跳过
		if(tagName.equals("div") && attributes.getValue("class")!=null && attributes.getValue("class").equals("news") && attributes.getValue("id")!=null && (attributes.getValue("id").equals("bgl_1") || attributes.getValue("id").equals("bgl_2") ||attributes.getValue("id").equals("bgl_5") ||attributes.getValue("id").equals("bgl_6") ||attributes.getValue("id").equals("bgl_7"))){
			flag = true;
		}
		
		if(tagName.equals("a") && flag==true){
			String url = attributes.getValue("href");
			//只处理以Article开头的链接
			if(url == null || !url.startsWith("Article")){
				isBullet = false;
			}else{
				//从链接的cd参数取得代码和时间
				isBullet = true;
				info = new InfoModel();
				url = url.split("&")[0];
				// For the href "Article?cd=123456789012&p=1", the value is cut before & and after
				// cd=, leaving "123456789012", and the show time becomes "1234-56-78 90:12". A
				// code shorter than 12 characters throws, and the parse returns null.
				url = url.substring(url.indexOf("cd=")+"cd=".length());
				info.setInfoCode(url);
				info.setInfoShowTime(url.substring(0,4)+"-"+url.substring(4,6)+"-"+url.substring(6,8)+" "+url.substring(8,10)+":"+url.substring(10,12));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		//离开div后不再解析
		if(localName.equals("div")){
			flag = false;
		}
		if(localName.equals("a") && flag==true && isBullet){
			info.setInfoTitle(nameString.trim());
			arrayList.add(info);
			nameString = "";
			info = null;
			isBullet = false;
		}
	}

	public ArrayList<InfoModel> getList() {
		return arrayList;
	}

	/**
	 * 解析当日新闻的列表内容
	 */
	public ArrayList<InfoModel> getList(String urlString) {
		try {
			// Text before the first <html is dropped. Without that tag, indexOf gives -1,
			// substring throws, and the result is null.
			String temp = urlString.substring(urlString.indexOf("<html"));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlreader = sp.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			InfoTodayNewsListHandler listHandler = new InfoTodayNewsListHandler();
			xmlreader.setContentHandler(listHandler);
			InputSource is = new InputSource(new StringReader(temp));
			xmlreader.parse(is);
			return listHandler.getList();
		} catch (Exception ee) {
			log4j.error(ee, ee);
			return null;
		}
	}

}
