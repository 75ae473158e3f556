/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding, keyed by the caller's
 * raw key bytes.
 */
package com.elveza.android;

import com.cynono.android.util.log.LoggerFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static LoggerFile.Log4jWrapper log4j = LoggerFile
			.getLog4j("AES");

	/**
	 * Nothing pads the content, so it must be a whole number of 16-byte blocks. A 20-byte input
	 * fails, is logged, and null is returned.
	 */
	public static byte[] encode(byte[] content, byte[] msgKey) {
		// Built outside the try, so a null or empty key throws to the caller instead of yielding
		// null.
		SecretKeySpec skeySpec = new SecretKeySpec(msgKey, "AES");
		byte[] encrypted = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(content);
		} catch (Exception e) {
			log4j.error(e, e);
			e.printStackTrace();

		}
		return encrypted;

	}

	public static byte[] decode(byte[] content, byte[] msgKey) {
		SecretKeySpec skeySpec = new SecretKeySpec(msgKey, "AES");
		byte[] encrypted = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(content);
		} catch (Exception e) {
			log4j.error(e, e);
			e.printStackTrace();

		}
		return encrypted;

	}

}
