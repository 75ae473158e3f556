package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BlowfishUtilTest {

	@Test
	public void storedCredentialDecryptsWithTheSameKey() {
		BlowfishUtil util = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER");
		String stored = util.encryptString("用户abc123");
		assertNotEquals("用户abc123", stored);
		assertEquals("用户abc123", new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(stored));
	}

	@Test
	public void failedDecryptGivesNull() {
		BlowfishUtil util = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER");
		String stored = new BlowfishUtil("another_key").encryptString("secret");
		assertNull(util.decryptString(stored));
		assertNull(util.decryptString(""));
		assertNull(util.decryptString("not hex"));
	}
}
