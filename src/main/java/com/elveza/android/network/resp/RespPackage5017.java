/*
 * Decodes block 5017, a batch of (time, trend value) fund-trend rows, and merges it onto the
 * caller's zjqsData in a Package6000. Batch rows older than the last stored time are ignored, an
 * equal time replaces the last row, later rows are appended, and the oldest rows are dropped to
 * keep at most size rows.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6000;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5017 {

	/**
	 * dsc: 解析资金趋势业务包
	 * 
	 */
	public static final Package6000 parsePackage5017(CommonResponse resp,
                                                     int[][] zjqsData, int size) {
		Package6000 iPackage6000 = new Package6000();
		byte[] iData = resp.getData(5017);
		if (iData != null) {
			StructResponse in = new StructResponse(iData);
			short iRecordCount = (short) in.readShort();// 本次更新纪录数
			if (iRecordCount > 0) {
				int[][] iZJQSData = new int[iRecordCount][2];
				for (int i = 0; i < iRecordCount; i++) {
					iZJQSData[i][0] = in.readInt();// 时间
					iZJQSData[i][1] = in.readInt();// 趋势数值
				}
				int[][] ReturnData = zjqsData;
				if (ReturnData == null) {
					ReturnData = iZJQSData;
				} else {
					// A batch whose last time precedes the stored last time leaves zjqsData
					// unchanged.
					if (iZJQSData[iRecordCount - 1][0] >= ReturnData[ReturnData.length - 1][0]) {
						int i = 0;
						int dataLength = ReturnData.length;
						while (i < iRecordCount
								&& iZJQSData[i][0] < ReturnData[dataLength - 1][0]) {
							i++;
						}
						if (i < iRecordCount) {
							boolean equalFlag = (iZJQSData[i][0] == ReturnData[dataLength - 1][0]);
							int tmp = equalFlag ? 1 : 0;
							int left = (iRecordCount - i) - tmp;
							int maxCount = size;
							int[][] temp2;
							if (left + dataLength > maxCount) {
								temp2 = new int[maxCount][];
							} else {
								temp2 = new int[left + dataLength][];
							}
							// Example: stored times 1,2,3,4, batch 2,3,5, size 4: i stops at 2,
							// tmp is 0 and left 1. Five rows exceed 4, so temp2 has length 4 and
							// index 3. Stored rows 2,3,4 fill slots 0-2 and 5 goes to slot 3,
							// while batch rows 2 and 3 are never used.
							int index = temp2.length - left;
							System
									.arraycopy(ReturnData, dataLength - index,
											temp2, 0, index);
							System.arraycopy(iZJQSData, i, temp2, index - tmp,
									left + tmp);
							ReturnData = temp2;
						}
					}
				}
				iPackage6000.setData(ReturnData);
			}
		} else {
			iPackage6000.setData(zjqsData);
		}
		return iPackage6000;
	}
}
