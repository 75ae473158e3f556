/*
 * Encodes a binary query over a date range for a list of market-prefixed stock codes such as
 * SH600000. hasAnnouncementsToday collects the codes from announcement items and calls
 * createRequest4Catogry24 with today's date. That method writes the two dates and the count, then
 * for each code a 7-byte code from getCode and one market byte from getMarket.
 */
package com.elveza.android.network.req;

import com.cynono.android.stocktable.bean.IAnnouncementInfo;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.Logger;

import java.util.List;

public class LandMineReq {
	/** 功能:个股关注排行及关注个股信息查询 **/
	/*
	 * 数据包格式:<TABLE> <TR><TD>类型</TD><TD>名称</TD><TD>说明</TD></TR>
	 * <TR><TD>int</TD><TD>startdate</TD><TD>开始时间</TD></TR>
	 * <TR><TD>int</TD><TD>enddate</TD><TD>结束时间</TD></TR> <TR><TD>int</TD><TD>
	 * count</TD><TD>查询个数公司代码数量</TD></TR> <TR><TD
	 * >char[7],byte</TD><TD>stockcode</TD><TD>个股信息公司代码</TD> </TR> <TR><TD>
	 * byte*7</TD><TD>类别</TD><TD>该字段为空</TD></TR> </TABLE>
	 */
	public static StructRequest createRequest4Catogry24(int startDate,
			int endDate, String[] code) {
		StructRequest req = null;
		// Null or empty input returns null rather than a request with a zero count.
		if (code != null && code.length >= 1) {
			req = new StructRequest();
			/* 开始时间 */
			Logger.d("rrrr", "startDate:"+startDate);
			req.writeInt(startDate);
			/* 结束时间 */
			Logger.d("rrrr", "startTime:"+endDate);
			req.writeInt(endDate);

			int count = code.length;
			Logger.d("rrrr", "count:"+count);
			req.writeInt(count);
			for (int i = 0; i < count; i++) {
				req.writeChars(getCode(code[i]));
				req.writeByte(getMarket(code[i]));
			}
		}
		return req;

	}

	/**
	 * 判断有没有今天的公告或研报
	 * 
	 * @param announceInfos
	 * @return
	 */
	public static StructRequest hasAnnouncementsToday(
			List<? extends IAnnouncementInfo> announceInfos) {
		int len = announceInfos == null ? 0 : announceInfos.size();
		if (len < 1)
			return null;

		String[] codes = new String[len];
		for (int i = 0; i < len; i++) {
			codes[i] = announceInfos.get(i).getCode();
		}

		// TimeManager.getDate() must return a decimal string for Integer.parseInt, which otherwise
		// throws; the end date is written as 0.
		return createRequest4Catogry24(
				Integer.parseInt(TimeManager.getDate()), 0, codes);
	}

	/**
	 * 得到公司代码，以SH600000为例。前两个字符是市场代码，后面字符是具体的代码
	 * 
	 * @param sCode
	 *            带市场代码的
	 * @return
	 */
	private static byte[] getCode(String sCode) {
		// Strips the two-character market prefix, so a code shorter than two characters throws.
		// For SH600000 the six digit bytes are copied into seven and the last byte stays zero;
		// longer codes are cut to seven bytes.
		sCode = sCode.substring(2);
		byte[] bCode = sCode.getBytes();
		byte[] newCode = new byte[7];
		System.arraycopy(bCode, 0, newCode, 0, Math.min(bCode.length, 7));
		return newCode;
	}

	private static byte getMarket(String sCode) {
		String sMarket = sCode.substring(0, 2);
		// Prefixes match case-sensitively. Anything other than SH, SZ, BI or BK keeps -1, which
		// the byte cast writes as 0xFF.
		int market = -1;
		if (sMarket.equals("SH")) {
			market = 1;
		} else if (sMarket.equals("SZ")) {
			market = 0;
		} else if (sMarket.equals("BI")) {
			market = 90;
		} else if (sMarket.equals("BK")) {
			market = 90;
		}
		return (byte) market;
	}

}
