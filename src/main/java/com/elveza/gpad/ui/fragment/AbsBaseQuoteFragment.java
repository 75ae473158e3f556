/*
 * A fragment base that calls autoSend on a fixed period through a Handler bound to the thread that
 * built the fragment. startAutoSend cancels any pending run and then posts autoTask after one
 * interval. Each run posts itself again until running is cleared, and it skips the send when auto
 * refresh is off or needAutoSend returns false. acceptResponse lets through only the request
 * object last stored in autoRequest.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Handler;

import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;

/**
 * 定时刷新的行情界面的基类: startAutoSend 之后每隔一段时间, 开启自动刷新且 needAutoSend 为真时调用 autoSend,
 * 直到 stopAutoSend。只接收最近一次 autoRequest 的应答。
 */
public abstract class AbsBaseQuoteFragment extends HttpListenerFragment {

	/** 默认刷新间隔(秒) */
	private static final int DEFAULT_INTERVAL = 5;

	/** 最近一次发出的刷新请求 */
	protected RequestInterface autoRequest;

	private int autoRefreshInterval = DEFAULT_INTERVAL;
	private boolean autoRefresh = true;
	private boolean running = false;

	private Handler autoHandler = new Handler();
	private Runnable autoTask = new Runnable() {
		@Override
		public void run() {
			// A run that still executes after stopAutoSend ends here without posting itself again.
			if (!running) {
				return;
			}
			if (autoRefresh && needAutoSend()) {
				autoSend();
			}
			// The next run is posted even when nothing was sent, so a change to autoRefresh or
			// needAutoSend takes effect within one interval. The default 5 s gives 5000 ms.
			autoHandler.postDelayed(this, autoRefreshInterval * 1000L);
		}
	};

	/**
	 * 发出刷新请求(一般赋给 autoRequest)
	 */
	protected abstract void autoSend();

	/**
	 * 是否需要刷新, 如是否在交易时间
	 */
	protected abstract boolean needAutoSend();

	/**
	 * @param seconds
	 *            刷新间隔(秒)
	 */
	public void setAutoRefreshInterval(int seconds) {
		// Zero or negative values are ignored and the previous interval is kept. A new interval
		// applies from the next post.
		if (seconds > 0) {
			autoRefreshInterval = seconds;
		}
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * 一个间隔之后开始定时刷新
	 */
	public void startAutoSend() {
		// Cancelling first means repeated starts never leave two chains of posts running.
		stopAutoSend();
		running = true;
		autoHandler.postDelayed(autoTask, autoRefreshInterval * 1000L);
	}

	public void stopAutoSend() {
		running = false;
		autoHandler.removeCallbacks(autoTask);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Every response passes until autoRequest is assigned. After that, replies are matched by
		// identity, so replies to older requests are dropped.
		return autoRequest == null || request == autoRequest;
	}
}
