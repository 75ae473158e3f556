/*
 * Holds the two size ints and raw payload bytes read by Response.decompress.
 */
package com.elveza.android.network;

public class RespCompressed {
	public int originalSize;
	public int compressedSize;
	public byte[] data;
}
