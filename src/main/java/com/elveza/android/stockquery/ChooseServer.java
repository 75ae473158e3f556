/*
 * Static lookup tables of server endpoints grouped into four types, whose row order matches the
 * TYPE_ values 0 to 3. SERVER_NAMES gives a label for each entry in SERVER_HOSTS at the same row
 * and column.
 */
package com.elveza.android.stockquery;

public class ChooseServer {
  // 类型
  public static final byte TYPE_OLD_SERVER = 0;
  public static final byte TYPE_NEW_SERVER = 1;
  public static final byte TYPE_INFO_SERVER = 2;
  public static final byte TYPE_HISTORY_SERVER = 3;

  /**
   * Each entry is a "host:port" string, and row i lists the endpoints for type i. The rows have
   * different lengths (3, 5, 2 and 5), so callers must bound indexes by each row's own length.
   */
  public static String[][] SERVER_HOSTS ={
    {
      "203.0.113.1:2860",
      "203.0.113.2:2860",
      "203.0.113.3:2860"
    },
    {
      "203.0.113.4:2860",
      "203.0.113.5:2860",
      "203.0.113.6:2860",
      "203.0.113.7:2860",
      "203.0.113.8:2860"
    },		
    {
      "203.0.113.9:80",
      "203.0.113.10:80"
    },
    {
      "203.0.113.5:1861",
      "203.0.113.11:1861",
      "203.0.113.7:1861",
      "203.0.113.12:1861",
      "203.0.113.8:1861"
    }
  };

  /**
   * Labels pair index for index with SERVER_HOSTS. Adding or removing a host in one table without
   * the other breaks that pairing for every later column in the row.
   */
  public static String[][] SERVER_NAMES =
  {
        {
            "旧服务器",
            "旧服务器",
            "旧服务器"
        },
        {
            "新服务器",
            "新服务器",
            "新服务器",
            "新服务器",
            "新服务器"
        },
        {
            "资讯服务器",
            "资讯服务器"
        },
        {
            "历史服务器",
            "历史服务器",
            "历史服务器",
            "历史服务器",
            "历史服务器"
        }
  };  
}
