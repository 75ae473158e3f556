package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

/**
 * 登录验证请求
 * 
 * 
 */
public class ReqLoginValid {
	/**
	 * 登录验证
	 * 
	 * @param iCookie2
	 *            : 登录密码
	 * @param iLID
	 *            ：验证码
	 * @return
	 */
	public static StructRequest queryFirstLoginValid(String iCookie2, int iLID) {
		// The field order is user code 100, then the verification int, then the string. First
		// login has no verification field.
		StructRequest iRequest = new StructRequest(ReqConst.COMM_REQ_LOGIN_VALIDATE, (byte) 1);
		iRequest.writeInt(ReqConst.iFlashTime);// 用户代号
		iRequest.writeInt(iLID);// 验证码
		iRequest.writeString(iCookie2);// 密码
		return iRequest;
	}
}
