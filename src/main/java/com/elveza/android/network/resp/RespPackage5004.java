/*
 * Decodes one block into a Package5004: a decimal-digit byte, four day-based net values, nine
 * large integers for inflows, outflows and the call auction, then four day-based ranks. The
 * package is always returned, and it is left as constructed when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package5004;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5004 {
	public static Package5004 getPackage5004(CommonResponse resp){
		Package5004 pack = new Package5004();
		byte[] tmp = resp.getData(0x138c);
		if(tmp != null){
			StructResponse in = new StructResponse(tmp);
			byte decimalNum = (byte)in.readByte();
			
			int oneDayNet = in.readInt();
			int threeDayNet =in.readInt();
			// The third net value, between the three-day and ten-day ones, is read only to keep
			// the cursor in position and is not stored.
			in.readInt();
			int tenDayNet = in.readInt();
			
			long superIn = in.readLargeInt();
			long bigIn =in.readLargeInt();
			long mediumIn = in.readLargeInt();
			long smallIn = in.readLargeInt();
			//superin, bigin, midin, smallin, superout, bigout, midout, smallout, callauction
			long superOut = in.readLargeInt();
			long bigOut =in.readLargeInt();
			long mediumOut = in.readLargeInt();
			long smallOut = in.readLargeInt();
			
			long callAuction = in.readLargeInt();
			
			int oneDayRank = in.readShort();
			int threeDayRank =in.readShort();
			// As with the net values, the third rank is skipped so that the ten-day rank lands in
			// its own field.
			in.readShort();
			int tenDayRank = in.readShort();
			
			pack.setDecimalNum(decimalNum);
			pack.setOneDayNet(oneDayNet);
			pack.setThreeDayNet(threeDayNet);
			pack.setTenDayNet(tenDayNet);
			
			pack.setSuperIn(superIn);
			pack.setBigIn(bigIn);
			pack.setMediumIn(mediumIn);
			pack.setSmallIn(smallIn);
			
			pack.setSuperOut(superOut);
			pack.setBigOut(bigOut);
			pack.setMediumOut(mediumOut);
			pack.setSmallOut(smallOut);
			
			pack.setCallAuction(callAuction);
			
			pack.setOneDayRank(oneDayRank);
			pack.setThreeDayRank(threeDayRank);
			pack.setTenDayRank(tenDayRank);
			
		}
		return pack;
		
	}
}
