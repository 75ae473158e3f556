/*
 * Decodes block 5010 into a list of stock rows. After a short row count, each row holds a code,
 * name, one-byte decimal count and kind, a 64-bit net inflow, a change rate and a short count of
 * consecutive up days, read in that order.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5010;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5010 {
    public static List<Package5010> getPackage5010(CommonResponse resp) {
        // Stays null when block 5010 is absent, while a present block with a zero count yields an
        // empty list, so callers can tell the two apart.
        List<Package5010> result = null;
        byte[] tmp = resp.getData(5010);
        if (tmp != null) {
            result = new ArrayList<Package5010>();
            StructResponse in = new StructResponse(tmp);
            int cnt = in.readShort();
            for (int i = 0; i < cnt; i++) {
                // Code and name are trimmed, so padding around them never reaches the bean.
                String code = in.readString().trim();// 股票代码
                String name = in.readString().trim();// 股票名称
                int decimalNum = in.readByte();// 小数位数
                int kind = in.readByte();// 类型
                long flowIn = in.readLong();// 净流入
                int upRate = in.readInt();// 涨跌幅
                int upDays = in.readShort();// 上涨连续天数

                Package5010 pack = new Package5010();
                pack.setCode(code);
                pack.setName(name);
                pack.setDecimalNum(decimalNum);
                pack.setKind(kind);
                pack.setFlowIn(flowIn);
                pack.setUpRate(upRate);
                pack.setUpDays(upDays);
                result.add(pack);
            }
        }
        return result;
    }
}
