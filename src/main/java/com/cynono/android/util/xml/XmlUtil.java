/*
 * Loads a stock list from an XML file in the app's private storage and parses it with
 * StockListParserHandler. The results go into the application-wide lists held by MyApp. Each
 * stock's number and name pair goes into getSelfStockList, and its number into getVecFreeStock, at
 * the same position i, counting from 0 in file order. Any failure is printed and swallowed, so
 * callers cannot tell whether anything was loaded.
 */
package com.cynono.android.util.xml;

import android.content.Context;

import com.elveza.android.berlin.Stock;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.berlin.StockListParserHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlUtil
{

	public static void ReadStockFile(Context mContext, String fileName)
	{
		InputStream in = null;
		try
		{

			in = mContext.openFileInput(fileName);

			InputSource inputSource = new InputSource(in);

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser saxParser = factory.newSAXParser();

			XMLReader xmlReader = saxParser.getXMLReader();

			StockListParserHandler myExampleHandler = new StockListParserHandler();
			xmlReader.setContentHandler(myExampleHandler);
			xmlReader.parse(inputSource);

			ArrayList<Stock> stockNumList = myExampleHandler.getList();
			for (int i = 0; i < stockNumList.size(); i++)
			{
				String[] temp = { stockNumList.get(i).getStockNum(),
						stockNumList.get(i).getStockName() };
				// Both lists receive the same index i for the same stock, which keeps them aligned
				// position by position.
				MyApp.getMyApp().getSelfStockList().add(i, temp);
				MyApp.getMyApp().getVecFreeStock()
						.add(i, stockNumList.get(i).getStockNum());
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing here as well releases the stream when opening, parsing or filling the lists
			// fails.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
