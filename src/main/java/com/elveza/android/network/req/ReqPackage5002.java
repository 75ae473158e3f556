/*
 * Builds generic table requests numbered 5002. The first overload sorts a caller-supplied code
 * list starting at row 0, while the other two describe a ranked list by range, sort and row
 * window. Only the last one sets a server type.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/**
 * 通用table(5002)
 * 
 */
public class ReqPackage5002 {

	/**
	 * 通用table
	 * 
	 * @param iSortField
	 *            :按列排序排序类型：0-报价,3-涨幅,7-成交量
	 * @param iSortType
	 *            :排序方式 0:正向，1:反向
	 * @param iReqCount
	 * @param iCodes
	 */
	public static StructRequest createReq5002(byte iSortField, byte iSortType,
			int iReqCount, Vector<String> iCodes) {
		// Layout is type byte 6, sort field, sort order, start row 0, count, a flag byte 1, then
		// the code vector.
		StructRequest output = new StructRequest(
				5002);
		// 类型
		output.writeByte(6);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		output.writeByte(iSortType);
		// 起始行数
		output.writeShort(0);
		// 请求数量
		output.writeShort(iReqCount);
		output.writeByte(1);// 期权返回数据的分时及大图标志
		// 股票代码
		output.writeVector(iCodes);
		return output;

	}

	public static StructRequest createReq5002(byte iListRange,
			byte iSortField, byte iSortType,
			int iStartRow, int iReqCount, int iOutstandType) {
		// Starts with two bytes of 1 before the list range, and ends with the optional int.
		StructRequest output = new StructRequest(
				5002);
		// 接收的实时代码数量
		output.writeByte(1);
		// 请求数据类型
		output.writeByte(1);
		// 类型
		output.writeByte(iListRange);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		output.writeByte(iSortType);
		// 起始行数
		output.writeShort(iStartRow);
		// 请求数量
		output.writeShort(iReqCount);
		// iOutstandType is written only when positive, so 0 or a negative value shortens the body
		// by four bytes.
		if (iOutstandType > 0) {
			output.writeInt(iOutstandType);
		}
		return output;

	}

	/**
	 * Same layout as the list-range overload with the range fixed at 0 and no trailing int, sent
	 * to server type 1.
	 */
	public static StructRequest createReq5002(byte iSortField, byte iSortType,
			int iStartRow, int iReqCount) {
		StructRequest output = new StructRequest(
				5002);
		// 接收的实时代码数量
		output.writeByte(1);
		// 请求数据类型
		output.writeByte(1);
		// 类型
		output.writeByte(0);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		output.writeByte(iSortType);
		// 起始行数
		output.writeShort(iStartRow);
		// 请求数量
		output.writeShort(iReqCount);

		output.setServerType((byte) 1);
		return output;

	}
}
