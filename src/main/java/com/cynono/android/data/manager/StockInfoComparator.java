/*
 * Orders StockInfo objects by one numeric property chosen by name, read at run time through its
 * getter. Each value is parsed from its string form as a double, and the dash placeholder is
 * swapped for a sentinel.
 */
package com.cynono.android.data.manager;

import com.cynono.android.bean.stock.StockInfo;

import java.lang.reflect.Method;
import java.util.Comparator;

class StockInfoComparator implements Comparator<StockInfo> {

	final StockManager stockManager;
	final boolean isUpOrder;
	final String filedName;
	private double DEFAULT_VALUE;

	StockInfoComparator(StockManager stockManager, boolean isUpOrder, String filedName) {
		this.stockManager = stockManager;
		this.isUpOrder = isUpOrder;
		this.filedName = filedName;
		// With the sentinel, a dash sorts last in both directions. Ascending: a dash against 5
		// gives MAX-5 > 0, so object1 goes after. Descending: 5-(-MAX) > 0, so the result is the
		// same.
		DEFAULT_VALUE = this.isUpOrder ? Double.MAX_VALUE
				: -Double.MAX_VALUE;
	}

	@Override
	public int compare(StockInfo object1, StockInfo object2) {
		if (filedName == null || filedName.equals("")) {
			return 0;
		}
		try {
			Class<? extends StockInfo> c = StockInfo.class;
			// A name like "rate" becomes "getRate". That getter must be public and take no
			// arguments, or the call fails and the sort is aborted.
			String filedName2 = "get" + this.filedName.substring(0, 1).toUpperCase() + this.filedName.substring(1);
			Method method = c.getMethod(filedName2, (Class<?>[]) null);
			double returnValue;
			double op1 = (method.invoke(object1, (Object[]) null).toString().equals("—") ? DEFAULT_VALUE : Double.parseDouble(method.invoke(object1, (Object[]) null).toString()));
			double op2 =(method.invoke(object2, (Object[]) null).toString().equals("—") ? DEFAULT_VALUE : Double.parseDouble(method.invoke(object2, (Object[]) null).toString()));
			if (isUpOrder) {
				returnValue = op1 - op2;// 必须是两个Double型的相减
			} else {
				returnValue = op2 - op1;
			}

			// The difference is reduced to its sign rather than cast to int, because a casted 0.3
			// would become 0 and count as equal.
			return returnValue > 0 ? 1 : (returnValue == 0 ? 0 : -1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("filedName不合法:" + filedName + "&&&" + e.getMessage());
		}
	}
}
