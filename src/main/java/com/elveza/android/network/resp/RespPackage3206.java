/*
 * Reads advance, flat and decline counts plus a volume for two markets from one response block
 * into a Package3206, turning each volume into text; returns null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package3206;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage3206 {
	public static Package3206 getPackage(CommonResponse resp) {
		byte[] data = resp.getData(0x0C86);
		Package3206 pack = null ;
		if(data == null){}
		else {
			pack = new Package3206() ;
			StructResponse in = new StructResponse(data) ;
			
			pack.shAdvanceNumber = in.readShort() ;
			pack.shFlatNumber = in.readShort() ;
			pack.shDeclineNumber = in.readShort() ;
			int shv = in.readInt() ;
			pack.shVolumn = formatVolumn(shv) ;
			
			pack.szAdvanceNumber = in.readShort() ;
			pack.szFlatNumber = in.readShort() ;
			pack.szDeclineNumber = in.readShort() ;
			int szv = in.readInt() ;
			pack.szVolumn = formatVolumn(szv) ;
		}
		return pack;
	}
	
	private static String formatVolumn(int volumn) {
		// Integer division drops the last two digits before the division by 100.0; for example
		// 123456 becomes 1234 and then 12.34, giving "12.34亿".
		double d = volumn/100/100.0 ;
		return d+"亿";
	}
}
