/*
 * Turns any HTTP reply into text. setData takes msg_id and any forced charset from a
 * SpecialRequest; otherwise it uses the charset from Content-Type. It then decodes the whole body
 * in one step.
 */
package com.elveza.android.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 普通 HTTP 应答：content 为应答正文（出错的状态码如 502/504 也给出正文），msg_id 取自请求。
 */
public class SpecialResponse implements ResponseInterface {

	public String content;
	public short msg_id;

	private int contentLength = -1;
	private Long costTime = 0L;

	@Override
	public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception {
		String charset = null;
		if (requestInterface instanceof SpecialRequest) {
			SpecialRequest req = (SpecialRequest) requestInterface;
			msg_id = req.msg_id;
			charset = req.encoding;
		}
		// Reached when the request gave no encoding or is not a SpecialRequest.
		if (charset == null) {
			charset = getCharset(conn.getContentType());
		}
		byte[] body = CommonResponse.readAll(inputStream);
		contentLength = body.length;
		content = new String(body, charset);
	}

	/**
	 * Splits on ';' and uses the first charset= parameter. For example, text/html; charset="gbk"
	 * gives gbk, and a null type or a missing parameter gives UTF-8.
	 */
	private static String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	@Override
	public void setCostTime(Long costTime) {
		this.costTime = costTime;
	}

	@Override
	public Long getCostTime() {
		return costTime;
	}

	@Override
	public int getContentLength() {
		return contentLength;
	}
}
