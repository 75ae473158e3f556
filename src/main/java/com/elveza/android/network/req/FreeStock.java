/*
 * Builds the binary quotation-list request for a set of stock codes: a fixed header, then the code
 * count written twice, then the codes themselves.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

public class FreeStock {
	// 精简行情列表
	public static final StructRequest reducedList(final byte reqtype, final byte order,
			Vector<String> stockArr) {
		StructRequest req = null;
		// A null or empty vector yields null instead of a request, so callers must check the
		// result before sending it.
		if (stockArr != null && stockArr.size() >= 1) {
			req = new StructRequest(ReqConst.COMM_QUOTATION_LIST);// 请求ID
			req.writeByte(5); // 5代表主选-精简
			req.writeByte(reqtype); // 请求类型0，1代表最新值，2代表具体的请求栏
			req.writeByte(order); // 排序方向 RET_SORT_UP = 1 正序 RET_SORT_DOWN =
									// 2 反序
			req.writeShort(0); // 初始为0
			int size = stockArr.size();
			req.writeShort(size);
			req.writeShort(size);
			req.writeSelfStockVector(stockArr);
		}
		return req;
	}
}
