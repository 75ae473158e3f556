package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

public class ReqPackage5001 {

	/**
	 * ETF成分股table
	 * 
	 * @param iSortField
	 *            :按列排序排序类型：0-报价,3-涨幅,7-成交量
	 * @param iSortType
	 *            :排序方式 0:正向，1:反向
	 * @param iCodes
	 * @param iReqCount
	 * @param iRequestDataType
	 */
	public static StructRequest createReq5001(byte iSortField, byte iSortType,
			Vector<String> iCodes, int iReqCount,
			byte iRequestDataType) {
		// List range is fixed at 6 and start row at 0. The codes follow the data-type flag.
		StructRequest output = new StructRequest(
				5001);
		// 类型
		output.writeByte(6);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		if (iSortField == 3) {
			// For sort field 3 the direction is flipped (0 to 1, 1 to 0). This assumes iSortType
			// is 0 or 1; 2 would send -1.
			output.writeByte(1 - iSortType);
		} else {
			output.writeByte(iSortType);
		}
		// 起始行数
		output.writeShort(0);
		// 请求数量
		output.writeShort(iReqCount);
		// 期权返回数据的分时及大图标志
		output.writeByte(iRequestDataType);
		// 股票代码
		output.writeVector(iCodes);
		return output;

	}

	/**
	 * 5001期货数据 (排序)
	 */
	public static StructRequest createReq5001(byte iRequestDataType,
			byte iListRange, byte iSortField, byte iSortType,
			int iStartRow, int iReqCount, int iFutureAssetId) {
		StructRequest output = new StructRequest(
				5001);
		// 接收的实时代码数量
		output.writeByte(1);
		// 请求数据类型
		output.writeByte(iRequestDataType);
		// 类型
		output.writeByte(iListRange);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		if (iSortField == 3) {
			// Same flip for sort field 3 as in the ETF form.
			output.writeByte(1 - iSortType);
		} else {
			output.writeByte(iSortType);
		}
		// 起始行数
		output.writeShort(iStartRow);
		// 请求数量
		output.writeShort(iReqCount);
		// 期货资产ID
		if (iListRange > 0) {
			// The asset id is appended only for a positive range, so range 0 or below sends a
			// shorter body.
			output.writeInt(iFutureAssetId);
		}
		return output;
	}
}
