package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/**
 * 按字段取行情(5028)
 * <p>
 * 请求：byte 类型，byte 排序字段（字段编号，0 不排序），byte 排序方式，short 起始行，short 请求数，
 * byte 过滤标识，byte 字段编号的类型（0 每个编号一字节，1 每个编号两字节），byte 编号个数，各编号，
 * 再写代码表（short 个数，每个代码一个字符串）。
 * <p>
 * 应答：byte 0，byte 编号类型，byte 编号个数，各编号，short 起始行，short 条数；每条为
 * byte 小数位数，字符串代码，字符串名称，再按请求的编号顺序各一个值（int，编号 24 为 long）；最后 short 总条数。
 */
public class ReqPackage5028 {

	/**
	 * 自选股列表的字段：最新、涨幅、涨跌、总手、金额、最高、最低、换手、市盈、总市值、流通市值
	 */
	public static final int[] FREE_STOCK_IDS = new int[] { 3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25 };

	/**
	 * 自选股列表（沪深）
	 */
	public static StructRequest createFreeStockListReq(int iListRange, int iSortField, byte iSortType,
			int iStartRow, int iReqCount, Vector<String> iCodes) {
		return createReq5028(iListRange, iSortField, iSortType, iStartRow, iReqCount, 0, FREE_STOCK_IDS, iCodes);
	}

	/**
	 * @param iListRange
	 *            类型，0 为给定的代码
	 * @param iSortField
	 *            排序字段编号，0 不排序
	 * @param iSortType
	 *            排序方式
	 * @param iStartRow
	 *            起始行
	 * @param iReqCount
	 *            请求数
	 * @param iStockPattern
	 *            过滤标识
	 * @param iIds
	 *            要取的字段编号
	 * @param iCodes
	 *            代码
	 */
	public static StructRequest createReq5028(int iListRange, int iSortField, int iSortType, int iStartRow,
			int iReqCount, int iStockPattern, int[] iIds, Vector<String> iCodes) {
		StructRequest output = new StructRequest(5028);
		output.setServerType((byte) 1);
		output.writeByte(iListRange);
		output.writeByte(iSortField);
		output.writeByte(iSortType);
		output.writeShort(iStartRow);
		output.writeShort(iReqCount);
		output.writeByte(iStockPattern);
		int kind = 0;
		for (int id : iIds) {
			if (id > 0xFF) {
				kind = 1;
			}
		}
		output.writeByte(kind);
		output.writeByte(iIds.length);
		for (int id : iIds) {
			if (kind == 0) {
				output.writeByte(id);
			} else {
				output.writeShort(id);
			}
		}
		output.writeVector(iCodes);
		return output;
	}
}
