/*
 * Reads a start time and an end time, two ints in that order, from block 2118 into a Package2118;
 * returns null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2118;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2118 {

	public static Package2118 getPackage2118(CommonResponse resp) {
		byte[] tmp = resp.getData(2118);
		Package2118 pack = null;
		if (tmp != null) {
			pack = new Package2118();
			StructResponse in = new StructResponse(tmp);
			int startTime = in.readInt();
			int endTime = in.readInt();
			pack.setStartTime(startTime);
			pack.setEndTime(endTime);
		}
		return pack;
	}
}
