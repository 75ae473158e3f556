/*
 * Parses the 5016 block into a Package6003, reading a short record count and then three ints per
 * record into an int[count][3] matrix, unlike the two-column parsers for 5014, 5015 and 5017.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6003;

/**
 * 
 * 指标走势
 * 
 */
public class RespPackage5016 {
	private static final String TAG = "RespPackage5016";

	public RespPackage5016() {
	}

	/**
	 * 走势数据解析
	 */
	public static final Package6003 parsePackage5016(CommonResponse resp) {
		Package6003 iPackage6003 = new Package6003();
		byte[] iData = resp.getData(5016);

		if (iData != null) {
			StructResponse in = new StructResponse(iData);

			short iRecordCount = (short)in.readShort();
			if(iRecordCount > 0){
				// Three columns per row: a wrong width here would misalign every later record in
				// the stream.
				int[][] iDDZData = new int[iRecordCount][3];
				for(int i=0;i<iRecordCount;i++){
					iDDZData[i][0] = in.readInt();
					iDDZData[i][1] = in.readInt();
					iDDZData[i][2] = in.readInt();
				}
				iPackage6003.setData(iDDZData);
			}
		}

		return iPackage6003;
	}
}
