package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2202 {
	/*[闪电买卖数据：共7个字段*cnt（个）]
	int32 unread_Upcnt //未读上涨提示数
	int32 unread_DownCnt //未读下跌提示数
	int32 mai1_Up //上买提示
	int32 mai1_Down //下买提示
	int32 mai1_Nochg //保持买提示
	int32 mai1_trunUp //率先买提示
	int32 mai1_trunDown //见好卖提示*/
	public static final int[][] getRespPackage2202(CommonResponse resp) {
		// Returns null when no data exists or cnt is not positive. Otherwise row i holds the seven
		// ints in the order listed above, so cnt 2 gives a 2 by 7 array.
		int[][] resultArr = null;
		byte[] tmp = resp.getData(2202);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int cnt = in.readShort();
			if(cnt>0){
				resultArr = new int[cnt][7];
				for(int i=0;i<cnt;i++){
					resultArr[i][0] = in.readInt();
					resultArr[i][1] = in.readInt();
					resultArr[i][2] = in.readInt();
					resultArr[i][3] = in.readInt();
					resultArr[i][4] = in.readInt();
					resultArr[i][5] = in.readInt();
					resultArr[i][6] = in.readInt();
				}
			}
		}
		return resultArr;
	}
}
