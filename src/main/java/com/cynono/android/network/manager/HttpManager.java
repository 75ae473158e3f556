/*
 * Static entry points that build StructRequests and parse CommonResponse or ResponseInterface
 * replies, each passing its arguments unchanged to one ReqPackage, ReqNews, RespPackage or
 * RespNews class. The StructRequest type built here is the type CommResps.sendReqs groups and
 * sends, and CommResps merges replies into the CommonResponse type that the getPackage methods
 * read. The class holds no state. getPackage2110 and getPackage3204 are instance methods, so
 * callers need an HttpManager object for those two, while every other member is called on the
 * class.
 */
package com.cynono.android.network.manager;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.cynono.android.network.bean.InfoPackage20;
import com.cynono.android.network.bean.InfoPackage22;
import com.cynono.android.network.bean.NewsPacakge21;
import com.cynono.android.network.bean.Package2002;
import com.cynono.android.network.bean.Package2110;
import com.cynono.android.network.bean.Package2113;
import com.elveza.android.network.bean.Package2116;
import com.elveza.android.network.bean.Package2118;
import com.elveza.android.network.bean.Package2200;
import com.cynono.android.network.bean.Package2203;
import com.cynono.android.network.bean.Package2206;
import com.cynono.android.network.bean.Package3204;
import com.elveza.android.network.bean.Package5001;
import com.cynono.android.network.bean.Package5002;
import com.cynono.android.network.bean.Package5004;
import com.cynono.android.network.bean.Package5010;
import com.cynono.android.network.bean.Package5012;
import com.cynono.android.network.req.ReqNews20;
import com.cynono.android.network.req.ReqNews21;
import com.cynono.android.network.req.ReqNews22;
import com.cynono.android.network.req.ReqPackage2002;
import com.cynono.android.network.req.ReqPackage2110;
import com.cynono.android.network.req.ReqPackage2113;
import com.cynono.android.network.req.ReqPackage2114;
import com.cynono.android.network.req.ReqPackage2116;
import com.cynono.android.network.req.ReqPackage2117;
import com.cynono.android.network.req.ReqPackage2118;
import com.cynono.android.network.req.ReqPackage2200;
import com.cynono.android.network.req.ReqPackage2202;
import com.cynono.android.network.req.ReqPackage2203;
import com.cynono.android.network.req.ReqPackage2204;
import com.cynono.android.network.req.ReqPackage2206;
import com.cynono.android.network.req.ReqPackage3204;
import com.cynono.android.network.req.ReqPackage5001;
import com.cynono.android.network.req.ReqPackage5002;
import com.cynono.android.network.req.ReqPackage5004;
import com.cynono.android.network.req.ReqPackage5010;
import com.cynono.android.network.req.ReqPackage5012;
import com.cynono.android.network.resp.RespNews20;
import com.cynono.android.network.resp.RespNews21;
import com.cynono.android.network.resp.RespNews22;
import com.cynono.android.network.resp.RespPackage2002;
import com.cynono.android.network.resp.RespPackage2110;
import com.cynono.android.network.resp.RespPackage2113;
import com.cynono.android.network.resp.RespPackage2114;
import com.cynono.android.network.resp.RespPackage2116;
import com.cynono.android.network.resp.RespPackage2118;
import com.cynono.android.network.resp.RespPackage2200;
import com.cynono.android.network.resp.RespPackage2202;
import com.cynono.android.network.resp.RespPackage2203;
import com.cynono.android.network.resp.RespPackage2206;
import com.cynono.android.network.resp.RespPackage3204;
import com.cynono.android.network.resp.RespPackage5001;
import com.cynono.android.network.resp.RespPackage5002;
import com.cynono.android.network.resp.RespPackage5004;
import com.cynono.android.network.resp.RespPackage5010;
import com.cynono.android.network.resp.RespPackage5012;

import java.util.List;
import java.util.Vector;

/**
 * 
 * http请求管理器 与 http回复管理器
 * 
 */

public class HttpManager {

	/**
	 * The serverType byte goes to ReqPackage2002 unchanged. CommResps routes by the request's
	 * getServerType, where 1, 2 and 3 select linux, windows and history.
	 */
	public static StructRequest createReq2002(int startId, int itemSize,
			byte serverType) {
		return ReqPackage2002.createReq2002(startId, itemSize, serverType);
	}

	public static StructRequest createReq2200(String code, byte serverType) {
		return ReqPackage2200.createReq2200(code, serverType);
	}

	/**
	 * Passes all six arguments to ReqPackage2202 in the same order; getPacakge2202 reads the
	 * reply.
	 */
	public static StructRequest createReq2202(String code, byte readKind,
			int firstRecordNO, int readCount, boolean returnRightAdjustedData,
			byte serverType) {
		return ReqPackage2202.createReq2202(code, readKind, firstRecordNO,
				readCount, returnRightAdjustedData, serverType);
	}

	/**
	 * This one-argument overload leaves the server type to ReqPackage2203, unlike the two-argument
	 * form below.
	 */
	public static StructRequest createReq2203(String code) {
		return ReqPackage2203.createReq2203(code);
	}

	public static StructRequest createReq2203(String code, byte serverType) {

		return ReqPackage2203.createReq2203(code, serverType);
	}

	public static StructRequest createReq2204(String href, byte serverType) {
		return ReqPackage2204.createReq2204(href, serverType);
	}

	public static StructRequest createReq2206(String href, byte serverType) {
		return ReqPackage2206.createReq2206(href, serverType);
	}

	public static StructRequest createReq2110(String code, byte serverType) {
		return ReqPackage2110.createReq2110(code, serverType);
	}

	/**
	 * The name careteReq2113 stands as it is. It forwards both listRange and serverType; the
	 * five-argument createReq2113 takes no serverType.
	 */
	public static StructRequest careteReq2113(byte listRange, byte sortField,
			byte sortType, byte firstRecordNum, byte serverType,
			Vector<String> stocks) {

		return ReqPackage2113.createReq2113(listRange, sortField, sortType,
				firstRecordNum, serverType, stocks);
	}
	/**
	 * Returns a List rather than a single request. Callers sending through CommResps.sendReqs must
	 * turn it into a StructRequest array first.
	 */
	public static List<StructRequest> createReq2113(byte sortField,
			byte sortType, byte firstRecordNum, Vector<String> stocks) {

		return ReqPackage2113.createReq2113(sortField, sortType,
				firstRecordNum, stocks);
	}

	/**
	 * 查询指定板块内的股票数据
	 * 
	 * @param listRange
	 *            板块内股票代码列表
	 * @param sortField
	 *            排序字段
	 * @param sortType
	 *            排序方式
	 * @param reqPosition
	 *            请求起始位置
	 * @param reqCnt
	 *            请求记录条数
	 * @param sectionType
	 *            指定板块内的股票代码 作为listRange字段的参数
	 * @return
	 */
	public static StructRequest createReq2113(byte listRange, byte sortField,
			byte sortType, int reqPosition, int reqCnt, byte sectionType) {
		return ReqPackage2113.createReq2113(listRange, sortField, sortType,
				reqPosition, reqCnt, sectionType);
	}

	/**
	 * Same as careteReq2113, minus the serverType argument.
	 */
	public static StructRequest createReq2113(byte listRange, byte sortField,
			byte sortType, byte firstRecordNum, Vector<String> stocks) {
		return ReqPackage2113.createReq2113(listRange, sortField, sortType,
				firstRecordNum, stocks);
	}

	/**
	 * Selects the group by a short bkId; getPackage2114 parses the reply into Package2113 items.
	 */
	public static StructRequest createReq2114(short bkId, byte sortField,
			byte sortType, byte firstRecordNum, byte readCount) {
		return ReqPackage2114.createReq2114(bkId, sortField, sortType,
				firstRecordNum, readCount);
	}

	public static StructRequest createReq2116() {
		return ReqPackage2116.createReq2116();
	}

	public static StructRequest createReq2117(String code, byte serviceType,
			int maxWeiobId) {
		return ReqPackage2117.createReq2117(code, serviceType, maxWeiobId);
	}

	public static StructRequest createReq2118(String code, byte type) {
		return ReqPackage2118.createReq2118(code, type);
	}

	public static StructRequest createReq3204(String code, byte firstRecordNo) {
		return ReqPackage3204.createReq3204(code, firstRecordNo);
	}

	/**
	 * Two overloads reach ReqPackage5001. This one sends an explicit stock list, the other a
	 * listRange with a position and an extra int, and requestDayCount sits at a different argument
	 * position in each.
	 */
	public static StructRequest createReq5001(byte sortField,
			byte sortType, Vector<String> stockList, int reqCnt,
			byte requestDayCount) {
		return ReqPackage5001.createReq5001(sortField, sortType,
				stockList, reqCnt, requestDayCount);
	}

	public static StructRequest createReq5001(byte requestDayCount,
			byte listRange, byte sortField, byte sortType, int reqPosition,
			int reqCnt, int listRangeExtra) {
		return ReqPackage5001.createReq5001(requestDayCount, listRange,
				sortField, sortType, reqPosition, reqCnt, listRangeExtra);
	}

	/**
	 * reqCnt comes before stockList here, while the listRange overload below takes reqPosition and
	 * listRangeExtra instead of a list.
	 */
	public static StructRequest createReq5002(byte sortField,
			byte sortType, int reqCnt, Vector<String> stockList) {

		return ReqPackage5002.createReq5002(sortField, sortType,
				reqCnt, stockList);
	}

	public static StructRequest createReq5002(byte listRange, byte sortField,
			byte sortType, int reqPosition, int reqCnt, int listRangeExtra) {
		return ReqPackage5002.createReq5002(listRange, sortField, sortType,
				reqPosition, reqCnt, listRangeExtra);
	}

	public static StructRequest createReq5004(String code) {
		return ReqPackage5004.createReq5004(code);
	}

	public static StructRequest createReq5010(String stockCode) {
		return ReqPackage5010.createReq5010(stockCode);
	}

	/**
	 * Passes the raw stocks Vector with -1 as the final argument to ReqPackage5012. The bkType
	 * overload below passes null stocks and the caller's bkType instead.
	 */
	public static StructRequest createReq5012(int stockType,
			int functionHeader, int sortType, int sortColumnCounts,
			int firstRecordNO, int reqCnt, Vector stocks) {
		return ReqPackage5012.createReq5012(stockType, functionHeader,
				sortType, sortColumnCounts, firstRecordNO, reqCnt, stocks, -1);
	}

	/**
	 * Calls a seven-argument ReqPackage5012 overload with bkId last, not the eight-argument form
	 * that the other two 5012 builders use.
	 */
	public static StructRequest createReq5012ForBkDetail(int type,
			int functionHeader, int sortType, int sortColumnCounts,
			int firstRecordNO, int reqCnt, int bkId) {
		return ReqPackage5012.createReq5012(type, functionHeader, sortType,
				sortColumnCounts, firstRecordNO, reqCnt, bkId);
	}

	public static StructRequest createReq5012(int stockType,
			int functionHeader, int sortType, int sortColumnCounts,
			int firstRecordNO, int reqCnt, int bkType) {
		return ReqPackage5012.createReq5012(stockType, functionHeader,
				sortType, sortColumnCounts, firstRecordNO, reqCnt, null, bkType);
	}

	// news
	public static StructRequest createReqNews20(int position, int backCount,
			int channelId) {
		// The three news builders forward to ReqNews20, 21 and 22. Their replies are parsed by the
		// getNewsPackage methods, which take a ResponseInterface rather than a CommonResponse.
		return ReqNews20.createReqNews20(position, backCount, channelId);
	}

	public static StructRequest createReqNews21(String nums, int marketType,
			int type) {
		return ReqNews21.createReqNews21(nums, marketType, type);
	}

	public static StructRequest createReqNews22(int recordNum, int largestID,
			String[][] stockss) {
		return ReqNews22.createReqNews22(recordNum, largestID, stockss);
	}

	public static Package2002 getPackage2002(CommonResponse resp) {
		return RespPackage2002.getPackage2002(resp);
	}

	/**
	 * Returns a raw int[][] rather than a bean; the method is spelled getPacakge2202, while the
	 * parser it calls is getRespPackage2202.
	 */
	public static final int[][] getPacakge2202(CommonResponse resp) {
		return RespPackage2202.getRespPackage2202(resp);
	}

	public static Package2206 getPackage2206(CommonResponse resp) {
		return RespPackage2206.getPackage2206(resp);
	}

	public Package2110 getPackage2110(CommonResponse resp) {
		return RespPackage2110.getPackage2110(resp);
	}

	/**
	 * Returns a list of Package2113 arrays, while the GZQH and Type5 variants return flat lists,
	 * each from its own RespPackage2113 method.
	 */
	public static List<Package2113[]> getPackage2113(CommonResponse resp) {
		return RespPackage2113.getPackage2113(resp);
	}

	public static List<Package2113> getPackage2113GZQH(CommonResponse resp) {
		return RespPackage2113.getPackage2113GZQH(resp);
	}

	public static List<Package2113> getPackage2113Type5(CommonResponse resp) {
		return RespPackage2113.getPackage2113Type5(resp);
	}

	/** 板块下的所有股票 **/
	public static List<Package2113> getPackage2114(CommonResponse resp) {
		// Yields Package2113 items, the same bean the 2113 readers produce.
		return RespPackage2114.getPackage2114(resp);
	}

	public Package3204 getPackage3204(CommonResponse resp) {

		return RespPackage3204.getPackage3204(resp);
	}

	public static List<Package5001> getPackage5001(CommonResponse resp) {
		return RespPackage5001.getPackage5001(resp);
	}

	public static List<Package5002> getPackage5002(CommonResponse resp) {

		return RespPackage5002.getPackage5002(resp);
	}

	public static Package5004 getPackage5004(CommonResponse resp) {

		return RespPackage5004.getPackage5004(resp);
	}

	/**
	 * Passes functionHeader to RespPackage2200 together with the response; createReq2200 takes no
	 * such argument.
	 */
	public static Package2200 getPackage2200(CommonResponse resp,
			int functionHeader) {
		return RespPackage2200.getPackage2200(resp, functionHeader);
	}

	public static Package2203 getPackage2203(CommonResponse resp) {
		return RespPackage2203.getPackage2203(resp);
	}

	public static Package2116 getPackage2116(CommonResponse resp) {

		return RespPackage2116.getPackage2116(resp);
	}

	public static List<Package5012> getPackage5012(CommonResponse resp) {
		return RespPackage5012.getPackage5012(resp);
	}

	/**
	 * Returns a list, although createReq5010 takes a single stock code.
	 */
	public static List<Package5010> getPackage5010(CommonResponse resp) {
		return RespPackage5010.getPackage5010(resp);
	}

	public static Package2118 getPackage2118(CommonResponse resp) {
		return RespPackage2118.getPackage2118(resp);

	}

	// news
	public static List<InfoPackage20> getNewsPackage20(ResponseInterface resp) {
		return RespNews20.getNewsPackage20(resp);
	}

	public static List<NewsPacakge21> getNewsPackage21(ResponseInterface re) {
		return RespNews21.getNewsPackage21(re);
	}

	public static List<InfoPackage22> getNewsPackage22(ResponseInterface resp) {
		return RespNews22.getNewsPackage22(resp);
	}

}
