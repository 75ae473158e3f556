/*
 * Decodes section 2002 of a CommonResponse into a Package2002. It holds a market type byte, a
 * decimal byte, and two count-prefixed Contribute arrays, first for up and then for down.
 * getContributeArray reads each array from the same cursor, so the up array must be read in full
 * before the down count.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2002;
import com.cynono.android.network.bean.Package2002.Contribute;

/**
 * 2002包数据解析
 * 
 */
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
			// upNum sizes the array; a negative count makes the array allocation throw.
			Contribute[] upContriArray = getContributeArray(in, upNum);
			
			short downNum = (short) in.readShort();
			Contribute[] downContriArray = getContributeArray(in, downNum);
			
			pack.setMarketType(marketType);
			pack.setDec(dec);
			pack.setUpContriArray(upContriArray);
			pack.setDownContriArray(downContriArray);
		}
		return pack;
	}
	
	/**
	 * Each entry takes 4 + 8 + 16 = 28 bytes: an int value, an 8-byte code and a 16-byte name, so
	 * num 3 reads 84 bytes.
	 */
	private static Contribute[] getContributeArray(StructResponse in, short num){
		Contribute[] contributes = new Contribute[num];
		for(int i=0; i<num; i++){
			contributes[i] = new Contribute();
			
			int contriValue = in.readInt();
			
			byte[] codeBytes = new byte[9];
			for(int j=0;j<codeBytes.length-1;j++){
				codeBytes[j] = (byte) in.readByte();
			}
			// The extra ninth byte is set to zero so the 8 code bytes end with a terminator.
			codeBytes[8] = 0;
			byte[] nameBytes = new byte[17];
			for(int k=0;k<nameBytes.length-1;k++){
				nameBytes[k] = (byte) in.readByte();
			}
			// Likewise, byte 17 ends the 16 name bytes with a zero.
			nameBytes[16] = 0;
			
			contributes[i].setCodeByte(codeBytes);
			contributes[i].setNameByte(nameBytes);
			contributes[i].setContriValue(contriValue);
		}
		return contributes;
	}

}
