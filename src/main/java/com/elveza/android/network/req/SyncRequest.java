/*
 * Builds SpecialRequest objects for watch-list sync and for passport login verification; each
 * method sets a URL, an optional form body and a msg_id, then returns the request without sending
 * it. The two queries put cid and gid in the GET query string. Every change operation goes through
 * post, which sends cid, gid and the encoded codes as a form body to SYNC_URL plus the operation
 * name. cid and gid are read from MyApp.mCid and SyncStockConst.mGID each time a request is built,
 * so a later login changes them for every new request.
 */
package com.elveza.android.network.req;

import com.cynono.android.bean.stocksync.SyncStockConst;
import com.cynono.android.berlin.MyApp;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.network.server.EmServerInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自选股同步与通行证校验的请求。msg_id 取自 SyncStockConst，客户号取登录得到的 MyApp.mCid，
 * 分组号取 SyncStockConst.mGID。
 * <ul>
 * <li>同步服务器 http://stocksync.example/sync/：getgroup、getlist（GET，参数 cid、gid）；addstock、
 * delstock、addlist、dellist、savelist、savelocallist（POST 表单 cid、gid、codes）。应答为 JSON：
 * getgroup 为 {"order":"1,2","1":["自选股"],...}，getlist 为 {"k":"代码,代码"}（空为 "{}\n"），
 * 其余为 {"ret":"1"}。</li>
 * <li>通行证校验：POST 表单 u、p 到通行证服务器（服务器列表 lvs6）的 /loginverify，应答
 * {"rc":"0","data":{"cid":"..."}}，rc 非 0 为失败。</li>
 * </ul>
 */
public class SyncRequest {

	public static final String SYNC_URL = "http://stocksync.example/sync/";

	private static final String PASSPORT_HOST = "passport.stockdata.example";

	public enum SyncOP {
		GETGROUP, GETSTOCKLIST, ADDSTOCKSIMPLE, DELSTOCKSIMPLE, ADDSTOCKLIST, DELSTOCKLIST, SAVESTOCKLIST, ADD_LOCAL_STOCKLIST_URL
	}

	public static SpecialRequest loginVerify(String iUsrName, String iUsrPswd) {
		// When the network manager has no current passport server, the fixed PASSPORT_HOST is
		// used, so this method still yields a URL before any server list has loaded.
		EmServerInfo passport = EmNetManager.getInstance().getCurrentServerInfo(EmBaseServer.SERVER_TYPE_PASSPORT);
		String host = passport == null ? PASSPORT_HOST : passport.getAddressAndPort();
		SpecialRequest request = new SpecialRequest("http://" + host + "/loginverify");
		// Both credentials are URL-encoded, so characters such as '&' or '=' in a password cannot
		// split the form fields.
		request.postParams = "u=" + encode(iUsrName) + "&p=" + encode(iUsrPswd);
		request.msg_id = SyncStockConst.COMM_PASS_LOGINVERIFY;
		return request;
	}

	public static SpecialRequest queryGroupId() {
		// The query string is only cid and gid, and it contains no codes.
		SpecialRequest request = new SpecialRequest(SYNC_URL + "getgroup?" + ids());
		request.msg_id = SyncStockConst.COMM_SYNC_GROUPID;
		return request;
	}

	public static SpecialRequest queryStockList() {
		SpecialRequest request = new SpecialRequest(SYNC_URL + "getlist?" + ids());
		request.msg_id = SyncStockConst.COMM_SYNC_GETLIST;
		return request;
	}

	public static SpecialRequest addStockSimple(String iCode) {
		return post("addstock", iCode, SyncStockConst.COMM_SYNC_ADDSTOCKSIMPLE);
	}

	public static SpecialRequest delStockSimple(String iCode) {
		return post("delstock", iCode, SyncStockConst.COMM_SYNC_DELSTOCKSIMPLE);
	}

	public static SpecialRequest addStockList(String iCodeStream) {
		return post("addlist", iCodeStream, SyncStockConst.COMM_SYNC_ADDSTOCKLIST);
	}

	public static SpecialRequest delStockList(String iCodeStream) {
		return post("dellist", iCodeStream, SyncStockConst.COMM_SYNC_DELSTOCKLIST);
	}

	public static SpecialRequest saveStockList(String iCodeStream) {
		return post("savelist", iCodeStream, SyncStockConst.COMM_SYNC_SAVESTOCKLIST);
	}

	/**
	 * 把本地自选股整表存到服务器
	 */
	public static SpecialRequest saveLocalStockList(String iCodeStream) {
		return post("savelocallist", iCodeStream,
				com.elveza.android.bean.stocksync.SyncStockConst.COMM_SYNC_ADDLOCALSTOCKLIST);
	}

	/**
	 * Shared builder for every POST sync operation; op becomes the last path segment, for example
	 * SYNC_URL + "addlist".
	 */
	private static SpecialRequest post(String op, String codes, int msgId) {
		SpecialRequest request = new SpecialRequest(SYNC_URL + op);
		// codes is encoded as one value, so a comma-separated code stream arrives as a single
		// codes field.
		request.postParams = ids() + "&codes=" + encode(codes);
		// The int message id is narrowed to short, so the constants passed in must fit in a short
		// or they wrap.
		request.msg_id = (short) msgId;
		return request;
	}

	private static String ids() {
		// A null cid or gid is sent as an empty value because encode maps null to "".
		return "cid=" + encode(MyApp.mCid) + "&gid=" + encode(SyncStockConst.mGID);
	}

	/**
	 * Null becomes "". UTF-8 is a charset every Java platform must support, so the catch branch
	 * that returns the raw string is not reached in practice.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
