/*
 * Opens a loopback ServerSocket that never accepts or answers, and points a SpecialRequest at it
 * with a 300 ms timeout. The test waits up to ten seconds on a latch that either listener callback
 * releases. The exception message must match the timeout text exactly, since callers compare
 * against that string.
 */
package com.elveza.android.network.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * FragmentGlobalStock and FragmentHKMarket retry only when exception() carries exactly "网络连接超时...".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHandlerTimeoutTest {

	@Test
	public void aServerThatNeverAnswersGivesTheTimeoutMessage() throws Exception {
		// A backlog of 5 lets the OS complete the connection, so the request waits for a reply
		// that never comes instead of being refused.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		try {
			SpecialRequest request = new SpecialRequest("127.0.0.1:" + silent.getLocalPort() + "/list");
			request.setTimeout(300);
			final String[] message = new String[1];
			final CountDownLatch done = new CountDownLatch(1);
			new HttpHandler(new HttpListener() {
				public boolean acceptResponse(RequestInterface r) {
					return true;
				}

				public void completed(ResponseInterface resp) {
					done.countDown();
				}

				public void exception(Exception e, HttpHandler h) {
					message[0] = e.getMessage();
					done.countDown();
				}
			}).sendRequest(request);
			// If neither callback fires within 10 seconds, message stays null and the equality
			// check fails.
			done.await(10, TimeUnit.SECONDS);
			assertEquals("网络连接超时...", message[0]);
		} finally {
			silent.close();
		}
	}
}
