/*
 * Decodes the 2304 data block of a response into a Package2304: a leading close price, then twenty
 * rows of two integers, which are logged and handed to the package together with the close price.
 * When the response has no such block, the package is returned as freshly constructed, with no
 * detail set.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2304;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

public class RespPackage2304 {
	private final static String TAG = "RespPackage2304";
	public static Package2304 getPackage2304(CommonResponse resp) {
		Package2304 iPackage2304 = new Package2304();
		StructResponse in;
		byte[] iRespData = resp.getData(2304);
		if(iRespData != null) {
			in = new StructResponse(iRespData);
			// Only columns 1 and 2 of each row are filled from the stream, so column 0 keeps
			// Java's default of zero.
			int[][] data = new int[20][3];
			int iClosePrice = in.readInt();
			// The short after the close price is read only to move the cursor onto the first row.
			in.readShort();
			data[0][1] = in.readInt();
			data[0][2] = in.readInt();
			data[1][1] = in.readInt();
			data[1][2] = in.readInt();
			data[2][1] = in.readInt();
			data[2][2] = in.readInt();
			data[3][1] = in.readInt();
			data[3][2] = in.readInt();
			data[4][1] = in.readInt();
			data[4][2] = in.readInt();
			data[5][1] = in.readInt();
			data[5][2] = in.readInt();
			data[6][1] = in.readInt();
			data[6][2] = in.readInt();
			data[7][1] = in.readInt();
			data[7][2] = in.readInt();
			data[8][1] = in.readInt();
			data[8][2] = in.readInt();
			data[9][1] = in.readInt();
			data[9][2] = in.readInt();
			data[10][1] = in.readInt();
			data[10][2] = in.readInt();
			data[11][1] = in.readInt();
			data[11][2] = in.readInt();
			data[12][1] = in.readInt();
			data[12][2] = in.readInt();
			data[13][1] = in.readInt();
			data[13][2] = in.readInt();
			data[14][1] = in.readInt();
			data[14][2] = in.readInt();
			data[15][1] = in.readInt();
			data[15][2] = in.readInt();
			data[16][1] = in.readInt();
			data[16][2] = in.readInt();
			data[17][1] = in.readInt();
			data[17][2] = in.readInt();
			data[18][1] = in.readInt();
			data[18][2] = in.readInt();
			data[19][1] = in.readInt();
			data[19][2] = in.readInt();
			for(int i = 0;i < data.length; i++){
				Logger.v(TAG, "data[][1]:" + data[i][1] + ",data[][2]:" + data[i][2]);
			}
			iPackage2304.setPackage2304Detail(data, iClosePrice);
			// This trailing integer is consumed after the package is filled, and its value is
			// discarded.
			in.readInt();
		}
		return iPackage2304;	
	}
}
