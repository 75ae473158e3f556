/*
 * Loads the self-selected stock list from the app's private files into an in-memory Vector of
 * [code, name] arrays, which getStocks hands out. initFreeStock picks the source: syncstock.txt
 * when the sync flag is set; otherwise blog.xml if it exists, then blog.txt. Each reader replaces
 * the stocks field with a new Vector instead of appending to it. When the chosen file is missing,
 * initStockList(0) runs, and its empty body leaves stocks as it was.
 */
package com.elveza.android.util;

import android.content.Context;

import com.elveza.android.berlin.Stock;
import com.cynono.android.berlin.StockListParserHandler;
import com.cynono.android.util.log.LoggerFile;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SelfStockManager {
	
	/**
	 * One logger is shared by all instances, because the field is static.
	 */
	private static LoggerFile.Log4jWrapper log4j =  LoggerFile.getLog4j(SelfStockManager.class.getSimpleName());	
	/**
	 * Starts empty, and this class never assigns null to it; getStocks returns this same object
	 * until a reader swaps in a new one.
	 */
	private Vector<String[]> stocks = new Vector<String[]>();
	public void initFreeStock(boolean iSyncFlag, Context mContext)
	{
		// getFilesDir is the app's private files directory; openFileInput and the file checks
		// below look up names in it.
		File fileDir = mContext.getFilesDir();
		if (!fileDir.exists())
			fileDir.mkdir();
		if(iSyncFlag)
		{
			File file = new File(fileDir, "syncstock.txt");		
			try {
				// Both branches of this size check run the same code, so the current contents of
				// stocks never change which file is read.
				if (stocks == null || stocks.size() == 0) {
					if (!file.exists()) {
						initStockList(0);
					} else {
						ReadTextFile(mContext,"syncstock.txt");
					}
				}
				else
				{
					if (!file.exists()) {
						initStockList(0);
					} else {
						ReadTextFile(mContext,"syncstock.txt");
					}
				}			
			} catch (Exception e) 
			{
				// The exception is logged and not rethrown, so the caller cannot tell a failed
				// load from a good one; stocks keeps whatever was last assigned to it.
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
		else
		{
			File file = new File(fileDir, "blog.txt");
			File file_old = new File(fileDir, "blog.xml");
			try{
				if (stocks == null || stocks.size() == 0)
				{
					// blog.xml takes precedence over blog.txt when both files exist.
					if(file_old.exists())
					{
						ReadXMLFile(mContext);
					}else if(!file.exists())
					{
						initStockList(0);
					} else
					{
						ReadTextFile(mContext, "blog.txt");
					}
					
				}else{
					if(file_old.exists())
					{
						ReadXMLFile(mContext);
					}else if(!file.exists())
					{
						initStockList(0);
					} else
					{
						ReadTextFile(mContext, "blog.txt");
					}
				}
			}catch (Exception e) 
			{
				log4j.error(e, e);
				e.printStackTrace();
			}
			
		}	
		
	}
	
	
	public void ReadXMLFile(Context mContext)
	{
		InputStream input = null;
		try{
			input = mContext.openFileInput("blog.xml");//新建读入的input流
			InputSource is=new InputSource(input);//将input流转化为SAX的XML输入IS
			SAXParserFactory spf=SAXParserFactory.newInstance();//生成SAX解析工厂类实例
			SAXParser sp=spf.newSAXParser();//生成解析器
			XMLReader xr=sp.getXMLReader();
			StockListParserHandler myExampleHandler=new StockListParserHandler();//在该类里进行解析，并读取存储解析的结果
			xr.setContentHandler(myExampleHandler);
			xr.parse(is);
			
			//此时处理结果已经存在StockListParserHandler的List中
			ArrayList<Stock> stockNumList = myExampleHandler.getList();//取得结果
			// stocks is replaced only after a parse succeeds, so a missing or malformed blog.xml
			// leaves the old list in place.
			this.stocks = new Vector<String[]>();
			for(int i=0; i<stockNumList.size();i++)
			{
				String[] temp = new String[2];
				temp[0] = stockNumList.get(i).getStockNum();
				temp[1] = stockNumList.get(i).getStockName();
				// The list was replaced above, so each call holds the file's entries once,
				// as ReadTextFile does.
				this.stocks.add(temp);
				
			}
			// The stream is closed again in the finally block, where any exception from the second
			// close is ignored.
			input.close();
			
		}catch (Exception e) 
		{
			log4j.error(e, e);
			e.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try { input.close(); } catch (Exception e) {}
			}
		}
	}
	
	/**
	 * The flag is not used and nothing happens here, so callers that rely on it to reset stocks
	 * get no change.
	 */
	public void initStockList(int flag)
	{
	}

	public Vector<String[]> getStocks()
	{
		// Returns the live Vector, not a copy, so changes a caller makes are visible here until a
		// reader replaces the field.
		return stocks;
	}
	
	public void ReadTextFile(Context context, String iFileName)
	{
		Vector<String[]> selfStockList = new Vector<String[]>();
		Vector<String> vecFreeStock = new Vector<String>();
		String content = TextFileOperation.readFile(iFileName, context);
		if(content!=null && content.length()>0)
		{
			// Records are split on ';' and fields on ','; field 0 is the code. The first record
			// per code wins: "a,x;a,y;b,z" keeps [a,x] and [b,z]. Trailing ';' yields nothing.
			String[] strs = content.split(";");
			for(String codeStr:strs)
			{
				// A record without ',' yields a one-element array holding only the code. For
				// example, "a;b,z" gives [a] and [b,z], so index 1 is not always present. An empty
				// record between two ';' gives the code "", which is kept once.
				String[] selfStock = codeStr.split(",");
				if (!vecFreeStock.contains(selfStock[0])) {
					selfStockList.add(selfStock);
					vecFreeStock.add(selfStock[0]);
				}
			}
			
		}
		// If the read returns null or nothing, stocks is replaced with an empty list.
		this.stocks = selfStockList;
		
	}
}
