package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 历史DDX(6001)
 */
public class ReqPackage6001 {

	public static StructRequest createReq6001(String iCode, int iPosition, int iRequestCount, byte iServerType) {
		// Same body as the today form ReqPackage5017: code, int position, short count.
		StructRequest output = new StructRequest(6001);
		output.writeString(iCode);
		output.writeInt(iPosition);
		output.writeShort(iRequestCount);
		output.setServerType(iServerType);
		return output;
	}
}
