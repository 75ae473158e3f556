/*
 * Merges section 6003, whose rows hold three ints each, into a window ordered by column 0 and
 * capped at iLens. The algorithm matches RespPackage6000 apart from the first load: with no
 * previous window, all incoming rows are taken untrimmed. Later loads append rows not older than
 * the last cached key, let an equal key overwrite the last cached row, and drop the oldest rows. A
 * missing section returns iData unchanged.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6003;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage6003 {

    public static final Package6003 parsePackage6003(CommonResponse iResponse, int[][] iData, int iLens) {
        
        Package6003 iPackage6003 = new Package6003();
        byte[] iResponseData = iResponse.getData(6003);
        if (iResponseData != null) {
            StructResponse in = new StructResponse(iResponseData);
            short iRecordCount = (short)in.readShort();
            if(iRecordCount > 0) {
                // Only column 0 of each row takes part in ordering and matching; the other two
                // ints are carried along unchanged.
                int iDDZData[][] = new int[iRecordCount][3];
                for(int i=0;i<iRecordCount;i++) {
                    iDDZData[i][0] = in.readInt();
                    iDDZData[i][1] = in.readInt();
                    iDDZData[i][2] = in.readInt();
                }
                int ReturnData[][] = iData;
                if(ReturnData==null) {
                    ReturnData = iDDZData;
                } else { 
                    // The merge happens only when the newest incoming key is at least the newest
                    // cached key; otherwise iData is kept.
                    if( iDDZData[iRecordCount-1][0]>=ReturnData[ReturnData.length-1][0]) {
                        int index = 0;
                        int dataLength = ReturnData.length;
                        for(; index<iRecordCount; ++index) {
                            if(iDDZData[index][0]>=ReturnData[dataLength-1][0]) {
                                break;
                            }
                        }
                        if(index<iRecordCount) {
                            boolean equalFlag = false;
                            if(iDDZData[index][0]==ReturnData[dataLength-1][0]) {
                                equalFlag = true;
                            }
                            // Example with cached keys 1,2,3,4, incoming keys 4,5 and iLens 4:
                            // index is 0, equalFlag is set and appendLength is 1. The total of 5
                            // exceeds 4, so the length is 4; cached 2,3,4 are copied, then 4,5 are
                            // written from slot 2, giving 2,3,4,5.
                            int appendLength = iRecordCount - index - (equalFlag ? 1 : 0) ;
                            // If the new rows alone reach iLens, only the last iLens incoming rows
                            // are kept.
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
                            // Any cached rows that do not fit are dropped from the front, oldest
                            // first.
                            System.arraycopy(ReturnData, dataLength-length, temp2, 0 , length);
                            System.arraycopy(iDDZData, index, temp2, length-(equalFlag ? 1 : 0), appendLength+(equalFlag ? 1 : 0));
                            ReturnData = temp2;                          
                        }
                    }
                }
                iPackage6003.setData(ReturnData);   
            }
        } else {
            iPackage6003.setData(iData);
        }
        return iPackage6003;
    }
}
