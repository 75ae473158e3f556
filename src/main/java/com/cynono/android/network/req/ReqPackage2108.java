/*
 * Builds a 2108 request for one code with server type 1, a fixed start of -1 and one more item
 * than the caller asked for.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

//获取深度图数据
public class ReqPackage2108 {
    public static StructRequest createReq2108(String iCode, int iRequestCount){
        StructRequest iOutput = new StructRequest(2108);
        iOutput.writeString(iCode);
        iOutput.writeInt(-1); //起始位置
        // For example, a count of 20 goes out as 21.
        iOutput.writeShort(iRequestCount + 1); //请求个数，多请求一个
        iOutput.setServerType((byte) 1);
        return iOutput;
    }
}
