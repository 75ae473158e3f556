/*
 * Builds a Package2118 from the first two ints of the 2118 section, start time then end time, and
 * returns null when the section is absent. The order of the two reads decides which value is
 * which.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.bean.Package2118;

public class RespPackage2118 {

	public RespPackage2118() {

	}

	public static Package2118 getPackage2118(CommonResponse resp) {

		Package2118 pkg = null;
		byte[] tmp = resp.getData(2118);
		if (tmp != null) {
			pkg = new Package2118();
			StructResponse in = new StructResponse(tmp);
			int startTime = in.readInt();
			int endTime = in.readInt();
			pkg.setStartTime(startTime);
			pkg.setEndTime(endTime);
		}

		return pkg;
	}

}
