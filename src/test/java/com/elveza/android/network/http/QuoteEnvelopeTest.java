/*
 * Sends a CommonRequest through HttpHandler to a loopback HttpServer that echoes the POST body
 * unchanged. Before each test the echo server is locked in EmNetManager as the server in use, and
 * after it the lock is released and the server stopped. Because the reply is the request body,
 * each packet written with StructRequest must come back in CommonResponse under its own id.
 * StructResponse must then read the values back in the order they were written and return defaults
 * once the data runs out.
 */
package com.elveza.android.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.SGroup;
import com.elveza.android.network.server.EmServerInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A CommonRequest goes to the current (here locked) windows server as one POST of [u16 type][u32 len][body]
 * blocks; a loopback server echoing the body back must give each packet's bytes under its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuoteEnvelopeTest {

	private HttpServer server;

	@Before
	public void startEcho() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[256];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				ex.sendResponseHeaders(200, body.size());
				OutputStream out = ex.getResponseBody();
				out.write(body.toByteArray());
				out.close();
			}
		});
		server.start();
		SGroup group = new SGroup();
		// The server gets type 2, the same value passed to each StructRequest below and expected
		// back from getServerTye.
		group.add(new EmServerInfo("127.0.0.1", server.getAddress().getPort(), 2));
		// Locking makes this echo server the one requests go to, until stopEcho calls
		// unlockServer.
		EmNetManager.getInstance().lockServer(group);
	}

	@After
	public void stopEcho() {
		EmNetManager.getInstance().unlockServer();
		server.stop(0);
	}

	@Test
	public void packetsComeBackByIdAndReadsPastTheEndAreLenient() throws Exception {
		StructRequest quote = new StructRequest(2200, (byte) 2);
		quote.writeString("SH600000");
		// 200 is larger than a signed byte can hold, and the negative short and int check that
		// signs survive the round trip.
		quote.writeByte(200);
		quote.writeShort(-2);
		quote.writeInt(-123456);
		// readStock later reads these raw bytes together with the byte 1 after them as SH000001.
		quote.writeChars(new byte[] { '0', '0', '0', '0', '0', '1', 0 });
		quote.writeByte(1);
		quote.cloese();
		// No writes are made to this packet, so it must come back as a zero-length array under id
		// 5023.
		StructRequest time = new StructRequest(5023, (byte) 2);
		final CommonRequest request = new CommonRequest(new StructRequest[] { quote, time }, 0);

		final List<Object> calls = new ArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		// The full name keeps this apart from the imported com.sun HttpHandler used by the echo
		// server.
		new com.elveza.android.network.http.HttpHandler(new HttpListener() {
			public boolean acceptResponse(RequestInterface r) {
				calls.add(r);
				return true;
			}

			public void completed(ResponseInterface resp) {
				calls.add(resp);
				done.countDown();
			}

			public void exception(Exception e, com.elveza.android.network.http.HttpHandler h) {
				calls.add(e);
				done.countDown();
			}
		}).sendRequest(request);
		done.await(10, TimeUnit.SECONDS);

		// Exactly two calls are expected: acceptResponse with the same request object, then
		// completed. An exception would add a different entry, and the cast below would fail.
		assertEquals(2, calls.size());
		assertSame(request, calls.get(0));
		CommonResponse resp = (CommonResponse) calls.get(1);
		assertEquals(2, resp.getServerTye());
		assertEquals(0, resp.getData(5023).length);
		// An id that was never sent gives null, unlike the empty array returned for a sent but
		// empty packet.
		assertNull(resp.getData(2204));

		StructResponse in = new StructResponse(resp.getData(2200));
		assertEquals("SH600000", in.readString());
		assertEquals(200, in.readByte());
		// The cast to short makes the check hold whether readShort returns -2 signed or as the
		// unsigned 65534.
		assertEquals(-2, (short) in.readShort());
		assertEquals(-123456, in.readInt());
		assertEquals("SH000001", in.readStock());
		// Reading past the end does not throw: readInt gives 0 and both string reads give empty
		// strings.
		assertEquals(0, in.getAvailable());
		assertEquals(0, in.readInt());
		assertEquals("", in.readString());
		assertEquals("", in.readStringFromByteArray(30, "gb2312"));
	}
}
