/*
 * Packs a batch of market-prefixed stock codes into a binary request with a start date and time.
 * The codes come either directly from a string array or from announcement entries, which are
 * stamped with today's date. Each code is split by its first two characters into a fixed
 * seven-byte body and a one-byte market number.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.elveza.android.global.TimeManager;
import com.cynono.android.stocktable.bean.IAnnouncementInfo;
import com.cynono.android.util.log.Logger;

import java.util.List;

public class LandMineReq {
	//24
	public static StructRequest createRequest4Catogry24(int startDate,int startTime,
			String[] codes) {
		 // Null or empty input returns null, so callers must check before sending.
		 if (codes == null || codes.length < 1) {
	
		  return null;
		 } 
		 StructRequest output = new StructRequest();
		 Logger.d("rrrr", "startDate:"+startDate);
		 output.writeInt(startDate);
		 Logger.d("rrrr", "startTime:"+startTime);
		 output.writeInt(startTime);
		 int count = codes.length;
		 Logger.d("rrrr", "count:"+count);
		 output.writeInt(count);
		 for (int i = 0; i < count; i++) {
			  output.writeChars(getCode(codes[i]));
			  output.writeByte(getMarket(codes[i]));
		 }
		 return output;		
	}
	
	public static StructRequest hasAnnouncementsToday(List<? extends IAnnouncementInfo> sortedStockInfos)
	{
		int stockSize = (sortedStockInfos == null) ? 0 : sortedStockInfos.size();	
		
		if (stockSize < 1)
		{
			return null;
		}
		
		String[] codes = new String[stockSize];
		for (int i = 0; i < stockSize; i++)
		{
			codes[i] = sortedStockInfos.get(i).getCode();
		}
		
		// The date string must parse as an integer or parseInt throws; the start time is fixed at
		// zero.
		return createRequest4Catogry24(Integer.parseInt(TimeManager.getDate()), 
				0, 
				codes);		
	}	
	
	/**
	 * Drops the two-letter prefix and copies at most seven bytes of the rest into a zero-filled
	 * seven-byte array. For example, "SH600000" gives the six digits and one zero byte, and longer
	 * bodies are cut to seven.
	 */
	private static byte[] getCode(String str) {
		String code = str.substring(2);
		byte[] codes = code.getBytes();
		byte[] ret = new byte[7];
		System.arraycopy(codes, 0, ret, 0, Math.min(codes.length, 7));
		return ret;
	}
	
	/**
	 * Any prefix other than SH (1), SZ (0), BI or BK (both 90) yields -1, and a string shorter
	 * than two characters makes substring throw.
	 */
	private static byte getMarket(String str) {
		byte ret = -1;
		String market = str.substring(0, 2);
		if (market.equals("SH"))
			ret = 1;
		else if (market.equals("SZ"))
			ret = 0;
		else if (market.equals("BI"))
			ret = 90;
		else if (market.equals("BK"))
			ret = 90;
		return ret;
	}
}
