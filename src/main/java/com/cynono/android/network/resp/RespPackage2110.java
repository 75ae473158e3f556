/*
 * Decodes section 2110 of a CommonResponse into a Package2110 of six values read in fixed order.
 * It returns null when the section is absent.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2110;

/**
 * 2110包数据解析
 * 
 */
public class RespPackage2110 {
	public static Package2110 getPackage2110(CommonResponse resp) {
		Package2110 pack = null;
		byte[] tmp = resp.getData(2110);
		if (tmp != null) {
			pack = new Package2110();
			StructResponse in = new StructResponse(tmp);
			// The short is cast back to short and widened, so its sign is kept; 0xFFFF becomes -1.
			int changeHand = (short) in.readShort(); // 解析换手率
			int intVol = in.readInt(); // 解析内盘成交量
			int outVol = in.readInt(); // 解析外盘成交量
			int pe_Ratio = in.readInt(); // 解析市盈率
			int gains = in.readInt(); // 解析量比
			int season = in.readByte(); // 解析季节（分时横坐标表示）1季度 2半年 3 3季度 4年

			pack.setChangeHand(changeHand);
			pack.setIntVol(intVol);
			pack.setOutVol(outVol);
			pack.setPeRatio(pe_Ratio);
			pack.setGains(gains);
			pack.setSeason(season);
		}
		return pack;
	}
}
