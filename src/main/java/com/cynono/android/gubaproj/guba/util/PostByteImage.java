/*
 * Sends one multipart/form-data POST over HttpURLConnection. Each entry of params becomes a text
 * part, followed by one JPEG part named "file" holding data, then the closing boundary. When the
 * status is 200 the response body is returned as a UTF-8 string; any other status disconnects and
 * throws IOException.
 */
package com.cynono.android.gubaproj.guba.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * 以multipart/form-data上传图片：先写各表单字段，再写名为"file"的jpg文件
 */
public class PostByteImage {

	/**
	 * The server splits the body on this string, so it must not appear inside any field value or
	 * image bytes.
	 */
	private static final String BOUNDARY = "----GubaFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @return 服务器返回的内容，失败时抛出异常
	 */
	public static String post(String url, Hashtable<String, String> params, byte[] data)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part is a "--" boundary line, its headers, a blank line, then the value
					// followed by CRLF.
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
				}
			}
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"")
					.append(LINE_END);
			sb.append("Content-Type: image/jpeg").append(LINE_END);
			sb.append(LINE_END);
			// Headers and field values are encoded as UTF-8, matching the charset declared in each
			// text part.
			out.write(sb.toString().getBytes("UTF-8"));
			// A null data array still sends the file part, but with an empty body.
			if (data != null) {
				out.write(data);
			}
			out.write(LINE_END.getBytes("UTF-8"));
			// The "--" suffix after the boundary marks the end of the whole body.
			out.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}

		int code = conn.getResponseCode();
		// Only 200 counts as success, so other 2xx codes also throw.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("upload failed, response code " + code);
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the whole body in 1024-byte chunks until read returns -1.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			is.close();
			conn.disconnect();
		}
	}
}
