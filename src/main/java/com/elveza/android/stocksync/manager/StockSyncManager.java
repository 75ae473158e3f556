/*
 * Sends self-selected stock sync requests to the server and checks their replies. SyncOperation
 * maps a SyncOP to a SyncRequest and passes it to a shared HttpHandler, but only when mPassFlag is
 * set and LoginManager reports a login. Replies arrive in completed, which dispatches on msg_id
 * and logs an error when the JSON "ret" field is not "1". stop discards the handler, and send
 * builds a new one on the next request.
 */
package com.elveza.android.stocksync.manager;

import com.cynono.android.data.manager.LoginManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.req.SyncRequest;
import com.elveza.android.network.req.SyncRequest.SyncOP;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

import org.json.JSONObject;

/**
 * <pre>
 * 处理同步相关的请求
 * </pre>
 */
public class StockSyncManager implements HttpListener {

	// 成员变量
	private HttpHandler mHttpHandler;
	// 单例模式
	private static StockSyncManager mSyncInstance = null;

	private final static String TAG = "StockSyncManager";

	/**
	 * 
	 * <pre>
	 * 单例模式
	 * </pre>
	 */
	synchronized static public StockSyncManager getInstance() {
		// Creates the single instance on first call; synchronized so concurrent callers share one
		// object.
		if (null == mSyncInstance) {
			mSyncInstance = new StockSyncManager();
			return mSyncInstance;
		} else
			return mSyncInstance;
	}

	/**
	 * 构造器
	 */
	private StockSyncManager() {
		// The field is always null in a new instance, so the constructor always creates the
		// handler.
		if(mHttpHandler == null){
			mHttpHandler = new HttpHandler(this, 1000);
		}
	}
	
	/**
	 * Same as calling SyncOperation with a single argument.
	 */
	public void startSync(SyncOP iOperation, String stockStream) {
		SyncOperation(iOperation, stockStream);
	}

	/**
	 * 
	 * <pre>
	 *     同步操作
	 * </pre>
	 * 
	 * @param iOperation
	 *            操作类型
	 * @param args
	 *            参数序列，第一位为请求数据
	 */
	public void SyncOperation(SyncOP iOperation, String... args) {
		// Both guards return silently, so a caller cannot tell that a request was skipped.
		if (!PadApplication.mPassFlag)
			return;
		if (!LoginManager.getInstance().isLogon()) {
			return;
		}

		RequestInterface request = null;
		// Operations that carry data read only args[0] and throw ArrayIndexOutOfBoundsException
		// when called without an argument; GETGROUP and GETSTOCKLIST ignore args.
		switch (iOperation) {
		// 查询自选股GroupID
		case GETGROUP:
			request = SyncRequest.queryGroupId();
			send(request);
			break;
		case GETSTOCKLIST:
			request = SyncRequest.queryStockList();
			send(request);
			break;
		case ADDSTOCKSIMPLE:
			request = SyncRequest.addStockSimple(args[0]);
			send(request);
			break;
		case DELSTOCKSIMPLE:
			request = SyncRequest.delStockSimple(args[0]);
			send(request);
			break;
		case ADDSTOCKLIST:
			request = SyncRequest.addStockList(args[0]);
			send(request);
			break;
		case DELSTOCKLIST:
			request = SyncRequest.delStockList(args[0]);
			send(request);
			break;
		case SAVESTOCKLIST:
			request = SyncRequest.saveStockList(args[0]);
			send(request);
			break;
		case ADD_LOCAL_STOCKLIST_URL:
			request = SyncRequest.saveLocalStockList(args[0]);
			send(request);
			break;
		}
	}

	private void send(RequestInterface request) {
		// Rebuilds the handler if stop cleared it, so requests still go out after stop.
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(StockSyncManager.this,
					1000);
		mHttpHandler.sendRequest(request);
	}

	/**
	 * 停止所有数据请求
	 */
	public void stop() {
		// Nulling the field lets send create a fresh handler later rather than reuse the stopped
		// one.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
	}

	/**
	 * 实现自httpListener的方法
	 */
	public void completed(ResponseInterface resp) {
		SpecialResponse response=(SpecialResponse)resp;
		String content = null;
		if (response != null)
			content = response.content;
		else
			content = null;

		// msg_id selects how the reply is checked; ids with no case here are ignored.
		int iRequestID = response.msg_id; 
		switch (iRequestID) {
		// For 1003 to 1007 the reply must be JSON with a "ret" field; any value other than "1" is
		// logged with the user name and raw content, and parse errors are caught and logged.
		case 1003: {
			try {
				JSONObject obj = new JSONObject(content);
				String retcode = obj.getString("ret");
				if (!"1".equals(retcode)) {
					Logger.e(TAG,
							"GID:usr="
									+ PadApplication.mUser.getUserName()
									+ "url="
									+ "stocksync.example"
									+ ",errmsg=" + content);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
			break;
		case 1004:
			try {
				JSONObject obj = new JSONObject(content);
				String retcode = obj.getString("ret");
				if (!"1".equals(retcode)) {
					Logger.e(TAG,
							"GID:usr="
									+ PadApplication.mUser.getUserName()
									+ "url="
									+ "stocksync.example"
									+ ",errmsg=" + content);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			break;
		case 1005:
			try {
				JSONObject obj = new JSONObject(content);
				String retcode = obj.getString("ret");
				if (!"1".equals(retcode)) {
					Logger.e(TAG,
							"GID:usr="
									+ PadApplication.mUser.getUserName()
									+ "url="
									+ "stocksync.example"
									+ ",errmsg=" + content);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			break;
		case 1006:
			try {
				JSONObject obj = new JSONObject(content);
				String retcode = obj.getString("ret");
				if (!"1".equals(retcode)) {
					Logger.e(TAG,
							"GID:usr="
									+ PadApplication.mUser.getUserName()
									+ "url="
									+ "stocksync.example"
									+ ",errmsg=" + content);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			break;
		case 1007:
			try {
				JSONObject obj = new JSONObject(content);
				String retcode = obj.getString("ret");
				if (!"1".equals(retcode)) {
					Logger.e(TAG,
							"GID:usr="
									+ PadApplication.mUser.getUserName()
									+ "url="
									+ "stocksync.example"
									+ ",errmsg=" + content);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			break;
		case 1008:

			// The 1008 reply is logged as it stands, without being parsed or checked.
			Logger.e(TAG, "COMM_SYNC_ADDLOCALSTOCKLIST:usr="
					+ PadApplication.mUser.getUserName()
					+ "url=" + "stocksync.example" + ",errmsg=" + content);
			break;
		}
	}

	/**
	 * Returns true for every request.
	 */
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	/**
	 * Exceptions reported by the handler are ignored, so a failed request leaves no log here.
	 */
	public void exception(Exception e, HttpHandler handler) {

	}

}
