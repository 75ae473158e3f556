/*
 * Reads two ints, a date then a time, from block 2116 into a new Package2116, returning null when
 * the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2116;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2116 {

	public static Package2116 getPackage2116(CommonResponse resp) {
		byte[] tmp = resp.getData(2116);
		Package2116 pack = null;
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int date = in.readInt();
			int time = in.readInt();
			pack = new Package2116(date, time);
		}
		return pack;
	}
}
