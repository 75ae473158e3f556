/*
 * Merges the int pairs of section 6002 into a window ordered by column 0 and capped at iLens, as
 * RespPackage6000 does. On a first load, all incoming rows are kept untrimmed. On later loads,
 * rows not older than the last cached key are appended, an equal key replaces the last cached row,
 * and the oldest rows are dropped. A missing section passes iData through, and a non-positive
 * count leaves the package's data unset.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6002;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage6002 {

    public static final Package6002 parsePackage6002(CommonResponse iResponse, int[][] iData, int iLens) {
        
        Package6002 iPackage6002 = new Package6002();
        byte[] iResponseData = iResponse.getData(6002);
        if (iResponseData != null) {
            StructResponse in = new StructResponse(iResponseData);
            short iRecordCount = (short)in.readShort();
            if(iRecordCount > 0) {
                int iDDXData[][] = new int[iRecordCount][2];
                for(int i=0;i<iRecordCount;i++) {
                    iDDXData[i][0] = in.readInt();
                    iDDXData[i][1] = in.readInt();
                }
                int[][] ReturnData = iData;
                if(ReturnData==null)  {
                    // With no previous window, the incoming rows are used as they are, even when
                    // there are more than iLens of them.
                    ReturnData = iDDXData;
                } else {
                    // Incoming data whose newest key is older than the cached newest key leaves
                    // the window unchanged.
                    if( iDDXData[iRecordCount-1][0]>=ReturnData[ReturnData.length-1][0]) {
                        int index = 0;
                        int dataLength = ReturnData.length;
                        for(; index<iRecordCount; ++index) {
                            if(iDDXData[index][0]>=ReturnData[dataLength-1][0]) {
                                break;
                            }
                        }
                        if(index<iRecordCount) {
                            boolean equalFlag = false;
                            if(iDDXData[index][0]==ReturnData[dataLength-1][0]) {
                                equalFlag = true;
                            }
                            // Example with cached keys 5,6, incoming keys 6,7 and iLens 10: index
                            // is 0, equalFlag is set and appendLength is 1. The result has 3
                            // slots, and cached 5,6 are followed by incoming 6,7 written from slot
                            // 1, giving 5,6,7.
                            int appendLength = iRecordCount - index - (equalFlag ? 1 : 0) ;
                            // When the new rows alone reach iLens, the window is rebuilt from the
                            // last iLens incoming rows only.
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
                            // The copies share row arrays with iData and with the incoming array
                            // instead of duplicating them.
                            System.arraycopy(ReturnData, dataLength-length, temp2, 0 , length);
                            System.arraycopy(iDDXData, index, temp2, length-(equalFlag ? 1 : 0), appendLength+(equalFlag ? 1 : 0));
                            ReturnData = temp2;
                        }
                    }
               }
               iPackage6002.setData(ReturnData);   
            }
        } else {
            iPackage6002.setData(iData);
        }
        return iPackage6002;
    }
}
