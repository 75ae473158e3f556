/*
 * Builds a 2117 request for the caller's server type: the code string, then two ints derived from
 * iPosition.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqPackage2117 {

	public static StructRequest createReq2117(String iCode,byte iServerType,int iPosition){
		StructRequest iMinuteOutput = new StructRequest(2117,iServerType);
		iMinuteOutput.writeString(iCode);
		// The first int is iPosition minus one, except that 0 stays 0; iPosition 5 writes 4 then
		// 5, iPosition 0 writes 0 then 0.
		if(iPosition==0){
			iMinuteOutput.writeInt(0);
		}else{
			iMinuteOutput.writeInt(iPosition-1);
		}

		iMinuteOutput.writeInt(iPosition);
		return  iMinuteOutput;
	}

}
