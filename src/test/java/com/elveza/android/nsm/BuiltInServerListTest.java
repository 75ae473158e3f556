/*
 * Initializes NetworkSpeedMeasurement and polls EmNetManager until a type 5 server is current. It
 * then requires a current server for each type from 1 to 6 whose own type matches. The type 3
 * server's address and port must equal EmNetHelper.sDefaultInfoUrl, and the type 2 server must use
 * port 1862.
 */
package com.elveza.android.nsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * With no stored serverList the built-in list (CRLF lines) is read and a server of every kind is chosen
 * before measuring starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltInServerListTest {

	@Test
	public void everyServerKindIsChosenFromTheBuiltInList() throws Exception {
		NetworkSpeedMeasurement.getInstance().init(RuntimeEnvironment.getApplication());
		EmNetManager net = EmNetManager.getInstance();
		// Waits up to about five seconds, polling every 100 ms. A type 5 server is taken as the
		// sign that the choice is done, so the other types are only checked after it appears.
		for (int i = 0; i < 50 && net.getCurrentServerInfo(5) == null; i++) {
			Thread.sleep(100);
		}
		for (int type : new int[] { 1, 2, 3, 4, 5, 6 }) {
			EmServerInfo s = net.getCurrentServerInfo(type);
			assertNotNull("server type " + type, s);
			assertEquals(type, s.getServerType());
		}
		assertEquals(net.getCurrentServerInfo(3).getAddressAndPort(), EmNetHelper.sDefaultInfoUrl);
		assertEquals(1862, net.getCurrentServerInfo(2).getPort());
	}
}
