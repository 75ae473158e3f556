package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 历史资金趋势(6000)
 */
public class ReqPackage6000 {

	public static StructRequest createReq6000(String iCode, int iPosition, int iRequestCount, byte iServerType) {
		// Same body as the today form ReqPackage5017: code, int position, short count.
		StructRequest output = new StructRequest(6000);
		output.writeString(iCode);
		output.writeInt(iPosition);
		output.writeShort(iRequestCount);
		output.setServerType(iServerType);
		return output;
	}
}
