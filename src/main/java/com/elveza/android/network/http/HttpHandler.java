/*
 * Runs RequestInterface exchanges on one lazily created daemon thread, one at a time in submission
 * order. sendRequest queues a task stamped with the current generation. The task runs execute,
 * which waits for a URL, posts the body and lets the request's own response object parse the
 * stream. handle then reports to the listener, unless the generation changed meanwhile.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.EmNetHelper;
import com.cynono.android.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * 在自己的工作线程上按顺序发送请求，并在该线程上回调监听者：先 acceptResponse(原请求)，
 * 返回 true 再 completed(应答)；失败时 exception(异常, 本对象)。超时的异常信息为 "网络连接超时..."。
 * stop() 丢弃尚未发出的请求和尚未回调的结果，之后仍可再发送。
 */
public class HttpHandler {

	private static final String TAG = "HttpHandler";

	public static final String MSG_TIMEOUT = "网络连接超时...";
	public static final String MSG_FAILED = "网络连接失败...";

	/**
	 * 服务器尚未选定时等待的最长时间
	 */
	private static final int WAIT_URL_TIME = 5000;

	private HttpListener listener;
	private int keepAlive;
	private ThreadPoolExecutor executor;
	/**
	 * Incremented by stop(); it is volatile so the worker thread sees the new value without
	 * locking.
	 */
	private volatile int generation;

	public HttpHandler(HttpListener listener) {
		this(listener, 0);
	}

	/**
	 * @param keepAlive
	 *            工作线程空闲多久（毫秒）后结束
	 */
	public HttpHandler(HttpListener listener, int keepAlive) {
		this.listener = listener;
		this.keepAlive = keepAlive;
	}

	public void sendRequest(final RequestInterface request) {
		final int gen = generation;
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Catches a task the worker had already dequeued when stop() cleared the queue.
				if (gen == generation) {
					handle(HttpHandler.this, request, listener, gen);
				}
			}
		});
	}

	public void stop() {
		generation++;
		if (executor != null) {
			executor.getQueue().clear();
		}
	}

	boolean isStopped(int gen) {
		return gen != generation;
	}

	private synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// One core and one maximum thread keep requests strictly serial. A keepAlive of 0
			// becomes 1 ms because ThreadPoolExecutor rejects a non-positive keep-alive once core
			// threads may time out.
			executor = new ThreadPoolExecutor(1, 1, Math.max(1, keepAlive), TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), DAEMON);
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}

	/**
	 * 发送并回调；handler 被 stop() 过则不回调
	 */
	static void handle(HttpHandler handler, RequestInterface request, HttpListener listener, int gen) {
		ResponseInterface resp = null;
		Exception error = null;
		try {
			resp = execute(request);
		} catch (Exception e) {
			error = e;
		}
		// Checked after the exchange, so a reply to a request already in flight when stop() ran is
		// discarded.
		if (listener == null || (handler != null && handler.isStopped(gen))) {
			return;
		}
		// Runtime exceptions from the listener are logged and swallowed so the worker thread keeps
		// serving the queue.
		try {
			if (error != null) {
				Logger.e(TAG, request.getUrl() + " " + error);
				listener.exception(error, handler);
			} else if (listener.acceptResponse(request)) {
				listener.completed(resp);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "listener failed: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * 在当前线程上完成一次 HTTP 交换
	 */
	public static ResponseInterface execute(RequestInterface request) throws Exception {
		String url = request.getUrl();
		long deadline = System.currentTimeMillis() + WAIT_URL_TIME;
		// Polls every 100 ms for up to five seconds while no server is selected.
		while (url == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			url = request.getUrl();
		}
		if (url == null) {
			throw new Exception(MSG_FAILED);
		}
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = Connector.openConnection(new URL(url));
			conn.setConnectTimeout(request.getTimeout());
			conn.setReadTimeout(request.getTimeout());
			conn.setRequestProperty("User-Agent", EmNetHelper.USER_AGENT);
			request.setRequestProperties(conn);
			byte[] body = request.getPostData();
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null; the
			// response object decides whether the status is accepted.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ResponseInterface resp = request.createResponse();
			resp.setData(conn, in, request, false);
			// Cost time counts from after the URL was found, so the wait above is excluded, and it
			// includes reading the body in setData.
			resp.setCostTime(System.currentTimeMillis() - start);
			if (in != null) {
				in.close();
			}
			return resp;
		} catch (SocketTimeoutException e) {
			throw new Exception(MSG_TIMEOUT, e);
		} catch (java.io.IOException e) {
			throw new Exception(MSG_FAILED, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EmNet");
			t.setDaemon(true);
			return t;
		}
	};
}
