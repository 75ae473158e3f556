/*
 * Builds 5012 requests for server type 1. Both overloads write a shared header of type, request
 * type, sort mode, sort type, position and count. The first then adds an optional code vector and
 * board-type byte, and the second adds a board id. Both log the sort fields after writing.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

import java.util.Vector;

/**
 * Package 5012通讯包
 * 
 */
public class ReqPackage5012 {
	private static final String TAG = "ReqPackage5012";

	public static StructRequest createReq5012(int iType, int iReqType, int iSortMode,
			int iSortType, int iPosition, int iCount, Vector codes, int iBkType) {

		final StructRequest iOutput = new StructRequest(5012,
				(byte) 1);

		iOutput.writeByte(iType);
		iOutput.writeByte(iReqType);
		iOutput.writeByte(iSortMode);
		iOutput.writeByte(iSortType);
		iOutput.writeShort(iPosition);
		iOutput.writeShort(iCount);

		// A null vector writes nothing, so the board-type byte, if any, follows the count
		// directly.
		if (codes != null) {
			iOutput.writeVector(codes);
		}

		// The board-type byte is sent only when it is positive, so 0 ends the payload.
		if (iBkType > 0) {
			iOutput.writeByte(iBkType);
		}
		Logger.i("", "sort Field==>>>" + iSortMode + ",sortType===>>>>"
				+ iSortType);

		return iOutput;
	}

	public static StructRequest createReq5012(int iType, int iReqType, int iSortMode,
			int iSortType, int iPosition, int iCount, int iBkId) {

		final StructRequest iOutput = new StructRequest(5012,
				(byte) 1);

		iOutput.writeByte(iType);
		iOutput.writeByte(iReqType);
		iOutput.writeByte(iSortMode);
		iOutput.writeByte(iSortType);
		iOutput.writeShort(iPosition);
		iOutput.writeShort(iCount);
		// Unlike the vector overload, this one always ends with the board id as a short.
		iOutput.writeShort(iBkId);
		
		Logger.i("", "sort Field==>>>" + iSortMode + ",sortType===>>>>"
				+ iSortType);

		return iOutput;
	}
}
