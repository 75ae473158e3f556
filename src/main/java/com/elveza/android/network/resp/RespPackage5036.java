/*
 * Reads block 5036, a single-stock snapshot, as twenty-one consecutive ints into a Package5036.
 * They cover price and change, limit prices, best bid and ask, volume and turnover, inner and
 * outer volume, open interest and settlement figures, and the CSI 300 index with its previous
 * close.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

/**
 * dsc: 解析个股快照
 * 
 */
public class RespPackage5036 {
	public static final Package5036 parsePackage5036(CommonResponse resp) {
		// Null when block 5036 is absent; the bean is created only once data exists.
		Package5036 pack = null;
		byte[] iData = resp.getData(5036);
		if (iData != null) {
			pack = new Package5036();// 构造函数
			StructResponse in = new StructResponse(iData);
			// Each setter consumes the next int, so the statement order is the wire order and must
			// not be rearranged.
			pack.setNewPrice(in.readInt());// 最新价
			pack.setUpDownPercent(in.readInt());// 涨跌幅
			pack.setUpDownValue(in.readInt());// 涨跌
			pack.setAvgPrice(in.readInt());// 均价
			pack.setOpenPrice(in.readInt());// 今开
			pack.setUpPrice(in.readInt());// 涨停价
			pack.setDownPrice(in.readInt());// 跌停价
			pack.setSellPrice(in.readInt());// 卖一价
			pack.setSellAmount(in.readInt());// 卖一量
			pack.setBuyPrice(in.readInt());// 买一价
			pack.setBuyAmount(in.readInt());// 买一量
			pack.setTotalHand(in.readInt());// 总手
			pack.setTotalAmount(in.readInt());// 成交额
			pack.setInnerDisk(in.readInt());// 内盘
			pack.setOutDisk(in.readInt());// 外盘
			pack.setPosition(in.readInt());// 持仓量
			pack.setDayAdd(in.readInt());// 日增仓
			pack.setSettle(in.readInt());// 结算价
			pack.setYesterdaySettle(in.readInt());// 昨结算
			pack.setPriceHs300(in.readInt());// 沪深300指数
			pack.setPriceHs300Yesterday(in.readInt());// 沪深300昨收
		}
		return pack;
	}
}
