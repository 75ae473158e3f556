/*
 * Decodes the 6003 response block into Package6003 the same way as the pair parsers, but each
 * record is three ints, so setData receives int[count][3]. A missing block or a count that is zero
 * or negative after the short cast returns the package without calling setData.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package6003;

public class RespPackage6003 {
	private static final String TAG = "RespPackage6003";
	
	public final static Package6003 parsePackage6003(CommonResponse resp){
		Package6003 iPackage6003 = new Package6003();
		
		byte[] iData = resp.getData(6003);
	
		if(iData == null){
			return iPackage6003;
		}
		StructResponse in = new StructResponse(iData);
		short iRecordCount =  (short)in.readShort();
		if(iRecordCount <= 0){
			return iPackage6003;
		}
		int iDDZData[][] = new int[iRecordCount][3];
		for (int i=0; i<iRecordCount; i++){
			iDDZData[i][0] = in.readInt();
			iDDZData[i][1] = in.readInt();
			iDDZData[i][2] = in.readInt();
		}
		iPackage6003.setData(iDDZData);
		
		return iPackage6003;
	}

}
