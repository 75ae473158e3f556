/*
 * Reads two kinds of replies. parseOpenExp parses a JSON text body for an rc code and, only when
 * rc is 0, data.openpassport. parseServerOpenExp reads one byte from binary section 354 and
 * returns -1 when there is none.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.OpenExp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决是否开通东财通行证的服务
 * 
 */
public class RespOpenExp {

	/**
	 * 解析是否获得东财通行证
	 * 
	 * @param resp
	 *            ResponseInterface
	 * @return OpenExp 包含rc及rc为0时的openpassport数据
	 */
	public static OpenExp parseOpenExp(ResponseInterface resp) {
		// An OpenExp is returned even for a null response or bad JSON; its unset fields keep their
		// defaults.
		OpenExp mOpenExp = new OpenExp();
		if (resp != null) {
			SpecialResponse response = (SpecialResponse) resp;
			String iContent = response.content;
			System.out.println("iContent = " + iContent);
			try {
				// rc is stored before data is read, so if "data" or "openpassport" is missing, the
				// exception leaves rc set and data unset.
				int iRespCode = (new JSONObject(iContent).getInt("rc"));
				mOpenExp.setRc(iRespCode);
				if (iRespCode == 0) {
					// The content is parsed a second time here to reach the nested string.
					String iData = new JSONObject(iContent).getJSONObject("data").getString("openpassport");
					mOpenExp.setData(iData);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mOpenExp;
	}

	/**
	 * 解析是否从服务器返回开通东财通行证
	 * 
	 * @param resp
	 *            ResponseInterface
	 * @return iResultRC
	 */
	public static int parseServerOpenExp(ResponseInterface resp) {
		int iResultRC = -1;
		if (resp != null) {
			CommonResponse response = (CommonResponse) resp;
			byte[] tmp = response.getData(354);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				// The byte value is returned as it is read; -1 stays only when the response or the
				// section is missing.
				int iRespCode = in.readByte();
				iResultRC = iRespCode;
			}
		}
		return iResultRC;
	}

}
