/*
 * Parses the 5014 block into a Package6001 whose data is an int[count][2] matrix. A leading short
 * gives the count, each row holds one record's two ints in wire order, and every value is logged
 * under the IndexDDXXX tag.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6001;
import com.cynono.android.util.log.Logger;

/**
 * 
 * 指标走势
 * 
 */
public class RespPackage5014 {
	private static final String TAG = "IndexDDXXX";

	public RespPackage5014() {
	}

	/**
	 * 走势数据解析
	 */
	public static final Package6001 parsePackage5014(CommonResponse resp) {
		Package6001 iPackage6001 = new Package6001();
		byte[] iData = resp.getData(5014);

		if (iData != null) {
			StructResponse in = new StructResponse(iData);

			short iRecordCount = (short)in.readShort();
			Logger.i(TAG,"iRecordCount:"+iRecordCount);
			// A zero or negative count leaves setData uncalled, as does a missing block, so the
			// returned bean's data stays at its default.
			if(iRecordCount > 0){
				int[][] iDDXData = new int[iRecordCount][2];
				for(int i=0;i<iRecordCount;i++){
					iDDXData[i][0] = in.readInt();
					iDDXData[i][1] = in.readInt();
					Logger.i(TAG,"iTodayDDXData["+i+"][0]:"+iDDXData[i][0]);
					Logger.i(TAG,"iTodayDDXData["+i+"][1]:"+iDDXData[i][1]);
				}
				iPackage6001.setData(iDDXData);
			}
		}

		return iPackage6001;
	}
}
