/*
 * Decodes the 2113 section of a CommonResponse into quote records, in four layouts that differ in
 * their field sets and framing. Each method fetches the raw bytes with resp.getData(2113), wraps
 * them in a StructResponse and reads fields strictly in wire order, because the reader is
 * sequential and a skipped or reordered read shifts every later field. getPackage2113 and
 * getFreeStockList loop over repeated blocks, each made of a short count, that many entries and a
 * trailing short; the other two read a single block. Missing data gives an empty list from the
 * first two methods and null from getPackage2113Type5 and getFreeStockList.
 */
package com.cynono.android.network.resp;

import android.util.Log;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.network.bean.Package2113;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RespPackage2113{

	public RespPackage2113()
	{

	}

	/**
	 * Returns one array per block, so callers keep the block grouping. Each entry is two strings,
	 * two bytes and ten ints, and a block whose count is 0 yields an empty array.
	 */
	public static List<Package2113[]> getPackage2113(CommonResponse resp)
	{
		List<Package2113[]> packages = new ArrayList<Package2113[]>();
		byte[] tmp = resp.getData(2113);
		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			// Blocks repeat until the reader reports no bytes left, so a payload with three blocks
			// produces a list of three arrays.
			while (in.getAvailable() > 0)
			{
				int count = in.readShort();
				List<Package2113> pkgs = new ArrayList<Package2113>();
				for (int i = 0; i < count; i++)
				{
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
					// Consumes the entry's last int without storing it, which keeps the cursor
					// aligned for the next entry.
					in.readInt();
					Package2113 pkg = new Package2113();
					pkg.setCode(code);
					pkg.setName(name);
					pkg.setDecimalNum(decLen);
					// A non-zero report byte means an announcement exists, and 0 means none.
					pkg
							.setHasAnnouncement(hasReport == 0 ? false : true);
					pkg.setCurrentPrice(currentPrice);
					pkg.setRate(upRate);
					pkg.setDelta(upPrice);
					pkg.setChange(changeHand);
					pkg.setTotalTradeVolume(totalHand);
					pkg.setHighPrice(upMax);
					pkg.setLowPrice(dpMin);
					pkg.setGrowSpeed(upSpeed);
					pkg.setPE(ShiYing);
					pkgs.add(pkg);
				}
				// Passing a zero-length array makes toArray allocate a Package2113[] of exactly
				// the block's size.
				packages.add(pkgs.toArray(new Package2113[0]));
				// Skips the short that closes each block, so the next pass reads the following
				// block's count.
				in.readShort();
			}
		}
		return packages;
	}

	/**
	 * Reads only one block, whose entries are two strings, two bytes and ten ints. The second byte
	 * and the last three ints are still read so that the next entry starts at the right offset.
	 */
	public static List<Package2113> getPackage2113GZQH(CommonResponse resp)
	{
		List<Package2113> packages = new ArrayList<Package2113>();
		byte[] tmp = resp.getData(2113);
		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			{
				int count = in.readShort();
				for (int i = 0; i < count; i++)
				{
					String code = in.readString();
					String name = in.readString();
					byte decimalNum = (byte) in.readByte();
					int canOperate = in.readByte();
					int currentPrice = in.readInt();
					int rate = in.readInt();
					int delta = in.readInt();
					int yesterdayLaterPrice = in.readInt();
					int dayAddNum = in.readInt();
					int ownNum = in.readInt();
					int yesterdayCleanPrice = in.readInt();
					int benyue = in.readInt();
					int benzhou = in.readInt();
					int nowTime = in.readInt();
					Package2113 pkg = new Package2113();
					pkg.setCode(code);
					pkg.setName(name);
					pkg.setDecimalNum(decimalNum);
					pkg.setCurrentPrice(currentPrice);
					pkg.setRate(rate);
					pkg.setDelta(delta);
					pkg.setYesterdayLaterPrice(yesterdayLaterPrice);
					pkg.setDayAddNum(dayAddNum);
					pkg.setOwnNum(ownNum);
					pkg.setYesterdayCleanPrice(yesterdayCleanPrice);
					packages.add(pkg);
				}
				// Consumes the short that closes the block.
				in.readShort();
			}
		}
		return packages;
	}

	/**
	 * Returns null both when the section is absent and when the count is zero or negative, so
	 * callers must test for null rather than for an empty list.
	 */
	public static List<Package2113> getPackage2113Type5(CommonResponse resp)
	{
		List<Package2113> packages = null;
		byte[] tmp = resp.getData(2113);
		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			int count = in.readShort();
			if (count > 0)
			{
				packages = new ArrayList<Package2113>();
				for (int i = 0; i < count; i++)
				{
					Package2113 pkg = new Package2113();
					String code = in.readString();
					String name = in.readString();
					byte decimalNum = (byte) in.readByte();
					int lastestPrice = in.readInt();
					int rate = in.readInt();
					int delta = in.readInt();
					pkg.setCode(code);
					pkg.setName(name);
					pkg.setDecimalNum(decimalNum);
					pkg.setCurrentPrice(lastestPrice);
					pkg.setRate(rate);
					pkg.setDelta(delta);
					packages.add(pkg);
				}
				// the total count is carried on the first entry
				int totalCnt = in.readShort();
				// The check count > 0 guarantees that index 0 exists here.
				packages.get(0).setTotalCnt(totalCnt);
			}
		}
		return packages;
	}

	/**
	 * The entries of all blocks are returned in order. Returns null when there is no 2113 data.
	 */
	public static List<StockInfo> getFreeStockList(CommonResponse resp,
			Hashtable<String, Integer> hkPre)
	{

		byte[] tmp = resp.getData(2113);
		List<StockInfo> pkgs = null;
		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			pkgs = new ArrayList<StockInfo>();
			while (in.getAvailable() > 0)
			{
				int count = in.readShort();
				for (int i = 0; i < count; i++)
				{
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
					in.readInt();
					// Logs each entry's code and name at error level.
					Log.e("initFreeStock", "getFreeStockList" + code + " "
							+ name);
					// The value stored in hkPre under this entry's code goes to StockInfo along
					// with the parsed fields, and the last two arguments are always 0L.
					StockInfo iStockInfo = new StockInfo(code, name, decLen,
							currentPrice, upRate, upPrice, changeHand,
							totalHand, upMax, dpMin, upSpeed, ShiYing, hkPre
									.get(code), 0L, 0L);
					pkgs.add(iStockInfo);
				}
				// Skips the short that closes the block before the next count is read.
				in.readShort();
			}
		}
		return pkgs;
	}
}
