/*
 * Decodes block 2200 into a Package2200 from two strings, two bytes and three ints read in order,
 * or returns null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2200 {

	/**
	 * 获取2200协议
	 * 
	 * @param marketType
	 *            交易市场类型
	 * @return Package2200
	 */
	public static Package2200 getPackage2200(CommonResponse resp, int marketType) {
		Package2200 iPackage2200 = null;
		byte[] tmp = resp.getData(2200);
		if (tmp != null) {
			iPackage2200 = new Package2200();
			StructResponse in = new StructResponse(tmp);
			iPackage2200.setCode(in.readString());
			iPackage2200.setName(in.readString());
			iPackage2200.setType((byte) in.readByte());
			iPackage2200.setDec((byte) in.readByte());
			iPackage2200.setTotal(in.readInt());
			iPackage2200.setUpStop(in.readInt());
			// For marketType 5 both price limits are replaced with 0, but each int is still read
			// first so that downStop is taken from the right position.
			iPackage2200.setUpStop(marketType == 5 ? 0 : iPackage2200.getUpStop());
			iPackage2200.setDownStop(in.readInt());
			iPackage2200.setDownStop(marketType == 5 ? 0 : iPackage2200.getDownStop());
		}
		return iPackage2200;
	}
}
