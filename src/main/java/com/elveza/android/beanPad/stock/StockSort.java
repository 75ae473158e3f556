/*
 * Merges two lists of stock rows into one, either by putting each row at the position its code
 * holds in a reference code list, or by a merge step over two lists already sorted on the same
 * column. The merge compares rows only through the nested Comparable interface, whose gt decides
 * which head item is taken next. The PadStockInfo overloads choose the path with
 * isResetOrderedByListNow, while the StockInfo overload hands the whole job to StockManager.
 * Inputs must be sorted in the requested direction for the sorted path to give a sorted result.
 */
package com.elveza.android.beanPad.stock;

import android.util.Log;

import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockSort {

	private final static String TAG = "StockManager";

	/**
	 * Sort contract for mergeSortList: anyToDouble and anyToInt give a numeric key for a column,
	 * and gt says whether this item is greater than another on that column.
	 */
	public interface Comparable {

		double anyToDouble(int cIndex);

		long anyToInt(int cIndex, boolean isDesc);

		boolean gt(Comparable other, int index, boolean isDesc);
	}

	/**
	 * 合并两个集合
	 * 
	 * @param list_1
	 *            要合并的集合1
	 * @param list_2
	 *            要合并的集合2
	 * @param order
	 *            初始顺序的代码列表
	 * @param isResetOrderedByListNow
	 *            是否按初始顺序排列
	 * @param sortColum
	 *            当前排序的列
	 * @param isDesc
	 *            是否从大到小排序
	 * 
	 * @return 返回合并后的数组
	 */
	public static List<PadStockInfo> mergeList(List<PadStockInfo> list_1,
			List<PadStockInfo> list_2, Vector<String> order,
			boolean isResetOrderedByListNow, int sortColum, boolean isDesc) {
		List<PadStockInfo> _list = null;
		if (isResetOrderedByListNow) {
			// When either list is null or empty the other list object is returned as is, not
			// copied; both null gives null.
			if (list_1 == null || list_1.size() < 1)
				_list = list_2;
			else if (list_2 == null || list_2.size() < 1)
				_list = list_1;
			else {
				_list = new ArrayList<PadStockInfo>();
				_list.addAll(list_1);
				_list.addAll(list_2);
				// This path uses getInitalOrderList2, which removes codes from the caller's order
				// vector when sizes differ.
				_list = getInitalOrderList2(_list, order);
			}
		} else {
			_list = mergeSortList(list_1, list_2, sortColum, isDesc);
		}
		return _list;
	}

	/**
	 * 合并两个集合
	 * 
	 * @param list_1
	 *            要合并的集合1
	 * @param list_2
	 *            要合并的集合2
	 * @param isResetOrderedByListNow
	 *            是否按初始顺序排列
	 * @param sortIndex
	 *            当前排序的表头下标
	 * @param isDesc
	 *            是否从大到小排序
	 * @param order
	 *            初始顺序的代码列表
	 * @param headSortField
	 *            表头对应的排序字段
	 * 
	 * @return 返回合并后的数组
	 */
	public static List<PadStockInfo> mergeList(List<PadStockInfo> list_1,
			List<PadStockInfo> list_2, boolean isResetOrderedByListNow,
			int sortIndex, boolean isDesc, Vector<String> order,
			int[][] headSortField) {
		List<PadStockInfo> _list = null;
		if (isResetOrderedByListNow) {
			if (list_1 == null || list_1.size() < 1)
				_list = list_2;
			else if (list_2 == null || list_2.size() < 1)
				_list = list_1;
			else {
				Logger.v(TAG, "getInitalOrderList");
				_list = new ArrayList<PadStockInfo>();
				_list.addAll(list_1);
				_list.addAll(list_2);
				// This overload uses getInitalOrderList, which works on a clone and leaves the
				// caller's order vector untouched.
				_list = getInitalOrderList(_list, order);
			}
		} else {
			Logger.v(TAG, "mergeSortList");
			// The merge column is looked up as headSortField[1][sortIndex], so row 1 of that table
			// needs an entry for every header index.
			_list = mergeSortList(list_1, list_2, headSortField[1][sortIndex],
					isDesc);
		}
		return _list;
	}

	/**
	 * StockInfo 行的合并，同 StockManager.mergeList：isResetOrderedByListNow 时按 order 的代码顺序，
	 * 否则按 sortIndex 列归并两个已排好序的集合。
	 */
	public static List<StockInfo> mergeList(List<StockInfo> list_1,
			List<StockInfo> list_2, boolean isResetOrderedByListNow,
			int sortIndex, boolean isDesc, Vector<String> order) {
		return StockManager.getInstance().mergeList(list_1, list_2,
				isResetOrderedByListNow, sortIndex, isDesc, order);
	}

	/**
	 * Rebuilds _list in the order given by order: each row goes to the index its code holds after
	 * codes absent from _list are dropped, e.g. order [A,B,C] with rows C,A gives [A,C].
	 */
	public static List<PadStockInfo> getInitalOrderList(
			List<PadStockInfo> _list, Vector<String> order) {
		PadStockInfo[] padStocks = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		padStocks = new PadStockInfo[_list.size()];
		Logger.v(TAG, "stocks.size:" + padStocks.length);
		@SuppressWarnings("unchecked")
		Vector<String> vector = (Vector<String>) order.clone();
		Logger.v(TAG, "vector.size:" + vector.size());
		// Codes are pruned only when sizes differ; with equal sizes a code missing from the list
		// just leaves its slot null.
		if (_list.size() != vector.size()) {
			Vector<String> vecContent = new Vector<String>();
			for (int i = 0, len = _list.size(); i < len; i++) {
				vecContent.add(_list.get(i).getCode());
			}
			Logger.v(TAG, "vecContent:" + vector);
			for (int i = 0; i < vector.size(); i++) {
				String code = vector.get(i);
				if (!vecContent.contains(code)) {
					vector.remove(i);
					Logger.v(TAG, "remove code:" + code
							+ ",now vector's size is:" + vector.size());
					// Step back so the element shifted into position i is checked too.
					i--;
				}
			}
		}
		// If a code appears twice, its later position wins in the map.
		for (int i = 0, len = vector.size(); i < len; i++) {
			map.put(vector.get(i), i);
		}
		for (int i = 0; i < _list.size(); i++) {
			PadStockInfo stock = _list.get(i);
			// Rows lacking a code or name are removed from the caller's _list itself, with i
			// stepped back to stay on the shifted element.
			if (stock != null && stock.getCode() != null
					&& stock.getName() != null) {
				Integer index = map.get(stock.getCode());
				if (index == null) {
					Logger.v(TAG, "not find code:" + stock.getCode());
					continue;
				}
				if (index == 103) {
					Log.e("aa", "aa");
				}
				Logger.v(TAG, "index is==>>>" + index);
				// Slots whose code matches no row stay null, so the returned list can hold null
				// entries; the result is a new ArrayList the caller may modify.
				padStocks[index] = stock;
			} else {
				_list.remove(stock);
				Logger.v(TAG, "stockInfo is null");
				i--;
			}
		}
		return new ArrayList<PadStockInfo>(Arrays.asList(padStocks));
	}

	/**
	 * Same ordering as getInitalOrderList, but it removes unmatched codes from the caller's vector
	 * itself rather than a clone and does not filter out rows without a code or name.
	 */
	public static List<PadStockInfo> getInitalOrderList2(
			List<PadStockInfo> copyList, Vector<String> vector) {
		PadStockInfo[] stocks = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		stocks = new PadStockInfo[copyList.size()];
		Logger.v(TAG, "copyList.size:" + copyList.size());
		Logger.v(TAG, "vector.size:" + vector.size());
		if (copyList.size() != vector.size()) {
			Vector<String> vecContent = new Vector<String>();
			for (int i = 0, len = copyList.size(); i < len; i++) {
				vecContent.add(copyList.get(i).getCode());
			}
			Logger.v(TAG, "vecContent:" + vector);
			for (int i = 0; i < vector.size(); i++) {
				String code = vector.get(i);
				if (!vecContent.contains(code)) {
					Logger.v(TAG, "remove code:" + code
							+ ",now vector's size is:" + vector.size());
					vector.remove(i);
					i--;
				}
			}
		}
		Logger.v(TAG, "copyList.size:" + copyList.size());
		Logger.v(TAG, "vector.size:" + vector.size());
		Logger.v(TAG, "is equal?:" + (copyList.size() == vector.size()));
		for (int i = 0, len = vector.size(); i < len; i++) {
			map.put(vector.get(i), i);
		}
		for (int i = 0, len = copyList.size(); i < len; i++) {
			PadStockInfo stock = copyList.get(i);
			if (!map.containsKey(stock.getCode())) {
				Logger.v(TAG, "not find code:" + stock.getCode());
				continue;
			}
			int index = map.get(stock.getCode());
			// Unmatched rows were skipped above, so the result may hold null slots as well.
			stocks[index] = stock;
		}
		return new ArrayList<PadStockInfo>(Arrays.asList(stocks));
	}

	/**
	 * 合并两个已经排序的集合，返回合并排序后的数组
	 * 
	 * @param sortList1
	 *            要合并的集合1
	 * @param sortList2
	 *            要合并的集合2
	 * @param colIndex
	 *            当前排序的列
	 * @param isDesc
	 *            是否从大到小排序
	 * 
	 * @return 返回排序后的数组
	 */
	public static List<PadStockInfo> mergeSortList(
			List<PadStockInfo> sortList1, List<PadStockInfo> sortList2, int colIndex, boolean isDesc) {
		List<PadStockInfo> mergeList = null;

		// A null or empty side returns the other list object itself, not a copy, and null if both
		// are null.
		if (sortList1 == null || sortList1.size() < 1)
			mergeList = sortList2;
		else if (sortList2 == null || sortList2.size() < 1)
			mergeList = sortList1;
		else {
			int len1 = sortList1.size(), len2 = sortList2.size();

			Logger.v(TAG, "len1:" + len1 + ",len2:" + len2);
			mergeList = new ArrayList<PadStockInfo>(len1 + len2);
			int p_sortList1 = 0, p_sortList2 = 0;
			// Each step takes one head: gt true picks item 1 when descending and item 2 when
			// ascending, so ties go to item 1 ascending and item 2 descending; e.g. ascending
			// [1,4] and [2,3] yield 1, 2, 3, 4.
			while (p_sortList1 < len1 && p_sortList2 < len2) {
				PadStockInfo temp = null;
				PadStockInfo sortListItem_1 = sortList1.get(p_sortList1);
				PadStockInfo sortListItem_2 = sortList2.get(p_sortList2);
				if (sortListItem_1.gt(sortListItem_2, colIndex, isDesc)) {
					temp = isDesc ? sortListItem_1 : sortListItem_2;// 装入"大"的那个值
					System.out.println(isDesc ? "0 item1" : "0 item2");
				} else {
					temp = isDesc ? sortListItem_2 : sortListItem_1;
					System.out.println(isDesc ? "1 item2" : "1 item1");
				}
				// Advances the cursor of whichever list supplied temp, compared by reference.
				if (temp == sortListItem_1)
					p_sortList1++;
				else
					p_sortList2++;
				mergeList.add(temp);
			}
			// 归并过程的一个属性，只会有一个列表有剩余,例如,sortList1=2,4,sortList2=5(0-based)
			while (p_sortList1 < len1) {
				System.out.println("2 item1");
				mergeList.add(sortList1.get(p_sortList1++));// 剩余元素放入新数组
			}
			while (p_sortList2 < len2) {
				System.out.println("3 item2");
				mergeList.add(sortList2.get(p_sortList2++));
			}

		}
		return mergeList;
	}
}
