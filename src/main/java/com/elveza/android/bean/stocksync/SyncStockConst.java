/*
 * Holds the integer command codes for watchlist sync and account requests, with codes 1001 to 1008
 * for list operations and 2001 to 2003 for login, password and registration, plus two mutable
 * static strings for a user ID and a group ID. Both strings start empty and are shared by every
 * caller in the process.
 */
package com.elveza.android.bean.stocksync;

/**
 * The codes are compile-time constants, so callers inline their values, and changing one means
 * rebuilding every class that uses it.
 */
public class SyncStockConst {
	/**
	 * 分配灰度
	 */
	public final static int COMM_SYNC_GROUPID = 1001;

	/**
	 * 获取自选股列表
	 */
	public final static int COMM_SYNC_GETLIST = 1002;

	/**
	 * 添加单只自选股
	 */
	public final static int COMM_SYNC_ADDSTOCKSIMPLE = 1003;

	/**
	 * 删除单只自选股
	 */
	public final static int COMM_SYNC_DELSTOCKSIMPLE = 1004;

	/**
	 * 添加多只自选股
	 */
	public final static int COMM_SYNC_ADDSTOCKLIST = 1005;

	/**
	 * 删除多只自选股
	 */
	public final static int COMM_SYNC_DELSTOCKLIST = 1006;

	/**
	 * 保存自选股列表
	 */
	public final static int COMM_SYNC_SAVESTOCKLIST = 1007;

	/**
	 * 保存自选股列表,从C＃旧的服务器同步到java服务器
	 */
	public final static int COMM_SYNC_ADDLOCALSTOCKLIST = 1008;

	/**
	 * 登录并验证密码
	 */
	public final static int COMM_PASS_LOGINVERIFY = 2001;

	/**
	 * 修改密码
	 */
	public final static int COMM_SYNC_MODIFYPSWD = 2002;

	/** 快速注册获取用户信息 */
	public final static int COMM_SYNC_GETNICKNAMEPI = 2003;

	/**
	 * 用户ID
	 */
	public static String mUID = "";

	/**
	 * 用户灰度ID
	 */
	public static String mGID = "";
}
