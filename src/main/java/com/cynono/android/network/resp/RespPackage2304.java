/*
 * Decodes the 2304 section into a Package2304 that holds a 20-row table and a close price. The
 * wire carries an int close price, a short, then 20 pairs of ints, then a trailing int. The result
 * is never null, and with no section the caller gets an empty Package2304.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2304;
import com.cynono.android.util.log.Logger;

public class RespPackage2304 {
	
	private static final String TAG="RespPackage2304";
	public RespPackage2304() {

	}

	public static Package2304 getPackage2304(CommonResponse iCommonResponse){
		Package2304 iPackage2304 = new Package2304();

		byte[] iRespData = iCommonResponse.getData(2304); 
		if (iRespData != null) {
			StructResponse in = new StructResponse(iRespData);

			// Only columns 1 and 2 are read, so column 0 of every row stays 0. Row i holds the
			// i-th pair on the wire; for example, the fifth pair lands in data[4].
			int[][] data = new int[20][3];
			int iClosePrice = in.readInt();
			// The short is consumed here, but the table is always filled as 20 rows whatever its
			// value.
			int iPackageSize = in.readShort();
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
			// Logs each row at verbose level before the table is handed to the package.
			for(int i=0;i<data.length;i++){
				Logger.v(TAG, "data[][1]:"+data[i][1]+",data[][2]:"+data[i][2]);
			}
			iPackage2304.setPackage2304Detail(data, iClosePrice);
			// Reads the int that follows the table; it is not stored in the package.
			int time = in.readInt();
		}
		return iPackage2304;
	}
	
}
