/*
 * Decodes a block of integer rows from a response into a Package4118, in two variants. Both read a
 * close price, a second header integer and a row count, then that many rows. Each row splits one
 * packed integer into a count and a flag through getBuySellFlagAndCnt.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package4118;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.LoggerFile;

/**
 * resolve the response's 4118 package
 */
public class RespPackage4118 {
	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(RespPackage4118.class.getName());

	/**
	 * get the Package4118;
	 */
	public static Package4118 getPackage4118(CommonResponse resq, byte iDec) {
		// This variant always returns a package and marks it non-empty whenever the block exists,
		// even with zero rows; it discards the second header integer and each row's last integer.
		Package4118 mPackage4118 = new Package4118();
		byte[] tmp = resq.getData(0x1016);

		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iClosePrice = in.readInt();

			in.readInt();

			// Rows are read only when the count is positive, so a zero or negative count leaves no
			// data set on the package.
			int readCnt = in.readShort();
			if (readCnt > 0) {
				int[][] data = new int[readCnt][4];
				for (int i = 0; i < readCnt; i++) {
					data[i][0] = in.readInt();
					data[i][1] = in.readInt();

					int[] array = RespPackage4118.getBuySellFlagAndCnt(in);
					data[i][2] = array[0];
					data[i][3] = array[1];

					in.readInt();
				}
				mPackage4118.setData(iClosePrice, data, iDec);
			}

			mPackage4118.setDataIsEmpty(false);
		}
		return mPackage4118;
	}

	/**
	 * get the Package4118 together with the start value and the fifth column of each row
	 */
	public static Package4118 getPackage4118(CommonResponse resq) {
		Package4118 mPackage4118 = null;
		byte[] tmp = resq.getData(0x1016);

		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iClosePrice = in.readInt();

			int data1 = in.readInt();

			int readCnt = in.readShort();

			// Unlike the other variant, this one returns null when the block is absent, and it
			// keeps the second header integer and each row's last integer.
			mPackage4118 = new Package4118(readCnt);

			if (readCnt > 0) {
				int[][] data = new int[readCnt][5];
				for (int i = 0; i < readCnt; i++) {
					data[i][0] = in.readInt();

					data[i][1] = in.readInt();

					int[] array = RespPackage4118.getBuySellFlagAndCnt(in);
					data[i][2] = array[0];
					data[i][3] = array[1];

					data[i][4] = in.readInt();
				}
				mPackage4118.setPadData(iClosePrice, data1, data);
			}

			mPackage4118.setDataIsEmpty(false);
		}
		return mPackage4118;
	}

	// the top 2 bits hold the flag, the lower 30 bits the count
	public static int[] getBuySellFlagAndCnt(StructResponse in) {
		// The unsigned shift leaves the flag in the range 0 to 3, and shifting left then right
		// clears the top two bits; for 0xC0000005 the flag is 3 and the count is 5. The array
		// holds the count first, so callers read index 0 as the count and index 1 as the flag.
		int result = in.readInt();
		int flag = result >>> 30;
		int count = result << 2 >>> 2;
		int[] array = { count, flag };
		return array;
	}
}
