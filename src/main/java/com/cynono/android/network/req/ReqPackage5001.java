/*
 * Builds 5001 requests in two layouts. One starts with byte 6 and carries a vector of codes. The
 * other starts with byte 1 and carries a day, a range, a position and an optional section id. Both
 * layouts invert the order byte when the column is 3.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/**
 * 行情请求
 */
public class ReqPackage5001 {
    private static final String TAG = ReqPackage5001.class.getName();

    public static StructRequest createReq5001(byte column, byte order, Vector<String> market_codes,
                                              int requestCount, byte requestDay) {
        StructRequest result = new StructRequest(5001);
        result.writeByte(6);
        result.writeByte(column);
        // 第3列的排序方向取反
        if (column == 3) {
            // With orders 0 and 1, subtracting from 1 swaps them, so order 1 on column 3 is sent
            // as 0.
            result.writeByte(1-order);
        } else {
            result.writeByte(order);
        }
        // In this form the start position is always 0.
        result.writeShort(0);
        result.writeShort(requestCount);
        result.writeByte(requestDay);
        result.writeVector(market_codes);
        return result;
    }

    public static StructRequest createReq5001(byte requestDay, byte listRange, byte column,
                                              byte order, int position, int requestCount, int iSectionId) {
        StructRequest result = new StructRequest(5001);
        result.writeByte(1);
        result.writeByte(requestDay);
        result.writeByte(listRange);
        result.writeByte(column);
        // Applies the same column-3 inversion as the vector form: order 0 becomes 1.
        if (column == 3) {
            result.writeByte(1-order);
        } else {
            result.writeByte(order);
        }
        result.writeShort(position);
        result.writeShort(requestCount);
        // The section id is added only when listRange is positive, so range 0 ends the payload at
        // the count.
        if (listRange > 0) {
            result.writeInt(iSectionId);
        }
        return result;
    }

}
