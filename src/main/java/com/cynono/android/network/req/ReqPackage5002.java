/*
 * Builds 5002 requests in two layouts. The vector form starts with byte 6, begins at position 0
 * and carries codes. The paged form starts with bytes 1, 1 and carries a range, a position, a
 * count and an optional section id. Unlike 5001, both send the order byte unchanged.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/**
 * 行情请求
 */
public class ReqPackage5002 {
    public static StructRequest createReq5002(byte column, byte order, int requestCount, Vector<String> code) {
        StructRequest output = new StructRequest(5002);
        output.writeByte(6);
        output.writeByte(column);
        output.writeByte(order);
        output.writeShort(0);
        output.writeShort(requestCount);
        // This form always sends the day byte as 1.
        output.writeByte(1);
        output.writeVector(code);
        return output;
    }

    public static StructRequest createReq5002(byte listRange, byte column, byte order,
                                              int position, int requestCount, int iSectionId) {
        StructRequest output = new StructRequest(5002);
        output.writeByte(1);
        output.writeByte(1);
        output.writeByte(listRange);
        output.writeByte(column);
        output.writeByte(order);
        output.writeShort(position);
        output.writeShort(requestCount);
        // The section id is sent only when it is positive, and this depends on the id itself
        // rather than on listRange.
        if (iSectionId > 0) {
            output.writeInt(iSectionId);
        }
        return output;
    }
}
