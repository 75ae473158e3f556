/*
 * Parses a stock list block from a response into a Package4113, in two variants that walk the same
 * record layout but keep different fields. Each method skips two header bytes, reads the total
 * count and the number of records returned, then decodes that many records into RankingStockInfo
 * objects. Each record's code is looked up in the caller's iPreviousStocks table, and the result
 * is passed along with the record. Both methods log and return null when the block is missing.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;
import com.cynono.android.stocktable.bean.RankingStockInfo;

import java.util.Hashtable;

public class RespPackage4113 {
	/**
	 * For this list, codes are reduced to known index prefixes by changeCode before the lookup, so
	 * a code with trailing characters still matches its key in iPreviousStocks.
	 */
	public static Package4113 getPackageGlobalStockList(CommonResponse resp,
			Hashtable<String, Integer> iPreviousStocks) {
		Package4113 mPackage4113 = null;
		byte[] data = resp.getData(0x1011);

		if (data != null) {
			Logger.v("RespPackage4113", "data != nulldata size=" + data.length);
			mPackage4113 = new Package4113();
			StructResponse in = new StructResponse(data);

			in.readByte();
			in.readByte();
			// The total count is stored as read, and only the returned count drives the loop, so a
			// count of zero or less yields a package with no entries.
			int iTotalCount = in.readShort();
			int iReturnCount = in.readShort();
			mPackage4113.setTotalCount(iTotalCount);

			for (int i = 0; i < iReturnCount; i++) {

				String code = in.readStringFromByteArray(8);

				code = RespPackage4113.changeCode(code);
				String name = in.readStringFromByteArray(12);

				byte decimalNum = (byte) in.readByte();

				int currentPrice = in.readInt();

				int rate = in.readInt();

				int delta = in.readInt();
				// Unused fields are still read because the next record starts right after this one
				// ends; both methods issue the same sequence of reads, which keeps them aligned
				// with one layout.
				in.readInt();
				in.readInt();
				in.readByteArray(12);

				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				int lastClosingPrice = in.readInt();// 昨收
				int openingPrice = in.readInt();
				int highPrice = in.readInt();

				int lowPrice = in.readInt();

				in.readInt();
				in.readInt();
				in.readLong();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				mPackage4113.AddStockInfo(new RankingStockInfo(code, name,
						decimalNum, (byte) 0, currentPrice, rate, delta, highPrice,lowPrice,openingPrice,
						lastClosingPrice, iPreviousStocks.get(code)));
			}

		} else {

			Logger.v("RespPackage4113", "data is null !!!!!!!!!!!!!!!");
		}
		return mPackage4113;

	}

	/**
	 * Reads the same layout as the global list, but keeps the total hand number, current hand
	 * number and amount, which the global list skips as the first three of its six unused
	 * integers. It also uses a different RankingStockInfo constructor with its own argument order.
	 */
	public static Package4113 getPackageHKMarket(CommonResponse resp,
			Hashtable<String, Integer> iPreviousStocks) {
		Package4113 mPackage4113 = null;
		byte[] data = resp.getData(0x1011);

		if (data != null) {
			Logger.v("RespPackage4113", "data != nulldata size=" + data.length);
			mPackage4113 = new Package4113();
			StructResponse in = new StructResponse(data);

			in.readByte();
			in.readByte();
			int iTotalCount = in.readShort();
			int iReturnCount = in.readShort();
			mPackage4113.setTotalCount(iTotalCount);

			for (int i = 0; i < iReturnCount; i++) {

				String code = in.readStringFromByteArray(8);

				// Codes are cut to their first seven characters, so an eight-character code
				// "ABCDEFGH" becomes "ABCDEFG", while shorter codes stay as read.
				if (code.length() >= 7) {
					code = code.substring(0, 7);
				}
				String name = in.readStringFromByteArray(12);

				byte decimalNum = (byte) in.readByte();

				int currentPrice = in.readInt();

				int rate = in.readInt();

				int delta = in.readInt();

				in.readInt();
				in.readInt();
				in.readByteArray(12);

				int totalHandNumber = in.readInt();
				int currentHandNumber = in.readInt();
				int amount = in.readInt();

				in.readInt();
				in.readInt();
				in.readInt();
				int lastClosingPrice = in.readInt();// 昨收
				int openingPrice = in.readInt();
				int highPrice = in.readInt();

				int lowPrice = in.readInt();
				in.readInt();

				in.readInt();
				in.readLong();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				mPackage4113.AddStockInfo(new RankingStockInfo(code, name,
						decimalNum, (byte) 0, currentPrice, rate, delta,
						totalHandNumber, currentHandNumber, amount,
						lastClosingPrice, highPrice,lowPrice,openingPrice, iPreviousStocks.get(code)));
			}

		} else {

			Logger.v("RespPackage4113", "data is null !!!!!!!!!!!!!!!");
		}
		return mPackage4113;
	}

	/**
	 * Maps any code that begins with one of the listed prefixes to just that prefix, dropping
	 * whatever follows; for example, "IXHSI" followed by trailing characters returns "IXHSI".
	 * Codes that match no prefix are returned unchanged.
	 */
	private static String changeCode(String code) {
		if (code.startsWith("IXDJIA")) {
			return "IXDJIA";
		} else if (code.startsWith("IXNDX")) {
			return "IXNDX";
		} else if (code.startsWith("IXSP5I")) {
			return "IXSP5I";
		} else if (code.startsWith("IXHSI")) {
			return "IXHSI";
		} else if (code.startsWith("IXHSCEI")) {
			return "IXHSCEI";
		} else if (code.startsWith("IXHSAHP")) {
			return "IXHSAHP";
		} else if (code.startsWith("IXTWII")) {
			return "IXTWII";
		} else if (code.startsWith("IXN225")) {
			return "IXN225";
		} else if (code.startsWith("IXNHI")) {
			return "IXNHI";
		} else if (code.startsWith("IXSTI")) {
			return "IXSTI";
		} else if (code.startsWith("IXYNI")) {
			return "IXYNI";
		} else if (code.startsWith("IXMGI")) {
			return "IXMGI";
		} else if (code.startsWith("IXAUSI")) {
			return "IXAUSI";
		} else if (code.startsWith("IXFCHI")) {
			return "IXFCHI";
		} else if (code.startsWith("IXFTSE")) {
			return "IXFTSE";
		} else if (code.startsWith("IXGDAXI")) {
			return "IXGDAXI";
		} else if (code.startsWith("IXAEX")) {
			return "IXAEX";
		} else if (code.startsWith("IXSSMI")) {
			return "IXSSMI";
		} else if (code.startsWith("IXBELI")) {
			return "IXBELI";
		} else if (code.startsWith("IXUDI")) {
			return "IXUDI";
		} else if (code.startsWith("IXTSX")) {
			return "IXTSX";
		} else if (code.startsWith("IXBVSP")) {
			return "IXBVSP";
		}
		return code;
	}
}
