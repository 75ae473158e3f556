/*
 * Builds a request for the information server: getPostData wraps the whole StructRequest body in
 * one block tagged with newsType. getUrl points at the current information server, and
 * createResponse supplies the NewInfoResponse that later looks up the same newsType.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.EmNetHelper;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

/**
 * 资讯请求：包体与 CommonRequest 相同（块 [u16 type][u32 length][内容]），只有一块，
 * type 为资讯类别（20–24、38），POST 到资讯服务器 http://EmNetHelper.sDefaultInfoUrl/。
 */
public class NewInfoRequest implements RequestInterface {

	private StructRequest body;
	private int newsType;

	public NewInfoRequest(StructRequest body, int newsType) {
		this.body = body;
		this.newsType = newsType;
	}

	@Override
	public String getUrl() {
		// Read on every call, so a server switch made by EmNetManager.apply reaches requests sent
		// afterwards; null means no information server has been chosen yet.
		String host = EmNetHelper.sDefaultInfoUrl;
		return host == null ? null : "http://" + host + "/";
	}

	@Override
	public byte[] getPostData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CommonRequest.writeBlock(out, newsType, body == null ? null : body.getBytes());
		return out.toByteArray();
	}

	@Override
	public void setRequestProperties(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", CommonRequest.CONTENT_TYPE);
	}

	@Override
	public int getTimeout() {
		return CommonRequest.DEFAULT_TIMEOUT;
	}

	@Override
	public ResponseInterface createResponse() {
		return new NewInfoResponse();
	}
}
