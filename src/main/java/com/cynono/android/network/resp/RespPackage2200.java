/*
 * Decodes the 2200 section into one Package2200: a code and a name string, two bytes, then three
 * ints, all in wire order. It returns null when the section is missing.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.bean.Package2200;

public class RespPackage2200 {

	public static Package2200 getPackage2200(CommonResponse resp, int marketType) {

		Package2200 pkg = null;
		byte[] tmp = resp.getData(2200);
		if (tmp != null) {
			pkg = new Package2200();
			StructResponse in = new StructResponse(tmp);
			pkg.setCode(in.readString());
			pkg.setName(in.readString());
			pkg.setType((byte) in.readByte());
			pkg.setDec((byte) in.readByte());
			pkg.setTotal(in.readInt());
			// market type 5 gets no up/down stop values
			pkg.setUpStop(in.readInt());
			// Each int is read before the market check, so the cursor still advances when market
			// type 5 replaces the stored value with 0.
			pkg.setUpStop(marketType == 5 ? 0 : pkg.getUpStop());
			pkg.setDownStop(in.readInt());
			pkg.setDownStop(marketType == 5 ? 0 : pkg.getDownStop());
		}

		return pkg;
	}

}
