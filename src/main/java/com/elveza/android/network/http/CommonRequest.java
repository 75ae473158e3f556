/*
 * Supplies the request half of the exchange that HttpHandler drives. The constructor settles the
 * server type once. getUrl resolves that type to the current server on every call, and getPostData
 * concatenates one block per request. createResponse hands the same server type to the
 * CommonResponse that parses the reply. The array is kept as given, so later changes to it reach
 * the posted body but not the chosen server type.
 */
package com.elveza.android.network.http;

import com.cynono.android.app.GameConst;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.network.server.EmServerInfo;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

/**
 * 行情请求：把若干 StructRequest 打成一个包，一次 HTTP 交换发给一台服务器。
 * <p>
 * 报文（应答 {@link CommonResponse} 同格式，全部小端）：一次 HTTP/1.1 POST 到
 * {@code http://ip:port/}，Content-Type application/octet-stream，包体为若干块
 * {@code [u16 type][u32 length][length 字节]}，每个 StructRequest 一块，按顺序，type 为包号。
 * 应答 HTTP 200，包体同样是块的序列，每块的 type 为服务器应答的包号。
 * <p>
 * 服务器：构造参数 serverType 为 1 linux（实时）、2 windows、3 历史；为 0 时取第一个指定了
 * serverType 的 StructRequest，都没有指定时按第一个包的包号：GameConst.REALTIME_SERVER_TYPES
 * 走 linux，HISTORY_SERVER_TYPES 走历史，其余走 windows。发送时用 EmNetManager 当前的该类服务器。
 */
public class CommonRequest implements RequestInterface {

	public static final int DEFAULT_TIMEOUT = 20000;

	public static final String CONTENT_TYPE = "application/octet-stream";

	private StructRequest[] reqs;
	private int serverType;
	private boolean isCompress;
	private boolean noCache;

	public CommonRequest(StructRequest req, int serverType) {
		this(new StructRequest[] { req }, serverType);
	}

	public CommonRequest(StructRequest[] reqs, int serverType) {
		this(reqs, serverType, false, false);
	}

	/**
	 * @param isCompress
	 *            接受 gzip 压缩的应答
	 */
	public CommonRequest(StructRequest[] reqs, int serverType, boolean isCompress) {
		this(reqs, serverType, isCompress, false);
	}

	/**
	 * @param isCompress
	 *            接受 gzip 压缩的应答
	 * @param noCache
	 *            要求途中不缓存
	 */
	public CommonRequest(StructRequest[] reqs, int serverType, boolean isCompress, boolean noCache) {
		// A null array becomes empty, so the loops below and getPostData need no null check on it.
		this.reqs = reqs == null ? new StructRequest[0] : reqs;
		this.isCompress = isCompress;
		this.noCache = noCache;
		this.serverType = serverType;
		// Any value outside 1..3, not just 0, means choose automatically; e.g. 5 is treated like
		// 0.
		if (serverType < 1 || serverType > 3) {
			this.serverType = 0;
			for (StructRequest r : this.reqs) {
				if (r != null && r.getServerType() >= 1 && r.getServerType() <= 3) {
					this.serverType = r.getServerType();
					break;
				}
			}
			// Only the first non-null request's package number decides here; later requests are
			// ignored even if they belong to another server.
			if (this.serverType == 0) {
				for (StructRequest r : this.reqs) {
					if (r != null) {
						this.serverType = getServerType(r.getType());
						break;
					}
				}
			}
		}
		// This is reached when the array is empty or holds only nulls; windows is the fallback.
		if (this.serverType == 0) {
			this.serverType = 2;
		}
	}

	/**
	 * 按包号选服务器：1 linux，2 windows，3 历史
	 */
	public static int getServerType(int type) {
		if (GameConst.REALTIME_SERVER_TYPES.contains(type)) {
			return 1;
		} else if (GameConst.HISTORY_SERVER_TYPES.contains(type)) {
			return 3;
		}
		return 2;
	}

	/**
	 * 1 linux，2 windows，3 历史
	 */
	public int getServerType() {
		return serverType;
	}

	/**
	 * 对应的 EmServerInfo 服务器类型
	 */
	private int getEmServerType() {
		switch (serverType) {
		case 1:
			return EmBaseServer.SERVER_TYPE_LINUX;
		case 3:
			return EmBaseServer.SERVER_TYPE_HISTORY;
		}
		return EmBaseServer.SERVER_TYPE_WINDOWS;
	}

	@Override
	public String getUrl() {
		// The server is looked up on every call, so a server switch in EmNetManager applies to
		// requests not yet sent. A null here makes HttpHandler.execute keep polling for up to five
		// seconds.
		EmServerInfo server = EmNetManager.getInstance().getCurrentServerInfo(getEmServerType());
		if (server == null) {
			return null;
		}
		return "http://" + server.getAddressAndPort() + "/";
	}

	@Override
	public byte[] getPostData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (StructRequest r : reqs) {
			if (r != null) {
				writeBlock(out, r.getType(), r.getBytes());
			}
		}
		return out.toByteArray();
	}

	@Override
	public void setRequestProperties(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", CONTENT_TYPE);
		// gzip is only requested; HttpHandler.execute unwraps the stream only when the reply's
		// Content-Encoding says gzip.
		if (isCompress) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (noCache) {
			conn.setUseCaches(false);
			conn.setRequestProperty("Cache-Control", "no-cache");
		}
	}

	@Override
	public int getTimeout() {
		return DEFAULT_TIMEOUT;
	}

	@Override
	public ResponseInterface createResponse() {
		return new CommonResponse(serverType);
	}

	/**
	 * 写一块：u16 type，u32 length，内容
	 */
	static void writeBlock(ByteArrayOutputStream out, int type, byte[] body) {
		int len = body == null ? 0 : body.length;
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these shifts emit
		// little-endian bytes. For example, type 2116 (0x0844) with a 10-byte body gives 44 08 0A
		// 00 00 00, and a type above 65535 loses its upper bits.
		out.write(type);
		out.write(type >> 8);
		out.write(len);
		out.write(len >> 8);
		out.write(len >> 16);
		out.write(len >> 24);
		if (len > 0) {
			out.write(body, 0, len);
		}
	}
}
