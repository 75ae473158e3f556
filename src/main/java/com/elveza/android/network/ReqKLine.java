/*
 * Builds the binary request for historical K-line bars, the inherited 14-byte header followed by a
 * 22-byte body, and parses the reply into a RespKLine.
 */
package com.elveza.android.network;

import android.os.Handler;

import java.nio.ByteBuffer;

public class ReqKLine extends Request {
	final static public byte MARKET_SHENZHEN = 0;
	final static public byte MARKET_SHANGHAI = 1;

	final static public byte DATA_TYPE_Tick = 0;
	final static public byte DATA_TYPE_Min1 = 1;
	final static public byte DATA_TYPE_Min5 = 2;
	final static public byte DATA_TYPE_Min15 = 3;
	final static public byte DATA_TYPE_Min30 = 4;
	final static public byte DATA_TYPE_Min60 = 5;
	final static public byte DATA_TYPE_Min120 = 6;
	final static public byte DATA_TYPE_Day = 7;
	final static public byte DATA_TYPE_Week = 8;
	final static public byte DATA_TYPE_Month = 9;
	final static public byte DATA_TYPE_Season = 10;
	final static public byte DATA_TYPE_HalfYear = 11;
	final static public byte DATA_TYPE_Year = 12;

	final static public byte DATA_RANGE_All = 0;
	final static public byte DATA_RANGE_StartDateToNow = 1;
	final static public byte DATA_RANGE_SizeToNow = 2;
	final static public byte DATA_RANGE_StartDateToEndDate = 3;
	final static public byte DATA_RANGE_StartDateToSize = 4;
	final static public byte DATA_RANGE_SizeToEndDate = 5;

	byte nMarket;
	/**
	 * Must stay exactly 7 bytes: the body layout 1+7+1+1+4+4+4 adds up to the 22 set as pkgSize,
	 * and a longer array would overflow the allocated buffer.
	 */
	byte[] sCode=new byte[7];
	byte nDataType;
	byte nDataRange;
	int iStartDate;
	int iEndDate;
	int iApplySize;
	public ReqKLine(Handler h) {
		handler = h;
		// 1001 equals Request.REQ_TYPE_COMMON_HISKLINE; pkgSize here counts only the body, not the
		// header.
		msgId=1001;
		pkgSize=22;
	}

	public int size() {
		return super.size()+pkgSize;
	}

	/**
	 * createByteBuffer has already written the header, so the body starts at offset 14 and the
	 * buffer is returned unflipped at position 36.
	 */
	public ByteBuffer put() {
		ByteBuffer data=createByteBuffer();
		data.put(nMarket);
		data.put(sCode);
		data.put(nDataType);
		data.put(nDataRange);
		data.putInt(iStartDate);
		data.putInt(iEndDate);
		data.putInt(iApplySize);
		return 	data;
	}

	
	public Response generateResponse(ByteBuffer input) {
		RespKLine res=new RespKLine();
		res.get(input);
		return res;
	}
}
