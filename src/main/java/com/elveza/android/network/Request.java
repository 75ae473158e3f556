/*
 * Base for binary requests: createByteBuffer allocates size() bytes in little-endian order and
 * writes the 14-byte header, leaving the position after it so a subclass's put appends its body.
 * Subclasses override size, put and generateResponse; the base versions give a header-only size
 * and null.
 */
package com.elveza.android.network;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Request {
	public static final short REQID_INIT_LOGON=1;
	public static final short REQID_INIT_STOCKLIST_N_GZQH=154;
	public static final short REQID_QUOTE_FAVORITE=13;
	
	public static final short REQID_INIT_LOGON_RTS=3003;
	public static final short REQID_QUOTE_PUSH_QUOTETABLE_ALL = 193;

	
	public static final short REQID_INIT_LOGON_SDS=1004;
	public static final short REQ_TYPE_COMMON_HISKLINE = 1001;
	public static final short REQ_TYPE_COMMON_HISMINUTE = 3011;


	public int pkgSize;
	public short msgId;
	public int ownerId;
	public int magicId;
	public Response response;
	
	public Handler handler;
	/**
	 * Static, so one Handler is shared by all requests.
	 */
	public static Handler dmHandler = null;
	/**
	 * Header length: pkgSize 4 + msgId 2 + ownerId 4 + magicId 4 = 14 bytes.
	 */
	public int size() {
		return 14; 
	}
	public int pkgSize(){
		return 0;
	}
	protected final ByteBuffer createByteBuffer() {
		ByteBuffer data=ByteBuffer.allocate(size());
		data.order(ByteOrder.LITTLE_ENDIAN);
		putHeader(data);
		return 	data;
	}
	protected final void putHeader(ByteBuffer data) {
		data.putInt(pkgSize);
		data.putShort(msgId);
		data.putInt(ownerId);
		data.putInt(magicId);
	}
	public ByteBuffer put() {
		return null;
	}
	public Response generateResponse(ByteBuffer input) {
		return null;
	}
}
