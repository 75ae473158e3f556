/*
 * Reads three shorts from block 2206 into a Package2206, returning null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2206;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2206 {

	public static Package2206 getPackage2206(CommonResponse resp) {
		Package2206 pack = null;
		byte[] tmp = resp.getData(2206);
		if (tmp != null) {
			pack = new Package2206();
			StructResponse in = new StructResponse(tmp);
			short up = (short) in.readShort();
			// The read order is up, normal, down; the setters run in a different order, which does
			// not change the result.
			short normal = (short) in.readShort();
			short down = (short) in.readShort();
			pack.setUp(up);
			pack.setDown(down);
			pack.setNormal(normal);
		}
		return pack;
	}
}
