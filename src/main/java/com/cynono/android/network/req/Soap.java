/*
 * Builds requests for the passport web service; the password change here sends a UTF-8 URL-encoded
 * form and its msg_id routes the reply.
 */
package com.cynono.android.network.req;

import com.cynono.android.bean.stocksync.SyncStockConst;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.network.server.EmServerInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通行证的 Web 服务请求
 */
public class Soap {

	private static final String PASSPORT_HOST = "passport.stockdata.example";

	/**
	 * 修改通行证密码：POST 表单 userName、oldPassword、newPassword 到通行证服务器（服务器列表 lvs6）的
	 * /UserService.asmx/UserAccountChangePass，msg_id 2002。应答为 XML，
	 * UserAccountChangePassResult 元素的值 10 为成功，8 新密码格式错，7 旧密码错，6 写库失败，
	 * 5 无此帐号，2 帐号格式不合法。
	 */
	public static SpecialRequest SyncCPswd(String iUsrName, String iOldPswd, String iNewPswd) {
		// Uses the current passport server's address and port when the net manager has one,
		// otherwise the fixed PASSPORT_HOST.
		EmServerInfo passport = EmNetManager.getInstance().getCurrentServerInfo(EmBaseServer.SERVER_TYPE_PASSPORT);
		String host = passport == null ? PASSPORT_HOST : passport.getAddressAndPort();
		SpecialRequest request = new SpecialRequest("http://" + host + "/UserService.asmx/UserAccountChangePass");
		request.postParams = "userName=" + encode(iUsrName) + "&oldPassword=" + encode(iOldPswd) + "&newPassword="
				+ encode(iNewPswd);
		request.msg_id = SyncStockConst.COMM_SYNC_MODIFYPSWD;
		return request;
	}

	private static String encode(String s) {
		try {
			// null becomes an empty value, so the form still carries all three keys; e.g. "a b&c"
			// encodes as "a+b%26c".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not reached in
			// practice.
			return s;
		}
	}
}
