/*
 * Returns the raw text content of a SpecialResponse as the update result, or null when resp is
 * null; any other ResponseInterface type throws ClassCastException.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;

public class RespUpdateStockAlarm {
	
	public static String parseUpdateStockAlarm(ResponseInterface resp){
		SpecialResponse response;
		String content = null;
		if(resp != null){
			response = (SpecialResponse)resp;
			content = response.content;
		}
		return content;
	}

}
