/*
 * Builds 4118 requests for server type 1 carrying a code, a start int and a length short.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage4118
{

    /**
     * Start is fixed at -1 and the count is one more than requested, so 30 writes 31.
     */
    public static StructRequest createReq4118(String iCode, int iRequestCount)
    {
        StructRequest output = new StructRequest(4118);
        output.writeString(iCode);// 代码
        output.writeInt(-1);
        output.writeShort(iRequestCount + 1);// 返回数量
        output.setServerType((byte) 1);

        return output;
    }

    /**
     * Start and length pass through unchanged; createReq4118(c, n) gives the same body as
     * createReq4118ForPad(c, -1, n + 1).
     */
    public static StructRequest createReq4118ForPad(String code, int start, int len)
    {
        StructRequest output = new StructRequest(4118);
        output.writeString(code);
        output.writeInt(start);
        output.writeShort(len);
        output.setServerType((byte) 1);

        return output;
    }
}
