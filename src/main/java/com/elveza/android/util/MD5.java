/*
 * MD5 digests of byte arrays and of UTF-8 strings, the latter as lowercase hex.
 */
package com.elveza.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String toMD5(String str) {
		// Null is hashed as the empty string.
		if (str == null) {
			str = "";
		}
		try {
			byte[] digest = toMd5(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// High nibble first; 16 digest bytes give 32 lowercase characters.
				sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
				sb.append(Character.forDigit(b & 0x0F, 16));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 字节的MD5摘要(16字节)
	 */
	public static byte[] toMd5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Null when the runtime offers no MD5.
			return null;
		}
	}
}
