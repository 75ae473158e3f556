/*
 * Starts a JDK HttpServer on a loopback port that records the request's Content-Type header and
 * raw body. The test posts one form field and a short byte array through PostByteImage.post, then
 * checks the returned text and the multipart layout the server received. The handler and the test
 * share the contentType and body fields. The test reads them only after post has returned, and the
 * handler sets them before it writes the reply that post returns. The stop method shuts the server
 * down after each test, and the null check covers a test that failed before creating it.
 */
package com.cynono.android.gubaproj.guba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** The avatar upload (uploadface.aspx) posts the form fields and the image as multipart/form-data. */
public class PostByteImageTest {

	private HttpServer server;
	private String contentType;
	private String body;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void fieldsAndImageReachTheServerAndItsReplyComesBack() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through getAddress to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/uploadface.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				// ISO-8859-1 maps each byte to exactly one char, so the binary image bytes survive
				// the conversion and can be matched with String.contains.
				body = new String(buf.toByteArray(), "ISO-8859-1");
				byte[] reply = "{\"rc\":1,\"me\":\"ok\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("uid", "u1001");
		// The 0xFF bytes are not valid single-byte UTF-8, so a body that matches them shows the
		// image was written as raw bytes.
		byte[] image = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		// the JDK sends 127.* past http.proxyHost (default http.nonProxyHosts)
		String reply = PostByteImage.post("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/uploadface.aspx", params, image);

		assertEquals("{\"rc\":1,\"me\":\"ok\"}", reply);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// The boundary is everything after "boundary=", which is 9 characters long. Each part must
		// open with "--" plus the boundary, and only the last delimiter has a trailing "--".
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		assertTrue(body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\""));
		assertTrue(body.contains("\r\n\r\nu1001\r\n--" + boundary));
		assertTrue(body.contains("name=\"file\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
				+ new String(image, "ISO-8859-1") + "\r\n--" + boundary + "--"));
	}
}
