/*
 * Decodes the 6000 response block into Package6000: a short record count followed by that many
 * pairs of ints, stored as an int[count][2] through setData. When the block is missing or the
 * count is not positive, the package is returned without setData being called.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6000;

public class RespPackage6000 {
	private static final String TAG = "RespPackage6000";

	public final static Package6000 parsePackage6000(CommonResponse resp) {
		Package6000 iPackage6000 = new Package6000();

		byte[] iData = resp.getData(6000);

		if (iData == null) {
			return iPackage6000;
		}
		StructResponse in = new StructResponse(iData);
		// If readShort yields a value above 32767, this cast makes it negative, so the count check
		// below returns an empty package.
		short iRecordCount = (short) in.readShort();
		if (iRecordCount <= 0) {
			return iPackage6000;
		}
		int iZJQSData[][] = new int[iRecordCount][2];
		for (int i = 0; i < iRecordCount; i++) {
			iZJQSData[i][0] = in.readInt();
			iZJQSData[i][1] = in.readInt();
		}
		iPackage6000.setData(iZJQSData);

		return iPackage6000;
	}

}
