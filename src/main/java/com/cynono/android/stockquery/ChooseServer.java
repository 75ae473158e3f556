/*
 * Static tables of server addresses with matching display labels, grouped into rows by server
 * type.
 */
package com.cynono.android.stockquery;

public class ChooseServer {

	// 旧服务器
	public static final byte TYPE_OLD_SERVER = 0;
	// 新服务器
	public static final byte TYPE_NEW_SERVER = 1;
	// 资讯服务器
	public static final byte TYPE_INFO_SERVER = 2;
	// 历史服务器
	public static final byte TYPE_HISTORY_SERVER = 3;


	/**
	 * The row index equals the TYPE_* constant: 0 old, 1 new, 2 info, 3 history. SERVER_NAMES has
	 * the same row and column sizes, so one pair of indices gives both a host and its label.
	 */
	public static String[][] SERVER_HOSTS = {
			{ "203.0.113.1:2860", "203.0.113.2:2860", "203.0.113.3:2860" },
			{ "203.0.113.4:2860", "203.0.113.5:2860", "203.0.113.6:2860", "203.0.113.7:2860" },
			{ "203.0.113.8:80", "203.0.113.9:80" },
			{ "203.0.113.5:1861", "203.0.113.10:1861", "203.0.113.7:1861", "203.0.113.11:1861" } };

	public static String[][] SERVER_NAMES = {
			{ "旧服务器", "旧服务器", "旧服务器" },
			{ "新服务器", "新服务器", "新服务器", "新服务器" },
			{ "资讯服务器", "资讯服务器" },
			{ "历史服务器", "历史服务器", "历史服务器", "历史服务器" } };

}
