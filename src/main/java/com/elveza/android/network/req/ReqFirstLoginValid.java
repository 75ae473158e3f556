/*
 * Builds the first-login check: a StructRequest with id 351 and mode byte 1 that carries the
 * refresh interval as an int, followed by the pass name string.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqFirstLoginValid {
	/**
	 * 查询登录验证
	 * @param iPassName
	 * @return
	 */
	public static StructRequest queryFirstLoginValid(final  String iPassName){
		 StructRequest iRequest = new StructRequest(ReqConst.COMM_REQ_FIRSTLOGIN_VALIDATE,(byte)1); // 设置请求，和返回请求的快照模式
		 iRequest.writeInt(ReqConst.iFlashTime); // 定制刷新时间
		 iRequest.writeString(iPassName);
		 return iRequest;
	}
}
