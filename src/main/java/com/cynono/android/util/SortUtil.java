/*
 * Sorts lists of InfoModel or LandMineInfo with a top-down recursive merge sort that orders
 * elements by their compareDate method, then returns a new list holding at most the first 100
 * sorted elements. Each public method copies its list into an array and allocates one helper array
 * that every merge step of that call reuses. It then runs its own merge_sort/merge pair. The two
 * pairs work alike and differ only in element type.
 */
package com.cynono.android.util;

import com.cynono.android.info.model.InfoModel;
import com.cynono.android.info.model.LandMineInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class SortUtil
{
	/**
	 * Drops every space, '-' and ':' and parses the remaining digits as one number, so "12-34 5:6"
	 * gives 123456; any other non-digit character makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private static long timeToNum(String time)
	{
		String newTimeStr = "";

		newTimeStr = time.replace(" ", "");
		newTimeStr = newTimeStr.replace("-", "");
		newTimeStr = newTimeStr.replace(":", "");
		return Long.parseLong(newTimeStr);
	}

	public static ArrayList<InfoModel> sort(ArrayList<InfoModel> al)
	{
		int current = 0;
		int len = al.size();
		InfoModel[] data = new InfoModel[al.size()];
		for (current = 0; current < data.length; current++)
			data[current] = al.get(current);

		ArrayList<InfoModel> mList = null;
		// Lists of zero or one element return null rather than a list, so callers must check for
		// null.
		if (len <= 1)
		{
			mList = null;
		}
		else
		{
			// One helper array of the full length serves every merge; each merge uses only its
			// first n-m+1 slots.
			InfoModel[] helper = (InfoModel[]) Array.newInstance(
					data[0].getClass(), len);
			merge_sort(data, 0, 0 + len - 1, helper);
			mList = new ArrayList<InfoModel>();
			// Only the first 100 sorted elements are kept, e.g. 250 inputs give a list of 100.
			int l = data.length > 100 ? 100 : data.length;
			for (current = 0; current < l; current++)
			{
				InfoModel model = data[current];
				mList.add(model);
			}
		}

		return mList;
	}

	private final static void merge_sort(InfoModel[] data, int m, int n,
			InfoModel[] helper)
	{
		if (n > m)
		{
			// The left run m..middle gets the extra element on odd sizes: m=0, n=4 gives middle 2,
			// so the runs are 0..2 and 3..4.
			int middle = (m + n) / 2;
			merge_sort(data, m, middle, helper);
			merge_sort(data, middle + 1, n, helper);
			merge(data, m, n, middle, helper);
		}
	}

	private final static void merge(InfoModel[] data, int m, int n, int middle,
			InfoModel[] helper)
	{
		int current1 = 0;
		// current1 starts at the first left element and current2 at the last slot, which after the
		// reversed copy holds the first right element.
		int current2 = n - m;
		System.arraycopy(data, m, helper, current1, middle - m + 1);
		// right half is copied in reverse so both halves meet in the middle
		for (int i = 0; i < n - middle; i++)
		{
			helper[n - m - i] = data[middle + i + 1];
		}
		// Each step takes the element at current1 when its compareDate against the element at
		// current2 returns true, else the one at current2. Once the left half is used up, current1
		// walks on into the right half from its far end, and current2 does the same into the left
		// half, so no bounds check is needed. Example with m=0, middle=1, n=3 over [a,b,c,d]:
		// helper becomes [a,b,d,c], current1=0, current2=3.
		for (int i = 0; i < n - m + 1; i++)
		{
			if (helper[current1].compareDate(helper[current2]))
				data[i + m] = helper[current1++];
			else
				data[i + m] = helper[current2--];
		}
	}

	/**
	 * 排序帖子地雷反馈列表
	 */
	public static ArrayList<LandMineInfo> sortLandMineInfos(
			ArrayList<LandMineInfo> al)
	{
		int current = 0;
		int len = al.size();
		LandMineInfo[] data = new LandMineInfo[al.size()];
		for (current = 0; current < data.length; current++)
			data[current] = al.get(current);

		ArrayList<LandMineInfo> mList = null;
		// As in sort, zero or one element gives null instead of a list.
		if (len <= 1)
		{
			mList = null;
		}
		else
		{
			LandMineInfo[] helper = (LandMineInfo[]) Array.newInstance(
					data[0].getClass(), len);
			merge_sort_landmine(data, 0, 0 + len - 1, helper);
			mList = new ArrayList<LandMineInfo>();
			// Also capped at the first 100 sorted elements.
			int l = data.length > 100 ? 100 : data.length;
			for (current = 0; current < l; current++)
			{
				LandMineInfo model = data[current];
				mList.add(model);
			}
		}

		return mList;
	}

	private final static void merge_sort_landmine(LandMineInfo[] data, int m,
			int n, LandMineInfo[] helper)
	{
		if (n > m)
		{
			int middle = (m + n) / 2;
			merge_sort_landmine(data, m, middle, helper);
			merge_sort_landmine(data, middle + 1, n, helper);
			merge_landmine(data, m, n, middle, helper);
		}
	}

	private final static void merge_landmine(LandMineInfo[] data, int m, int n,
			int middle, LandMineInfo[] helper)
	{
		// Same facing-halves merge as merge, ordered by LandMineInfo.compareDate.
		int current1 = 0;
		int current2 = n - m;
		System.arraycopy(data, m, helper, current1, middle - m + 1);
		// right half is copied in reverse so both halves meet in the middle
		for (int i = 0; i < n - middle; i++)
		{
			helper[n - m - i] = data[middle + i + 1];
		}
		for (int i = 0; i < n - m + 1; i++)
		{
			if (helper[current1].compareDate(helper[current2]))
				data[i + m] = helper[current1++];
			else
				data[i + m] = helper[current2--];
		}
	}
}
