/*
 * Builds a 2114 ranking request from a board id, sort column, sort order, start position and page
 * size.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 分时排行
 * ClassName: ReqPackage2114
 * 
 */
public class ReqPackage2114 {
    public static StructRequest createReq2114(short iBk, byte iColSort, byte iSortOrder, byte iPosition, byte iRequestSize)
    {

        StructRequest iOutput = new StructRequest(2114);
        iOutput.writeShort(iBk);
        iOutput.writeByte(iColSort);
        iOutput.writeByte(iSortOrder);
        // Position and size arrive as bytes and are widened to shorts, so no value above 127 can
        // be requested.
        iOutput.writeShort(iPosition);
        iOutput.writeShort(iRequestSize);
        return iOutput;
    }
}
