/*
 * Decodes the 5004 section: a decimal-count byte, four ints of net values over 1, 3, 5 and 10
 * days, nine large ints for the inflows, outflows and call auction, then four shorts of ranks. The
 * package is created before the null check, so the caller always receives a Package5004, left
 * unfilled when the section is missing.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5004;

public class RespPackage5004{

    public RespPackage5004()
    {

    }

     public static Package5004 getPackage5004(CommonResponse resp)
     {
         byte[] tmp = resp.getData(5004);
         Package5004 pkg=new Package5004();
         if (tmp != null)
         {
             StructResponse in = new StructResponse(tmp);
             byte decimalNum=(byte) in.readByte();
             int oneDayNet=in.readInt();
             int threeDayNet=in.readInt();
             // The five-day net is read to keep the cursor in step, but no setter receives it.
             int fiveDayNet=in.readInt();
             int tenDayNet=in.readInt();
             // readLargeInt yields a long, so these nine values stay long all the way to the
             // setters.
             long superIn=in.readLargeInt();
             long bigIn=in.readLargeInt();
             long mediumIn=in.readLargeInt();
             long smallIn=in.readLargeInt();
             long superOut=in.readLargeInt();
             long bigOut=in.readLargeInt();
             long mediumOut=in.readLargeInt();
             long smallOut=in.readLargeInt();
             long callAuction=in.readLargeInt();
             // The ranks are shorts that follow every large int; reading them earlier would
             // misplace every field after the byte.
             int oneDayRank=in.readShort();
             int threeDayRank=in.readShort();
             // The five-day rank is read only to stay aligned and is not stored.
             int fiveDayRank=in.readShort();
             int tenDayRank=in.readShort();

             pkg.setDecimalNum(decimalNum);
             pkg.setOneDayNet(oneDayNet);
             pkg.setThreeDayNet(threeDayNet);
             pkg.setTenDayNet(tenDayNet);
             pkg.setSuperIn(superIn);
             pkg.setBigIn(bigIn);
             pkg.setMediumIn(mediumIn);
             pkg.setSmallIn(smallIn);
             pkg.setSuperOut(superOut);
             pkg.setBigOut(bigOut);
             pkg.setMediumOut(mediumOut);
             pkg.setSmallOut(smallOut);
             pkg.setCallAuction(callAuction);
             pkg.setOneDayRank(oneDayRank);
             pkg.setThreeDayRank(threeDayRank);
             pkg.setTenDayRank(tenDayRank);

         }

         return pkg;
     }
}
