/*
 * Builds a quotation-list request that carries a set of stock codes along with an operation code
 * and a sort type, for the caller to send. An empty or null code list yields no request.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/**
 * 删除只读自选股
 * 
 */
public class FreeStock {

	/**
	 * 删除只读自选股
	 * 
	 * @param opCode
	 * @param sortType
	 * @param vStock
	 * @return
	 */
	public final static StructRequest reducedList(byte opCode, byte sortType,
			Vector<String> vStock) {
		if (vStock == null || vStock.size() < 1) {
			return null;
		}
		StructRequest sRequest = new StructRequest(ReqConst.COMM_QUOTATION_LIST);
		sRequest.writeByte((byte) 5);
		sRequest.writeByte(opCode);
		sRequest.writeByte(sortType);
		sRequest.writeShort((short) 0);
		int vectorSize = vStock.size();
		// The code count goes into two consecutive short fields, and the codes follow. For three
		// codes, both fields hold 3.
		sRequest.writeShort(vectorSize);
		sRequest.writeShort(vectorSize);
		sRequest.writeSelfStockVector(vStock);
		return sRequest;
	}
}
