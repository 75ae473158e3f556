/*
 * Reads two ints, date then time, from the 2116 section into a Package2116. It returns null when
 * the response has no such section.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.bean.Package2116;

public class RespPackage2116 {

	public RespPackage2116() {

	}

	public static Package2116 getPackage2116(CommonResponse resp)
	{
		Package2116 pkg = null;
		byte[] tmp = resp.getData(2116);
		if (tmp != null)
		{
			
			StructResponse in = new StructResponse(tmp);
			int date = in.readInt();
			int time = in.readInt();
			pkg = new Package2116(date, time);
		}

		return pkg;
	}

}
