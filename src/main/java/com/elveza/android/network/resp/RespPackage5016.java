/*
 * Decodes block 5016, a batch of (time, DDZ, main-force) rows, and merges it onto the caller's
 * ddzData in a Package6003. The merge keys only on column 0. Older batch rows are ignored, a
 * matching last time is replaced, newer rows are appended, and the oldest rows are dropped beyond
 * size.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6003;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5016 {

	/**
	 * dsc: 解析DDZ业务包
	 * 
	 */
	public static final Package6003 parsePackage5016(CommonResponse resp,
                                                     int[][] ddzData, int size) {
		Package6003 iPackage6003 = new Package6003();
		byte[] iData = resp.getData(5016);
		if (iData != null) {
			StructResponse in = new StructResponse(iData);
			short iRecordCount = (short) in.readShort();// 本次更新纪录数
			if (iRecordCount > 0) {
				// Three columns per row, unlike the two-column DDX, DDY and trend series; the
				// merge copies whole rows, so the width carries through.
				int[][] iDDZData = new int[iRecordCount][3];
				for (int i = 0; i < iRecordCount; i++) {
					iDDZData[i][0] = in.readInt();// 时间
					iDDZData[i][1] = in.readInt();// DDZ
					iDDZData[i][2] = in.readInt();// 主力
				}
				int[][] ReturnData = ddzData;
				if (ReturnData == null) {
					ReturnData = iDDZData;
				} else {
					if (iDDZData[iRecordCount - 1][0] >= ReturnData[ReturnData.length - 1][0]) {
						int i = 0;
						int dataLength = ReturnData.length;
						while (i < iRecordCount
								&& iDDZData[i][0] < ReturnData[dataLength - 1][0]) {
							i++;
						}
						if (i < iRecordCount) {
							boolean equalFlag = (iDDZData[i][0] == ReturnData[dataLength - 1][0]);
							int tmp = equalFlag ? 1 : 0;
							int left = (iRecordCount - i) - tmp;
							int maxCount = size;
							int[][] temp2;
							if (left + dataLength > maxCount) {
								temp2 = new int[maxCount][];
							} else {
								temp2 = new int[left + dataLength][];
							}
							// Example: stored times 5,6, batch 6, size 10: i is 0, tmp 1 and left
							// 0, so temp2 has length 2 and index 2. Both stored rows are copied,
							// then the batch row overwrites slot 1, replacing the old 6 row.
							int index = temp2.length - left;
							System
									.arraycopy(ReturnData, dataLength - index,
											temp2, 0, index);
							System.arraycopy(iDDZData, i, temp2, index - tmp,
									left + tmp);
							ReturnData = temp2;
						}
					}
				}
				iPackage6003.setData(ReturnData);
			}
		} else {
			// An absent block returns the caller's series as is, while a present block with a zero
			// count leaves the data unset.
			iPackage6003.setData(ddzData);
		}
		return iPackage6003;
	}

}
