/*
 * Decodes block 5012, which holds one or more sections back to back, into a single flat list of
 * stock rows. Each section starts with a one-byte type, a one-byte request type, a short total and
 * a short count of rows in this reply. The request type then decides each row's layout: type 1
 * rows carry DDX, DDY and DDZ, types 5 and 10 carry DDX and DDY, and types above 10 carry three
 * red-day counts. Every row is tagged with its section's request type and total, so callers can
 * separate sections in the merged list.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5012;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5012 {
    private static final String TAG = "RespPackage5012";

    public static List<Package5012> getPackage5012(CommonResponse resp) {
        // Null when block 5012 is absent, and an empty list when it is present but holds no rows.
        List<Package5012> result = null;
        byte[] tmp = resp.getData(5012);
        if (tmp != null) {
            result = new ArrayList<Package5012>();
            StructResponse in = new StructResponse(tmp);
            // Parsing continues until every byte is consumed. A row layout that reads too few or
            // too many bytes therefore misaligns the next section header.
            while (in.getAvailable() > 0) {
                // Only logged; it is not stored on any row.
                int type = in.readByte();// 类型
                int reqType = in.readByte();// 请求类型
                // The full count on the server side, which can exceed cnt; it is copied onto every
                // row of the section.
                int totalCnt = in.readShort();// 全部的总数.
                int cnt = in.readShort();// 本次返回数量
                Logger.i("", "the type is==>>" + type + ",the total cnt==>>" + totalCnt
                        + ",the cnt is==>>" + cnt + ",the reqType is==>>" + reqType);

                for (int i = 0; i < cnt; i++) {
                    Package5012 pack = new Package5012();
                    pack.setReqType(reqType);
                    pack.setTotcalCnt(totalCnt);
                    // Only request types 1, 5, 10 and those above 10 build a row; for any other
                    // value the loop reads no bytes and adds nothing.
                    if (reqType == 1) // 主力动向
                    {
                        // The code is a fixed 8-byte field decoded with the platform default
                        // charset and trimmed to drop padding, while the name from readString is
                        // kept untrimmed.
                        byte[] codes = in.readByteArray(8);
                        Logger.v("SB123", "reqtype==1");
                        String code = new String(codes).trim();// 股票代码
                        String name = in.readString();// 股票名称
                        Logger.v(TAG, "name:[" + name + "]");
                        int acc = in.readByte();// 小数位数
                        int price = in.readInt();// 最新价
                        int deltaRate = in.readInt();// 涨跌幅
                        int ddx = in.readInt();// DDX
                        int ddy = in.readInt();// DDY
                        int ddZ = in.readInt();// DDZ
                        // Raw ints are stored as decimal strings without scaling; the decimal
                        // count is saved alongside them with setDecimalNum.
                        pack.setDdx(String.valueOf(ddx));
                        pack.setDdy(String.valueOf(ddy));
                        pack.setDdz(String.valueOf(ddZ));
                        pack.setPrice(String.valueOf(price));
                        pack.setCode(code);
                        pack.setName(name);
                        pack.setDeltaRate(String.valueOf(deltaRate));
                        pack.setDecimalNum(acc);
                        result.add(pack);
                    } else if (reqType == 5 || reqType == 10) {
                        byte[] codes = in.readByteArray(8);
                        Logger.v("SB123", "reqtype==1");
                        String code = new String(codes).trim();// 股票代码
                        String name = in.readString();// 股票名称
                        int acc = in.readByte();// 小数位数
                        int price = in.readInt();// 最新价
                        int deltaRate = in.readInt();// 涨跌幅
                        int ddx = in.readInt();// DDX
                        int ddy = in.readInt();// DDY
                        pack.setDdx(String.valueOf(ddx));
                        pack.setDdy(String.valueOf(ddy));
                        pack.setPrice(String.valueOf(price));
                        pack.setCode(code);
                        pack.setName(name);
                        pack.setDeltaRate(String.valueOf(deltaRate));
                        pack.setDecimalNum(acc);

                        result.add(pack);
                    } else if (reqType > 10)
                    {
                        // These rows carry three short day counts (consecutive, 5-day and 10-day
                        // red days) in place of DDX and DDY, and set no DDX fields.
                        byte[] codes = in.readByteArray(8);
                        Logger.v("SB123", "reqtype==1");
                        String code = new String(codes).trim();// 股票代码
                        String name = in.readString();// 股票名称
                        int acc = in.readByte();// 小数位数
                        int price = in.readInt();// 最新价
                        int deltaRate = in.readInt();// 涨跌幅
                        int continueRedDay = in.readShort();// 连续飘红天
                        int fiveRedDay = in.readShort();// 5日飘红天
                        int tenRedDay = in.readShort();// 10日飘红天
                        pack.setPrice(String.valueOf(price));
                        pack.setCode(code);
                        pack.setName(name);
                        pack.setDeltaRate(String.valueOf(deltaRate));
                        pack.setContinueDaysRed(continueRedDay);
                        pack.setFiveDaysRed(fiveRedDay);
                        pack.setTenDaysRed(tenRedDay);
                        pack.setDecimalNum(acc);
                        result.add(pack);
                    }
                }
            }
        }
        return result;
    }

}
