/*
 * Merges the section keyed 6000, a count followed by int pairs, into a window of rows ordered by
 * column 0 and capped at iLens. With no previous window, it keeps the newest iLens incoming rows.
 * Otherwise it appends incoming rows whose key is at or after the last cached key; an equal key
 * replaces the last cached row, and the oldest rows are dropped to stay within iLens. A missing
 * section passes iData through unchanged.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6000;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

import java.util.Arrays;

public class RespPackage6000 {

    public static final Package6000 parsePackage6000(CommonResponse iResponse, int[][] iData, int iLens) {
        
        Package6000 iPackage6000 = new Package6000();
        byte[] iResponseData = iResponse.getData(6000);
        if (iResponseData != null) {
            StructResponse in = new StructResponse(iResponseData);
            short iRecordCount = (short)in.readShort();
            // For a zero or negative count, setData is never called on the package.
            if(iRecordCount > 0) {
                int iZJQSData[][] = new int[iRecordCount][2];
                for(int i=0;i<iRecordCount;i++) {
                    iZJQSData[i][0] = in.readInt();
                    iZJQSData[i][1] = in.readInt();
                }
                int[][] ReturnData = iData;
                if(ReturnData==null)  {
                    // On the first load with 10 records and iLens 4, only rows 6 to 9 are kept.
                    ReturnData = iRecordCount>iLens ? Arrays.copyOfRange(iZJQSData, iRecordCount-iLens, iRecordCount) : iZJQSData;
                } else {
                    // When the newest incoming key is older than the newest cached key, ReturnData
                    // stays as iData.
                    if( iZJQSData[iRecordCount-1][0]>=ReturnData[ReturnData.length-1][0]) {
                        int index = 0;
                        int dataLength = ReturnData.length;
                        for(; index<iRecordCount; ++index) {
                            // The search stops at the first incoming row not older than the last
                            // cached row. Such a row exists because the last incoming row passed
                            // the check above.
                            if(iZJQSData[index][0]>=ReturnData[dataLength-1][0]) {
                                break;
                            }
                        }
                        if(index<iRecordCount) {
                            boolean equalFlag = false;
                            if(iZJQSData[index][0]==ReturnData[dataLength-1][0]) {
                                equalFlag = true;
                            }
                            // Example with cached keys 1,2,3, incoming keys 3,4,5 and iLens 4:
                            // index is 0, equalFlag is set and appendLength is 2. The result has
                            // length 4; cached rows 2,3 are copied, then incoming 3,4,5 are
                            // written from slot 1, giving 2,3,4,5 with the incoming 3 replacing
                            // the cached one.
                            int appendLength = iRecordCount - index - (equalFlag ? 1 : 0) ;
                            // When the new rows alone fill the window, only the last iLens
                            // incoming rows are kept and no cached row survives.
                            if(appendLength>=iLens){
                                index = iRecordCount-iLens;
                                equalFlag = false;
                                appendLength = iLens;
                            }
                            int[][] temp2;
                            if(dataLength+appendLength>iLens){
                                temp2 = new int[iLens][];
                            }else{
                                temp2 = new int[dataLength+appendLength][];
                            }

                            int length = temp2.length-appendLength;
                            // arraycopy copies row references, so the result shares its int[] rows
                            // with iData and with the incoming array.
                            System.arraycopy(ReturnData, dataLength-length, temp2, 0 , length);
                            System.arraycopy(iZJQSData, index, temp2, length-(equalFlag ? 1 : 0), appendLength+(equalFlag ? 1 : 0));
                            ReturnData = temp2;
                        }
                    }
               }
               iPackage6000.setData(ReturnData);   
            }
        } else {
            iPackage6000.setData(iData);
        }
        return iPackage6000;
    }
}
