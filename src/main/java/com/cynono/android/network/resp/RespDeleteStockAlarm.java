/*
 * Pulls the raw text body out of a response: a null response gives null, and any other response
 * must be a SpecialResponse for the cast to succeed.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;

public class RespDeleteStockAlarm {
	/**
	 * 获取返回的数据
	 * 
	 * @param resp
	 * @return
	 */
	public static String parseDeleteStockAlarm(ResponseInterface resp) {
		String content = null;
		if(resp != null)
		{
			SpecialResponse response = (SpecialResponse) resp;
			content = response.content;
		}
		return content;
	}
	
}
