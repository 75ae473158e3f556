/*
 * Decodes block 2108 into a Package2108, which is returned even when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2108;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2108 {

	public static Package2108 getPackage2108(CommonResponse resp, byte iDec) {
		Package2108 mPackage2108 = new Package2108();
		byte[] tmp = resp.getData(2108);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iClosePrice = in.readInt();
			int iNum = in.readInt();
			int count = in.readShort();

			if (count > 0) {
				int[][] data = new int[count][3];
				for (int i = 0; i < count; i++) {
					data[i][0] = in.readInt();
					data[i][1] = in.readInt();
					data[i][2] = in.readInt();
					// Each record holds four ints; only the first three are kept, and the fourth
					// is read just to reach the next record.
					in.readInt();
				}
				mPackage2108.setData(iClosePrice, data, iDec);
			}

			// Marked non-empty whenever the block is present, even with a count of 0, when setData
			// is never called.
			mPackage2108.setDataIsEmpty(false);
		}

		return mPackage2108;
	}
}
