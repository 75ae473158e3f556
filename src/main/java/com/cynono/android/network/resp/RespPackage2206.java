package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2206;

public class RespPackage2206 {

	public RespPackage2206() {

	}

	public static Package2206 getPackage2206(CommonResponse resp) {

		Package2206 pkg = null;
		byte[] tmp = resp.getData(2206);
		if (tmp != null) {
			pkg = new Package2206();
			StructResponse in = new StructResponse(tmp);
			short upNum = (short) in.readShort();
			short normalNum = (short) in.readShort();
			short downNum = (short) in.readShort();
			// The setters run in a different order from the reads; normal is still the second
			// short on the wire.
			pkg.setUp(upNum);
			pkg.setDown(downNum);
			pkg.setNormal(normalNum);
		}

		return pkg;
	}


}
