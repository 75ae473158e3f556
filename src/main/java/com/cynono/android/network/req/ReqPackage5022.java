/*
 * Builds a 5022 request from a code upper-cased before writing, so "abc" and "ABC" give the same
 * payload.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 信用市场-两融数据接口
 */
public class ReqPackage5022 {

	public static StructRequest createReq5017(String iCode) {
		final StructRequest iOutput = new StructRequest(5022);
		// The code must be non-null, since toUpperCase is called on it directly.
		iOutput.writeString(iCode.toUpperCase());
		return iOutput;
	}
}
