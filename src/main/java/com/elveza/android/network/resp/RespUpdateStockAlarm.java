/*
 * Returns the raw content string of a SpecialResponse unchanged, or null when the response is
 * null, and leaves any check of result codes to the caller.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;

public class RespUpdateStockAlarm {
	public static String parseUpdateStockAlarm(ResponseInterface re) {
		String iResult = null;
		if (re != null) {
			SpecialResponse resp = (SpecialResponse) re;
			iResult = resp.content;
		}
		return iResult;
	}
}
