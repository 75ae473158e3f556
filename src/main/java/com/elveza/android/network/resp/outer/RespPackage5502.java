/*
 * Decodes the binary payload under id 5502 into a Package5502 that holds a total count and one
 * OuterRankingInfo per record. A null response or a missing payload yields an empty package.
 */
package com.elveza.android.network.resp.outer;

import android.util.Log;

import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.network.bean.Package5502;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5502 {
	
	public static final Package5502 getCommonPackage(CommonResponse resp){
		
		Package5502 pack = new Package5502();
		if(resp!=null){
			byte[] data = resp.getData(5502);
			if(data==null)
				return pack;
			StructResponse sr = new StructResponse(data);
			// The payload opens with a one-byte length followed by that many bytes. These are read
			// and discarded so that the cursor reaches the two counts.
			int len = sr.readByte();
			for(int i=0; i<len; i++)
				sr.readByte();
			int totalCount = sr.readShort();
			pack.setTotalCount(totalCount);
			int resultCount = sr.readShort();
			Log.d("aaaaaaaaa","total:"+totalCount+", result:"+resultCount);
			// resultCount, not totalCount, bounds this loop. The fields must be read in exactly
			// this order, because each read advances the shared cursor and one missing read would
			// shift every later field.
			for(int i=0; i<resultCount;i++){
				long currentPrice = sr.readUnsignedInt(); // 当前价格
				int rate = sr.readInt(); // 涨跌幅
				long volumn = sr.readSignedLargeInt(); // 成交量
				long highPrice = sr.readUnsignedInt(); // 最高价
				long lowPrice = sr.readUnsignedInt(); // 最低价
				long openPrice = sr.readUnsignedInt(); // 开盘价
				String uniqueId = sr.readString(); // 名称不在数据中，下面用占位值
				String name = "test";
				int priceScale = sr.readByte(); // 价格精度
				int displayDecimal = sr.readByte(); // 显示小数位
				
				Log.d("aaaaaaaaa",uniqueId+" "+name+" "+" "+" "+currentPrice+" "+rate+" "+" "+volumn+" "+highPrice+" "+lowPrice+" "+openPrice + " " + priceScale + " " +displayDecimal);
				OuterRankingInfo info = new OuterRankingInfo(uniqueId, name, currentPrice, rate,volumn,highPrice, lowPrice, openPrice, priceScale, displayDecimal);
				pack.add(info);
			}
		
			
		}
		return pack;
	}

}
