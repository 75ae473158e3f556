/*
 * Encrypts and decrypts strings with Blowfish in ECB mode with PKCS5 padding, keeping ciphertext
 * as lowercase hex. Both directions return null on any failure instead of throwing.
 */
package com.elveza.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish(ECB/PKCS5Padding)加解密字符串，密文以十六进制字符串保存
 */
public class BlowfishUtil {

	private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

	private final SecretKeySpec mKey;

	public BlowfishUtil(String key) {
		// The key is the UTF-8 bytes of the given string.
		mKey = new SecretKeySpec(getBytes(key), "Blowfish");
	}

	/**
	 * 加密，失败时返回null
	 */
	public String encryptString(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, mKey);
			// UTF-8 plaintext; padding makes the ciphertext a multiple of the 8-byte block, so the
			// hex is a multiple of 16 characters.
			return toHex(cipher.doFinal(getBytes(plain)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解密，密文格式不对或密钥不符时返回null
	 */
	public String decryptString(String hex) {
		try {
			byte[] data = fromHex(hex);
			// An empty string decodes to no bytes and returns null before the cipher runs.
			if (data.length == 0) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, mKey);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] getBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// An odd length or a non-hex digit throws, and decryptString turns that into null; upper
		// and lower case digits are both accepted.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException(hex);
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException(hex);
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}
}
