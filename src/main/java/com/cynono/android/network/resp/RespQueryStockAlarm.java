/*
 * Turns the text content of a SpecialResponse into PackageStockAlarm objects, with records
 * separated by ";" and fields by ",". Two record layouts are handled: full alarm entries with ten
 * fields, and per-user count entries with four. Both methods return an empty list when resp is
 * null or the content is "-1", "-10", "-11" or "-2", and both cast resp to SpecialResponse, so any
 * other ResponseInterface type throws ClassCastException.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.network.bean.PackageStockAlarm;

import java.util.ArrayList;
import java.util.List;

public class RespQueryStockAlarm {
	
	public static List<PackageStockAlarm> parseQueryStockAlarm(ResponseInterface resp){
		
		SpecialResponse response;
		List<PackageStockAlarm> mList = new ArrayList<PackageStockAlarm>();
		if(resp != null){
			response = (SpecialResponse)resp;
			String iResult = response.content;
			// Past this check the content must not be null, since split is called on it.
			if("-1".equals(iResult) || "-10".equals(iResult) || "-11".equals(iResult) || "-2".equals(iResult)){
				return mList;
			}
			String[] mStockDetail = iResult.split(";");
			int len = mStockDetail.length;
			for(int i=0; i<len; i++){
				// Limit -1 keeps trailing empty fields, so "1,2,,,,,,,," still yields ten entries;
				// a record with fewer than ten fields throws ArrayIndexOutOfBoundsException.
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
		return mList;
	}
	
	public static List<PackageStockAlarm> parseQueryCountByClient(ResponseInterface resp){
		SpecialResponse response;
		List<PackageStockAlarm> mList = new ArrayList<PackageStockAlarm>();
		if(resp != null){
			response = (SpecialResponse)resp;
			String iResult = response.content;
			// Unlike the alarm parser, an empty content also counts as no records here.
			if("-1".equals(iResult) || "-10".equals(iResult) || "-11".equals(iResult) || "-2".equals(iResult) || "".equals(iResult)){
				return mList;
			}

			String[] mStockDetail = iResult.split(";");
			int len = mStockDetail.length;
			for(int i=0; i<len; i++){
				// Each record needs at least four fields, read as UID, version, count and update
				// time in that order.
				String[] iField = mStockDetail[i].split(",", -1);
				PackageStockAlarm mPackageStockAlarm = new PackageStockAlarm();
				mPackageStockAlarm.setUID(iField[0]);
				mPackageStockAlarm.setVersion(iField[1]);
				mPackageStockAlarm.setCount(iField[2]);
				mPackageStockAlarm.setUpdated(iField[3]);
				mList.add(mPackageStockAlarm);
			}
		}
		return mList;
	}

}
