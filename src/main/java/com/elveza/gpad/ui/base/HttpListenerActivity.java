/*
 * A base activity that makes itself the listener of the shared EmNetManager and passes finished
 * requests to the subclass's httpCompleted. It registers again on every resume and hands itself to
 * the manager's onPause when paused. Exceptions thrown by httpCompleted are logged and not passed
 * on, and request exceptions are only logged. Every response is accepted unless a subclass
 * overrides acceptResponse.
 */
package com.elveza.gpad.ui.base;

import android.os.Bundle;

import com.cynono.android.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetManager;

/**
 * Activity 请求网络基类
 */
public abstract class HttpListenerActivity extends AbstractBaseActivity implements HttpListener {
	private static final String TAG = "HttpListenerActivity";

	/**
	 * 网络请求管理类
	 */
	protected EmNetManager emNetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The manager is fetched before super.onCreate, so emNetManager is already non-null while
		// the base onCreate runs.
		emNetManager = EmNetManager.getInstance();
		super.onCreate(savedInstanceState);
		emNetManager.setHttpListener(this);
	}

	@Override
	protected void onResume() {
		emNetManager.setHttpListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		emNetManager.onPause(this);
		super.onPause();
	}

	/**
	 * 网络请求完成处理
	 */
	@Override
	public void completed(ResponseInterface resp) {
		try {
			// Any exception from the subclass handler is logged, so it never reaches the code that
			// called completed.
			httpCompleted(resp);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * 网络请求完成，在请求线程里调用
	 */
	public abstract void httpCompleted(ResponseInterface resp);

	@Override
	public void exception(Exception e, HttpHandler httphandler) {
		// String.valueOf turns a null message into the text "null" instead of passing null to the
		// logger.
		Logger.e(TAG, String.valueOf(e.getMessage()));
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	/**
	 * 添加请求
	 */
	public void addRequest(RequestInterface request) {
		emNetManager.addRequest(request, false, this);
	}
}
