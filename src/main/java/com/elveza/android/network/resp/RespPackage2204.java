/*
 * Reads block 2204 into a BuySellFiveRespData: the yesClosePrice int, a short, then ten price and
 * count pairs. Returns null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2204 {

	public static BuySellFiveRespData getWuDangData(CommonResponse resp) {
		BuySellFiveRespData data = null;
		byte[] tmp = resp.getData(2204);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			data = new BuySellFiveRespData();
			data.yesClosePrice = in.readInt();
			// The short is read to reach the first pair; the pairs then follow as a fixed ten,
			// buy5 down to buy1 and then sale1 up to sale5, each price before its count.
			int realNum = in.readShort();
			data.buy5 = in.readInt();
			data.buy5_count = in.readInt();
			data.buy4 = in.readInt();
			data.buy4_count = in.readInt();
			data.buy3 = in.readInt();
			data.buy3_count = in.readInt();
			data.buy2 = in.readInt();
			data.buy2_count = in.readInt();
			data.buy1 = in.readInt();
			data.buy1_count = in.readInt();
			data.sale1 = in.readInt();
			data.sale1_count = in.readInt();
			data.sale2 = in.readInt();
			data.sale2_count = in.readInt();
			data.sale3 = in.readInt();
			data.sale3_count = in.readInt();
			data.sale4 = in.readInt();
			data.sale4_count = in.readInt();
			data.sale5 = in.readInt();
			data.sale5_count = in.readInt();
		}
		return data;
	}

}
