package com.elveza.android.network.http;

/**
 * 请求结果的接收者。回调在工作线程上：先 acceptResponse(原请求)，返回 true 才 completed(应答)；
 * 失败时 exception(异常, 发送它的 HttpHandler)，超时的异常信息为 "网络连接超时..."。
 */
public interface HttpListener {

	void completed(ResponseInterface resp);

	void exception(Exception e, HttpHandler handler);

	boolean acceptResponse(RequestInterface request);
}
