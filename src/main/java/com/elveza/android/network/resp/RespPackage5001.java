/*
 * Decodes a counted list of records from a response block into Package5001 objects; each record is
 * two strings, a decimal-digit byte and four integers. Returns null, not an empty list, when the
 * block is absent or its count is zero or less.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5001;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5001 {
	public static List<Package5001> getPackage5001(CommonResponse resq) {
		List<Package5001> list = null ;
		byte[] data = resq.getData(0x0841);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			int count = in.readShort();
			if(count > 0) {
				list = new ArrayList<Package5001>() ;
				for(int i=0;i<count;i++) {
					Package5001 pack = new Package5001();
					// Every field is read in stream order before being set, because each read
					// advances a shared cursor; reordering the reads would misassign all later
					// values.
					String code = in.readString() ;
					String name = in.readString() ;
					byte decimalNum = (byte)in.readByte() ;
					int ratio = in.readInt() ;
					int ranking = in.readInt() ;
					int rate = in.readInt() ;
					int latestPrice = in.readInt() ;
					
					pack.setCode(code) ;
					pack.setName(name);
					pack.setDecimalNum(decimalNum);
					pack.setRatio(ratio) ;
					pack.setRank(ranking) ;
					pack.setRate(rate) ;
					pack.setLastestPrice(latestPrice) ;
					list.add(pack) ;
				}
			}
		}
		
		return list ;
	}
}
