/*
 * Merges the int pairs of section 6001 into a key-ordered window, the same way as RespPackage6000,
 * with two differences. The first load keeps all incoming rows without trimming to iLens. When the
 * new rows exceed the window, a fallback fills it from the tail of the incoming rows instead of
 * clamping appendLength. It logs the record count and the cached length. A missing section passes
 * iData through, and a non-positive count sets nothing.
 */
package com.elveza.android.network.resp;

import android.util.Log;

import com.elveza.android.network.bean.Package6001;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage6001 {

    public static final Package6001 parsePackage6001(CommonResponse iResponse, int[][] iData, int iLens) {
        
        Package6001 iPackage6001 = new Package6001();
        byte[] iResponseData = iResponse.getData(6001);
        if (iResponseData != null) {
            StructResponse in = new StructResponse(iResponseData);
            short iRecordCount = (short)in.readShort();
            Log.i("IndexDDXXX", "iRecordCount:" + iRecordCount);
            if(iRecordCount > 0) {
                int iDDXData[][] = new int[iRecordCount][2];
                for(int i=0;i<iRecordCount;i++) {
                    iDDXData[i][0] = in.readInt();
                    iDDXData[i][1] = in.readInt();
                }
                int[][] ReturnData = iData;
                if(ReturnData==null){
                    // There is no trimming here, so a first window may be longer than iLens.
                    ReturnData = iDDXData;
                } else {
                    Log.d("IndexDDXXX", "ReturnData!=null and ReturnData.len:" + ReturnData.length);
                    if( iDDXData[iRecordCount-1][0]>=ReturnData[ReturnData.length-1][0]) {
                        int index = 0;
                        int dataLength = ReturnData.length;
                        for(; index<iRecordCount; ++index) {
                            // This finds the first incoming row whose key is not older than the
                            // last cached key. The check above guarantees such a row exists.
                            if(iDDXData[index][0]>=ReturnData[dataLength-1][0]) {
                                break;
                            }
                        }
                        if(index<iRecordCount) {
                            boolean equalFlag = false;
                            if(iDDXData[index][0]==ReturnData[dataLength-1][0]){
                                equalFlag = true;
                            }
                            // appendLength counts the incoming rows after the match, leaving out
                            // the matched row when its key equals the cached one.
                            int appendLength = iRecordCount - index - (equalFlag ? 1 : 0) ;

                            int[][] temp2 ;
                            if(dataLength+appendLength>iLens){
                                temp2 = new int[iLens][];
                            }else{
                                temp2 = new int[dataLength+appendLength][];
                            }
                            int length = temp2.length-appendLength;
                            // This branch runs when the window cannot hold even the overlap slot.
                            // Example with cached keys 1,2, incoming keys 2,3,4,5 and iLens 3:
                            // index is 1, equalFlag is set, appendLength is 3 and length is 0.
                            // Since 0 minus 1 is below zero, the last three incoming rows 3,4,5
                            // fill the window.
                            if(length-(equalFlag ? 1 : 0)<0){
                                System.arraycopy(iDDXData, iRecordCount-temp2.length, temp2, 0, temp2.length);
                            }else{
                                // Otherwise the newest length cached rows are kept, and the
                                // incoming rows are written after them. When keys are equal,
                                // writing starts one slot earlier so the incoming row replaces the
                                // cached one.
                                System.arraycopy(ReturnData, dataLength-length, temp2, 0 , length);
                                System.arraycopy(iDDXData, index, temp2, length-(equalFlag ? 1 : 0), appendLength+(equalFlag ? 1 : 0));
                            }
                            ReturnData = temp2;
                        }
                    }
               }
               iPackage6001.setData(ReturnData);   
            }
        } else {
            iPackage6001.setData(iData);
        }
        return iPackage6001;
    }
}
