/*
 * Describes a plain HTTP call. getUrl normalizes the address and getPostData chooses POST or GET.
 * setRequestProperties adds the headers that match those choices before the call is sent.
 */
package com.elveza.android.network.http;

import java.net.HttpURLConnection;

/**
 * 普通 HTTP 请求（网页、JSON 接口等），应答为文本 SpecialResponse。
 * postParams（"k=v&..."）不为空时 POST 表单，否则 GET；地址没有协议头时加 http://。
 * encoding 为空时按应答 Content-Type 的 charset 解码，没有则用 UTF-8。
 */
public class SpecialRequest implements RequestInterface {

	/**
	 * Public fields that SpecialResponse.setData reads when this request is handed back to it, so
	 * set them before sending.
	 */
	public short msg_id;
	public String encoding;
	public String postParams;

	private String url;
	private boolean isCompress;
	private boolean noCache;
	private int timeout = CommonRequest.DEFAULT_TIMEOUT;

	public SpecialRequest(String url) {
		this(url, false, false);
	}

	/**
	 * @param isCompress
	 *            接受 gzip 压缩的应答
	 * @param noCache
	 *            要求途中不缓存
	 */
	public SpecialRequest(String url, boolean isCompress, boolean noCache) {
		this.url = url;
		this.isCompress = isCompress;
		this.noCache = noCache;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getUrl() {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		if (!u.toLowerCase().startsWith("http://") && !u.toLowerCase().startsWith("https://")) {
			u = "http://" + u;
		}
		return u;
	}

	@Override
	public byte[] getPostData() {
		if (postParams == null || postParams.length() == 0) {
			return null;
		}
		// The bytes are the GBK encoding of postParams exactly as given; nothing is URL-encoded
		// here.
		return StructRequest.getBytes(postParams);
	}

	@Override
	public void setRequestProperties(HttpURLConnection conn) {
		// Uses the same test as getPostData, so the form Content-Type is set only when a body will
		// actually be posted.
		if (getPostData() != null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
		if (isCompress) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (noCache) {
			conn.setUseCaches(false);
			conn.setRequestProperty("Cache-Control", "no-cache");
		}
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public ResponseInterface createResponse() {
		return new SpecialResponse();
	}
}
