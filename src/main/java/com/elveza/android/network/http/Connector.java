/*
 * Opens HttpURLConnections by plain URL.openConnection, and turns the http.proxyHost and
 * http.proxyPort system properties into an Apache HttpHost.
 */
package com.elveza.android.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;

/**
 * 打开 HTTP 连接。代理取 JVM（设备上即系统）的 http.proxyHost / http.proxyPort：
 * HttpURLConnection 自己遵从它们，apache 客户端的路径用 getProxy() 取得同一代理。
 */
public class Connector {

	public static HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	/**
	 * 设置了 http.proxyHost 时返回该代理，否则 null
	 */
	public static HttpHost getProxy() {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.trim().length() == 0) {
			return null;
		}
		// The port falls back to 80 when the property is missing or not an integer; surrounding
		// spaces are trimmed first, so " 8080 " gives 8080.
		int port = 80;
		try {
			port = Integer.parseInt(System.getProperty("http.proxyPort", "80").trim());
		} catch (NumberFormatException e) {
		}
		return new HttpHost(host.trim(), port);
	}
}
