/*
 * Decodes a K-line reply: header, market, 7-byte code, type, count, then count DayData records.
 */
package com.elveza.android.network;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RespKLine extends Response{
	private static final int DAY_DATA_SIZE = 32;
	byte nMarket;
	byte[] sCode=new byte[7];
	byte nDataType;
	int nDayDataNum;
	public DayData[] pData;
	public ByteBuffer get(ByteBuffer input) {
		input=	super.get(input);
		nMarket=input.get();
		input.get(sCode, 0, 7);
		nDataType=input.get();
		nDayDataNum=input.getInt();
		// Rejects negative counts and counts needing more bytes than remain before allocating;
		// e.g. 100 bytes left allows 3 records, so a count of 4 throws.
		if (nDayDataNum < 0 || nDayDataNum > input.remaining() / DAY_DATA_SIZE) {
			throw new BufferUnderflowException();
		}
		 pData=new DayData[nDayDataNum];
		for(int i=0;i<nDayDataNum;i++){
			pData[i]=new DayData(input);
		}
		return input;
	}
	
}
