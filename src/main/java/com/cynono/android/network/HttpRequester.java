/*
 * Runs queued HTTP GETs one at a time on a single daemon thread. Request enqueues a HttpRequest
 * with a routing flag; the worker fills in response and result, then sends the HttpRequest as the
 * obj of a message with its msg_id to either Request.dmHandler or the request's own handler. Items
 * wait until start runs the worker; stop interrupts it and drops pending items.
 */
package com.cynono.android.network;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.network.HttpRequest;
import com.elveza.android.network.Request;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.net.EmNetHelper;
import com.cynono.android.util.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 在自己的线程上依次 GET 各 HttpRequest 的 url，把正文（按 encoding 解码）放入 response，
 * 成功时 result 为 true，再把该 HttpRequest 作为消息 obj 发出。
 */
public class HttpRequester {

	private static final String TAG = "HttpRequester";
	private static final int TIMEOUT = 20000;

	/**
	 * Each item is {HttpRequest, Boolean toDataManager}.
	 */
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private Thread thread;

	public synchronized void start() {
		// A second start while the worker is alive does nothing.
		if (thread != null && thread.isAlive()) {
			return;
		}
		thread = new Thread(TAG) {
			@Override
			public void run() {
				while (!isInterrupted()) {
					Object[] item;
					try {
						// Blocks until an item arrives; an interrupt from stop ends the loop here.
						item = queue.take();
					} catch (InterruptedException e) {
						break;
					}
					HttpRequest hr = (HttpRequest) item[0];
					boolean toDataManager = (Boolean) item[1];
					execute(hr);
					// Falls back to hr.handler when dmHandler is unset; the message is sent on
					// failure too, with result false.
					Handler handler = toDataManager && Request.dmHandler != null ? Request.dmHandler : hr.handler;
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, hr.msg_id, hr));
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// Pending items are dropped; a request already executing still completes and sends its
		// message.
		queue.clear();
	}

	/**
	 * @param toDataManager
	 *            true 时结果交给 DataManager（Request.dmHandler）解析后再回给 hr.handler；否则直接发给
	 *            hr.handler
	 */
	public void Request(HttpRequest hr, boolean toDataManager) {
		// The queue is unbounded, so offer always succeeds, even before start.
		queue.offer(new Object[] { hr, toDataManager });
	}

	private void execute(HttpRequest hr) {
		HttpURLConnection conn = null;
		try {
			conn = Connector.openConnection(new URL(hr.url));
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", EmNetHelper.USER_AGENT);
			// hr.encoding must name a charset the runtime supports, otherwise the exception path
			// sets result false.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), hr.encoding));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine strips line endings; with isNewLine each line gets "\n" back, otherwise
			// lines are joined directly.
			while ((line = in.readLine()) != null) {
				sb.append(line);
				if (hr.isNewLine) {
					sb.append('\n');
				}
			}
			in.close();
			hr.response = sb.toString();
			hr.result = true;
		} catch (Exception e) {
			Logger.e(TAG, hr.url + " " + e);
			hr.result = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
