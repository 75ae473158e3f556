/*
 * Decodes block 5008 of a server response into a quote-panel bean, in one of two layouts.
 * getPackage5008 reads twenty-two ints and four strings in a fixed order. They cover the stock's
 * own prices, the current and previous prices of the Shanghai, Shenzhen, SME-board, ChiNext and
 * CSI 300 indexes, and the stock's sector with that sector's leading stock. getPackage5008New
 * reads only the sector and leading-stock part, with a decimal-count byte for each. Both read the
 * same block id, so the caller must pick the method that matches the layout the server sent.
 * Neither returns null: with no block, the bean keeps its defaults.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5008;
import com.elveza.android.network.bean.Package5008New;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

public class RespPackage5008 {
    private static final String TAG = "RespPackage5008";

    /**
     * dsc: 解析盘口走势业务包
     */
    public static Package5008 getPackage5008(CommonResponse resp) {
        // Created before the null check so callers always get an object; when block 5008 is absent
        // every setter is skipped and the default bean is returned.
        Package5008 iPackage5008 = new Package5008();
        byte[] tmp = resp.getData(5008);
        if (tmp != null) {
            // StructResponse is consumed front to back by successive read calls, so the order of
            // the reads below is the wire layout; moving or dropping one read shifts every later
            // field.
            StructResponse in = new StructResponse(tmp);
            int newPrice = in.readInt();// 最新价
            int newAcount = in.readInt();// 当前实时成交
            int newTotal = in.readInt();// 当前实时成交总量
            int upPrice = in.readInt();// 涨
            int downPrice = in.readInt();// 跌
            int openPrice = in.readInt();// 开
            int oldPrice = in.readInt();// 昨
            int gudong = in.readInt();// 股本
            int wb = in.readInt();
            int lb = in.readInt();
            int iSZCurrentPrice = in.readInt();// 上证当前价
            int iSZClosePrice = in.readInt();// 上证昨收价
            int iSCCurrentPrice = in.readInt();// 深证当前价
            int iSCClosePrice = in.readInt();// 深证昨收价
            int iZXBCurrentPrice = in.readInt();// 中小板当前价
            int iZXBClosePrice = in.readInt();// 中小板昨收价
            int iCYBCurrentPrice = in.readInt();// 创业板当前价
            int iCYBClosePrice = in.readInt();// 创业板昨收价
            int iHS300CurrentPrice = in.readInt();// 沪深300当前价
            int iHS300ClosePrice = in.readInt();// 沪深300昨收价
            // The sector part repeats the pattern string, string, int twice: code, name and rate
            // for the sector, then the same for its leading stock.
            String iBelongBanKuaiCode = in.readString(); // 所属板块代码
            String iBelongBanKuaiName = in.readString(); // 所属板块名称
            int iBelongBanKuaiRate = in.readInt(); // 所属板块涨跌幅
            String iBelongBanKuaiFirstCode = in.readString(); // 板块领涨股代码
            String iBelongBanKuaiFirstName = in.readString(); // 板块领涨股名称
            int iBelongBanKuaiFirstRate = in.readInt(); // 板块领涨股涨跌幅

            iPackage5008.setNewPrice(newPrice);
            iPackage5008.setNewAcount(newAcount);
            iPackage5008.setNewTotal(newTotal);
            iPackage5008.setUpPrice(upPrice);
            iPackage5008.setDownPrice(downPrice);
            iPackage5008.setOpenPrice(openPrice);
            iPackage5008.setOldPrice(oldPrice);
            iPackage5008.setGuben(gudong);
            iPackage5008.setWb(wb);
            iPackage5008.setLb(lb);

            iPackage5008.setSZCurrentPrice(iSZCurrentPrice);
            iPackage5008.setSZClosePrice(iSZClosePrice);
            iPackage5008.setSCCurrentPrice(iSCCurrentPrice);
            iPackage5008.setSCClosePrice(iSCClosePrice);
            iPackage5008.setZXBCurrentPrice(iZXBCurrentPrice);
            iPackage5008.setZXBClosePrice(iZXBClosePrice);
            iPackage5008.setCYBCurrentPrice(iCYBCurrentPrice);
            iPackage5008.setCYBClosePrice(iCYBClosePrice);
            iPackage5008.setHS300CurrentPrice(iHS300CurrentPrice);
            iPackage5008.setHS300ClosePrice(iHS300ClosePrice);
            iPackage5008.setBelongBanKuaiCode(iBelongBanKuaiCode);
            iPackage5008.setBelongBanKuaiName(iBelongBanKuaiName);
            iPackage5008.setBelongBanKuaiRate(iBelongBanKuaiRate);
            iPackage5008.setBelongBanKuaiFirstCode(iBelongBanKuaiFirstCode);
            iPackage5008.setBelongBanKuaiFirstName(iBelongBanKuaiFirstName);
            iPackage5008.setBelongBanKuaiFirstRate(iBelongBanKuaiFirstRate);
        }
        // Runs whether or not block 5008 was present, so an empty default bean is also logged.
        Logger.v(TAG, iPackage5008.toString());
        return iPackage5008;
    }

    /**
     * dsc: 解析新版盘口走势业务包
     */
    public static Package5008New getPackage5008New(CommonResponse resp) {
        // Reads the same block id as getPackage5008 but with a shorter layout that has no price or
        // index fields, and it returns without logging.
        Package5008New pack = new Package5008New();
        byte[] tmp = resp.getData(5008);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            pack.setBkCode(in.readString()); // 所属板块代码
            pack.setBkName(in.readString()); // 所属板块名字
            // A one-byte decimal count sits between each name and its rate, which the older layout
            // lacks, so neither parser can read the other's data.
            pack.setBkDecNum(in.readByte()); // 所属板块小数位数
            pack.setBkDeltaRate(in.readInt()); // 所属板块涨跌幅
            pack.setStockCode(in.readString()); // 所属板块领涨股代码
            pack.setStockName(in.readString()); // 所属板块领涨股名字
            pack.setStockDecNum(in.readByte()); // 所属板块领涨股小数位数
            pack.setStockDeltaRate(in.readInt()); // 所属板块领涨股涨跌幅
        }
        return pack;
    }
}
