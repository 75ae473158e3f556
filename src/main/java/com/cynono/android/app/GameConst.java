/*
 * Holds fixed lookup tables: two read-only sets of packet type numbers that route a packet when no
 * server is named, and an array of addresses from which one is picked at random.
 */
package com.cynono.android.app;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GameConst {

	/**
	 * 未指定服务器时发往实时(linux)服务器的包类型：时间5023、IP 5043、指数条3206/4203、
	 * 当日K线5037、成交明细4118、登录权限351/352/354
	 */
	public static final Set<Integer> REALTIME_SERVER_TYPES = Collections.unmodifiableSet(new HashSet<Integer>(
			Arrays.asList(5023, 5043, 3206, 4203, 5037, 4118, 351, 352, 354)));

	/** 未指定服务器时发往历史服务器的包类型：历史K线6007 */
	public static final Set<Integer> HISTORY_SERVER_TYPES = Collections.unmodifiableSet(new HashSet<Integer>(
			Arrays.asList(6007)));

	/** 地雷服务器地址，随机取其一（只有一个地址时各项相同） */
	public static final String[] HTTP_URL_LandMine_RAN = { "203.0.113.5", "203.0.113.5", "203.0.113.5",
			"203.0.113.5" };
}
