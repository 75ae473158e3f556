/*
 * Builds sorted quote list requests numbered 4113 for server type 2. Both factories write the same
 * layout: a leading 0 byte, list range, sort field and sort order as bytes, then start row and
 * count as shorts.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage4113 {
	
    /**
     * 4113行情请求 (排序)
     */
    public static StructRequest createGlobalStockReq4113(int iListRange, int iSortField, int iSortType, int iStartRow, int iReqCount) {
        // Server type is fixed at 2 instead of being taken as an argument.
        StructRequest output = new StructRequest(4113);
        output.setServerType((byte) 2);
        // 接收的实时代码数量
        output.writeByte(0);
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
        return output;

    }

    /** 请求全部行情（港股通） **/
    public static StructRequest createHKMarketReq4113(int iListRange, int iSortField, int iSortType, int iStartRow, int iReqCount) {
        // The body layout matches createGlobalStockReq4113 field for field, so identical arguments
        // give identical requests; the two differ only in the list range callers pass.
        StructRequest output = new StructRequest(4113);
        output.setServerType((byte) 2);
        // 接收的实时代码数量
        output.writeByte(0);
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
        return output;
    }
	
}
