package com.elveza.android.network.http;

import java.net.HttpURLConnection;

/**
 * 一个网络请求。由 HttpHandler / EmNetManager 发送；应答回调时 acceptResponse 收到的就是这个对象
 * （按对象本身比较，不重写 equals）。
 */
public interface RequestInterface {

	/**
	 * 请求地址；服务器尚未选定时为 null
	 */
	String getUrl();

	/**
	 * POST 的内容，null 时用 GET
	 */
	byte[] getPostData();

	/**
	 * 设置请求头（Content-Type 等）
	 */
	void setRequestProperties(HttpURLConnection conn);

	/**
	 * 连接与读取超时（毫秒）
	 */
	int getTimeout();

	/**
	 * 生成接收本请求应答的对象
	 */
	ResponseInterface createResponse();
}
