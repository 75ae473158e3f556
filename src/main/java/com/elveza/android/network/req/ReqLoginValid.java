/*
 * Builds the repeat-login check with id 352. It matches the first-login request except that a
 * partner id int sits between the refresh interval and the pass name.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqLoginValid {
	/**
	 * 登录验证
	 * @param iPassName
	 * @param iCooperId
	 * @return
	 * StructRequest
	 */
	public static StructRequest queryFirstLoginValid(final  String iPassName,final int iCooperId){
		 StructRequest iRequest = new StructRequest(ReqConst.COMM_REQ_LOGIN_VALIDATE,(byte)1); // 设置请求，和返回请求的快照模式
		 iRequest.writeInt(ReqConst.iFlashTime); // 定制刷新时间
		 iRequest.writeInt(iCooperId); // 合作id
		 iRequest.writeString(iPassName);
		 return iRequest;
	}
}
