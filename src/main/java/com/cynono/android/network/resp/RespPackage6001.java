/*
 * Decodes the 6001 response block into Package6001: a short record count, then that many pairs of
 * ints handed to setData as int[count][2]. A missing block or a count that is zero or negative
 * after the short cast returns the package without setData.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6001;

public class RespPackage6001 {
	private static final String TAG = "IndexDDXXX";

	public final static Package6001 parsePackage6001(CommonResponse resp) {
		Package6001 iPackage6001 = new Package6001();

		byte[] iData = resp.getData(6001);

		if (iData == null) {
			return iPackage6001;
		}
		StructResponse in = new StructResponse(iData);
		short iRecordCount = (short) in.readShort();
		if (iRecordCount <= 0) {
			return iPackage6001;
		}
		int iDDXData[][] = new int[iRecordCount][2];
		for (int i = 0; i < iRecordCount; i++) {
			iDDXData[i][0] = in.readInt();
			iDDXData[i][1] = in.readInt();
		}
		iPackage6001.setData(iDDXData);

		return iPackage6001;
	}

}
