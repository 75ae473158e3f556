/*
 * Runs requests on a cached pool of daemon threads, sends results to listeners and keeps the
 * chosen server for each type. addRequest runs HttpHandler.execute on a worker thread, then checks
 * the paused set, which setHttpListener and onPause maintain. changeServer, lockServer and
 * unlockServer pick servers from an SGroup through apply. apply also copies the information and
 * push addresses into EmNetHelper, and then the NSMListener is told.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.network.server.EmServerInfo;
import com.cynono.android.util.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 发送请求并管理当前使用的服务器。
 * <p>
 * addRequest 在工作线程上发送，回调也在工作线程上（见 HttpListener）。isRelation 为 true 的请求只在
 * 其监听者仍处于前台时回调：监听者为前台时经 setHttpListener(null)，或经 onPause(它) 离开前台后，
 * 它的这类应答被丢弃，再次 setHttpListener(它) 后恢复。
 * <p>
 * 服务器：changeServer 按组内顺序为每类（1 linux，2 windows，3 资讯，4 历史，5 推送，6 通行证，11 基金）
 * 选最前的一台；lockServer 锁定到给定的组，锁定期间 changeServer 只记下组而不切换，unlockServer
 * 后回到最近一次 changeServer 的组。
 */
public class EmNetManager {

	private static final String TAG = "EmNetManager";

	/**
	 * apply copies only these seven types from a group; other types in the group are ignored.
	 */
	private static final int[] TYPES = new int[] { EmBaseServer.SERVER_TYPE_LINUX, EmBaseServer.SERVER_TYPE_WINDOWS,
			EmBaseServer.SERVER_TYPE_INFO, EmBaseServer.SERVER_TYPE_HISTORY, EmBaseServer.SERVER_TYPE_PUSH,
			EmBaseServer.SERVER_TYPE_PASSPORT, EmBaseServer.JJ_SERVER_TYPE_DEFAULT };

	private static EmNetManager instance = new EmNetManager();

	/**
	 * Daemon threads, so pending requests do not keep the process alive.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EmNetManager");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Guarded by this object's monitor. Entries are replaced per type and never removed, so a
	 * group without some type keeps the previous server for that type.
	 */
	private Map<Integer, EmServerInfo> currentServers = new HashMap<Integer, EmServerInfo>();
	private SGroup group;
	private boolean locked;
	private SGroup.NSMListener nsmListener;

	private HttpListener httpListener;
	/**
	 * Weakly keyed, so a paused listener that nothing else still references drops out without an
	 * explicit remove.
	 */
	private Set<HttpListener> pausedListeners = Collections.newSetFromMap(new WeakHashMap<HttpListener, Boolean>());

	private EmNetManager() {
	}

	public static EmNetManager getInstance() {
		return instance;
	}

	/**
	 * 发送请求，结果回调给 listener
	 * 
	 * @param isRelation
	 *            true 时只在 listener 处于前台时回调
	 */
	public void addRequest(final RequestInterface request, final boolean isRelation, final HttpListener listener) {
		// A null request is dropped and no callback is made.
		if (request == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ResponseInterface resp = null;
				Exception error = null;
				try {
					resp = HttpHandler.execute(request);
				} catch (Exception e) {
					error = e;
				}
				// Checked after the request finishes, so a listener paused while the request was
				// in flight gets no callback. With a null listener the request is still sent, but
				// its result is thrown away.
				if (listener == null || (isRelation && isPaused(listener))) {
					return;
				}
				try {
					if (error != null) {
						Logger.e(TAG, request.getUrl() + " " + error);
						// The handler passed on is a new HttpHandler bound to the same listener.
						listener.exception(error, new HttpHandler(listener));
					} else if (listener.acceptResponse(request)) {
						listener.completed(resp);
					}
				} catch (RuntimeException e) {
					// A listener's runtime failure is logged here and goes no further than this
					// task.
					Logger.e(TAG, "listener failed: " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置前台的监听者；为 null 时原来的前台监听者离开前台
	 */
	public synchronized void setHttpListener(HttpListener listener) {
		// Setting null marks the previous foreground listener paused, and setting a listener
		// unpauses it. For example, set(A), set(null), set(A) leaves A receiving relation replies
		// again.
		if (listener == null) {
			if (httpListener != null) {
				pausedListeners.add(httpListener);
			}
		} else {
			pausedListeners.remove(listener);
		}
		httpListener = listener;
	}

	/**
	 * listener 离开前台
	 */
	public synchronized void onPause(HttpListener listener) {
		if (listener == null) {
			return;
		}
		pausedListeners.add(listener);
		if (httpListener == listener) {
			httpListener = null;
		}
	}

	private synchronized boolean isPaused(HttpListener listener) {
		return pausedListeners.contains(listener);
	}

	/**
	 * 当前使用的某类服务器（EmBaseServer.SERVER_TYPE_*），尚未选定时为 null
	 */
	public synchronized EmServerInfo getCurrentServerInfo(int serverType) {
		return currentServers.get(serverType);
	}

	public synchronized boolean isServerInUse(EmServerInfo server) {
		return server != null && server.equals(currentServers.get(server.getServerType()));
	}

	/**
	 * 锁定到 group 中的服务器，直到 unlockServer
	 */
	public void lockServer(SGroup group) {
		synchronized (this) {
			locked = true;
			// The given group is applied but not stored in group, so unlockServer goes back to the
			// group from the last changeServer, not to this one.
			apply(group);
		}
		// Called after the monitor is released, so onChangeServer runs without holding this
		// manager's lock.
		notifyChange();
	}

	public void unlockServer() {
		synchronized (this) {
			locked = false;
			apply(group);
		}
		notifyChange();
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	/**
	 * 换用 group 中的服务器（锁定时只记下 group）
	 */
	public void changeServer(SGroup group) {
		synchronized (this) {
			this.group = group;
			if (locked) {
				// While locked, no notification is sent, since the servers in use did not change.
				return;
			}
			apply(group);
		}
		notifyChange();
	}

	private void apply(SGroup g) {
		if (g == null) {
			return;
		}
		for (int type : TYPES) {
			EmServerInfo s = g.first(type);
			if (s != null) {
				currentServers.put(type, s);
			}
		}
		EmServerInfo info = currentServers.get(EmBaseServer.SERVER_TYPE_INFO);
		if (info != null) {
			EmNetHelper.sDefaultInfoUrl = info.getAddressAndPort();
		}
		EmServerInfo push = currentServers.get(EmBaseServer.SERVER_TYPE_PUSH);
		if (push != null) {
			EmNetHelper.sDefaultPMAddress = push.getAddress();
			EmNetHelper.sDefaultPMPort = push.getPort();
		}
		Logger.i(TAG, "servers: " + currentServers.values());
	}

	private void notifyChange() {
		SGroup.NSMListener l = nsmListener;
		if (l != null) {
			l.onChangeServer();
		}
	}

	public void setNSMListener(SGroup.NSMListener listener) {
		nsmListener = listener;
	}

	public void removeNSMListener() {
		nsmListener = null;
	}
}
