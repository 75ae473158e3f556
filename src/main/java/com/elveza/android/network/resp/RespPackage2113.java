/*
 * Decodes block 2113, a sequence of stock quote records, in four layouts. getPackage2113 and
 * getFreeStockList walk repeated groups until no bytes remain; each group is a short count, that
 * many records and a trailing short that is read and dropped. getPackage2113GZQH and
 * getPackage2113Type5 read a single group, the latter with a shorter record. RespPackage2114
 * builds on getPackage2113.
 */
package com.elveza.android.network.resp;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.network.bean.Package2113;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RespPackage2113 {

	/**
	 * 获取2113协议
	 */
	public static List<Package2113[]> getPackage2113(CommonResponse resp) {
		// Each group becomes one array in the result, in arrival order; an absent block gives an
		// empty list, never null.
		List<Package2113[]> result = new ArrayList<Package2113[]>();
		byte[] data = resp.getData(2113);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			while (in.getAvailable() > 0) {
				int count = in.readShort();
				List<Package2113> list1 = new ArrayList<Package2113>();
				for (int i = 0; i < count; i++) {
					String code = in.readString();
					String name = in.readString();
					byte decLen = (byte) in.readByte();
					byte hasReport = (byte) in.readByte();
					int currentPrice = in.readInt();
					int upRate = in.readInt();
					int upPrice = in.readInt();
					int changeHand = in.readInt();
					int totalHand = in.readInt();
					int upMax = in.readInt();
					int dpMin = in.readInt();
					int upSpeed = in.readInt();
					int ShiYing = in.readInt();
					// The tenth int of each record is read only to keep the next record aligned.
					in.readInt();
					Package2113 pack = new Package2113();
					pack.setCode(code);
					pack.setName(name);
					pack.setDecimalNum(decLen);
					// A non-zero byte means true, the same reading as getFreeStockList.
					pack.setHasAnnouncement(hasReport == 0 ? false : true);
					pack.setCurrentPrice(currentPrice);
					pack.setRate(upRate);
					pack.setDelta(upPrice);
					pack.setChange(changeHand);
					pack.setTotalTradeVolume(totalHand);
					pack.setHighPrice(upMax);
					pack.setLowPrice(dpMin);
					pack.setGrowSpeed(upSpeed);
					pack.setPE(ShiYing);
					list1.add(pack);
				}
				result.add(list1.toArray(new Package2113[0]));
				// The short after each group is consumed so the next pass starts at the following
				// group's count.
				in.readShort();
			}

		}
		return result;
	}

	/**
	 * Same group layout; the entries of all groups are returned in order. Returns null when the
	 * block is absent or empty.
	 */
	public static List<StockInfo> getFreeStockList(CommonResponse resp,
			Hashtable<String, StockInfo> previousStocks) {
		byte[] data = resp.getData(2113);
		List<StockInfo> list1 = null;
		if (data != null) {
			StructResponse in = new StructResponse(data);
			while (in.getAvailable() > 0) {
				int count = in.readShort();
				if (list1 == null) {
					list1 = new ArrayList<StockInfo>();
				}
				for (int i = 0; i < count; i++) {
					String code = in.readString();
					String name = in.readString();
					byte decLen = (byte) in.readByte();
					boolean hasReport = in.readByte() == 0 ? false : true;
					int currentPrice = in.readInt();
					int upRate = in.readInt();
					int upPrice = in.readInt();
					int changeHand = in.readInt();
					int totalHand = in.readInt();
					int upMax = in.readInt();
					int dpMin = in.readInt();
					int upSpeed = in.readInt();
					int ShiYing = in.readInt();
					int totalTradeAmount = in.readInt();
					Integer previousPrice = null;
					// previousStocks must not be null, since get is called on it; a code absent
					// from it passes null as the previous price.
					if (previousStocks.get(code) != null) {
						previousPrice = previousStocks.get(code).getPrice();
					}
					StockInfo iStockInfo = new StockInfo(code, name, decLen, currentPrice, upRate, upPrice, changeHand, totalHand, 0,
							upMax, dpMin, upSpeed, ShiYing, previousPrice, 0L, 0L);
					list1.add(iStockInfo);
				}
				in.readShort();
			}

		}
		return list1;
	}

	public static List<Package2113> getPackage2113GZQH(CommonResponse resp) {
		List<Package2113> result = new ArrayList<Package2113>();
		byte[] data = resp.getData(2113);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			// Only one group is read here, so a block carrying several groups is read only up to
			// the end of its first.
			int count = in.readShort();
			for (int i = 0; i < count; i++) {
				String code = in.readString();
				String name = in.readString();
				byte decimalNum = (byte) in.readByte();
				// Records have the same size as in getPackage2113, but the flag byte is skipped
				// and the last three of the ten ints are discarded.
				in.readByte();
				int currentPrice = in.readInt();
				int rate = in.readInt();
				int delta = in.readInt();
				int yesterdayLaterPrice = in.readInt();
				int dayAddNum = in.readInt();
				int ownNum = in.readInt();
				int yesterdayCleanPrice = in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				Package2113 pack = new Package2113();
				pack.setCode(code);
				pack.setName(name);
				pack.setDecimalNum(decimalNum);
				pack.setCurrentPrice(currentPrice);
				pack.setRate(rate);
				pack.setDelta(delta);
				pack.setYesterdayLaterPrice(yesterdayLaterPrice);
				pack.setDayAddNum(dayAddNum);
				pack.setOwnNum(ownNum);
				pack.setYesterdayCleanPrice(yesterdayCleanPrice);
				result.add(pack);
			}
			// The trailing short of the single group is read and ignored.
			in.readShort();
		}
		return result;
	}

	public static List<Package2113> getPackage2113Type5(CommonResponse resp) {
		List<Package2113> result = null;
		byte[] data = resp.getData(2113);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			// Records here hold only code, name, a decimal byte and three ints, so this block
			// layout cannot be read with getPackage2113.
			int count = in.readShort();
			if (count > 0) {
				result = new ArrayList<Package2113>();
				for (int i = 0; i < count; i++) {
					Package2113 pack = new Package2113();
					String code = in.readString();
					String name = in.readString();
					byte decimalNum = (byte) in.readByte();
					int lastestPrice = in.readInt();
					int rate = in.readInt();
					int delta = in.readInt();

					pack.setCode(code);
					pack.setName(name);
					pack.setDecimalNum(decimalNum);
					pack.setCurrentPrice(lastestPrice);
					pack.setRate(rate);
					pack.setDelta(delta);
					result.add(pack);
				}
				int totalCnt = in.readShort();
				// The trailing short is stored as a total count on the first entry only; result is
				// non-empty here because count is positive. A count of 0 or less, or an absent
				// block, returns null.
				result.get(0).setTotalCnt(totalCnt);
			}
		}

		return result;
	}
}
