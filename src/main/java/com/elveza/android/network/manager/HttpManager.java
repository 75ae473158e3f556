/*
 * Groups the app's request builders and response parsers behind one set of entry points. Each
 * createReq method forwards its arguments in the same order to the matching ReqPackage or ReqNews
 * factory and returns the StructRequest it builds; only the 5012 builders fill in a fixed argument
 * of their own. Each get method hands a received response to the matching RespPackage or RespNews
 * parser and returns its result. The class keeps no state, and all but two methods are static.
 */
package com.elveza.android.network.manager;

import android.os.Handler;

import com.cynono.android.network.bean.InfoPackage20;
import com.cynono.android.network.bean.InfoPackage22;
import com.elveza.android.network.bean.NewsPacakge21;
import com.elveza.android.network.bean.Package2002;
import com.elveza.android.network.bean.Package2110;
import com.elveza.android.network.bean.Package2113;
import com.elveza.android.network.bean.Package2116;
import com.elveza.android.network.bean.Package2118;
import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package2206;
import com.elveza.android.network.bean.Package3204;
import com.elveza.android.network.bean.Package5001;
import com.elveza.android.network.bean.Package5004;
import com.elveza.android.network.bean.Package5010;
import com.elveza.android.network.bean.Package5012;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqNews20;
import com.elveza.android.network.req.ReqNews21;
import com.elveza.android.network.req.ReqNews22;
import com.elveza.android.network.req.ReqPackage2002;
import com.elveza.android.network.req.ReqPackage2110;
import com.elveza.android.network.req.ReqPackage2113;
import com.elveza.android.network.req.ReqPackage2114;
import com.elveza.android.network.req.ReqPackage2116;
import com.elveza.android.network.req.ReqPackage2117;
import com.elveza.android.network.req.ReqPackage2118;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage2202;
import com.elveza.android.network.req.ReqPackage2203;
import com.elveza.android.network.req.ReqPackage2204;
import com.elveza.android.network.req.ReqPackage2206;
import com.elveza.android.network.req.ReqPackage3204;
import com.elveza.android.network.req.ReqPackage5001;
import com.elveza.android.network.req.ReqPackage5002;
import com.elveza.android.network.req.ReqPackage5004;
import com.elveza.android.network.req.ReqPackage5010;
import com.cynono.android.network.req.ReqPackage5012;
import com.cynono.android.network.resp.RespNews20;
import com.cynono.android.network.resp.RespNews21;
import com.elveza.android.network.resp.RespNews22;
import com.elveza.android.network.resp.RespPackage2002;
import com.elveza.android.network.resp.RespPackage2110;
import com.elveza.android.network.resp.RespPackage2113;
import com.elveza.android.network.resp.RespPackage2114;
import com.elveza.android.network.resp.RespPackage2116;
import com.elveza.android.network.resp.RespPackage2118;
import com.elveza.android.network.resp.RespPackage2200;
import com.elveza.android.network.resp.RespPackage2202;
import com.elveza.android.network.resp.RespPackage2203;
import com.elveza.android.network.resp.RespPackage2206;
import com.elveza.android.network.resp.RespPackage3204;
import com.elveza.android.network.resp.RespPackage5001;
import com.elveza.android.network.resp.RespPackage5004;
import com.elveza.android.network.resp.RespPackage5010;
import com.elveza.android.network.resp.RespPackage5012;

import java.util.List;
import java.util.Vector;

public class HttpManager {
    /**
     * Board code and stock code are ints here, while most other builders take the code as a
     * String.
     */
    public static StructRequest createReq2002(int boardCode, int stockCode, byte servType) {
        return ReqPackage2002.createReq2002(boardCode, stockCode, servType);
    }

    public static StructRequest createReq2200(String stockCode, byte servType) {
        return ReqPackage2200.createReq2200(stockCode, servType);
    }

    /**
     * All six values, including the appendWhenCountPadding switch, go straight to ReqPackage2202
     * in the order received.
     */
    public static StructRequest createReq2202(String stockCode, byte endFlag, int clickNum, int requestClickNum,
                                              boolean appendWhenCountPadding, byte serverType) {
        return ReqPackage2202.createReq2202(stockCode, endFlag, clickNum, requestClickNum, appendWhenCountPadding,
                serverType);
    }

    /**
     * Single-argument form; the overload below also forwards a service type byte.
     */
    public static StructRequest createReq2203(String stockCode) {
        return ReqPackage2203.createReq2203(stockCode);
    }

    /**
     * Adds the service type byte to the code; it uses the same factory as the one-argument form.
     */
    public static StructRequest createReq2203(String stockCode, byte servType) {
        return ReqPackage2203.createReq2203(stockCode, servType);
    }

    public static StructRequest createReq2204(String stockCode, byte servType) {
        return ReqPackage2204.createReq2204(stockCode, servType);
    }

    public static StructRequest createReq2206(String stockCode, byte servType) {
        return ReqPackage2206.createReq2206(stockCode, servType);
    }

    public static StructRequest createReq2110(String stockCode, byte servType) {
        return ReqPackage2110.createReq2110(stockCode, servType);
    }

    /**
     * This 2113 form takes start position and request size as bytes together with a code list, and
     * returns one request.
     */
    public static StructRequest careteReq2113(byte stockType, byte sortCode, byte sortOrder, byte startPos,
                                              byte requestSize, Vector<String> stockCodeList) {
        return ReqPackage2113.createReq2113(stockType, sortCode, sortOrder, startPos, requestSize, stockCodeList);
    }

    /**
     * Unlike the other 2113 forms, this one gets a list of requests back from the factory for the
     * given code list.
     */
    public static List<StructRequest> createReq2113(byte stockType, byte sortCode, byte sortOrder,
                                                    Vector<String> stockCodeList) {
        return ReqPackage2113.createReq2113(stockType, sortCode, sortOrder, stockCodeList);
    }

    /**
     * Paging form with int start and size plus a service type, and no code list.
     */
    public static StructRequest createReq2113(byte stockType, byte sortCode, byte sortOrder, int startPos,
                                              int requestSize, byte servType) {
        return ReqPackage2113.createReq2113(stockType, sortCode, sortOrder, startPos, requestSize, servType);
    }

    /**
     * Same as the byte-based form with a code list, minus the request size argument.
     */
    public static StructRequest createReq2113(byte stockType, byte sortCode, byte sortOrder, byte startPos,
                                              Vector<String> stockCodeList) {
        return ReqPackage2113.createReq2113(stockType, sortCode, sortOrder, startPos, stockCodeList);
    }

    /**
     * Takes a short block value in place of a stock type or code list.
     */
    public static StructRequest createReq2114(short block, byte sortCode, byte sortOrder, byte startPos,
                                              byte requestSize) {
        return ReqPackage2114.createReq2114(block, sortCode, sortOrder, startPos, requestSize);
    }

    /**
     * Takes no arguments; the request content is fixed by ReqPackage2116.
     */
    public static StructRequest createReq2116() {
        return ReqPackage2116.createReq2116();
    }

    /**
     * The only builder with a show byte and an int resultType.
     */
    public static StructRequest createReq2117(String stockCode, byte show, int resultType) {
        return ReqPackage2117.createReq2117(stockCode, show, resultType);
    }

    public static StructRequest createReq2118(String stockCode, byte servType) {
        return ReqPackage2118.createReq2118(stockCode, servType);
    }

    public static StructRequest createReq3204(String stockCode, byte servType) {
        return ReqPackage3204.createReq3204(stockCode, servType);
    }

    /**
     * Code-list form; requestRecordNum and periodNum come after the list.
     */
    public static StructRequest createReq5001(byte sort, byte order,
                                              Vector<String> stockCode, int requestRecordNum, byte periodNum) {
        return ReqPackage5001.createReq5001(sort, order, stockCode, requestRecordNum, periodNum);
    }

    /**
     * Position-based form with no code list; here periodNum comes first, unlike in the code-list
     * overload.
     */
    public static StructRequest createReq5001(byte periodNum, byte rt, byte sort, byte order,
                                              int startPos, int requestRecordNum, int field) {
        return ReqPackage5001.createReq5001(periodNum, rt, sort, order, startPos, requestRecordNum, field);
    }

    /**
     * Paging form of 5002; the code-list overload below puts the list last.
     */
    public static StructRequest createReq5002(byte rt, byte sort, byte order, int startPos,
                                              int requestRecordNum, int field) {
        return ReqPackage5002.createReq5002(rt, sort, order, startPos, requestRecordNum, field);
    }

    /**
     * Code-list form of 5002, with sort, order and record count before the list.
     */
    public static StructRequest createReq5002(byte sort, byte order, int requestRecordNum, Vector<String> stockCode) {
        return ReqPackage5002.createReq5002(sort, order, requestRecordNum, stockCode);
    }

    /**
     * 5004 and 5010 both take only a stock code String.
     */
    public static StructRequest createReq5004(String stockCode) {
        return ReqPackage5004.createReq5004(stockCode);
    }

    public static StructRequest createReq5010(String stockCode) {
        return ReqPackage5010.createReq5010(stockCode);
    }

    /**
     * Passes the caller's code list and a fixed -1 as the final argument of the eight-argument
     * factory.
     */
    public static StructRequest createReq5012(int stockType, int rt, int sortField, int order,
                                              int requestStartPosition, int requestTotalCount, Vector<String> stockCode) {
        return ReqPackage5012.createReq5012(stockType, rt, sortField, order, requestStartPosition, requestTotalCount,
                stockCode, -1);
    }

    /**
     * Calls the seven-argument factory with bkNum as the last value, instead of the eight-argument
     * one used by its neighbours.
     */
    public static StructRequest createReq5012ForBkDetail(int stockType, int rt, int sortField, int order,
                                                         int requestStartPosition, int requestTotalCount, int bkNum) {
        return ReqPackage5012.createReq5012(stockType, rt, sortField, order, requestStartPosition, requestTotalCount,
                bkNum);
    }

    /**
     * Passes null for the code list and the caller's bkRt, so no code list is sent along.
     */
    public static StructRequest createReq5012(int stockType, int rt, int sortField, int order,
                                              int requestStartPosition, int requestTotalCount, int bkRt) {
        return ReqPackage5012.createReq5012(stockType, rt, sortField, order, requestStartPosition, requestTotalCount,
                null, bkRt);
    }

    /**
     * catalogId, topNum and template go to ReqNews20 in that order.
     */
    public static StructRequest createReqNews20(int catalogId, int topNum, int template) {
        return ReqNews20.createReqNews20(catalogId, topNum, template);
    }

    /**
     * Takes a stock number String plus the catalog and the paging values pos and num.
     */
    public static StructRequest createReqNews21(String stockNum, int catalogId, int pos, int num) {
        return ReqNews21.createReqNews21(stockNum, catalogId, pos, num);
    }

    /**
     * The stock argument is a two-dimensional String array, passed through as is.
     */
    public static StructRequest createReqNews22(int type, int num, String[][] stock) {
        return ReqNews22.createReqNews22(type, num, stock);
    }


    /**
     * From here on, each parser takes a response already received for the matching request and
     * returns its parser's result unchanged.
     */
    public static Package2002 getPackage2002(CommonResponse response) {
        return RespPackage2002.getPackage2002(response);
    }

    /**
     * Returns the raw int[][] from RespPackage2202 rather than a bean.
     */
    public static final int[][] getPacakge2202(CommonResponse response) {
        return RespPackage2202.getRespPackage2202(response);
    }

    public static Package2206 getPackage2206(CommonResponse response) {
        return RespPackage2206.getPackage2206(response);
    }

    /**
     * Instance method, so it needs a HttpManager object, unlike most of the others.
     */
    public Package2110 getPackage2110(CommonResponse response) {
        return RespPackage2110.getPackage2110(response);
    }

    /**
     * Returns a list of arrays, whereas the two variants below return flat lists of Package2113.
     */
    public static List<Package2113[]> getPackage2113(CommonResponse response) {
        return RespPackage2113.getPackage2113(response);
    }

    public static List<Package2113> getPackage2113GZQH(CommonResponse response) {
        return RespPackage2113.getPackage2113GZQH(response);
    }

    public static List<Package2113> getPackage2113Type5(CommonResponse response) {
        return RespPackage2113.getPackage2113Type5(response);
    }

    /**
     * The 2114 reply is parsed into Package2113 objects.
     */
    public static List<Package2113> getPackage2114(CommonResponse response) {
        return RespPackage2114.getPackage2114(response);
    }

    /**
     * Also an instance method.
     */
    public Package3204 getPackage3204(CommonResponse response) {
        return RespPackage3204.getPackage3204(response);
    }

    /**
     * The 5001, 5010 and 5012 parsers return lists; most other parsers return one bean.
     */
    public static List<Package5001> getPackage5001(CommonResponse response) {
        return RespPackage5001.getPackage5001(response);
    }

    public static Package5004 getPackage5004(CommonResponse response) {
        return RespPackage5004.getPackage5004(response);
    }

    /**
     * maxMarketNum is forwarded to the parser as the second argument.
     */
    public static Package2200 getPackage2200(CommonResponse response, int maxMarketNum) {
        return RespPackage2200.getPackage2200(response, maxMarketNum);
    }

    public static Package2203 getPackage2203(CommonResponse response) {
        return RespPackage2203.getPackage2203(response);
    }

    public static Package2116 getPackage2116(CommonResponse response) {
        return RespPackage2116.getPackage2116(response);
    }

    public static List<Package5012> getPackage5012(CommonResponse response) {
        return RespPackage5012.getPackage5012(response);
    }

    public static List<Package5010> getPackage5010(CommonResponse response) {
        return RespPackage5010.getPackage5010(response);
    }

    public static Package2118 getPackage2118(CommonResponse response) {
        return RespPackage2118.getPackage2118(response);
    }

    /**
     * The news parsers take the ResponseInterface type instead of CommonResponse.
     */
    public static List<InfoPackage20> getNewsPackage20(ResponseInterface response) {
        return RespNews20.getNewsPackage20(response);
    }

    /**
     * The UI Handler is forwarded to RespNews21 along with the response.
     */
    public static List<NewsPacakge21> getNewsPackage21(ResponseInterface re, Handler uihandler) {
        return RespNews21.getNewsPackage21(re, uihandler);
    }

    public static List<InfoPackage22> getNewsPackage22(ResponseInterface response) {
        return RespNews22.getNewsPackage22(response);
    }

}
