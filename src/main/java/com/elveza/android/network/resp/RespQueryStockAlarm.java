/*
 * Turns the text body of a SpecialResponse into lists of PackageStockAlarm records. Both parsers
 * return an empty list for a null response or for the bodies "-1", "-10", "-11" and "-2".
 * Otherwise records are split on ";" and their fields on ",". parseQueryCountByClient also maps an
 * empty body to an empty list.
 */
package com.elveza.android.network.resp;

import com.cynono.android.network.bean.PackageStockAlarm;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;

import java.util.ArrayList;
import java.util.List;

public class RespQueryStockAlarm {
	public static List<PackageStockAlarm> parseQueryStockAlarm(ResponseInterface re) {
		List<PackageStockAlarm> mList = new ArrayList<PackageStockAlarm>();
		if (re != null) {
			SpecialResponse resp = (SpecialResponse) re;
			String iResult = resp.content;
			if("-1".equals(iResult) || "-10".equals(iResult) || "-11".equals(iResult) || "-2".equals(iResult))
			{
			}
			else
			{
				// String.split drops trailing empty strings, so "r1;r2;" gives two records, not
				// three.
				String[] mStockDetail = iResult.split(";");
				int len = mStockDetail.length;
				for (int i = 0; i < len; i++)
				{
					// Each record needs ten fields in this order, or indexing throws
					// ArrayIndexOutOfBoundsException. Trailing empty fields are kept, so
					// "a,b,," yields four.
					String[] iField = mStockDetail[i].split(",", -1);
					PackageStockAlarm mPackageStockAlarm = new PackageStockAlarm();
					mPackageStockAlarm.setID(iField[0]);
					mPackageStockAlarm.setUID(iField[1]);
					mPackageStockAlarm.setVersion(iField[2]);
					mPackageStockAlarm.setStockID(iField[3]);
					mPackageStockAlarm.setTel(iField[4]);
					mPackageStockAlarm.setHighPrice(iField[5]);
					mPackageStockAlarm.setLowPrice(iField[6]);
					mPackageStockAlarm.setUpdated(iField[7]);
					mPackageStockAlarm.setStatus(iField[8]);
					mPackageStockAlarm.setDelFlag(iField[9]);
					
					mList.add(mPackageStockAlarm);
				}
			}
		}

		return mList;
	}
	
	/**
	 * Reads four fields per record in this order: UID, version, count and updated time. For
	 * example, "u1,2,5,t;u2,3,0,t" yields two entries.
	 */
	public static List<PackageStockAlarm> parseQueryCountByClient(ResponseInterface re) {
		List<PackageStockAlarm> mList = new ArrayList<PackageStockAlarm>();
		if (re != null) {
			SpecialResponse resp = (SpecialResponse) re;
			String iResult = resp.content;
			if("-1".equals(iResult) || "-10".equals(iResult) || "-11".equals(iResult) || "-2".equals(iResult) || "".equals(iResult))
			{
			}
			else
			{
				String[] mStockDetail = iResult.split(";");
				int len = mStockDetail.length;
				for (int i = 0; i < len; i++)
				{
					// As in the parser above, each record needs at least four comma fields here,
					// or indexing throws ArrayIndexOutOfBoundsException.
					String[] iField = mStockDetail[i].split(",", -1);
					PackageStockAlarm mPackageStockAlarm = new PackageStockAlarm();
					mPackageStockAlarm.setUID(iField[0]);
					mPackageStockAlarm.setVersion(iField[1]);
					mPackageStockAlarm.setCount(iField[2]);
					mPackageStockAlarm.setUpdated(iField[3]);
					
					mList.add(mPackageStockAlarm);
				}
			}
		}

		return mList;
	}
}
