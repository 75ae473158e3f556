/*
 * Wraps one code string in a 5004 request built with the single-argument StructRequest
 * constructor.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 通知前置行情服务器有新闻与公告的机构和个股
 */
public class ReqPackage5004 {

    public static StructRequest createReq5004(String code) {
        StructRequest iOuput = new StructRequest(5004);
        iOuput.writeString(code);
        return iOuput;
    }
}
