/*
 * Decodes section 2108 of a CommonResponse into a Package2108 holding the previous close and a
 * table of price levels. The table is passed to setData with the caller's decimal count.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2108;

/**
 * 2108包数据解析
 * 
 */
public class RespPackage2108 {
	/**
	 * 解包
	 * 
	 * @param resp
	 * @param iDec
	 *            10分档数据路上返回的不是档位的小数点位数，需要根据该字段来形式化数据的小数位数
	 * @return
	 */
	public static Package2108 getPackage2108(CommonResponse resp, byte iDec) {
		Package2108 mPackage2108 = new Package2108();
		byte[] tmp = resp.getData(2108);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iClosePrice = in.readInt(); // 解析昨收价格
			// The second int is read and discarded only to advance the cursor.
			in.readInt();

			int count = in.readShort();
			// With zero levels, setData is never called and the package is returned empty.
			if (count > 0) {
				// Each level takes 16 bytes on the wire, but only its first three ints are kept; 5
				// levels read 80 bytes.
				int data[][] = new int[count][3];
				// 按档循环解包
				for (int i = 0; i < count; i++) {
					// 解析价格
					data[i][0] = in.readInt();
					// 解析总量
					data[i][1] = in.readInt();
					// 解析现量
					data[i][2] = in.readInt();

					// 解析委托笔数
					in.readInt();
				}

				mPackage2108.setData(iClosePrice, data, iDec);
			}
		}
		return mPackage2108;
	}
}
