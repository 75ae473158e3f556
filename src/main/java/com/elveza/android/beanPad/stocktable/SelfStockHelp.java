/*
 * Builds and parses the quote requests for the tablet watch list, splitting the codes into two
 * routes with ReqChoose.getNewOldServerVector. getRequestByVector sends route 0 as one 5028
 * request built from header row 1 and hands route 1 to the parent's 2113 path, recording which
 * codes went each way. compelete then parses both answers, fills gaps from the recorded codes,
 * merges the rows with StockSort and caches each row in previousStocks. That cache flags price
 * changes and stands in when a whole route returns nothing, so it persists across refreshes.
 */
package com.elveza.android.beanPad.stocktable;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.beanPad.stock.StockSort;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.network.util.ReqChoose;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 平板自选股表格的请求与应答。表头字段表 headerSortField 第 1 行是各列的 5028 字段号（沪深代码按这些字段取值），
 * 第 0 行是 2113 的排序字段（其余代码）；两路应答合并成 PadStockInfo 行，应答里没有的代码补上只带名称的行。
 */
public abstract class SelfStockHelp extends com.elveza.android.bean.stocktable.SelfStockHelp {

	/** 2113 每条记录的十个 int 依次对应的字段号：最新、涨幅、涨跌、换手、总手、最高、最低、涨速、市盈率、金额 */
	private static final int[] FIELDS_2113 = { 3, 4, 5, 14, 9, 18, 19, 13, 12, 11 };

	/**
	 * The full int table. Only row 1 (the 5028 field numbers) is read here; row 0 is copied into
	 * the parent as bytes.
	 */
	private int[][] mHeaderSortField;
	/**
	 * Chooses between resps.getResps and resps.getResps2 in compelete, and is also passed to the
	 * parent constructor.
	 */
	private boolean dealTogether;
	/**
	 * The codes sent in the latest 5028 and 2113 requests, which fill checks the answers against.
	 * They accumulate until sendFreeStockList clears them.
	 */
	private List<String> lastSendLinuxReqList = new ArrayList<String>();
	private List<String> lastSendWindowsReqList = new ArrayList<String>();
	/** 每只股票上一次的行，用于标出价格变化和补上缺少的应答 */
	private Hashtable<String, PadStockInfo> previousStocks = new Hashtable<String, PadStockInfo>();

	public SelfStockHelp(int[][] headerSortField, boolean b) {
		super(b);
		dealTogether = b;
		setHeaderSortField(headerSortField);
	}

	private void setHeaderSortField(int[][] field) {
		mHeaderSortField = field;
		// 父类按第 0 行组 2113 请求
		byte[] row = new byte[field[0].length];
		for (int i = 0; i < row.length; i++) {
			row[i] = (byte) field[0][i];
		}
		super.headerSortField = new byte[][] { row, new byte[0] };
	}

	/**
	 * @param pressedIndex
	 *            按下的表头下标，-1 为不排序
	 */
	public synchronized void sendFreeStockList(Vector<String> reqVector, List<StructRequest> structList, HttpListener fvadapter,
			byte pressedIndex, byte sortType, int[][] headerSortField) {
		// Clearing first keeps codes from an earlier send out of the gap-filling in compelete.
		setHeaderSortField(headerSortField);
		lastSendLinuxReqList.clear();
		lastSendWindowsReqList.clear();
		sendFreeStockList(reqVector, structList, fvadapter, pressedIndex, sortType);
	}

	/**
	 * 沪深代码一个 5028 请求，取表头第 1 行的字段；其余代码由父类组 2113 请求。
	 */
	@Override
	public List<StructRequest> getRequestByVector(Vector<String> reqVector, byte pressedIndex, byte sortType) {
		Vector<String>[] stockVectors = ReqChoose.getNewOldServerVector(reqVector);
		List<StructRequest> structList = super.getRequestByVector(stockVectors[1], pressedIndex, sortType);
		lastSendWindowsReqList.addAll(stockVectors[1]);
		int stockNum = stockVectors[0].size();
		if (stockNum > 0) {
			// With no pressed header the sort field is 0; otherwise it is the pressed column's
			// 5028 field number. For example, pressedIndex 1 with row 1 {3, 4, 5} sorts by field
			// 4.
			int sortField = pressedIndex < 0 ? 0 : mHeaderSortField[1][pressedIndex];
			// Inserted at index 0 so the 5028 request comes before the parent's requests in the
			// list.
			structList.add(0, ReqPackage5028.createReq5028(0, sortField, sortType, 0, stockNum, 0, mHeaderSortField[1],
					stockVectors[0]));
			lastSendLinuxReqList.addAll(stockVectors[0]);
		}
		return structList;
	}

	/**
	 * 取不到应答时返回 null。isSort 为 true 时按 myAppVector 的顺序排列，否则按 pressedIndex 列合并两路已排好序的行。
	 */
	public synchronized List<PadStockInfo> compelete(ResponseInterface re, Vector<String> myAppVector, boolean isSort, byte sortType,
			byte pressedIndex, int[][] headerSortField) {
		// Starts as true; fill sets it to false when it has to stand in for a route that is
		// missing entirely.
		needCloseProgress = true;
		CommonResponse resp = dealTogether ? resps.getResps(re) : resps.getResps2(re);
		// A null response means no answer is available for this reader, and the caller gets null.
		if (resp == null) {
			return null;
		}
		List<PadStockInfo> linuxList = fill(getPackageFreeStockList(resp), lastSendLinuxReqList);
		List<PadStockInfo> winList = fill(getFreeStockList(resp), lastSendWindowsReqList);
		List<PadStockInfo> dataList = StockSort.mergeList(linuxList, winList, isSort, pressedIndex, sortType == 0,
				myAppVector, headerSortField);
		if (dataList != null) {
			// Walks backwards so that removing an entry does not shift entries still to be
			// visited. Each kept row replaces the cached row for its code.
			for (int i = dataList.size() - 1; i >= 0; i--) {
				PadStockInfo s = dataList.get(i);
				if (s == null || s.getCode() == null) {
					dataList.remove(i);
				} else {
					previousStocks.put(s.getCode(), s);
				}
			}
		}
		return dataList;
	}

	/**
	 * 没有这一路应答时用上一次的行或只带名称的行代替；有应答时给应答里缺少的代码补上只带名称的行。
	 */
	private List<PadStockInfo> fill(List<PadStockInfo> list, List<String> codes) {
		// A null list means that route's answer was absent, as opposed to present but lacking some
		// codes.
		boolean missing = list == null;
		if (missing) {
			list = new ArrayList<PadStockInfo>();
		}
		for (String code : codes) {
			boolean isThere = false;
			for (PadStockInfo info : list) {
				if (code.equals(info.getCode())) {
					isThere = true;
					break;
				}
			}
			if (!isThere) {
				PadStockInfo previous = previousStocks.get(code);
				// Cached rows are reused only when the whole route is missing. If the answer is
				// present but lacks a code, that code gets a name-only row: sent A, B, C and the
				// answer has A and B, so C gets a new row carrying only its name.
				if (missing && previous != null) {
					list.add(previous);
				} else {
					list.add(new PadStockInfo(code, getStockNameByCode(code)));
				}
				// needCloseProgress becomes false only when some code had to be filled for a
				// missing route. If no codes were sent it stays true.
				if (missing) {
					needCloseProgress = false;
				}
			}
		}
		return list;
	}

	/** 解析 5028：各条按应答给出的字段号依次取值（24、61 为 long，23、25 为压缩的大数，8 为 12 字节文字，其余为 int） */
	private List<PadStockInfo> getPackageFreeStockList(CommonResponse resp) {
		byte[] data = resp.getData(5028);
		if (data == null) {
			return null;
		}
		List<PadStockInfo> list = new ArrayList<PadStockInfo>();
		StructResponse in = new StructResponse(data);
		// Header: one skipped byte, the id-width flag (0 for byte ids, otherwise short ids), the
		// id count, the ids, a start row and the record count. The record reads below must follow
		// the ids in order and with the right widths, because one wrong width shifts every later
		// value.
		in.readByte();
		int idType = in.readByte();
		int[] ids = new int[in.readByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = idType == 0 ? in.readByte() : in.readShort();
		}
		in.readShort();// 起始行
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			// The decimal count is read as a signed byte, ahead of the code and name strings.
			int decimalNum = (byte) in.readByte();
			PadStockInfo info = new PadStockInfo(in.readString(), in.readString());
			info.setDecimalNum(decimalNum);
			for (int id : ids) {
				if (id == 8) {
					info.set(id, in.readString(12));
					continue;
				}
				long value = (id == 24 || id == 61) ? in.readLong() : (id == 23 || id == 25) ? in.readLargeInt() : in.readInt();
				info.set(id, String.valueOf(value));
			}
			list.add(markChanged(info));
		}
		return list;
	}

	/** 解析 2113：若干段，每段 short 条数加各条记录，再一个 short 总数 */
	private List<PadStockInfo> getFreeStockList(CommonResponse resp) {
		byte[] data = resp.getData(2113);
		if (data == null) {
			return null;
		}
		List<PadStockInfo> list = null;
		StructResponse in = new StructResponse(data);
		// Each pass reads one section. An empty payload leaves list null, which fill then treats
		// as a missing route.
		while (in.getAvailable() > 0) {
			int count = in.readShort();
			if (list == null) {
				list = new ArrayList<PadStockInfo>();
			}
			for (int i = 0; i < count; i++) {
				PadStockInfo info = new PadStockInfo(in.readString(), in.readString());
				info.setDecimalNum((byte) in.readByte());
				info.setHasAnnouncement(in.readByte() == 1);
				for (int id : FIELDS_2113) {
					info.set(id, String.valueOf(in.readInt()));
				}
				list.add(markChanged(info));
			}
			// The trailing total of each section is read only to move past it.
			in.readShort();
		}
		return list;
	}

	private PadStockInfo markChanged(PadStockInfo info) {
		PadStockInfo previous = previousStocks.get(info.getCode());
		// Flags the row when the cached value from get(3, false) is present and differs from the
		// new one. A code seen for the first time is never flagged.
		if (previous != null && previous.get(3, false) != null && !previous.get(3, false).equals(info.get(3, false))) {
			info.sethasChanged(true);
		}
		return info;
	}
}
