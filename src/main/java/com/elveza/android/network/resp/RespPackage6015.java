/*
 * Reads a minute series that the response stores under key 5017 and returns rows of five ints
 * each. Returns null when the section is missing or holds no days.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage6015 {

    public static int[][] getPackage6015(CommonResponse resp) {
        int[][] data = null;
        byte[] tmp = resp.getData(5017);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            String aCode = in.readString();
            short iHisDays = (short)in.readShort(); 
            // Each day carries a date, a minute count and that many rows. data is reallocated for
            // every day, so after the loop it holds the rows of the last day read; the code and
            // the dates are read only to advance the cursor.
            for(int i=0; i<iHisDays; ++i) {
               int iHisDate = in.readInt();
               short iMinuteCount  = (short)in.readShort();
               data = new int[iMinuteCount][5];
               for(int j=0; j<iMinuteCount; ++j) {
                   for(int s=0; s<5; ++s) {
                       data[j][s] = in.readInt();
                   }
               }
            }
       }
        return data;
    }
}
