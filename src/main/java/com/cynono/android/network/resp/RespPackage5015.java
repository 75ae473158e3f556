/*
 * Parses the 5015 block into a Package6002: a leading short gives the record count, and each
 * record's two ints fill one row of an int[count][2] matrix handed to setData.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6002;

/**
 * 
 * 指标走势
 * 
 */
public class RespPackage5015 {
	private static final String TAG = "RespPackage5015";

	public RespPackage5015() {
	}

	/**
	 * 走势数据解析
	 */
	public static final Package6002 parsePackage5015(CommonResponse resp) {
		Package6002 iPackage6002 = new Package6002();
		byte[] iData = resp.getData(5015);

		if (iData != null) {
			StructResponse in = new StructResponse(iData);

			short iRecordCount = (short)in.readShort();
			// With no block or a count of zero or less, setData is skipped, yet a non-null bean is
			// still returned.
			if(iRecordCount > 0){
				int[][] iDDXData = new int[iRecordCount][2];
				for(int i=0;i<iRecordCount;i++){
					iDDXData[i][0] = in.readInt();
					iDDXData[i][1] = in.readInt();
				}
				iPackage6002.setData(iDDXData);
			}
		}

		return iPackage6002;
	}
}
