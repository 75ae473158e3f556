/*
 * Decodes block 2110 into a Package2110 from one short, four ints and one byte read in that order;
 * returns null when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2110;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2110 {

	public static Package2110 getPackage2110(CommonResponse resp) {
		Package2110 pack = null;
		byte[] tmp = resp.getData(2110);
		if (tmp != null) {
			pack = new Package2110();
			StructResponse in = new StructResponse(tmp);
			// The cast to short sign-extends when widened back to int, so a read value of 65535 is
			// stored as -1.
			int changeHand = (short) in.readShort();
			int intVol = in.readInt();
			int outVol = in.readInt();
			int pe_Ratio = in.readInt();
			int gains = in.readInt();
			int season = in.readByte();
			pack.setChangeHand(changeHand);
			pack.setIntVol(intVol);
			pack.setOutVol(outVol);
			pack.setPeRatio(pe_Ratio);
			pack.setGains(gains);
			pack.setSeason(season);

		}

		return pack;
	}
}
