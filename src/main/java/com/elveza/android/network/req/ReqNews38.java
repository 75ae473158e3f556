/*
 * Encodes an announcement list request: the code after its two-letter prefix as zero-terminated
 * bytes, a market byte, a category short chosen by reqType, then an int page fixed at 0 and the
 * page size rc.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqNews38 {
	
	/**
	 * 请求公告列表
	 * @param stockNum 
	 * @param reqType 0:默认公告；1：公司报道；2：行业研究；
	 * @param rc
	 */
	public static StructRequest createReqNews21(String stockNum,int reqType,int rc) {
		StructRequest output = new StructRequest();
		String tempStockName=stockNum.substring(2);
		String tempPre=stockNum.substring(0,2);
		// BI and BK drop one further character and are followed by four zero bytes, other codes by
		// one zero byte; stockNum must have at least two characters, and three for BI or BK.
		if(tempPre.equalsIgnoreCase("BI")||tempPre.equalsIgnoreCase("BK")){
			for (byte byteValue : tempStockName.substring(1).getBytes()){
				output.writeByte(byteValue);
			}
			output.writeByte((byte)0);
			output.writeByte((byte)0);
			output.writeByte((byte)0);
			output.writeByte((byte)0);
		}else{
			for (byte byteValue : tempStockName.getBytes()){
				output.writeByte(byteValue);
			}
			output.writeByte((byte)0);
		}
		
		
		// An unrecognised prefix leaves the market byte at 0, the same value as SZ.
		byte marketType=0;
		if(tempPre.equals("SH")){
			marketType=1;
		}else if(tempPre.equals("SZ")){
			marketType=0;
		}else if(tempPre.equals("BI")){
			marketType=90;
		}else if(tempPre.equals("BK")){
			marketType=90;
		}
		output.writeByte(marketType);
		
		// reqType 0 writes 64 for the three listed index codes and 1 otherwise, 1 writes 2, 2
		// writes 16; any other reqType writes no short, so the page fields follow directly.
		if(reqType==0){
			if(stockNum.equals("SH000001")||stockNum.equals("SZ399001")||stockNum.equals("SH000300")) {
				output.writeShort((short)64);
			} else {
				output.writeShort((short)1);
			}
		} else if(reqType==1) {
			output.writeShort((short)2);
		} else if(reqType==2) {
			output.writeShort((short)16);
		}
		
		int page = 0;
		output.writeInt(page);
		int pagesize = rc;
		output.writeInt(pagesize);
		
		return output;
	}

}
