/*
 * Takes the payload stored under id 5051 and reads two consecutive ints from it, named date and
 * time. It returns them as a two-element array, or null when that payload is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

public class Resppackage5051 {

	
	public static int[] parsePackage5051(CommonResponse resp){
		int[] result = null;
		
		byte[] tmp = resp.getData(5051);
		if(tmp!=null){
			StructResponse in = new StructResponse(tmp);
			int date = in.readInt();
			int time = in.readInt();
			result = new int[]{date,time};
			Logger.i("Resppackage5051", "Resppackage5051==>>>>"+date+","+time);
		}
		return result;
		
	}
}
