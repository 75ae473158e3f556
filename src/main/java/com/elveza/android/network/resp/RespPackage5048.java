/*
 * Decodes the binary section keyed 5048 of a response into a Package5048 by reading each field in
 * turn from one StructResponse cursor. All the values, plus the caller's dec, go to the bean
 * constructor. Returns null when the response has no such section.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5048 {

    public static Package5048 getPackage5048(CommonResponse resp, int dec) {
        Package5048 pack = null;
        // Every read below advances the same cursor, so the statements must follow the byte layout
        // of the section exactly. Moving, adding or dropping one read shifts every later field.
        byte[] tmp = resp.getData(5048);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            String code = in.readString();
            String name = in.readString();
            int currentPrice = in.readInt();
            int avgPrice = in.readInt();
            int openPrice = in.readInt();
            int closePrice = in.readInt();
            int maxPrice = in.readInt();
            int minPrice = in.readInt();
            int LB = in.readInt();
            int changeHand = in.readInt();
            long TotalCount = in.readLargeInt();
            long TotalMoney = in.readLargeInt();
            int upStopPrice = in.readInt();
            int downStopPrice = in.readInt();
            int outVol = in.readInt();
            int inVol = in.readInt();
            int PE = in.readInt();
            long liuTongShiZhi = in.readLargeInt();
            int gains = in.readInt();
            byte season = (byte)in.readByte();
            long zongshizhi = in.readLargeInt();
            int liutongguben = in.readInt();
            int zongguben = in.readInt();
            int PEStatic = in.readInt();
            int MoneyPerStock = in.readInt();
            int ShiJin = in.readInt();
            // This string is read only to move the cursor past it, so that belongBK and DeltaRate
            // are taken from the right offset; its value is discarded.
            in.readString();
            String belongBK = in.readString();
            int DeltaRate = in.readInt();
            
            // The argument order differs from the read order: season comes after zongshizhi, and
            // liutongguben after DeltaRate. Edits must follow the constructor's parameter list,
            // not the sequence of reads.
            pack = new Package5048(code, name, currentPrice, avgPrice, openPrice, closePrice, maxPrice, minPrice, LB, changeHand, TotalCount, TotalMoney, upStopPrice, downStopPrice, outVol, inVol, PE, liuTongShiZhi, gains, zongshizhi, season, belongBK, DeltaRate, liutongguben, zongguben, PEStatic, MoneyPerStock, ShiJin, dec);
       }
        return pack;
    }
}
