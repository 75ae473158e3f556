package com.elveza.android.network.net;

import com.elveza.android.network.server.EmServerInfo;

import java.util.Hashtable;
import java.util.Map;

/**
 * 网络层的公共数据：请求头里的 User-Agent，当前资讯与推送服务器（EmNetManager 切换服务器时更新），
 * 服务器列表里带权重的地址。
 */
public class EmNetHelper {

	public static String USER_AGENT = "app-android-client";

	/**
	 * 推送服务器
	 */
	public static String sDefaultPMAddress = "203.0.113.6";
	public static int sDefaultPMPort = 1862;

	/**
	 * 资讯服务器 "ip:port"
	 */
	public static String sDefaultInfoUrl = "203.0.113.3:80";

	/**
	 * 服务器列表中写了权重（ip:port:weight）的服务器
	 */
	public static Map<EmServerInfo, String> AddressWeight = new Hashtable<EmServerInfo, String>();

	/**
	 * 包体解密：从第 20 字节（16 字节 MAC 与 4 字节 rand 之后）起，逐字节与 rand 的 4 个字节（低位在前）轮流异或，
	 * 返回新数组。
	 */
	public static byte[] computeXOR(byte[] data, int rand) {
		byte[] result = new byte[data.length];
		System.arraycopy(data, 0, result, 0, data.length);
		for (int i = 20; i < result.length; i++) {
			result[i] ^= (byte) (rand >> (8 * ((i - 20) % 4)));
		}
		return result;
	}
}
