/*
 * Decodes block 2002 into a Package2002: a market type byte, a decimal byte, then two counted
 * lists of Contribute entries, the up list before the down list. getContributeArray reads from the
 * same reader, so the down count is only reached after the whole up list is consumed. Returns null
 * when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2002;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2002 {

	public static Package2002 getPackage2002(CommonResponse resp) {
		Package2002 pack = null;
		byte[] tmp = resp.getData(2002);
		if (tmp != null) {
			pack = new Package2002();
			StructResponse in = new StructResponse(tmp);
			byte marketType = (byte) in.readByte();
			byte dec = (byte) in.readByte();
			short upNum = (short) in.readShort();

			Package2002.Contribute[] upContriArray = getContributeArray(in, upNum);
			short downNum = (short) in.readShort();
			Package2002.Contribute[] downContriArray = getContributeArray(in, downNum);
			pack.setMarketType(marketType);
			pack.setDec(dec);
			pack.setUpContriArray(upContriArray);
			pack.setDownContriArray(downContriArray);
		}
		return pack;
	}

	/**
	 * Each entry is an int value, then 8 code bytes and 16 name bytes; the arrays are one byte
	 * longer and the last byte is set to 0, so both byte arrays always end in a zero.
	 */
	private static Package2002.Contribute[] getContributeArray(StructResponse in, short num) {
		Package2002.Contribute[] contributes = new Package2002.Contribute[num];
		for (int i = 0; i < num; i++) {
			contributes[i] = new Package2002.Contribute();
			int contriValue = in.readInt();
			byte[] codeBytes = new byte[9];
			for (int j = 0; j < codeBytes.length - 1; j++) {
				codeBytes[j] = (byte) in.readByte();
			}
			codeBytes[8] = 0;
			byte[] nameBytes = new byte[17];
			for (int j = 0; j < nameBytes.length - 1; j++) {
				nameBytes[j] = (byte) in.readByte();
			}
			nameBytes[16] = 0;
			contributes[i].setCodeByte(codeBytes);
			contributes[i].setNameByte(nameBytes);
			contributes[i].setContriValue(contriValue);
		}
		return contributes;
	}
}
