/*
 * Parses the 5017 block into a Package6000 whose data is an int[count][2] matrix, one row of two
 * ints per record, read after a leading short count.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6000;

/**
 * 
 * 指标走势
 * 
 */
public class RespPackage5017 {
	private static final String TAG = "RespPackage5017";

	public RespPackage5017() {
	}

	/**
	 * 走势数据解析
	 */
	public static final Package6000 parsePackage5017(CommonResponse resp) {
		Package6000 iPackage6000 = new Package6000();
		byte[] iData = resp.getData(5017);

		if (iData != null) {
			StructResponse in = new StructResponse(iData);

			short iRecordCount = (short)in.readShort();
			// setData runs only for a positive count, so an absent block and an empty one both
			// return a fresh bean with data left unset.
			if(iRecordCount > 0){
				int[][] iZJQSData = new int[iRecordCount][2];
				for(int i=0;i<iRecordCount;i++){
					iZJQSData[i][0] = in.readInt();
					iZJQSData[i][1] = in.readInt();
				}
				iPackage6000.setData(iZJQSData);
			}
		}

		return iPackage6000;
	}
}
