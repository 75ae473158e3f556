package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 历史DDZ(6003)
 */
public class ReqPackage6003 {

	public static StructRequest createReq6003(String iCode, int iPosition, int iRequestCount, byte iServerType) {
		// Same body as the today form ReqPackage5017: code, int position, short count.
		StructRequest output = new StructRequest(6003);
		output.writeString(iCode);
		output.writeInt(iPosition);
		output.writeShort(iRequestCount);
		output.setServerType(iServerType);
		return output;
	}
}
