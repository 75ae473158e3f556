/*
 * Parses an XML string with SAX and turns each element whose name matches the requested item name
 * into a HashMap. Each map goes from the names of the elements inside that item to their trimmed
 * text, and the maps are collected in a list. getList(contentString, itemName) stores the item
 * name in a static field, builds a fresh handler, runs the parse and returns the list. During the
 * parse, startElement opens a map, characters fills it and endElement adds it to the list. The
 * list and the item name are static, so every instance shares them and each parse replaces them.
 */
package com.cynono.android.util.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlToHashMapListHandler extends DefaultHandler implements
		ContentHandler
{

	static ArrayList<HashMap<String, String>> hashList;
	StringBuffer linkString = new StringBuffer();
	StringBuffer titleString = new StringBuffer();
	static int count = 0;
	String tagName;
	private HashMap<String, String> map;
	private static String mItemName;

	@Override
	public void startDocument() throws SAXException
	{
		hashList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// Text may arrive in several chunks, so the buffer collects them. Each non-blank chunk
		// rewrites the entry for the current tag with all text gathered so far, with newlines
		// removed and trimmed. Whitespace-only chunks are appended but do not update the map.
		linkString.append(ch, start, length);
		String linkval = new String(ch, start, length).replace("\n", "")
				.trim();
		if (linkval.equals(""))
		{

		}
		else
		{
			// Text before the first item element is dropped because map is still null.
			if (map != null)
				map.put(tagName, linkString.toString()
						.replace("\n", "").trim());
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException
	{
		// Clearing here keeps text after a closing tag from joining the next element's text.
		linkString.setLength(0);
		if (localName.equals(mItemName))
		{
			// The map is added when its item element closes; the next item start replaces map with
			// a new one, so items never share a map.
			hashList.add(map);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException
	{
		tagName = localName;
		linkString.setLength(0);
		if (tagName.equals(mItemName))
		{
			map = new HashMap<String, String>();
		}
	}

	public ArrayList<HashMap<String, String>> getList()
	{
		return hashList;
	}

	public ArrayList<HashMap<String, String>> getList(String contentString,
			String itemName)
	{
		ArrayList<HashMap<String, String>> list = null;
		mItemName = itemName;
		try
		{
			// Initialize the XML Reader
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);

			// Create a new ContentHandler and apply it to the XML-Reader
			XmlToHashMapListHandler listHandler = new XmlToHashMapListHandler();
			xr.setContentHandler(listHandler);

			// A null string skips parsing and returns null; any setup or parse error is printed
			// and also leaves the result null.
			if (contentString != null)
			{
				xr.parse(new InputSource(new StringReader(contentString)));
				// Collect the parsed items
				list = listHandler.getList();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println("getList error");
		}
		return list;
	}

	/**
	 * Each feature is set separately, so a parser that rejects one still gets the other and
	 * parsing goes ahead. SAXNotRecognizedException and SAXNotSupportedException both extend
	 * SAXException.
	 */
	private static void disableExternalEntities(XMLReader reader)
	{
		try
		{
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
		}
		catch (SAXException e)
		{
			// feature not supported by this parser
		}
		try
		{
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		}
		catch (SAXException e)
		{
			// feature not supported by this parser
		}
	}

	public int getCount()
	{
		return count;
	}
}
