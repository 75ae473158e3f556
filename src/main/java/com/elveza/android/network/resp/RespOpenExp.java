/*
 * Reads two kinds of response. parseOpenExp takes a result code and, only when it is 0, the
 * data.openpassport string from a JSON body. parseServerOpenExp reads a single byte from binary
 * block 354.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.OpenExp;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RespOpenExp {

	public static OpenExp parseOpenExp(ResponseInterface resp){
		OpenExp mOpenExp = new OpenExp();
		if(resp != null ){
			SpecialResponse response = (SpecialResponse)resp;
			
				  String iContent = response.content;
				  try {
					  //解析rc
					  int iRespCode = (new JSONObject(iContent)).getInt("rc");
					  mOpenExp.setRc(iRespCode);
					
					  //获取数据
					  if (iRespCode == 0)
					  {
						  String iData = (new JSONObject(iContent)).getJSONObject("data").getString("openpassport");
						  mOpenExp.setData(iData);
					  }
	
				  } catch (JSONException e) {
					e.printStackTrace();
				  }
			}
		return mOpenExp;
	}
	
	public static int parseServerOpenExp(ResponseInterface resp) {
		// -1 is returned when resp is null or block 354 is absent.
		int rc = -1;
		if (resp != null) {
			CommonResponse cr = (CommonResponse) resp;
			byte[] tmp = cr.getData(354);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				rc = in.readByte();
			}
		}
		return rc;
	}
}
