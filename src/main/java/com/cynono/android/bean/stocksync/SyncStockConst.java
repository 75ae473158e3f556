/*
 * Command codes for the watch-list sync and account service, grouped by thousands: 1001 to 1007
 * manage stock groups and lists, 2001 to 2003 cover passport login, password and nickname, and
 * 3001 to 3002 cover forum content filtering.
 */
package com.cynono.android.bean.stocksync;

public class SyncStockConst
{
  public final static int COMM_GET_GUBA_PI = 3001;// 发贴内容过滤代理接口
  public final static int COMM_GET_TOPIC_GUBA = 3002;// 话题详情过滤代理接口
  public final static int COMM_PASS_LOGINVERIFY = 2001;// 校验通行证id密码是否正确
  public final static int COMM_SYNC_ADDSTOCKLIST = 1005;// 添加列表自选股
  public final static int COMM_SYNC_ADDSTOCKSIMPLE = 1003;// 添加单个自选股
  public final static int COMM_SYNC_DELSTOCKLIST = 1006;// 删除列表自选股
  public final static int COMM_SYNC_DELSTOCKSIMPLE = 1004;// 删除单个自选股
  public final static int COMM_SYNC_GETLIST = 1002;// 获取自选股列表
  public final static int COMM_SYNC_GETNICKNAMEPI = 2003;// 个人主页昵称获取
  public final static int COMM_SYNC_GROUPID = 1001;// 获取分组编号
  public final static int COMM_SYNC_MODIFYPSWD = 2002;// 修改通行证密码
  
  public final static int COMM_SYNC_SAVESTOCKLIST = 1007;// 保存自选股列表

  /**
   * Mutable static ids, shared by every caller in the process.
   */
  public static String mUID = "";
  public static String mGID = "";

}
