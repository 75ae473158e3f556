/*
 * Decodes the 5022 block into a Package5022 holding a code, a name, a stock type, a decimal count,
 * a price, a rate and the upper and lower limit prices, read in a fixed wire order.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5022;

/***
 * 详情页面头部数据
 */
public class RespPackage5022 {
	public static Package5022 getPackage5022(CommonResponse resp) {
		// Returns null rather than an empty bean when the block is absent, unlike the 5008 parser,
		// so callers must check before use.
		Package5022 result = null;
		byte[] data = resp.getData(5022);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			result = new Package5022();
			String code = in.readString();
			String name = in.readString();
			// Two single bytes sit between the strings and the four ints, so their width must
			// match the wire layout or every price after them shifts.
			int stkType = in.readByte();
			int decimailNum = in.readByte();
			int newPrice = in.readInt();
			int deltaRate = in.readInt();
			int upLimitPrice = in.readInt();
			int lowLimitPrice = in.readInt();

			result.setCode(code);
			result.setName(name);
			result.setStkType(stkType);
			result.setDecimalNum(decimailNum);
			result.setPrice(newPrice);
			result.setRate(deltaRate);
			result.setUpLimitPrice(upLimitPrice);
			result.setLowLimitPrice(lowLimitPrice);
			
		}

		return result;

	}
}
