/*
 * Decodes block 5015, a batch of (time, DDY) rows, and merges it onto the caller's ddyData in a
 * Package6002. Rows older than the last stored time are skipped, an equal time overwrites the last
 * row, newer rows are appended, and the front is trimmed to at most size rows.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6002;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5015 {

	/**
	 * dsc: 解析DDY业务包
	 * 
	 */
	public static final Package6002 parsePackage5015(CommonResponse resp,
                                                     int[][] ddyData, int size) {
		Package6002 iPackage6002 = new Package6002();
		byte[] iData = resp.getData(5015);
		if (iData != null) {
			StructResponse in = new StructResponse(iData);
			short iRecordCount = (short) in.readShort();// 本次更新纪录数
			// With a zero or negative count the package's data is never set, unlike an absent
			// block, which returns ddyData.
			if (iRecordCount > 0) {
				int[][] iDDXData = new int[iRecordCount][2];
				for (int i = 0; i < iRecordCount; i++) {
					iDDXData[i][0] = in.readInt();// 时间
					iDDXData[i][1] = in.readInt();// DDY
				}
				int[][] ReturnData = ddyData;
				if (ReturnData == null) {
					ReturnData = iDDXData;
				} else {
					if (iDDXData[iRecordCount - 1][0] >= ReturnData[ReturnData.length - 1][0]) {
						int i = 0;
						int dataLength = ReturnData.length;
						while (i < iRecordCount
								&& iDDXData[i][0] < ReturnData[dataLength - 1][0]) {
							i++;
						}
						if (i < iRecordCount) {
							boolean equalFlag = (iDDXData[i][0] == ReturnData[dataLength - 1][0]);
							int tmp = equalFlag ? 1 : 0;
							int left = (iRecordCount - i) - tmp;
							int maxCount = size;
							int[][] temp2;
							if (left + dataLength > maxCount) {
								temp2 = new int[maxCount][];
							} else {
								temp2 = new int[left + dataLength][];
							}
							// Example: stored times 10,20, batch 15,25, size 100: the scan stops
							// at i 1, tmp is 0 and left 1, so temp2 has length 3 and index 2. Both
							// stored rows are copied and 25 goes to slot 2.
							int index = temp2.length - left;
							// arraycopy copies row references, so the result shares its int[] rows
							// with ddyData and the decoded batch.
							System
									.arraycopy(ReturnData, dataLength - index,
											temp2, 0, index);
							System.arraycopy(iDDXData, i, temp2, index - tmp,
									left + tmp);
							ReturnData = temp2;
						}
					}
				}
				iPackage6002.setData(ReturnData);
			}
		} else {
			iPackage6002.setData(ddyData);
		}
		return iPackage6002;
	}
}
