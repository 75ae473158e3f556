/*
 * Assembles 2113 requests in two payload layouts: a list layout that carries a vector of codes,
 * and a ranking layout that carries position, count and an optional section byte. The overload
 * that returns a list asks StockManager to split the codes into per-server groups. It builds one
 * request for each non-empty group through the six-argument overload. That overload delegates to
 * the five-argument builder and then stamps the server type onto the result.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @ClassName: ReqPackage2113
 */
public class ReqPackage2113 {
    private static final String TAG = ReqPackage2113.class.getName();

    /**
     * @param code       股票代码
     * @param serverType 服务器类型
     * @return StructRequest 返回类型
     */
    public static StructRequest createReq2113(byte type,
                                              byte iSortType, byte iSortOrder, byte iPosition, byte serverType,
                                              Vector<String> code) {
        // The vector must be non-null here, because size() runs before the builder's own null
        // check.
        Logger.v(TAG, "stockVectors size:" + code.size());

        // Callers must pass a non-empty vector: the builder returns null for an empty one, and the
        // next line uses its result.
        StructRequest result = createReq2113(type, iSortType, iSortOrder,
                iPosition, code);
        result.setServerType(serverType);
        return result;
    }

    /**
     * 多个请求消息，按照服务器类型组装
     *
     * @param iSortType  排好顺序请求
     * @param iSortOrder 排好顺序请求
     * @param iPosition  请求位置
     * @return 每个服务器类型一个请求
     */
    public static List<StructRequest> createReq2113(byte iSortType, byte iSortOrder, byte iPosition, Vector<String> code) {

        List<StructRequest> structList = new ArrayList<StructRequest>();

        // The array index picks the server type, so group 0 is routed to type 1 and group 1 to
        // type 2.
        Vector<String>[] stockVectors = StockManager.getInstance().getNewOldServerVector(code);
        for (int i = 0; i < stockVectors.length; i++) {
            // Null or empty groups are skipped, which keeps the six-argument overload away from
            // its null result.
            if (stockVectors[i] != null && stockVectors[i].size() > 0){
                StructRequest iOutput = createReq2113((byte) 2, iSortType, iSortOrder,iPosition, (byte) (i + 1), stockVectors[i]);
                structList.add(iOutput);
            }
        }

        return structList;
    }

    public static StructRequest createReq2113(byte iType, byte iSortType,
                                              byte iSortOrder, int iPosition, int iCount, byte section) {
        StructRequest iOutput = new StructRequest(2113);
        iOutput.writeByte(1);
        iOutput.writeByte(iType);
        iOutput.writeByte(iSortType);
        iOutput.writeByte(iSortOrder);
        iOutput.writeShort(iPosition);
        iOutput.writeShort(iCount);
        // The section byte is added only for type 105 with a positive section, so a type-105
        // request with section 0 ends after the count.
        if (iType == 105 && section > 0) {
            iOutput.writeByte(section);
        }

        return iOutput;
    }

    public static StructRequest createReq2113(byte type, byte iSortType,
                                              byte iSortOrder, byte iPosition, Vector<String> market_codes) {
        StructRequest iOutput = null;

        // A null or empty vector yields null instead of a request, so callers must check the
        // result.
        if (market_codes == null || market_codes.size() < 1) {
            return iOutput;
        }

        iOutput = new StructRequest(2113);
        iOutput.writeByte(type);
        iOutput.writeByte(iSortType);
        iOutput.writeByte(iSortOrder);
        iOutput.writeShort(iPosition);
        // The code count is written twice, then the codes follow; three codes send 3, 3 and then
        // the three codes.
        int reqCnt = market_codes.size();
        iOutput.writeShort(reqCnt);
        iOutput.writeShort(reqCnt);
        iOutput.writeSelfStockVector(market_codes);
        return iOutput;
    }
}
