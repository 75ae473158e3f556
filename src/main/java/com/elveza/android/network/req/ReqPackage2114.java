/*
 * Builds a 2114 request: the type as a short, the sort field and order as bytes, then the start
 * row and count widened from byte to short.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2114 {

	public static StructRequest createReq2114(short iBkType,byte iSortField,byte iSortType,byte iStartRow,byte iReqNumber){
		StructRequest output = new StructRequest(2114);
		output.writeShort(iBkType);
		output.writeByte(iSortField);// 排序字段
		output.writeByte(iSortType);// 排序方式
		// Byte arguments are signed, so start row and count above 127 cannot be passed.
		output.writeShort(iStartRow);// 起始行数
		output.writeShort(iReqNumber);// 请求数量

		return output;
	}

}
