/*
 * Builds quote requests for a watchlist, sends them through CommResps, and then parses the replies
 * into one sorted list of StockInfo. ReqChoose splits the codes into groups: group 0 becomes a
 * 5028 request and any later group becomes a hand-built 2113 request. The codes sent per group are
 * recorded so that compelete can add placeholder rows for codes that came back empty. Each merged
 * result is cached by code in previousStocks, and the next parse reads it to pass the previous
 * price into new rows. The call order is sendFreeStockList first, then compelete with the
 * response. Subclasses supply names for placeholder rows.
 */
package com.elveza.android.bean.stocktable;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.beanPad.stock.StockSort;
import com.cynono.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.network.util.ReqChoose;
import com.cynono.android.util.log.Logger;
import com.cynono.android.util.log.LoggerFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class SelfStockHelp {
	/**
	 * Row 1 maps a column index to the sort field of a 5028 request, and row 0 to that of a 2113
	 * request. A negative sortField sends 0 without a lookup, and an index of 11 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public byte[][] headerSortField = {
			{ 4, 1, 16, 5, -1, 21, 22, 7, 8, -1, -1 },
			{ 3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25 } };
	private static final String TAG = "SelfStockHelp";
	/** 日志 */
	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);
	/**
	 * Request handles from the last send, keyed "1" and "2". Each send replaces the whole map.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	/**
	 * Fixed in the constructor. It picks getResps or getResps2 when reading replies, and picks
	 * whole-batch or per-handle resending in autoSend.
	 */
	private boolean dealTogether = false;
	/**
	 * The codes sent to each request kind in the current send. compelete uses them to fill in
	 * codes that have no reply data.
	 */
	private List<String> lastSendLinuxReqList = new ArrayList<String>();
	private List<String> lastSendWindowsReqList = new ArrayList<String>();
	private Map<String, CommonResponse> respMaps = new HashMap<String, CommonResponse>();
	protected CommResps resps = new CommResps();
	/**
	 * Reset to true by each compelete call, and set to false when a missing reply section forces
	 * placeholder rows.
	 */
	protected boolean needCloseProgress = true;


	public SelfStockHelp(boolean b) {
		super();
		dealTogether = b;
	}

	/**
	 * Groups with no codes produce no request. The code lists are appended to, not cleared, so
	 * sendFreeStockList clears them first. Example: sortField 2 gives 5028 field
	 * headerSortField[1][2] = 5 and 2113 field headerSortField[0][2] = 16.
	 */
	public List<StructRequest> getRequestByVector(final Vector<String> reqVector,byte sortField,byte sortType) {
		Vector<String>[] stockVectors = ReqChoose.getNewOldServerVector(reqVector);
		List<StructRequest> structList = new ArrayList<StructRequest>();
		int stockNum;
		for (int i = 0; i < stockVectors.length; i++) {
			Vector<String> stockVector = stockVectors[i];
			stockNum = stockVector.size();
			if (stockNum > 0) {
				if (i == 0) {
					structList.add(ReqPackage5028.createFreeStockListReq(0, sortField<0?0:headerSortField[1][sortField], sortType, 0, stockNum, stockVector));
					lastSendLinuxReqList.addAll(stockVector);
				} else {
					// Fields are written in this order: a fixed 2, the sort field, the sort type,
					// a zero short, the code count twice, then the codes, and the request is
					// marked as server type 2.
					StructRequest output = new StructRequest(2113);
					output.writeByte(2);
					output.writeByte(sortField<0?0:headerSortField[0][sortField]);
					output.writeByte(sortType);
					output.writeShort(0);
					output.writeShort(stockNum);
					output.writeShort(stockNum);
					output.writeSelfStockVector(stockVector);
					output.setServerType((byte) 2);
					structList.add(output);
					lastSendWindowsReqList.addAll(stockVector);
				}
			}
		}
		return structList;
	}

	/**
	 * Returns null until CommResps has a response for this reply. If a section is absent, every
	 * code last sent for it is filled from previousStocks, or else given a name-only StockInfo. If
	 * a section is present, addDirtyData appends the codes the reply left out.
	 */
	public List<StockInfo> compelete(ResponseInterface re, Vector<String> myAppVector, boolean isSort, int sortType, int pressedIndex) {
		List<StockInfo> linuxList, winList;
		needCloseProgress = true;
		CommonResponse resp;
		if (dealTogether) {
			resp = resps.getResps(re);
		} else {
			resp = resps.getResps2(re);
		}
		if (resp == null) {
			return null;
		} else {
			linuxList = getPackageFreeStockList(resp, previousStocks);
			if (linuxList == null) {
				// 把脏数据填上空值
				linuxList = new ArrayList<StockInfo>();
				String code;
				for (Iterator<String> iterator = lastSendLinuxReqList
						.iterator(); iterator.hasNext();) {
					code = iterator.next();
					if (previousStocks.get(code) != null) {
						linuxList.add(previousStocks.get(code));
					} else {
						linuxList.add(new StockInfo(code, getStockNameByCode(code)));
					}
					// Set only inside the loop, so a section with no sent codes leaves the flag
					// true.
					needCloseProgress = false;
				}
			} else {
				addDirtyData(linuxList, lastSendLinuxReqList);
			}
			
			winList = getFreeStockList(resp, previousStocks);
			if (winList == null) {
				// 把脏数据填上空值
				winList = new ArrayList<StockInfo>();
				String code;

				for (Iterator<String> iterator = lastSendWindowsReqList
						.iterator(); iterator.hasNext();) {
					code = iterator.next();
					if (previousStocks.get(code) != null) {
						winList.add(previousStocks.get(code));
					} else {
						winList.add(new StockInfo(code, getStockNameByCode(code)));
					}
					needCloseProgress = false;
				}
			} else {
				addDirtyData(winList, lastSendWindowsReqList);
			}
			return parseDetailData(linuxList, winList, myAppVector, isSort, sortType, pressedIndex);
		}

	}

	/**
	 * Merge or sort failures are logged and rethrown unchecked. Null rows and rows without a code
	 * are then removed in place, and each survivor is cached by code.
	 */
	private List<StockInfo> parseDetailData(List<StockInfo> iLinuxList,
			List<StockInfo> iWinList, Vector<String> myAppVector,
			boolean isSort, int sortType, int pressedColumnIndex) {

		List<StockInfo> dataList = null;
		// 排序
		try {
			dataList = StockSort.mergeList(iLinuxList, iWinList, isSort, pressedColumnIndex, sortType == 0, myAppVector);
		} catch (Exception e) {
			log4j.fatal(e, e);
			throw new RuntimeException(e);
		}
		// 保存code 和 price,用于红化字
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				StockInfo s = dataList.get(i);
				if (s == null) {
					log4j.info("s is null");
					dataList.remove(i);
					// Stepping back keeps the index on the element that shifted into the removed
					// slot: removing index 3 moves old index 4 to 3, and i-- then i++ revisits 3.
					i--;
				} else {
					if (s.getCode() == null) {
						log4j.info("s.getCode() is null");
						dataList.remove(i);
						i--;
					} else {
						previousStocks.put(s.getCode(), s);
					}
				}
			}
		}

		return dataList;
	}

	public void sendFreeStockList(Vector<String> reqVector,
			HttpListener fvadapter,byte sortField,byte sortType) {
		sendFreeStockList(reqVector, new ArrayList<StructRequest>(), fvadapter,sortField,sortType);
	}

	/**
	 * Any requests already in structList are sent in the same batch, and the new requests are
	 * appended to the caller's list. Every request is closed after sending.
	 */
	public void sendFreeStockList(Vector<String> reqVector,
			List<StructRequest> structList, HttpListener fvadapter,byte sortField,byte sortType) {
		lastSendLinuxReqList.clear();
		lastSendWindowsReqList.clear();
		List<StructRequest> list = getRequestByVector(reqVector,sortField,sortType);
		structList.addAll(list);
		Map<String, RequestInterface> map = resps.sendReqs(structList.toArray(new StructRequest[0]), fvadapter, dealTogether);
		autoHash.clear();
		autoHash.putAll(map);
		for (StructRequest output : structList) {
			output.cloese();
		}
	}

	/**
	 * Filled by parseDetailData and read by both parsers for the previous price. Nothing in this
	 * class removes its entries.
	 */
	private Hashtable<String, StockInfo> previousStocks = new Hashtable<String, StockInfo>();

	/** 解析5028包 */
	public static List<StockInfo> getPackageFreeStockList(CommonResponse resp, Hashtable<String, StockInfo> previousStocks) {
		int iReqFiledIDArrLen;
		int[] iReqFiledIDArr;
		int iRiReturnCountIndex, iReturnCount;
		int iDigistCount, iCurValue, iUpDownRate, iUpDownAmount, iCJValue, iCJVolume, iHighValue, iLowValue, iCJAmount;
		String iCode, iName;
		int iShiYing;
		long zongshizhi, liutongshizhi;
		byte[] data;
		List<StockInfo> lists = null;
		// Returns null when the response has no 5028 section. The header is a reserved byte, an
		// ID-width flag (0 means byte IDs, otherwise short IDs), the ID count, the IDs, a display
		// offset and a row count. Each row is then read in a fixed field order.
		data = resp.getData(5028);

		if (data != null) {
			lists = new ArrayList<StockInfo>();
			StructResponse in = new StructResponse(data);
			in.readByte();// 保留字段 =0
			int iReqFiledIDArrType;
			iReqFiledIDArrType = in.readByte();// 请求字段ID的类型
			iReqFiledIDArrLen = in.readByte();
			iReqFiledIDArr = new int[iReqFiledIDArrLen];
			int i;
			for (i = 0; i < iReqFiledIDArrLen; i++) {
				iReqFiledIDArr[i] = iReqFiledIDArrType == 0 ? in.readByte() : in.readShort();
			}
			iRiReturnCountIndex = in.readShort();// 显示位置的偏移
			iReturnCount = in.readShort();
			for (i = 0; i < iReturnCount; i++) {
				iDigistCount = (byte) in.readByte();

				iCode = in.readString();

				iName = in.readString();
				iCurValue = in.readInt();
				iUpDownRate = in.readInt();
				iUpDownAmount = in.readInt();
				iCJVolume = in.readInt();
				Logger.v("Sort", "Vol:" + iCJVolume);
				
				iCJAmount = in.readInt();
				iHighValue = in.readInt();
				iLowValue = in.readInt();
				iCJValue = in.readInt();
				iShiYing = in.readInt();// 市盈率。
				// The two market values are read as large ints into longs.
				zongshizhi = in.readLargeInt();// 总市值
				liutongshizhi = in.readLargeInt();// 流通市值
				// Stays null for a code that is not yet in previousStocks, such as every code on
				// the first parse.
				Integer previousPrice = null;
				if (previousStocks.get(iCode) != null) {
					previousPrice = previousStocks.get(iCode).getPrice();
				}
				// The slot that the 2113 parser fills with speed gets 0 here.
				StockInfo iStockInfo = new StockInfo(iCode, iName,
						(byte) iDigistCount, iCurValue,
						iUpDownRate, iUpDownAmount, iCJValue,
						iCJVolume, iCJAmount, iHighValue,
						iLowValue, 0, iShiYing, previousPrice,
						zongshizhi, liutongshizhi);
				lists.add(iStockInfo);
			}
		} else {
			Logger.v("RespPackage5028", "data is null !!!!!!!!!!!!!!!");

		}
		return lists;
	}

	/**
	 * Returns null when the response has no 2113 section. Otherwise it reads blocks while bytes
	 * remain, each block being a short row count followed by that many fixed-layout rows.
	 */
	public static List<StockInfo> getFreeStockList(CommonResponse resp, Hashtable<String, StockInfo> previousStocks) {
		byte[] data = resp.getData(2113);
		List<StockInfo> iRespList = null;
		StockInfo iStockInfo;
		if (data != null) {
			StructResponse in = new StructResponse(data);
			iRespList = new ArrayList<StockInfo>();
			while (in.getAvailable() > 0) {
				int count = in.readShort();
				for (int i = 0; i < count; i++) {
					String code = in.readString();
					String name = in.readString();
					byte decLen = (byte) in.readByte();
					byte type = (byte) in.readByte();
					int curvalue = in.readInt();
					int updnrate = in.readInt();
					int updnvalue = in.readInt();
					int curvol = in.readInt();
					int cjvol = in.readInt();
					int uplimit = in.readInt();
					int downlimit = in.readInt();
					int speed = in.readInt();
					int ShiYing = in.readInt();
					int countdownvol = in.readInt();

					Integer previousPrice = null;
					if (previousStocks.get(code) != null) {
						previousPrice = previousStocks.get(code).getPrice();
					}

					// The amount and both market-value slots get 0, because 2113 rows carry none
					// of them.
					iStockInfo = new StockInfo(code, name, decLen, curvalue,
							updnrate, updnvalue, curvol, cjvol, 0, uplimit,
							downlimit, speed, ShiYing, previousPrice, 0, 0);
					iRespList.add(iStockInfo);
				}
				count = in.readShort();
			}
		}
		return iRespList;
	}

	/**
	 * Compares each requested code against every returned row, so the cost is requested times
	 * returned. A returned row with a null code throws NullPointerException. A requested code that
	 * appears twice and is missing is added twice.
	 */
	private void addDirtyData(List<StockInfo> list, List<String> codeList){
		List<String> dirtyList = new ArrayList<String>();
		boolean isThere=false;
		for (String reqCode : codeList) {
			isThere=false;
			for (StockInfo stockInfo : list) {
				if(stockInfo.getCode().equals(reqCode)){
					isThere=true;
					break;
				}
			}
			if(!isThere){
				dirtyList.add(reqCode);
			}
		}
		for (String dirtyCode : dirtyList) {
			log4j.info("add dirty stock ===>>>>" + dirtyCode);
			list.add(new StockInfo(dirtyCode, getStockNameByCode(dirtyCode)));
		}
	}

	/**
	 * Called for each code that gets a placeholder row, so it must cope with codes the server did
	 * not return.
	 */
	public abstract String getStockNameByCode(String code);

	public boolean needCloseProgress() {
		return needCloseProgress;
	}

	// 获取关键包autoSend的标识
	public boolean acceptResponse(RequestInterface re) {
		// After clearAutoHash both lookups give null, and by the equals contract this returns
		// false.
		return re.equals(autoHash.get("2")) || re.equals(autoHash.get("1"));
	}

	// 发出没有发出的关键包
	public boolean autoSend(HttpListener fvadapter) {
		// Returns false and sends nothing unless CommResps still holds the last batch. Resending
		// does not refresh autoHash or the code lists.
		boolean result = false;
		log4j.info("auto send in Help ===>>>>" + fvadapter);
		if (resps.getLastSendStruckReqs() != null) {
			if (dealTogether) {
				resps.sendReqs(resps.getLastSendStruckReqs(), fvadapter);
			} else {
				resps.sendReqs2(autoHash.get("1"), autoHash.get("2"), null,
						fvadapter, false);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Empties the handles so acceptResponse rejects every response until the next send.
	 */
	public void clearAutoHash() {
		if (autoHash == null) {
			autoHash = new Hashtable<String, RequestInterface>();
		}
		autoHash.clear();
	}
}
