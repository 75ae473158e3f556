/*
 * Converts stock codes between a suffix form, such as "600000ST" in a comma-separated stream, and
 * a prefix form, such as "SH600000" in a Vector. ConvertToLocal splits a stream and maps each
 * entry through dealStockToLocal, and ConvertToWeb maps the other way through dealStockToWeb.
 * selectDelStocks and selectAddStocks filter a suffix-form stream by code prefix and suffix, and
 * the second also swaps the suffix. Every method is static and no state is shared; the literal
 * "{}" counts as an empty stream.
 */
package com.elveza.android.stocksync.manager;

import java.util.Vector;

/**
 * 
 * @Description: 股票代码转换
 *
 */
	
public class SyncStockUtil {
	

	/**
	 * 转成通用代码 
	 * @param stockStream
	 * @return
	 */
	public static Vector<String> ConvertToLocal(String stockStream) {
		
		Vector<String> tStockList = new Vector<String>();
		// Any other text, including an empty string, is split; its blank entries map to null and
		// are skipped.
		if (!"{}".equals(stockStream)) 
		{	
			String[] stock = stockStream.split(",");
			for (int i = 0, len = stock.length; i < len; i++)
			{	
				String codeR = dealStockToLocal(stock[i].trim());
				// 去重
				if(codeR != null && !tStockList.contains(codeR)) {
					tStockList.add(codeR);
				}
			}									
		}
		return tStockList;
	}

	/**
	 * Keeps the trimmed entries that start with iPrefix and end with iEns and joins them with
	 * commas, keeping order and duplicates; e.g. prefix "60", suffix "ST" and "
	 * 600000ST,000001ST,600036ST" give "600000ST,600036ST".
	 */
	public static String selectDelStocks(String iPrefix, String iEns, String iStockStream) 
	{
		Vector<String> iContianV = new Vector<String>();
		String iContainStocks = "";
		if (!"{}".equals(iStockStream)) 
		{	
			String[] stock = iStockStream.split(",");
			for (int i = 0, len = stock.length; i < len; i++)
			{	
				if(stock[i].trim().startsWith(iPrefix)&&stock[i].trim().endsWith(iEns))
				{
					iContianV.add(stock[i].trim());
				}
			}	
		
			
			// A comma goes only between entries, so one match has no comma and no match gives "".
			for (int i = 0, len = iContianV.size(); i < len; i++)
			{	
				iContainStocks = iContainStocks + iContianV.get(i);
				if(i<len-1)
				{
					iContainStocks = iContainStocks + ",";
				}				
			}
		}
		return iContainStocks;
	}
	
	/**
	 * Like selectDelStocks, but entries ending in iWroEns are returned with that suffix changed to
	 * iRigEns; e.g. "600000ST" with "ST" to "SB" gives "600000SB".
	 */
	public static String selectAddStocks(String iPrefix, String iWroEns, String iRigEns, String iStockStream) 
	{
		Vector<String> iContianV = new Vector<String>();
		String iContainStocks = "";
		if (!"{}".equals(iStockStream)) 
		{	
			String[] stock = iStockStream.split(",");
			for (int i = 0, len = stock.length; i < len; i++)
			{	
				if(stock[i].trim().startsWith(iPrefix)&&stock[i].trim().endsWith(iWroEns))
				{
					// String.replace swaps every occurrence of iWroEns in the entry, not only the
					// trailing one.
					iContianV.add(stock[i].trim().replace(iWroEns, iRigEns));
				}
			}	
		
			
			for (int i = 0, len = iContianV.size(); i < len; i++)
			{	
				iContainStocks = iContainStocks + iContianV.get(i);
				if(i<len-1)
				{
					iContainStocks = iContainStocks + ",";
				}				
			}
		}
		return iContainStocks;
	}


	/**
	 * 转成私有代码 
	 * @param freeStockList 通用代码列表
	 * @return
	 */
	public static String ConvertToWeb(Vector<String> freeStockList) {		
		
		String stockStream = "";		
		// The list is walked from last to first, so the stream is in reverse order:
		// ["SH600000","SZ000001"] gives "000001ST,600000ST".
		for (int i = freeStockList.size() - 1; i >= 0; i--) {
			String convertCode = dealStockToWeb(freeStockList.get(i));
			// Codes with no suffix form are skipped without leaving an empty slot between commas.
			if(convertCode != null ) {
				if (stockStream.length() > 0) {
					stockStream += ",";
				}
				stockStream = stockStream + dealStockToWeb(freeStockList.get(i));
			}
		}
		return stockStream;
	}
	
	/**
	 * 切换某个股票代码
	 * @param code
	 * @return
	 */
	public static String ConvertToWeb(String code) {		
		
		String stockStream = "";		
		// If dealStockToWeb returns null, concatenation with "" yields the text "null" rather than
		// a null reference.
		stockStream =  stockStream + dealStockToWeb(code.trim());
		
		return stockStream;
	}
	
	
	/**
	 * 私有代码转成通用代码
	 * @param stock
	 * @return
	 */
	private static String dealStockToLocal(String stock) {
		
		String s = null;
		String sCode;
		String resultStock;
		
		// An empty entry falls through and returns null.
		if(!"".equals(stock)) {
			
			// Index suffix: the prefix comes from the code's leading digits or "BK"; "000001IN"
			// gives "SH000001", "BK0475IN" gives "BI0475", and any other code gives null.
			if(stock.endsWith("IN")){
				
				sCode = stock.substring(0, stock.length() - 2);
				if (sCode.startsWith("000")) {
					s = "SH" + sCode;
				} else if(sCode.startsWith("399")) {
					s = "SZ" + sCode;
				} else if (sCode.startsWith("BK")) {
					s = "BI" + sCode.substring(2);
				}
				return s;
			} else if(stock.endsWith("ST")) {
								
				sCode = stock.substring(0, stock.length() - 2);
				// Only six-character codes are mapped; shorter or longer ones return null.
				if (sCode.length() == 6)
				{	
					if (sCode.startsWith("60") || sCode.startsWith("900"))
					{	
						s = "SH" + sCode;								
					}
					else if (sCode.startsWith("000") || sCode.startsWith("001") || sCode.startsWith("002") || sCode.startsWith("300") || sCode.startsWith("200"))
					{	
						s = "SZ" + sCode;								
					} 
				}
				return s;
			} else {
				
				// Other suffixes are two letters, and only the first one counts: "00700HU" loses
				// its last letter to give "00700H", the "H" picks "HK", and "HK00700H" is then cut
				// back to "HK00700".
				sCode = stock.substring(0, stock.length() - 1);
				
				if(sCode.endsWith("S")){	
					
					resultStock = "SH"+ sCode;
				} else if(sCode.endsWith("Z")){
					
					resultStock = "SZ"+ sCode;
				} else if(sCode.endsWith("H")) {
					
					resultStock = "HK"+ sCode;
				} else if(sCode.endsWith("Q")) {				
					
					resultStock = "IX"+ sCode;
				} else if(sCode.endsWith("I")) {
					
					resultStock = "SF"+ sCode;
				} else{
					// An unknown first suffix letter gives null, which the callers skip.
					return null;
				}
				s = resultStock.substring(0, resultStock.length() - 1);
				return s;
			}			
		} 		
		return s;
	}

	/**
	 * 通用代码转成私有代码
	 * @param stock
	 * @return
	 */
	private static String dealStockToWeb(String stock) {
		
		// Stays null for an unknown prefix, or for an SZ code in the listed ranges that is not six
		// characters long.
		String resultStock = null;		
		
		// Each branch strips the two-letter prefix and adds a suffix chosen by the code's leading
		// digits; "SH600000" gives "600000ST" and "SH510050" gives "510050SF".
		if(stock.startsWith("SH")){
			
			String sCode = stock.substring(2);
			if(sCode.startsWith("60") || sCode.startsWith("900")) {
				
				resultStock = sCode + "ST";
			} else if(sCode.startsWith("500") || sCode.startsWith("51")) {
				
				resultStock = sCode + "SF";
			} else if(sCode.startsWith("000") && !"000696".equals(sCode)) {
				resultStock = sCode + "IN";
			} else if(sCode.startsWith("580")) {
				resultStock = sCode + "SW";
			} else{
				resultStock = sCode + "SB";
			}			
		} else if(stock.startsWith("SZ")) {
			
			String sCode = stock.substring(2);
			if(sCode.startsWith("000") || sCode.startsWith("001") || sCode.startsWith("002") || sCode.startsWith("300")|| sCode.startsWith("200")) {
				
				if(sCode.length() == 6)
                {       
                        resultStock = sCode + "ST";
                }			
			} else if(sCode.startsWith("399")) {
				resultStock = sCode + "IN";
			} else if(sCode.startsWith("15") || sCode.startsWith("16") || sCode.startsWith("17") || sCode.startsWith("18")) {
				resultStock = sCode + "ZF";
			} else if(sCode.startsWith("03")) {
				resultStock = sCode + "ZW";
			} else {
				resultStock = sCode + "ZB";
			}			
		} else if(stock.startsWith("BI")) {
			
			String sCode = stock.substring(2);
			resultStock = "BK" + sCode + "IN";
		} else if(stock.startsWith("HK")) {
			
			String sCode = stock.substring(2);
			resultStock = sCode + "HU";
		} else if(stock.startsWith("IX")) {
			
			String sCode = stock.substring(2);
			resultStock = sCode + "QU";
		} else if(stock.startsWith("SF")) {
			
			String sCode = stock.substring(2);
			resultStock = sCode + "IU";
		}
		
		return resultStock;
	}

}
