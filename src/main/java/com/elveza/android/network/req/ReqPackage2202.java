/*
 * Builds a 2202 request: the server type is set after construction, then the code string, kind
 * byte, start position int, count short and a flag byte.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 历史行情 (2202)
 * 
 */
public class ReqPackage2202 {
	
	public static StructRequest createReq2202(String iCode, byte iKind, int iPos, int iRequestSize, boolean iHasSuppl, byte iServerType) {
		StructRequest iKLineOutput = new StructRequest(2202);
		iKLineOutput.setServerType(iServerType);
		iKLineOutput.writeString(iCode);
		// 数据类型
		iKLineOutput.writeByte(iKind);
		// 起始行数
		iKLineOutput.writeInt(iPos);
		// 请求数量
		iKLineOutput.writeShort(iRequestSize);
		// The flag byte is 2 when iHasSuppl is true and 0 otherwise.
		iKLineOutput.writeByte(iHasSuppl ? 2 : 0);
		return iKLineOutput;

	}

}
