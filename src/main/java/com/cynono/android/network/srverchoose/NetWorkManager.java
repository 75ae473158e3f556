/*
 * Reports whether the active connection is mobile or Wi-Fi and times one HTTP request to a host,
 * through a shared singleton. Each type check queries ConnectivityManager afresh, so results
 * follow network changes.
 */
package com.cynono.android.network.srverchoose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynono.android.berlin.MyApp;
import com.elveza.android.network.http.Connector;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 当前网络类型与到某台服务器的耗时
 */
public class NetWorkManager {

	public enum AppNetStatus {
		NONE, MOBILE, WIFI
	}

	/**
	 * 测速超时（毫秒）
	 */
	private static final int TIMEOUT = 5000;

	private static NetWorkManager instance;

	public static synchronized NetWorkManager getInstance() {
		if (instance == null) {
			instance = new NetWorkManager();
		}
		return instance;
	}

	public boolean isMobile() {
		NetworkInfo info = getActiveNetworkInfo();
		// A network that exists but is not connected counts as neither mobile nor Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isWifi() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) MyApp.getMyApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service or an active network is unavailable, which both callers treat as
		// false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 向 host（"ip" 或 "ip:port"）做一次 HTTP 请求的耗时（毫秒）；不通或超时为 Float.MAX_VALUE
	 */
	public float getNetSpeed(String host) {
		// Timing starts before the connection opens, so DNS lookup, connect and receiving the
		// status line are all included; any status code, even an error, counts as reachable.
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = Connector.openConnection(new URL("http://" + host + "/"));
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.getResponseCode();
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			// Float.MAX_VALUE ranks an unreachable host after every reachable one when times are
			// compared.
			return Float.MAX_VALUE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
