/*
 * Decodes block 5033, a trade-by-trade list, into a count-by-5 table stored with the previous
 * close in a Package5033. With no block or a zero count, the package is returned without data.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5033;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5033 {

	public static Package5033 getPackage5033(CommonResponse resp) {
		Package5033 mPackage5033 = new Package5033();
		byte[] tmp = resp.getData(5033);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iClosePrice = in.readInt();// 昨收价
			// Read only to move past today's open.
			in.readInt();// 今开价
			int count = in.readShort();// 记录数
			if (count > 0) {
				int[][] data = new int[count][5];
				for (int i = 0; i < count; i++) {
					data[i][0] = in.readInt();// 成交价
					data[i][1] = in.readInt();// 成交量
					// The helper consumes the flag and count bytes before the fourth int, so that
					// int is stored between them in column 3.
					int[] array = RespPackage4118.getBuySellFlagAndCnt(in);
					data[i][2] = array[0];// 买卖盘标志
					data[i][3] = in.readInt();
					data[i][4] = array[1];// 成交次数
				}
				mPackage5033.setData(data, iClosePrice);
			}
		}
		return mPackage5033;
	}
}
