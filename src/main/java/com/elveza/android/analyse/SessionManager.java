/*
 * Tracks one usage session in static state: onAppStart opens it with a random id and a start time,
 * and getSessionMap reports it and closes it. Every method holds the class lock.
 */
package com.elveza.android.analyse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 一次应用使用的会话：第一次onAppStart时开始，保存统计报文时结束，之后的onAppStart开始新会话。
 */
public class SessionManager {
	private static String sessionId;
	private static long startTime;
	/**
	 * Outlives the end of a session and is reported again until it is changed.
	 */
	private static String loginType = "";

	/** 记录app启动；会话已开始时不重复记录 */
	public static synchronized void onAppStart() {
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
			startTime = System.currentTimeMillis();
		}
	}

	public static synchronized void setLoginType(String type) {
		loginType = type == null ? "" : type;
	}

	/**
	 * 当前会话的信息（会话id、起止时间(秒)、登录方式），并结束本会话；没有会话时为空
	 */
	public static synchronized Map<String, String> getSessionMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (sessionId != null) {
			map.put("session_id", sessionId);
			// Times are whole seconds: 1400000123456 ms gives "1400000123".
			map.put("start_time", String.valueOf(startTime / 1000));
			map.put("end_time", String.valueOf(System.currentTimeMillis() / 1000));
			map.put("login_type", loginType);
			sessionId = null;
		}
		return map;
	}
}
