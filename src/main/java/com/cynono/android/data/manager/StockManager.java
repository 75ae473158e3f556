/*
 * Keeps the app-wide self-selected stock list in step with local text files and builds quote lists
 * for display. A lazily created singleton holds an optional Context. The readers let a
 * SelfStockManager load a file and then replace the app list with its stocks, while writeToFile
 * and WriteToText serialize the list back as "code,name;" entries. Stock codes are grouped by
 * prefix into two server types. Quote packages are turned into StockInfo objects and then either
 * put back in the user's own list order or merged from two already-sorted halves.
 */
package com.cynono.android.data.manager;

import android.content.Context;

import com.elveza.android.berlin.Stock;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.network.bean.Package2113;
import com.elveza.android.util.SelfStockManager;
import com.elveza.android.util.TextFileOperation;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockManager {

	private static final String TAG = StockManager.class.getSimpleName();
	private static StockManager instance = null;
	private Context mContext;

	public static synchronized StockManager getInstance() {
		if (instance == null) {
			instance = new StockManager();
		}
		return instance;
	}

	/**
	 * Returns the shared field rather than this, so chaining matches getInstance only once
	 * getInstance has run.
	 */
	public StockManager setContext(Context iContext) {
		mContext = iContext;
		return instance;
	}

	public StockManager setContext() {
		mContext = MyApp.getMyApp();
		return instance;
	}

	/**
	 * 按登录状态读本地自选股文件（syncstock.txt，或 blog.xml/blog.txt）到应用的自选股列表，没有文件时为空表
	 */
	public void initFreeStock(boolean iSyncFlag) {
		SelfStockManager manager = new SelfStockManager();
		manager.initFreeStock(iSyncFlag, getContext());
		// Replaces the app-wide list wholesale; entries loaded earlier are not merged in.
		PadApplication.getMyApp().setSelfStockList(manager.getStocks());
	}

	public void SyncStockList(String stockStream) {
	}

	public void initStockList(int iType) {
		PadApplication.getMyApp().initSelfStockList();
	}

	/**
	 * 退出同步登录后换回本地（未登录）的自选股
	 */
	public void reset2LocalStockList() {
		initFreeStock(false);
	}

	public void sortStockInfo(List<StockInfo> copyList, String filedName,
							  boolean isUpOrder) {
	}

	/**
	 * Index 0 holds codes starting with SH, SZ or BI, and index 1 holds the rest. A null code or
	 * one shorter than two characters throws inside the try, so it is logged and left out of both
	 * vectors.
	 */
	public Vector<String>[] getNewOldServerVector(Vector<String> vector) {
		Vector<String> newServer = new Vector<String>();
		Vector<String> oldServer = new Vector<String>();

		for (int i = 0; i < vector.size(); i++) {
			String currentCode = vector.get(i);
			try {
				String ss = currentCode.substring(0, 2);
				if ("SH".equals(ss) || "SZ".equals(ss) || "BI".equals(ss)) {
					newServer.add(currentCode);
				} else {
					oldServer.add(currentCode);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		Vector<String> vectors[] = new Vector[2];
		vectors[0] = newServer;
		vectors[1] = oldServer;
		return vectors;
	}

	/**
	 * 与 getNewOldServerVector 同一划分：SH、SZ、BI 开头为 1（新服务器），其余为 2
	 */
	public static byte getServerTypeNew(String code) {
		if (code != null && (code.startsWith("SH") || code.startsWith("SZ") || code.startsWith("BI"))) {
			return 1;
		}
		return 2;
	}

	public void ReadXMLFile() {
		SelfStockManager manager = new SelfStockManager();
		manager.ReadXMLFile(getContext());
		PadApplication.getMyApp().setSelfStockList(manager.getStocks());
	}

	public void ReadTextFile(String iFileName) {
		SelfStockManager manager = new SelfStockManager();
		manager.ReadTextFile(getContext(), iFileName);
		PadApplication.getMyApp().setSelfStockList(manager.getStocks());
	}

	/**
	 * 把应用的自选股列表写到本地文件（"代码,名称;"），登录时 syncstock.txt，否则 blog.txt；写完才返回
	 */
	public void writeToFile() {
		StringBuffer sb = new StringBuffer();
		for (String[] stock : PadApplication.getMyApp().getSelfStockList()) {
			sb.append(stock[0]).append(',').append(stock[1]).append(';');
		}
		try {
			// An IOException is only logged, so the caller cannot tell a failed save from a
			// successful one.
			TextFileOperation.save(PadApplication.mPassFlag ? "syncstock.txt" : "blog.txt", sb.toString());
		} catch (IOException e) {
			Logger.e(TAG, "writeToFile: " + e);
		}
	}

	private Context getContext() {
		// Falls back to the application object when no Context was set, so the file methods work
		// without calling setContext first.
		return mContext != null ? mContext : PadApplication.getMyApp();
	}

	/**
	 * @param code
	 * @return 1表示新的 2表示老的
	 */

	public static byte getServerType(String code) {

		// Unlike getServerTypeNew, this treats a code as new when Stock.isBanKuai accepts it,
		// rather than by a "BI" prefix. A null code gives 2.
		return ChooseSevUtil.ChooseServer(code);
	}

	public static Vector<String>[] splitStocks(Vector<String> vector) {

		Vector<String> vector4OldServer = new Vector<String>();
		Vector<String> vector4NewServer = new Vector<String>();
		for (Iterator iterator = vector.iterator(); iterator.hasNext(); ) {
			String code = (String) iterator.next();
			if (getServerType(code) == 1) { // 服务器是新的
				vector4NewServer.add(code);
			} else {
				vector4OldServer.add(code);
			}
		}
		// The order here is the reverse of getNewOldServerVector: old-server codes come first and
		// new-server codes second.
		return new Vector[]{vector4OldServer, vector4NewServer};
	}

	public List<StockInfo> mergeList(List<StockInfo> list1,
									 List<StockInfo> list2, boolean isSort, int compareIndex, boolean desc) {
		List<StockInfo> tempList = null;
		// In sort mode, two non-empty lists are concatenated and placed back in the app's
		// self-stock order. If list1 is null or empty, list2 is returned as is, even if null. If
		// only list2 is empty, list1 comes back unchanged.
		if (isSort) {
			if (list1 != null && list1.size() >= 1) {
				if (list2 != null && list2.size() >= 1) {
					List<StockInfo> tempStockInfoList = new ArrayList<StockInfo>();
					tempStockInfoList.addAll(list1);
					tempStockInfoList.addAll(list2);
					list1 = getInitalOrderList(tempStockInfoList);
				}
			} else {
				list1 = list2;
			}
			tempList = list1;
			list1 = null;
		} else {
			// Otherwise both halves must already be sorted by compareIndex, and they are merged.
			tempList = mergeSortList(list1, list2, compareIndex, desc);
		}

		return tempList;
	}

	public List<StockInfo> mergeList(List<StockInfo> list1,
									 List<StockInfo> list2, boolean isSort, int compareIndex, boolean desc, Vector<String> stock) {
		List<StockInfo> tempList = null;
		if (isSort) {
			if (list1 != null && list1.size() >= 1) {
				if (list2 != null && list2.size() >= 1) {
					List<StockInfo> tempStockInfoList = new ArrayList<StockInfo>();
					tempStockInfoList.addAll(list1);
					tempStockInfoList.addAll(list2);
					// The caller's stock vector fixes the order instead of the app-wide one.
					list1 = getInitalOrderList(tempStockInfoList,stock);
				}
			} else {
				list1 = list2;
			}
			tempList = list1;
			list1 = null;
		} else {
			tempList = mergeSortList(list1, list2, compareIndex, desc);
		}

		return tempList;
	}

	//用于合并最近浏览
	public static List<StockInfo> mergListRecentView(List<StockInfo> list1,
													 List<StockInfo> list2, List<StockInfo> laterList) {
		// The output follows laterList order. For each code, the matches from list1 come before
		// those from list2. Codes found in neither list are skipped, and every duplicate match is
		// appended.
		List<StockInfo> tempList = new ArrayList<StockInfo>();
		//先找到list1的
		for (StockInfo stockInfo : laterList) {
			for (StockInfo stockInfo1 : list1) {
				if (stockInfo.getCode().equals(stockInfo1.getCode())) {
					tempList.add(stockInfo1);
				}
			}
			for (StockInfo stockInfo2 : list2) {
				if (stockInfo.getCode().equals(stockInfo2.getCode())) {
					tempList.add(stockInfo2);
				}
			}
		}
		return tempList;
	}

	public List<StockInfo> mergeList(Hashtable<String, Integer> previousStocks,
									 List<Package2113[]> list, boolean isSort, int compareIndex, boolean desc, Vector<String> stock) {
		List<StockInfo> list1 = new ArrayList<StockInfo>();
		List<StockInfo> list2 = new ArrayList<StockInfo>();

		for (int i = 0, size = list.size(); i < size; i++) {
			Package2113[] packages = list.get(i);
			for (int j = 0, stockCount = packages.length; j < stockCount; j++) {
				// Stocks from the first package array go to list1 and those from all later arrays
				// go to list2. A code missing from previousStocks gets a null previous price.
				if (i == 0) {
					list1.add(PackageToStockInfo(packages[j], previousStocks.get(packages[j].getCode())));
				} else {
					list2.add(PackageToStockInfo(packages[j], previousStocks.get(packages[j].getCode())));
				}
			}
		}

		return mergeList(list1, list2, isSort, compareIndex, desc, stock);
	}

	public static StockInfo PackageToStockInfo(Package2113 package2113,
											   Integer previousPrice) {
		StockInfo stockInfo = new StockInfo(package2113.getCode(),
				package2113.getName(), package2113.getDecimalNum(),
				package2113.getCurrentPrice(), package2113.getRate(),
				package2113.getDelta(), package2113.getChange(),
				package2113.getTotalTradeVolume(), package2113.getHighPrice(),
				package2113.getLowPrice(), package2113.getGrowSpeed(),
				package2113.getPE(), previousPrice);
		return stockInfo;
	}

	public List<StockInfo> getInitalOrderList(List<StockInfo> copyList, Vector<String> stock) {

		Map<String, Integer> map = new HashMap<String, Integer>();
		StockInfo[] stocks = new StockInfo[copyList.size()];
		Logger.v(TAG, "stocks.size:" + stocks.length);
		Vector<String> vector = stock;
		Logger.v(TAG, "vector.size:" + vector.size());
		// Maps each code to its position. If a code appears twice, the later position wins.
		for (int i = 0, size = vector.size(); i < size; i++) {
			map.put(vector.get(i), i);
		}

		for (StockInfo stockInfo : copyList) {

			// Every code in copyList must be in the vector at a position below copyList.size(). A
			// missing code unboxes null and throws, and a position past the end overflows the
			// array. Example: stock [A,B,C] with copyList [C,A,B] gives [A,B,C].
			int index = map.get(stockInfo.getCode());
			stocks[index] = stockInfo;
		}

		return new ArrayList<StockInfo>(Arrays.asList(stocks));
	}

	public List<StockInfo> getInitalOrderList(List<StockInfo> copyList) {

		Map<String, Integer> map = new HashMap<String, Integer>();
		StockInfo[] stocks = new StockInfo[copyList.size()];
		@SuppressWarnings("unchecked")
		Vector<String> vector = (Vector<String>) MyApp.getMyApp().getVecFreeStock().clone();

		Logger.v(TAG, "copyList.size:" + copyList.size());
		Logger.v(TAG, "vector.size:" + vector.size());
		// When the sizes differ, codes without a matching StockInfo are dropped so positions stay
		// dense. Example: vector [A,B,C] with copyList [A,C] removes B and gives A→0 and C→1.
		if (copyList.size() != vector.size()) {
			Vector<String> temp = new Vector<String>();
			for (int i = 0, size = copyList.size(); i < size; i++) {
				temp.add(copyList.get(i).getCode());
			}

			Logger.v(TAG, "vecContent:" + vector);

			for (int i = 0; i < vector.size(); i++) {
				String code = vector.get(i);
				if (!temp.contains(code)) {
					Logger.v(TAG, "remove code:" + code + ",now vector's size is:" + vector.size());
					vector.remove(i);
					// Stepping back rechecks the element that shifted into slot i after the
					// removal.
					i--;
				}
			}
		}

		Logger.v(TAG, "copyList.size:" + copyList.size());
		Logger.v(TAG, "vector.size:" + vector.size());
		Logger.v(TAG, "is equal?:" + (copyList.size() == vector.size()));

		for (int i = 0, size = vector.size(); i < size; i++) {
			map.put(vector.get(i), i);
		}

		for (int i = 0, len = copyList.size(); i < len; i++) {
			StockInfo stockInfo = copyList.get(i);

			int index = map.get(stockInfo.getCode());
			stocks[index] = stockInfo;
		}

		return new ArrayList<StockInfo>(Arrays.asList(stocks));
	}

	@SuppressWarnings("unused")
	private boolean containsCode(String code, List<StockInfo> copyList) {
		for (int i = 0, len = copyList.size(); i < len; i++) {
			if (copyList.get(i).getCode().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A standard two-way merge of lists already sorted the same way. When one side is null or
	 * empty, the other list object itself is returned, not a copy.
	 */
	public static List<Comparable> mergeSort(List<Comparable> list1,
											 List<Comparable> list2, int compareIndex, boolean desc) {
		List<Comparable> tempList = null;
		if (list1 != null && list1.size() >= 1) {
			if (list2 != null && list2.size() >= 1) {
				int len1 = list1.size();
				int len2 = list2.size();
				tempList = new ArrayList<Comparable>(len1 + len2);
				List<Comparable> tempList2 = tempList;
				int i = 0, j = 0;
				while (i < len1 && j < len2) {
					Comparable item1 = list1.get(i);
					Comparable item2 = list2.get(j);

					Comparable item;
					// When not descending, the smaller item is taken: if item1 is greater, item2
					// goes first. When item1 is not greater, a tie takes item1 in ascending order
					// and item2 in descending order.
					if (item1.gt(item2, compareIndex, desc)) {
						item = (desc ? item1 : item2);
						System.out.println((desc ? "0 item1" : "0 item2"));
					} else {
						item = (desc ? item2 : item1);
						System.out.println((desc ? "1 item2" : "1 item1"));
					}
					// The index to advance is chosen by identity. If both slots hold the same
					// object, only i moves.
					if (item == item1) {
						i++;
					} else {
						j++;
					}
					tempList2.add(item);
				}

				// Only one of the two tail loops can run, and it appends the leftovers in their
				// existing order.
				while (i < len1) {
					System.out.println("2 item1");
					tempList2.add(list1.get(i++));
				}

				while (j < len2) {
					System.out.println("3 item2");
					tempList2.add(list2.get(j++));
				}
			} else {
				tempList = list1;
			}
		} else {
			tempList = list2;
		}

		return tempList;
	}

	/**
	 * Same merge as mergeSort, applied to StockInfo and using its gt method.
	 */
	public static List<StockInfo> mergeSortList(List<StockInfo> list1,
												List<StockInfo> list2, int compareIndex, boolean desc) {
		List<StockInfo> tempList = null;
		if (list1 != null && list1.size() >= 1) {
			if (list2 != null && list2.size() >= 1) {
				int len1 = list1.size();
				int len2 = list2.size();
				Logger.v(TAG, "len1:" + len1 + ",len2:" + len2);
				tempList = new ArrayList<StockInfo>(len1 + len2);
				List<StockInfo> tempList2 = tempList;
				int i = 0, j = 0;
				while (i < len1 && j < len2) {
					StockInfo item1 = list1.get(i);
					StockInfo item2 = list2.get(j);

					StockInfo item;
					if (item1.gt(item2, compareIndex, desc)) {
						item = (desc ? item1 : item2);
						System.out.println((desc ? "0 item1" : "0 item2"));
					} else {
						item = (desc ? item2 : item1);
						System.out.println((desc ? "1 item2" : "1 item1"));
					}
					if (item == item1) {
						i++;
					} else {
						j++;
					}
					tempList2.add(item);
				}

				while (i < len1) {
					System.out.println("2 item1");
					tempList2.add(list1.get(i++));
				}

				while (j < len2) {
					System.out.println("3 item2");
					tempList2.add(list2.get(j++));
				}
			} else {
				tempList = list1;
			}
		} else {
			tempList = list2;
		}

		return tempList;
	}

	/**
	 * Inner class, so it needs a StockManager instance. It writes the same "code,name;" format as
	 * writeToFile, but reads the list and the login flag from MyApp and logs any failure instead
	 * of throwing.
	 */
	public class WriteToText implements Runnable {

		@Override

		public void run() {
			try {
				String iFileName = MyApp.mPassFlag ? "syncstock.txt" : "blog.txt";
				TextFileOperation.save(iFileName, getContent());
			} catch (Exception e) {
				Logger.e("Write2TxtError: " + e.toString());
			}
		}

		private String getContent() {
			String stockStream = "";
			// An empty list produces an empty string, so the file is overwritten with nothing.
			for (int i = 0, len = MyApp.getMyApp().getSelfStockListSize(); i < len; i++) {
				stockStream += MyApp.getMyApp().getSelfStockList(i)[0] + ",";
				stockStream += MyApp.getMyApp().getSelfStockList(i)[1] + ";";
			}
			return stockStream;
		}

	}

	private static class ChooseSevUtil {
		public static byte ChooseServer(String code) {
			byte server = 2;// 1表示新的 2表示老的
			if (code != null) {
				// A null code skips this block and keeps the default 2.
				if (code.startsWith("SH") || code.startsWith("SZ") || Stock.isBanKuai(code)) {
					server = 1;
				} else {
					server = 2;
				}
			}
			return server;
		}

	}

	/**
	 * The contract used by mergeSort: gt reports whether this object ranks above the other for the
	 * given field index and direction.
	 */
	public static interface Comparable {
		boolean gt(Comparable anotherObject, int compareIndex,
				   boolean desc);

		long anyToInt(int compareIndex, boolean desc);

	}
}
