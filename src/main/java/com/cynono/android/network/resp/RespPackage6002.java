/*
 * Decodes the 6002 response block into Package6002: a short record count, then that many pairs of
 * ints passed to setData as int[count][2]. A missing block or a non-positive count after the short
 * cast returns the package untouched, with setData never called.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6002;

public class RespPackage6002 {
	private static final String TAG = "RespPackage6002";

	public final static Package6002 parsePackage6002(CommonResponse resp) {
		Package6002 iPackage6002 = new Package6002();

		byte[] iData = resp.getData(6002);

		if (iData == null) {
			return iPackage6002;
		}
		StructResponse in = new StructResponse(iData);
		short iRecordCount = (short) in.readShort();
		if (iRecordCount <= 0) {
			return iPackage6002;
		}
		int iDDXData[][] = new int[iRecordCount][2];
		for (int i = 0; i < iRecordCount; i++) {
			iDDXData[i][0] = in.readInt();
			iDDXData[i][1] = in.readInt();
		}
		iPackage6002.setData(iDDXData);

		return iPackage6002;
	}

}
