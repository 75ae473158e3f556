/*
 * Decodes the 5010 response block into a list of Package5010 records, read in a fixed order from a
 * StructResponse after a leading short count. Each record holds a code, a name, a decimal count, a
 * kind, a long flow-in amount, a rise rate and a day count.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5010;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5010 {
	public RespPackage5010() {

	}

	public static List<Package5010> getPackage5010(CommonResponse resp) {
		// Stays null when the block is absent, while a present block with a zero count yields an
		// empty list, so callers can tell the two apart.
		List<Package5010> result = null;
		byte[] tmp = resp.getData(5010);
		if (tmp != null) {
			result = new ArrayList<Package5010>();
			StructResponse in = new StructResponse(tmp);
			int cnt = in.readShort(); // 有效记录数
			for (int i = 0; i < cnt; i++) {
				String code = in.readString().trim();
				String name = in.readString().trim();
				int decimalNum = in.readByte();
				int kind = in.readByte();
				long flowIn = in.readLong();
				int upRate = in.readInt();
				int upDays =  in.readShort();
				
				Package5010 pack = new Package5010();
				pack.setCode(code);
				pack.setName(name);
				pack.setDecimalNum(decimalNum);
				pack.setKind(kind);
				pack.setFlowIn(flowIn);
				pack.setUpRate(upRate);
				pack.setUpDays(upDays);
				result.add(pack);
			}
		}
		
		return result;
	}


}
