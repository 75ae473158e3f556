package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.util.ReqChoose;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 同城、竞价、人气排行(2113)
 * 
 */
public class ReqPackage2113 {

	private static final String TAG = "com.elveza.android.network.req.ReqPackage2113";

	/**
	 * 同城、竞价、人气排行
	 * 
	 * @param iListRange
	 *            :
	 *            类型：1-沪深，2-自选股，3-排行榜（领涨、领跌、涨幅、跌幅、5分钟涨幅、5分钟跌幅、15分钟涨幅、15分钟跌幅
	 *            、涨速、跌速、本地涨幅、本地跌幅），4-指数，5-板块，6-大单，7-所在市场，8-所在市场分类标签，9-
	 *            地域板块排行，10-行业板块排行，100-竞价排行，101-同城排行，102-人气排行
	 * @param iSortField
	 *            :类型：0-报价、1-买价，2-买量，3-卖价，4-卖量、5-涨幅、6-涨跌，7-成交量,8 涨速
	 * @param iSortType
	 *            :排序方式 1:正向(升序)，2:反向(降序)
	 * @param iStartRow
	 *            起始行数
	 * @param iReqCount
	 * @param iStockPattern
	 *            ： 过滤标识 0x01 ：ST 0x02：未股权分置 0x04：亏损
	 *            0x08：仅包含科创板、创业板，过滤主板、中小板 0x10：仅上证 0x20：仅深证
	 *            0x40：用户自选股（过滤用户自选股） 0x80：指数添加期货 （添加所有期货合约）
	 *            0x100：添加可转债和国债逆回购（0xt27510F、0xt27510G） 0x200：只过滤债券
	 */
	public static StructRequest createReq2113(byte iListRange, byte iSortField,
			byte iSortType, int iStartRow, int iReqCount, byte iStockPattern) {
		// The first byte is fixed at 1. The filter byte is added only for range 105 with a pattern
		// of 1..127. A flag of 0x80 or above makes the byte negative, so it is dropped.
		StructRequest output = new StructRequest(2113);
		// 接收的实时代码数量
		output.writeByte(1);
		// 类型
		output.writeByte(iListRange);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		output.writeByte(iSortType);
		// 起始行数
		output.writeShort(iStartRow);
		// 请求数量
		output.writeShort(iReqCount);
		// 板块细节分类
		if (iListRange == 105 && iStockPattern > 0) {
			// 过滤标识
			output.writeByte(iStockPattern);
		}
		return output;

	}

	/**
	 * 指定股票排序
	 * 
	 * @param iListRange
	 * @param iSortField
	 * @param iSortType
	 * @param iStartRow
	 * @param iCode
	 */
	public static StructRequest createReq2113(byte iListRange, byte iSortField,
			byte iSortType, byte iStartRow, Vector<String> iCode) {
		// Returns null for a null or empty code list, before anything is written.
		StructRequest output = null;
		if (iCode == null || iCode.size() < 1) {
			return output;
		}
		output = new StructRequest(2113);
		// 类型
		output.writeByte(iListRange);
		// 排序字段
		output.writeByte(iSortField);
		// 排序方式
		output.writeByte(iSortType);
		output.writeShort(iStartRow);
		// 请求数量
		int num = iCode.size();
		// The count goes out twice, as the request count and as the received-code count. Both
		// equal the list size.
		output.writeShort(num);
		// 接收的实时代码数量
		output.writeShort(num);
		output.writeSelfStockVector(iCode);// 股票代码
		return output;

	}

	/**
	 * 同城、竞价、人气排行(2113)
	 * @param iListRange	
	 * @param iSortField
	 * @param iSortType
	 * @param iStartRow
	 * @param iServerType
	 * @param iCode
	 */
	public static StructRequest createReq2113(byte iListRange, byte iSortField,
			byte iSortType, byte iStartRow, byte iServerType, Vector<String> iCode) {
		// iCode must be non-null for this log. It must also be non-empty, or the delegate returns
		// null and setServerType throws.
		Logger.v(TAG, "stockVectors size:"+iCode.size());
		StructRequest output = createReq2113(iListRange, iSortField, iSortType, iStartRow, iCode);
		output.setServerType(iServerType);
		return output;
	}
	
	// 按服务器拆分股票代码，每个服务器一条请求
	public static List<StructRequest> createReq2113(byte iSortField, byte iSortType, byte iStartRow, Vector<String> iCode) {
    	List<StructRequest> structList = new ArrayList<StructRequest>();
    	// Each slot holds the codes for one server. Slot i is sent with server type i+1.
    	Vector<String>[] stockVectors = ReqChoose.getNewOldServerVector(iCode);
        for (int i = 0; i < stockVectors.length; i++) {
        	// Null or empty slots produce no request, so the result may be shorter than the slot
        	// count, or empty.
        	if(stockVectors[i]!=null && stockVectors[i].size()>0) {
        		// Range 2 is used for every server group.
        		StructRequest output = createReq2113((byte)2, iSortField, iSortType, iStartRow, (byte)(i+1), stockVectors[i]);
        		structList.add(output);
        	}
		}
        return structList;
    }
	
}
