/*
 * Decodes the 17-byte reply header and, when the compressed flag is 1, replaces the remaining
 * bytes with their zlib-inflated form, so subclasses keep reading from the returned buffer instead
 * of the original.
 */
package com.elveza.android.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Response {
	/**
	 * 4+2+4+1+1+1+4 = 17, the byte length of the fields read by get.
	 */
	public static final short size(){
		return 17;
	}
	public int pkgSize;
	public short msgId;
	public int ownerId;
	public byte result;
	public byte encrypt;
	public byte compressed;
	public int magicId;

	public ByteBuffer get(ByteBuffer input) {
		pkgSize=input.getInt();
		msgId=input.getShort();
		ownerId=input.getInt();
		
		result=input.get();
		encrypt=input.get();
		compressed=input.get();
		magicId=input.getInt();
		if (compressed == 1) {
			input = decompress(input);
		}
		else if (compressed == 5) {
			input = decompress_lzma(input);
		}
		return input;
	}

	protected final ByteBuffer decompress_lzma(ByteBuffer input) {
		return null;
	}

	/**
	 * Skips past the two size ints, inflates every remaining byte in 1 KB chunks, and stops when
	 * finished, when a stalled inflater needs input or a dictionary, or on a format error,
	 * returning whatever was inflated so far.
	 */
	protected final ByteBuffer decompress(ByteBuffer input) {
		RespCompressed res = new RespCompressed();
		res.originalSize = input.getInt();
		res.compressedSize = input.getInt();
		res.data = new byte[input.remaining()];
		input.get(res.data, 0, input.remaining());

		Inflater decompressor = new Inflater();
		decompressor.setInput(res.data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		byte[] buf = new byte[1024];  
		while (!decompressor.finished()) {  
			try {  
				int count = decompressor.inflate(buf);  
				bos.write(buf, 0, count);
				if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
					break;
				}
			} catch (DataFormatException e) {  
				e.printStackTrace();  
				break;
			}  
		}  
		decompressor.end();
		try {  
			bos.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} 
		ByteBuffer dcbuffer=ByteBuffer.wrap(bos.toByteArray());
		// Wrapped arrays default to big-endian, so little-endian is set for the fields subclasses
		// read next, matching how requests are written.
		dcbuffer.order(ByteOrder.LITTLE_ENDIAN);
		return dcbuffer;
	}
}
