/*
 * Builds a stock-pool query whose URL ends in "red/bx" when iPoolType is 1 and "blue/bx" for any
 * other value, tagged msg_id 1051.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

public class ReqOptionalStockPool {
	
	public static SpecialRequest queryOptionalStockPool(byte iPoolType){
		String mRequestUrl;
		String appendString=iPoolType==1?"red/bx":"blue/bx";
		mRequestUrl="event.partner.example/rank/getStockData/"+appendString;
		SpecialRequest request=new SpecialRequest(mRequestUrl);
		request.msg_id = 1051;
		return request;
	}

}
