/*
 * The sender calls setData to read the body from the open connection; cost time and length can be
 * read after that.
 */
package com.elveza.android.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一个网络应答：setData 从连接读出内容。
 */
public interface ResponseInterface {

	void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception;

	void setCostTime(Long costTime);

	Long getCostTime();

	int getContentLength();
}
