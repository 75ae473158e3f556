/*
 * Decodes block 5014, a batch of (time, DDX) rows, and merges it onto the series the caller holds,
 * returning the result in a Package6001. Batch rows older than the last stored time are ignored, a
 * row equal to it replaces it, later rows are appended, and the oldest rows are dropped to keep at
 * most size rows.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package6001;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

public class RespPackage5014 {
	private static final String TAG = "IndexDDXXX";

	/**
	 * dsc: 解析DDX业务包
	 * 
	 */
	public static final Package6001 parsePackage5014(CommonResponse resp,
                                                     int[][] ddxData, int size) {
		Package6001 iPackage6001 = new Package6001();
		byte[] iData = resp.getData(5014);
		if (iData != null) {
			StructResponse in = new StructResponse(iData);
			short iRecordCount = (short) in.readShort();// 本次更新纪录数
			Logger.i(TAG, "iRecordCount:" + iRecordCount);
			// A count of zero or less leaves the package's data unset, whereas an absent block
			// passes ddxData back.
			if (iRecordCount > 0) {
				int[][] iDDXData = new int[iRecordCount][2];
				for (int i = 0; i < iRecordCount; i++) {
					iDDXData[i][0] = in.readInt();// 时间
					iDDXData[i][1] = in.readInt();// DDX
				}
				int[][] ReturnData = ddxData;
				if (ReturnData == null) {
					ReturnData = iDDXData;
				} else {
					Logger.e(TAG, "ReturnData != null and ReturnData.len:"
							+ ReturnData.length);
					// If the batch ends before the stored series does, nothing is merged and
					// ddxData is returned unchanged.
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
							// Example: stored times 1,2,3, batch 3,4, size 3: tmp is 1, left 1,
							// temp2 length 3, index 2. Stored rows 2,3 go to slots 0-1, then batch
							// rows 3,4 land in slots 1-2, giving 2, 3 (new), 4.
							int index = temp2.length - left;
							System
									.arraycopy(ReturnData, dataLength - index,
											temp2, 0, index);
							System.arraycopy(iDDXData, i, temp2, index - tmp,
									left + tmp);
							ReturnData = temp2;
						}
					}
				}
				iPackage6001.setData(ReturnData);
			}
		} else {
			iPackage6001.setData(ddxData);
		}
		return iPackage6001;
	}

}
