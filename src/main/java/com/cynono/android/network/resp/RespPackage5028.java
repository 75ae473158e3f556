/*
 * Decodes the binary 5028 response, a list of rows whose fields are named by a requested-field-ID
 * header, into three shapes: string maps keyed by field ID, StockInfo objects with a fixed field
 * layout, and a six-int detail array. Every method reads the same header from a StructResponse
 * over resp.getData(5028): one skipped byte, an ID-width byte, an ID count, the IDs themselves, a
 * skipped short and a row count. The static map is used only by getPackage5028, which looks up
 * each ID's wire type to know how many bytes to read, so reads must follow the wire order exactly
 * or every later field misaligns.
 */
package com.cynono.android.network.resp;

import android.util.Log;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RespPackage5028 {
	// field id -> wire type of the field value
	public static final Map<Integer, String> map;

	static {
		// The type strings here must be ones getPackage5028 tests for: "Byte[8]", "Byte[12]",
		// "Int32", "Int64" and "Short" in any case; requesting an ID that is absent here, or
		// mapped to another string, makes getPackage5028 throw.
		map = new HashMap<Integer, String>();
		map.put(new Integer(1), "Byte[8]");
		map.put(new Integer(2), "Byte[12]");
		map.put(new Integer(3), "Int32");
		map.put(new Integer(4), "Int32");
		map.put(new Integer(5), "Int32");
		map.put(new Integer(6), "Int32");
		map.put(new Integer(7), "Int32");
		map.put(new Integer(8), "Byte[12]");
		map.put(new Integer(9), "Int32");
		map.put(new Integer(10), "Int32");
		map.put(new Integer(11), "Int32");
		map.put(new Integer(12), "Int32");
		map.put(new Integer(13), "Int32");
		map.put(new Integer(14), "Int32");
		map.put(new Integer(15), "Int32");
		map.put(new Integer(16), "Int32");
		map.put(new Integer(17), "Int32");
		map.put(new Integer(18), "Int32");
		map.put(new Integer(19), "Int32");
		map.put(new Integer(20), "Int32");
		map.put(new Integer(21), "Int32");
		map.put(new Integer(22), "Int32");
		map.put(new Integer(23), "Int32");
		map.put(new Integer(24), "Int64");
		map.put(new Integer(25), "Int32");
		map.put(new Integer(26), "Int32");
		map.put(new Integer(27), "Int32");
		map.put(new Integer(28), "Int32");
		map.put(new Integer(29), "Int32");
		map.put(new Integer(30), "Int32");
		map.put(new Integer(31), "Int32");
		map.put(new Integer(32), "Int32");
		map.put(new Integer(33), "Int32");
		map.put(new Integer(34), "Int32");
		map.put(new Integer(35), "Int32");
		map.put(new Integer(36), "Int32");
		map.put(new Integer(37), "Int32");
		map.put(new Integer(38), "Int32");
		map.put(new Integer(39), "Int32");
		map.put(new Integer(40), "Int32");
		map.put(new Integer(41), "Int32");
		map.put(new Integer(42), "Int32");
		map.put(new Integer(43), "Int32");
		map.put(new Integer(44), "Int32");
		map.put(new Integer(45), "Int32");
		map.put(new Integer(46), "Int32");
		map.put(new Integer(47), "Int32");
		map.put(new Integer(48), "Int32");
		map.put(new Integer(49), "Int32");
		map.put(new Integer(50), "Int32");
		map.put(new Integer(51), "Int32");
		map.put(new Integer(52), "Int32");
		map.put(new Integer(53), "Int32");
		map.put(new Integer(54), "Int32");
		map.put(new Integer(55), "Int32");
		map.put(new Integer(56), "Int32");
		map.put(new Integer(57), "Int32");
		map.put(new Integer(58), "Int32");
		map.put(new Integer(59), "Int32");
		map.put(new Integer(60), "Int32");
		map.put(new Integer(61), "Int64");
		map.put(new Integer(62), "Int32");
		map.put(new Integer(63), "Int32");
		map.put(new Integer(64), "Int32");
		map.put(new Integer(65), "Int32");
		map.put(new Integer(66), "Int32");
		map.put(new Integer(67), "Int32");
		map.put(new Integer(68), "Int32");
		map.put(new Integer(69), "Int32");
		map.put(new Integer(70), "Int32");
		map.put(new Integer(71), "Int32");
		map.put(new Integer(72), "Int32");
		map.put(new Integer(73), "Int32");
		map.put(new Integer(74), "Int32");
		map.put(new Integer(75), "Int32");
		map.put(new Integer(76), "Int32");
		map.put(new Integer(77), "Int32");
		map.put(new Integer(78), "Int32");
		map.put(new Integer(79), "Int32");
		map.put(new Integer(80), "Int32");
		map.put(new Integer(81), "Int32");
		map.put(new Integer(82), "Int32");
		map.put(new Integer(83), "Int32");
		map.put(new Integer(84), "Int32");
		map.put(new Integer(85), "Int32");
		map.put(new Integer(86), "Int32");
		map.put(new Integer(87), "Int32");
		map.put(new Integer(88), "Int32");
		map.put(new Integer(89), "Int32");
		map.put(new Integer(90), "Int32");
		map.put(new Integer(91), "Int32");
		map.put(new Integer(92), "Byte[12]");
		map.put(new Integer(93), "Int32");
		map.put(new Integer(94), "Int32");
		// Lowercase "short" and capitalised "Short" both decode as a short, because getPackage5028
		// compares this kind with equalsIgnoreCase.
		map.put(new Integer(95), "short");
		map.put(new Integer(96), "Short");
		map.put(new Integer(97), "short");

		map.put(new Integer(98), "Int32");
		map.put(new Integer(99), "Int32");
		map.put(new Integer(100), "Int32");
		map.put(new Integer(101), "Int32");
		map.put(new Integer(102), "Int32");
		map.put(new Integer(103), "Int32");
		map.put(new Integer(104), "Int32");
		map.put(new Integer(105), "Int32");
		map.put(new Integer(106), "Int32");
		map.put(new Integer(107), "Int32");
		map.put(new Integer(108), "Int32");
		map.put(new Integer(109), "Int32");
		map.put(new Integer(110), "Int32");
		map.put(new Integer(111), "Int32");
		map.put(new Integer(112), "Int32");
		map.put(new Integer(113), "Int32");
		map.put(new Integer(114), "Int32");
		map.put(new Integer(115), "Int32");
		map.put(new Integer(116), "Int32");
		map.put(new Integer(117), "Int32");
		map.put(new Integer(118), "Int32");
		map.put(new Integer(119), "Int32");
		map.put(new Integer(120), "Int32");
		map.put(new Integer(121), "Int32");
		map.put(new Integer(122), "Int32");
		map.put(new Integer(123), "Int32");
		map.put(new Integer(124), "Int32");
		map.put(new Integer(125), "Int32");
		map.put(new Integer(126), "Int32");
		map.put(new Integer(127), "Int32");
		map.put(new Integer(128), "Int32");
		map.put(new Integer(129), "Int32");
		map.put(new Integer(130), "Int32");
		map.put(new Integer(131), "Int32");
		map.put(new Integer(132), "Int32");
		map.put(new Integer(133), "Short");
		map.put(new Integer(134), "Short");
		map.put(new Integer(135), "short");

		map.put(new Integer(136), "Int32");
		map.put(new Integer(137), "Int32");
		map.put(new Integer(138), "Int32");
		map.put(new Integer(139), "Int32");
		map.put(new Integer(140), "Int32");
		map.put(new Integer(141), "Int32");
		map.put(new Integer(142), "Int32");
		map.put(new Integer(143), "Int32");
		map.put(new Integer(144), "Int32");
		map.put(new Integer(145), "Int32");
		map.put(new Integer(146), "Int32");
		map.put(new Integer(147), "Int32");
		map.put(new Integer(148), "Int32");
		map.put(new Integer(149), "Int32");
		map.put(new Integer(150), "Int32");
		map.put(new Integer(151), "Byte[12]");
		map.put(new Integer(152), "Byte[12]");
		map.put(new Integer(153), "Byte[12]");
		map.put(new Integer(154), "Byte[12]");
		map.put(new Integer(155), "Int32");
		map.put(new Integer(156), "Int32");
		map.put(new Integer(157), "Int32");
		map.put(new Integer(158), "Int32");
		map.put(new Integer(159), "Int32");
		map.put(new Integer(160), "Int32");
		map.put(new Integer(161), "Int32");
		map.put(new Integer(162), "Int32");
		map.put(new Integer(163), "Int32");
		map.put(new Integer(164), "Int32");
		map.put(new Integer(165), "Int32");
		map.put(new Integer(166), "Int32");
	}

	/**
	 * Returns one map per row, or null when the response has no 5028 block; an empty list means
	 * the block was present with zero rows.
	 */
	public static List<Map<String, String>> getPackage5028(CommonResponse resp) {
		List<Map<String, String>> result = null;
		byte[] data = resp.getData(5028);
		if (data != null) {
			result = new ArrayList<Map<String, String>>();
			StructResponse in = new StructResponse(data);
			// Header byte that none of these parsers uses, read only to advance the stream.
			in.readByte();

			// ID width: 0 means each requested ID is one byte, 1 means a short; any other value
			// throws IllegalArgumentException at the first ID, before any row is read.
			int reqIdKind = in.readByte();

			int iReqFieldIDLen = in.readByte();
			int[] ids = new int[iReqFieldIDLen];
			for (int i = 0; i < ids.length; i++) {
				if (reqIdKind == 0) {
					ids[i] = in.readByte();
				} else if (reqIdKind == 1) {
					ids[i] = in.readShort();
				} else {
					throw new IllegalArgumentException("not illegal requestKind" + reqIdKind);
				}
			}

			// Skipped short between the ID list and the row count.
			in.readShort();
			int iReturnCount = in.readShort();
			for (int i = 0; i < iReturnCount; i++) {
				Map<String, String> tempMap = new HashMap<String, String>();

				// Each row begins with its decimal-place count, which is shared by all of that
				// row's fields.
				int decNum = in.readByte();
				for (int j = 0; j < ids.length; j++) {
					int id = ids[j];

					// Field values follow in the same order as the header IDs, so the wire type
					// from the map fixes how many bytes each one consumes; for example, IDs [1, 3]
					// read 8 bytes then 4 bytes per row.
					String kind = RespPackage5028.map.get(id);

					// The decimal count is copied under "<id>_dec" for every field, so with IDs
					// [1, 3] a row map holds keys "1_dec", "1", "3_dec" and "3", all values as
					// strings.
					tempMap.put(id + "_dec", decNum + "");

					if ("Byte[8]".equals(kind)) {
						tempMap.put(id + "", in.readString(8) + "");
					} else if ("Byte[12]".equals(kind)) {
						tempMap.put(id + "", in.readString(12) + "");
					} else if ("Int32".equals(kind)) {
						tempMap.put(id + "", in.readInt() + "");
					} else if ("Int64".equals(kind)) {
						tempMap.put(id + "", in.readLong() + "");
					} else if ("Short".equalsIgnoreCase(kind)) {
						tempMap.put(id + "", in.readShort() + "");
					} else {
						// An ID with no known type stops parsing here, because its byte length is
						// unknown and every later read would be misaligned.
						throw new IllegalArgumentException("can get kind from the id map !!!!!!!!!!!" + id);
					}
				}
				result.add(tempMap);
			}
		} else {
			Logger.i("RespPackage5028", "data is null !!!!!!!!!!!!!!!");
		}
		return result;
	}

	/**
	 * Reads the same 5028 header but ignores the requested IDs, decoding each row with a fixed
	 * layout: decimal byte, code, name, eight ints and two readLargeInt values. Returns null when
	 * the block is absent; previousStocks is looked up by each row's code.
	 */
	public static List<StockInfo> getPackageFreeStockList(CommonResponse resp, Hashtable<String, Integer> previousStocks) {
		List<StockInfo> list = null;
		byte[] data = resp.getData(5028);
		if (data != null) {
			list = new ArrayList<StockInfo>();
			StructResponse in = new StructResponse(data);
			in.readByte();

			int iReqFiledIDArrType = in.readByte();
			int iReqFiledIDArrLen = in.readByte();
			int[] iReqFiledIDArr = new int[iReqFiledIDArrLen];
			for (int i = 0; i < iReqFiledIDArrLen; ++i) {
				// Unlike getPackage5028, any width value other than 0 is read as a short rather
				// than rejected.
				iReqFiledIDArr[i] = (iReqFiledIDArrType == 0) ? in.readByte() : in.readShort();
			}

			in.readShort();
			int iReturnCount = in.readShort();

			for (int i = 0; i < iReturnCount; i++) {
				byte decimalNum = (byte) in.readByte();
				// Code and name are read with readString() and no length, unlike the fixed 8- and
				// 12-byte reads in getPackage5028.
				String code = in.readString();
				String name = in.readString();
				int currentPrice = in.readInt();
				int rate = in.readInt();
				int delta = in.readInt();
				int vol = in.readInt();
				Logger.v("Sort", "Vol:" + vol);
				int highPrice = in.readInt();
				int lowPrice = in.readInt();
				int change = in.readInt();
				int pe = in.readInt();
				long zongshizhi = in.readLargeInt();
				long liutongshizhi = in.readLargeInt();
				Log.e("initFreeStock", "getPackageFreeStockList" + code + " " + name);
				// The constructor's eleventh argument is always 0 here, and the previousStocks
				// entry for this row's code is passed straight through.
				list.add(new StockInfo(code, name, decimalNum, currentPrice, rate, delta, change, vol, highPrice, lowPrice, 0, pe, previousStocks.get(code), zongshizhi, liutongshizhi));
			}
		} else {
			Logger.v("RespPackage5028", "data is null !!!!!!!!!!!!!!!");
		}
		return list;
	}


	/**
	 * 期货分时页的 5028 应答（字段 183 均价、179 仓差、15 量比、10 现手、16 昨收）：返回
	 * {小数位数, 均价, 仓差, 量比, 现手, 昨收}，取第一条；没有数据时全为 0。
	 */
	public static int[] getPadTSVDetail(CommonResponse resp) {
		// Slot 0 holds the decimal count and slots 1 to 5 the first row's ints; untouched slots
		// stay 0, including every slot when the block is absent or the count is 0.
		int[] result = new int[6];
		byte[] data = resp.getData(5028);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			in.readByte();
			int idKind = in.readByte();
			int idLen = in.readByte();
			// IDs are only skipped, since this method reads values in its own fixed order; a width
			// other than 0 is read as a short.
			for (int i = 0; i < idLen; i++) {
				if (idKind == 0) {
					in.readByte();
				} else {
					in.readShort();
				}
			}
			in.readShort();
			int count = in.readShort();
			if (count > 0) {
				result[0] = in.readByte();
				// The first row's two strings are read and discarded to reach its ints.
				in.readString();
				in.readString();
				// At most min(5, idLen) ints are read: with idLen 3, slots 1 to 3 get values and
				// slots 4 and 5 stay 0; rows after the first are never read.
				for (int i = 1; i < result.length && i <= idLen; i++) {
					result[i] = in.readInt();
				}
			}
		}
		return result;
	}
}
