/*
 * Decodes the block tagged 5008 of a server response into one Package5008 holding a stock quote,
 * five market index current and previous close pairs, and two sector entries, each with a code,
 * name and rate. getPackage5008 pulls the raw bytes and reads every field in a fixed wire order
 * through a StructResponse. It then copies the fields into the bean and logs its toString. The
 * bean is always returned, so callers get default values rather than null when the block is
 * missing.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5008;
import com.cynono.android.util.log.Logger;

public class RespPackage5008 {
	private static final String TAG = "RespPackage5008";
	public RespPackage5008() {
	}

	public static Package5008 getPackage5008(CommonResponse resp) {
		Package5008 iPackage5008 = new Package5008();
		// A null array means the response carries no 5008 block; every setter is then skipped and
		// the new bean keeps its default field values.
		byte[] tmp = resp.getData(5008);
		if (tmp != null) {
			// Reads are positional: each readInt or readString consumes the next field, so the
			// order below must match the server layout exactly, and adding or dropping one read
			// shifts every later field.
			StructResponse in = new StructResponse(tmp);
			int newPrice = in.readInt();		//现价
			int newAcount = in.readInt();		//成交量
			int newTotal = in.readInt();		//成交金额
			int upPrice = in.readInt();		//涨停价
			int downPrice = in.readInt();		//跌停价
			int openPrice = in.readInt();		//今开盘
			int oldPrice = in.readInt();		//昨收
			int gudong = in.readInt();			//股本
			int wb = in.readInt();				//委比
			int lb = in.readInt();				//量比
			
			int iSZCurrentPrice = in.readInt();	//上证指数现价
			int iSZClosePrice = in.readInt();	//上证指数昨收
			int iSCCurrentPrice = in.readInt();	//深成分指数现价
			int iSCClosePrice = in.readInt();	//深成分指数昨收
			int iZXBCurrentPrice = in.readInt();	//中小板指数现价
			int iZXBClosePrice = in.readInt();	//中小板指数昨收
			int iCYBCurrentPrice = in.readInt();	//创业板指数现价
			int iCYBClosePrice = in.readInt();	//创业板指数昨收
			int iHS300CurrentPrice = in.readInt();	//沪深三百指数现价
			int iHS300ClosePrice = in.readInt();	//沪深三百指数昨收
			
			// Strings and ints interleave here, so each sector's name sits between its code and
			// its rate on the wire.
			String iBelongBanKuaiCode = in.readString();		//所属版块板块代码
			String iBelongBanKuaiName = in.readString();		//所属版块板块名称
			int iBelongBanKuaiRate = in.readInt();		//所属版块涨幅
			
			String iBelongBanKuaiFirstCode = in.readString();	//所属版块的概念板块代码
			String iBelongBanKuaiFirstName = in.readString();	//所属版块的概念板块名称
			int iBelongBanKuaiFirstRate = in.readInt();		//概念板块涨幅
			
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
		Logger.v(TAG, iPackage5008.toString());
		return iPackage5008;
	}
}
