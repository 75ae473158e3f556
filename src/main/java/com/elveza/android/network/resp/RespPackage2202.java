/*
 * Decodes block 2202 as a short row count followed by rows of seven ints, returned as an
 * int[count][7] table in arrival order. Returns null when the block is absent or the count is 0 or
 * negative.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2202 {

	public static final int[][] getRespPackage2202(CommonResponse resp) {
		byte[] tmp = resp.getData(2202);
		int[][] result = null;
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int count = in.readShort();
			if (count > 0) {
				result = new int[count][7];
				for (int i = 0; i < count; i++) {
					result[i][0] = in.readInt();
					result[i][1] = in.readInt();
					result[i][2] = in.readInt();
					result[i][3] = in.readInt();
					result[i][4] = in.readInt();
					result[i][5] = in.readInt();
					result[i][6] = in.readInt();
				}
			}

		}
		return result;
	}
}
