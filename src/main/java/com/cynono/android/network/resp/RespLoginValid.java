/*
 * Reads the one-byte login result from the section keyed 352 of a response into a Package352 and
 * logs it.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package352;
import com.cynono.android.util.log.Logger;

/**
 * 处理登陆验证
 * 
 */
public class RespLoginValid {
	private static final String TAG = "RespLoginValid";
	
	/**
	 *  获取352报文
	 * @param iResp
	 * @return
	 */
	public static Package352 getPackage352(RequestInterface iResp){
		// The package is created before the section lookup, so callers get an empty Package352
		// rather than null when section 352 is absent.
		Package352 mPackage352 = new Package352();
		CommonResponse resp = (CommonResponse) iResp;
		byte[] tmp = resp.getData(352);
		if(tmp != null){
			StructResponse sin = new StructResponse(tmp);
			byte iLoginResult = (byte) sin.readByte();
			mPackage352.setLoginResult(iLoginResult);
			Logger.v(TAG, mPackage352.toString());
		}
		return mPackage352;
	}
}
