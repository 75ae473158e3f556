/*
 * Converts stock codes between a local form, a market prefix followed by the code (for example
 * "SH600000"), and a web form, the code followed by a two-letter suffix (for example "600000ST").
 * It also filters comma-separated web streams. In these streams "{}" means empty. Codes that
 * dealStockToLocal or dealStockToWeb cannot place map to null, and the list converters drop them.
 */
package com.cynono.android.stocksync.manager;

import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class SyncStockUtil {
	/**
	 * The stream must be non-null. For "600000ST,399001IN,,xyz", the result holds "SH600000" and
	 * "SZ399001"; the blank entry and "xyz" convert to null and are dropped.
	 */
	public static Vector<String> ConvertToLocal(String stockStream){
		Vector<String> tStockList = new Vector<String>();
		if(!"{}".equals(stockStream)){
			String[] stock = stockStream.split(",");
			int len = stock.length;
			for(int i=0;i<len;i++){
				String codeR = dealStockToLocal(stock[i].trim());
				if(codeR!=null){
						Logger.v("SyncStock", "codeR:"+codeR);
						tStockList.add(codeR);
				}
			}
		}
		return tStockList;
	}
	
	public static Vector<GubaHotChannel> ConvertToHotVecStr(ArrayList<GubaHotChannel> array){
		Vector<GubaHotChannel> vecResult = new Vector<GubaHotChannel>();
		for(int i=0;i<array.size();i++){
			GubaHotChannel hot = array.get(i);
			// Only six-character channel ids are prefixed. The GubaHotChannel objects from the
			// input list are changed in place and reused, not copied.
			if(hot.getChannelId().length()==6){
				hot.setChannelId(ConvertToLocStr(hot.getChannelId()));
			}
			vecResult.add(hot);
		}
		return vecResult;
	}
	
	/**
	 * Order matters: "000300" matches the SH list before the SZ "000" prefix is tried, so it
	 * becomes "SH000300", while "000001" becomes "SZ000001". Six-digit codes matching neither
	 * list, and codes of any other length, come back unchanged.
	 */
	public static String ConvertToLocStr(String code){
		if(code.length()==6){
		if(code.equals("000300")||code.startsWith("900")||code.startsWith("50")||code.startsWith("51")||code.startsWith("52")||code.startsWith("201")||code.startsWith("202")||code.startsWith("203")||code.startsWith("204")||code.startsWith("60")||code.startsWith("01")||code.startsWith("02")||code.startsWith("104")||code.startsWith("105")||code.startsWith("106")||code.startsWith("107")||code.startsWith("110")||code.startsWith("113")||code.startsWith("120")||code.startsWith("121")||code.startsWith("122")||code.startsWith("1260")||code.startsWith("130")){
			code="SH"+code;
		}else if(code.startsWith("000")||code.startsWith("001")||code.startsWith("002")||code.startsWith("300")||code.startsWith("200")||code.startsWith("100")||code.startsWith("101")||code.startsWith("108")||code.startsWith("109")||code.startsWith("111")||code.startsWith("112")||code.startsWith("115")||code.startsWith("119")||code.startsWith("125")||code.startsWith("1267")||code.startsWith("129")||code.startsWith("131")||code.startsWith("15")||code.startsWith("16")||code.startsWith("18")||code.startsWith("399001")||code.startsWith("399002")||code.startsWith("399003")||code.startsWith("399106")||code.equals("399300")){
			code="SZ"+code;
		}else{
			code=""+code;
		}
		}
		return code;
	}
	
	public static String RemoveQuoto(String code) { //获得去掉sh、sz、fu的标准6位或期货6位
		if(code.length()==8)
			code = code.replaceAll("[a-zA-Z]*", "");
		else if(code.startsWith("IX") || code.startsWith("HK")){
			code = code.substring(2);
		}
		return code;
	}
	
	/**
	 * Keeps trimmed entries that both start with iPrefix and end with iEns, joined by commas. With
	 * prefix "6" and ending "ST", "600000ST, 000001ST" gives "600000ST". It returns "" for "{}" or
	 * when nothing matches.
	 */
	public static String selectDelStocks(String iPrefix,String iEns,String iStockStream){
	 Vector<String> iContianV = new Vector<String>();
	 String iContainStocks="";
		if(!"{}".equals(iStockStream)){
			String[] stock = iStockStream.split(",");
			int len = stock.length;
			for(int i=0;i<len;i++){
				if(stock[i].trim().startsWith(iPrefix)&&stock[i].trim().endsWith(iEns)){
					iContianV.add(stock[i].trim());
				}
			}

			len = iContianV.size();
			for(int i=0;i<len;i++){
				iContainStocks+=iContianV.get(i);
				if(i<len-1){
					iContainStocks+=",";
				}
			}
		}
		return iContainStocks;
	}
	
	/**
	 * String.replace swaps every occurrence of iWroEns in a kept entry, not only the ending. For
	 * example "600000SB" with "SB" changed to "ST" gives "600000ST".
	 */
	public static String selectAddStocks(String iPrefix,String iWroEns,String iRigEns,String iStockStream){
		 Vector<String> iContianV = new Vector<String>();
		 String iContainStocks="";
			if(!"{}".equals(iStockStream)){
				String[] stock = iStockStream.split(",");
				int len = stock.length;
				for(int i=0;i<len;i++){
					if(stock[i].trim().startsWith(iPrefix)&&stock[i].trim().endsWith(iWroEns)){
						iContianV.add(stock[i].trim().replace(iWroEns, iRigEns));
					}
				}

				len = iContianV.size();
				for(int i=0;i<len;i++){
					iContainStocks+=iContianV.get(i);
					if(i<len-1){
						iContainStocks+=",";
					}
				}
			}
			return iContainStocks;
		}
	
	/**
	 * Walks the list from last to first, so the output order is reversed. Entries that convert to
	 * null are skipped, and the kept entries are joined by commas.
	 */
	public static String ConvertToWeb(Vector<String> freeStockList){
		String stockStream="";

		for(int i=freeStockList.size()-1;i>=0;i--){
			String convertCode = dealStockToWeb(freeStockList.get(i));
			if(convertCode!=null){
				// The comma goes only before the second and later kept entries, so there is no
				// leading or trailing comma.
				if(stockStream.length()>0)
					stockStream += ",";
				stockStream+=dealStockToWeb(freeStockList.get(i));
			}

		}

		return stockStream;
	}
	
	public static String ConvertToWeb(String code){
		String stockStream="";
		// An unplaceable code gives the text "null", because the null result is concatenated into
		// a string.
		stockStream+=dealStockToWeb(code.trim());
		return stockStream;
	}

	/**
	 * For an "IN" suffix, "000001IN" gives "SH000001", "399001IN" gives "SZ399001" and "BK0001IN"
	 * gives "BI0001". An "ST" suffix needs a six-digit code.
	 */
	private static String dealStockToLocal(String stock){
		String resultStock;
		if("".equals(stock)){
			return null;
		}else if(stock.endsWith("IN")){
			String sCode =stock.substring(0, stock.length()-2);
			if(sCode.startsWith("000")){
				resultStock = "SH"+sCode;
			}else if(sCode.startsWith("399")){
				resultStock= "SZ"+sCode;
			}else if(sCode.startsWith("BK")){
				resultStock = "BI"+sCode.substring(2);
			}else{
				return null;
			}
		}else if(stock.endsWith("ST")){
			String sCode =stock.substring(0, stock.length()-2);
			if(sCode.length()==6){
				if(sCode.startsWith("60")||sCode.startsWith("900")){
					resultStock = "SH"+sCode;
				}else if(sCode.startsWith("000")||sCode.startsWith("001")||sCode.startsWith("002")||sCode.startsWith("300")||sCode.startsWith("200")){
					resultStock = "SZ"+sCode;
				}else{
					return null;
				}
			}else{
				return null;
			}
		}else{
			String resultStock1;
			// The last character is dropped, then the new last letter picks the prefix and is
			// removed too. For example "600000SB" becomes "600000S", then "SH600000S", then
			// "SH600000".
			String sCode =stock.substring(0, stock.length()-1);
			if(sCode.endsWith("S")){
				resultStock1 = "SH"+sCode;
			}else if(sCode.endsWith("Z")){
				resultStock1 = "SZ"+sCode;
			}else if(sCode.endsWith("H")){
				//H 股
				resultStock1 = "HK"+sCode;
			}else if(sCode.endsWith("Q")){
				resultStock1 = "IX"+sCode;
			}else if(sCode.endsWith("I")){
				resultStock1 = "SF"+sCode;
			}else{
				return null;
			}
			resultStock = resultStock1.substring(0,resultStock1.length()-1);
			Logger.v("MyLog", "resultStock3 "+resultStock);
		}
		return resultStock;
	}
	
	/**
	 * The labelled block lets each branch set its result and jump straight to the return; an
	 * unmatched prefix leaves null.
	 */
	private static String dealStockToWeb(String stock){
		String resultStock =null;
		start:
		{
			if(stock.startsWith("SH")){
				String sCode = stock.substring(2);
				// SH codes outside 60/900 get "SF" for 500/51, "IN" for 000 except "000696", "SW"
				// for 580, and "SB" otherwise.
				if(!sCode.startsWith("60")&&!sCode.startsWith("900")){
					if(sCode.startsWith("500")||sCode.startsWith("51")){
						resultStock = sCode+"SF";
						break start;
					}
					if(sCode.startsWith("000")&&!"000696".equals(sCode)){
						resultStock = sCode+"IN";
						break start;
					}
					if(sCode.startsWith("580")){
						resultStock = sCode+"SW";
						break start;
					}
					resultStock = sCode+"SB";
					break start;
				}else{
					resultStock = sCode+"ST";
					break start;
				}
			}else if(stock.startsWith("SZ")){
				String sCode = stock.substring(2);
				if(sCode.startsWith("000")||sCode.startsWith("001")||sCode.startsWith("002")||sCode.startsWith("300")||sCode.startsWith("200")){
					if(sCode.length()==6){
						resultStock = sCode+"ST";
						break start;
					}
					// SZ stock codes that are not six characters long leave the result null.
					break start;
				}else if(sCode.startsWith("399")){
					resultStock = sCode+"IN";
					break start;
				}else if(sCode.startsWith("15")||sCode.startsWith("16")||sCode.startsWith("17")||sCode.startsWith("18")){
					resultStock = sCode+"ZF";
					break start;
				}
				if(sCode.startsWith("03")){
					resultStock = sCode+"ZW";
					break start;
				}
				resultStock = sCode+"ZB";
				break start;
			}else if(stock.startsWith("BI")){
				String sCode = stock.substring(2);
				// "BI0001" becomes "BK0001IN", the reverse of the BK case in dealStockToLocal.
				resultStock = "BK"+sCode+"IN";
				break start;
			}else if(stock.startsWith("HK")){
				//H 股
				String sCode = stock.substring(2);
				resultStock = sCode+"HU";
				break start;
			}else if(stock.startsWith("IX")){
				String sCode = stock.substring(2);
				resultStock = sCode+"QU";
				break start;
			}else if(stock.startsWith("SF")){
				String sCode = stock.substring(2);
				resultStock = sCode+"IU";
				break start;
			}
		}
		return resultStock;
	}
}
