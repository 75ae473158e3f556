/*
 * Reads a reply from the information server. setData rejects any status other than 200, buffers
 * the whole body and splits it into blocks keyed by type, so getData can find one by news
 * category.
 */
package com.elveza.android.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯应答：包体为块的序列（同 CommonResponse），getData(资讯类别) 取该块，没有时为 null。
 */
public class NewInfoResponse implements ResponseInterface {

	private Map<Integer, byte[]> datas = new HashMap<Integer, byte[]>();
	private int contentLength = -1;
	private Long costTime = 0L;

	public byte[] getData(int newsType) {
		return datas.get(newsType);
	}

	@Override
	public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new Exception("服务器返回错误(" + code + ")");
		}
		byte[] body = CommonResponse.readAll(inputStream);
		// Set before parsing, so getContentLength gives the raw body size; it stays -1 if setData
		// threw earlier.
		contentLength = body.length;
		CommonResponse.parseBlocks(body, datas);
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
