/*
 * Decodes block 5022, one security's quote, into a Package5022. It reads the code and name, a
 * one-byte type and decimal count, then the latest price, change rate and the upper and lower
 * limit prices, in that order.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5022;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

/**
 * 
 * dsc:解析个股行情业务包
 * 
 *
 */
public class RespPackage5022 {
	
	/**
	 * 解析个股行情业务包
	 */
	public static Package5022 getPackage5022(CommonResponse resp){
		// Stays null when block 5022 is absent, so callers must check before use.
		Package5022 result = null;
		byte[] data = resp.getData(5022);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			result = new Package5022();
			String code = in.readString();// 证券代码
			String name = in.readString();// 证券名称
			int stkType = in.readByte();// 证券类型
			int decimailNum = in.readByte();// 小数位数
			int newPrice = in.readInt();// 最新价
			int deltaRate = in.readInt();// 涨跌幅
			int upLimitPrice = in.readInt();// 涨停价
			int lowLimitPrice = in.readInt();// 跌停价
			result.setCode(code);
			result.setName(name);
			result.setStkType(stkType);
			result.setDecimalNum(decimailNum);
			result.setPrice(newPrice);
			result.setRate(deltaRate);
			result.setUpLimitPrice(upLimitPrice);
			result.setLowLimitPrice(lowLimitPrice);
		}
		return result; 
	}
}
