/*
 * Builds the first-login validation request: the shared ReqConst.iFlashTime value followed by the
 * password string.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 首次登录验证请求
 * 
 * 
 */
public class ReqFirstLoginValid {
	/**
	 * 首次登录验证
	 * 
	 * @param iPass
	 *            : 登录密码
	 * @return
	 */
	public static StructRequest queryFirstLoginValid(String iPass) {
		StructRequest iRequest = new StructRequest(ReqConst.COMM_REQ_FIRSTLOGIN_VALIDATE, (byte) 1);
		// The int must precede the string, because swapping them changes the byte layout of the
		// body.
		iRequest.writeInt(ReqConst.iFlashTime);// 用户代号
		iRequest.writeString(iPass);// 密码
		return iRequest;
	}
}
