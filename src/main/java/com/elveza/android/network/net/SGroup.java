/*
 * Holds one server list and ranks it. setPriority and reset assign priorities, measure fills each
 * server's lag by timing POST exchanges, sort reorders by EmServerInfo's natural order, and first
 * and getClassifidList read the current order. classifidList caches the split by type; add and
 * sort drop it and it is rebuilt on demand. Methods that change or read servers synchronize on
 * this object, while measure copies the list under the lock and times the servers outside it.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.network.server.EmServerInfo;
import com.cynono.android.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 一组服务器（来自服务器列表），可测速、按优先级再按延迟排序，并按类型取最前的一台。
 */
public class SGroup {

	private static final String TAG = "EmNet:SGroup";

	/**
	 * 同时测速的服务器数
	 */
	private static final int MEASURE_THREADS = 8;

	/**
	 * 测速用的包：5023（取服务器日期时间），包体为空
	 */
	private static final int MEASURE_TYPE = 5023;

	public interface NSMListener {
		/**
		 * 已测完 measuredNumber 台，共 maxNumber 台
		 */
		void onMeasure(int measuredNumber, int maxNumber);

		void onCompleteMeasure();

		void onChangeServer();
	}

	private List<EmServerInfo> servers = new ArrayList<EmServerInfo>();
	/**
	 * Cache filled by reGetClassifidList; null means it must be rebuilt.
	 */
	private List<EmServerInfo>[] classifidList;
	private NSMListener listener;
	private int cpNetType;
	private int cpOperator;
	private boolean measured;
	private long timecost;

	public synchronized void add(EmServerInfo server) {
		servers.add(server);
		classifidList = null;
	}

	public void setListener(NSMListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		this.listener = null;
	}

	/**
	 * 手机当前网络：0 无，1 移动网络，2 wifi
	 */
	public void setCpNetType(int netType) {
		this.cpNetType = netType;
	}

	/**
	 * 手机运营商：0 其他，1 移动，2 联通，3 电信（与 EmBaseServer.OPERATOR_YD/WT/DX 相同）
	 */
	public void setCpOperator(int operator) {
		this.cpOperator = operator;
	}

	/**
	 * 优先级（小的在前）：测试服务器 2；在移动网络下与手机运营商不同的服务器 1；其余 0
	 */
	public synchronized void setPriority(int netType, int operator) {
		for (EmServerInfo s : servers) {
			int priority = 0;
			if (s.getOperator() == EmBaseServer.OPERATOR_TEST) {
				priority = 2;
			} else if (netType == 1 && operator != 0 && s.getOperator() != operator) {
				priority = 1;
			}
			s.setPriority(priority);
		}
	}

	public void setMeasured(boolean measured) {
		this.measured = measured;
	}

	/**
	 * 清除延迟，按手机网络与运营商重设优先级
	 */
	public synchronized void reset() {
		for (EmServerInfo s : servers) {
			s.setLag(0);
			s.measuring = false;
		}
		// Uses the values last given to setCpNetType and setCpOperator, which are both 0 until
		// set.
		setPriority(cpNetType, cpOperator);
	}

	public synchronized void sort() {
		Collections.sort(servers);
		classifidList = null;
	}

	/**
	 * 逐台测速：向每台服务器发一次（mode 次时取平均）HTTP 交换并计时，超过
	 * EmServerInfo.MEASURE_TIMEOUT 或失败记为超时。formalOnly 时不测测试服务器。
	 */
	public void measure(boolean formalOnly, int mode) {
		final List<EmServerInfo> list = new ArrayList<EmServerInfo>();
		// The copy lets servers be timed without holding the group lock for the whole run.
		synchronized (this) {
			for (EmServerInfo s : servers) {
				if (!formalOnly || s.getOperator() != EmBaseServer.OPERATOR_TEST) {
					list.add(s);
				}
			}
		}
		final int total = list.size();
		// A mode of 0 or below still means one round.
		final int rounds = Math.max(1, mode);
		final int[] done = new int[1];
		notifyMeasure(0, total);
		ExecutorService pool = Executors.newFixedThreadPool(MEASURE_THREADS);
		for (final EmServerInfo s : list) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					s.measuring = true;
					long sum = 0;
					boolean timeout = false;
					// Stops after the first round that goes over the limit. Three rounds of 100,
					// 120 and 140 ms give lag 120, but a timeout in round two gives
					// MEASURE_TIMEOUT + 1.
					for (int i = 0; i < rounds && !timeout; i++) {
						long t = measure(s);
						timeout = t > EmServerInfo.MEASURE_TIMEOUT;
						sum += t;
					}
					// Kept at 1 or more, so a measured server never gets the lag of 0 that reset
					// writes.
					long lag = timeout ? EmServerInfo.MEASURE_TIMEOUT + 1 : Math.max(1, sum / rounds);
					s.setLag(lag);
					s.measuring = false;
					Logger.i(TAG, s.toSimpleString());
					int n;
					// All pool threads share this counter, so the increment is locked and each
					// finishing server reports its own count to onMeasure.
					synchronized (done) {
						n = ++done[0];
					}
					notifyMeasure(n, total);
				}
			});
		}
		// shutdown lets queued tasks finish. awaitTermination waits at most total × rounds ×
		// MEASURE_TIMEOUT + 1000 ms (10 servers and 2 rounds allow 20 timeouts plus one second),
		// and measure may return before every task has ended.
		pool.shutdown();
		try {
			pool.awaitTermination(total * (long) rounds * EmServerInfo.MEASURE_TIMEOUT + 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 一次交换的耗时（毫秒），失败时为 MEASURE_TIMEOUT + 1
	 */
	private static long measure(EmServerInfo s) {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			byte[] body = new CommonRequest(new StructRequest(MEASURE_TYPE), 0).getPostData();
			conn = Connector.openConnection(new URL("http://" + s.getAddressAndPort() + "/"));
			conn.setConnectTimeout(EmServerInfo.MEASURE_TIMEOUT);
			conn.setReadTimeout(EmServerInfo.MEASURE_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", CommonRequest.CONTENT_TYPE);
			conn.setRequestProperty("User-Agent", EmNetHelper.USER_AGENT);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Error replies are drained as well, and they still count as a completed exchange with
			// their elapsed time.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				// The content is discarded; reading to the end makes the timing cover the whole
				// reply.
				while (in.read(buf) != -1) {
				}
				in.close();
			}
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			Logger.i(TAG, s.getAddressAndPort() + " " + e);
			return EmServerInfo.MEASURE_TIMEOUT + 1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void notifyMeasure(int measuredNumber, int maxNumber) {
		NSMListener l = listener;
		if (l != null) {
			l.onMeasure(measuredNumber, maxNumber);
		}
	}

	public void setTimecost(long timecost) {
		this.timecost = timecost;
	}

	public long getTimecost() {
		return timecost;
	}

	/**
	 * 该类型排在最前的服务器；测过速时跳过超时的，全部超时则仍取最前的一台。没有该类型时为 null
	 */
	public synchronized EmServerInfo first(int type) {
		EmServerInfo result = null;
		for (EmServerInfo s : servers) {
			if (s.getServerType() == type) {
				// Returns at once on the first usable match; timed-out matches only fill the
				// fallback. Order [A timed out, B fine] gives B, and [A, C both timed out] gives
				// A.
				if (!measured || !s.isTimeout()) {
					return s;
				}
				if (result == null) {
					result = s;
				}
			}
		}
		return result;
	}

	/**
	 * 按 EmBaseServer.SERVER_TYPES 的顺序分类的服务器，各类内按当前顺序
	 */
	public synchronized List<EmServerInfo>[] getClassifidList() {
		if (classifidList == null) {
			reGetClassifidList();
		}
		return classifidList;
	}

	@SuppressWarnings("unchecked")
	public synchronized List<EmServerInfo>[] reGetClassifidList() {
		// Builds one list per entry, including empty ones, so indexes match
		// EmBaseServer.SERVER_TYPES.
		int[] types = EmBaseServer.SERVER_TYPES;
		List<EmServerInfo>[] lists = new List[types.length];
		for (int i = 0; i < types.length; i++) {
			lists[i] = new ArrayList<EmServerInfo>();
			for (EmServerInfo s : servers) {
				if (s.getServerType() == types[i]) {
					lists[i].add(s);
				}
			}
		}
		classifidList = lists;
		return lists;
	}
}
