/*
 * Holds the log tag and the marker strings that a test run looks for in the log: markers for
 * sending and receiving requests, sorting, auto-send, the redraws of the minute and K-line charts,
 * and the start and end of each stock request. Most markers come in start/end pairs, so the time
 * between two log lines can be measured. The static block fills dataHashMap with six of these
 * pairs, keyed by the start marker's value, when the class is first loaded. Marker fields up to
 * StockDetail_AddSelf_Stock_End are not final and can be reassigned; those after it are final
 * constants.
 */
package com.elveza.android.util;

import java.util.HashMap;

/**
 * Robotium测试用的日志标签
 * 
 */
public class RobotiumLogMessage {

	// 日志标签，通过这个标签来过滤日志
	public static String Tag = "EastMoneyRobotiumTest";
	/**
	 * A static flag that is false until something sets it. It is shared by every caller and is not
	 * synchronized.
	 */
	public static boolean isAutoSend = false;
	
	/**
	 * Null until assigned. As a plain static field it holds one value for all callers, and the
	 * last write wins.
	 */
	public static String currentKey;
	/**
	 * A separate field from currentKey, so setting one leaves the other unchanged; it is also null
	 * until assigned.
	 */
	public static String kLineCurrentKey;
	
	//////////////////////////////////////////////////////////////////
	///============以下属性为排序、自动刷新涉及到的==============
	//////////////////////////////////////////////////////////////////
	public static String SORT_COMPLETE = "robotium_sort_complete";
	/**
	 * SORT_CLICK and SORT_COMPLETE form the click and completion pair for sorting. Unlike the
	 * chart redraw markers, they are not entered in dataHashMap.
	 */
	public static String SORT_CLICK = "robotium_sort_click";
	/**
	 * AUTOSEND_START and AUTOSEND_COMPLETE likewise bracket an auto-send, and they are also absent
	 * from dataHashMap.
	 */
	public static String AUTOSEND_START = "robotium_autosend_start";
	public static String AUTOSEND_COMPLETE = "robtium_autosend_complete";
	public static String AUTOSEND_CHANGECOLOR = "autosend_changecolor";
	/**
	 * EMPTY_DATA and HAS_DATA have distinct values, so a log filter can tell an empty-data send
	 * from a send with data.
	 */
	public static String EMPTY_DATA = "robotium_send_empty_data";
	public static String HAS_DATA  = "robotium_send_with_data";
	/**
	 * An Android-style ARGB color int whose high byte 0xff means fully opaque. It is an int, not a
	 * string, so it is never a log marker.
	 */
	public static int COLOR_LISTBG = 0xff00006a;//listview 的背景颜色
	/**
	 * Stands alone; no other marker is paired with it.
	 */
	public static String CRASH = "robotium_crash";

	//////////////////////////////////////////////////////////////
	// ===============以下是资讯页面发包、接包和排序=================
	//////////////////////////////////////////////////////////////
	// 资讯首页发包//
	public static String InfoNewMain_send = "infoNewMain_send";
	// 资讯首页收包//
	public static String InfoNewMain_complete = "infoNewMain_complete";
	// 资讯中心：要闻聚焦点击 //
	public static String InfoNewMain_YWJH_send = "infoNewMain_ywjh_send";
	// 资讯中心：要闻聚焦微博收包//
	public static String InfoNewMain_YWJH_complete = "infoNewMain_ywjh_complete";
	// 资讯中心：技术观点点击 //
	public static String InfoNewMain_JSGD_send = "infoNewMain_jsgd_send";
	// 资讯中心：技术观点收包 //
	public static String InfoNewMain_JSGD_complete = "infoNewMain_jsgd_complete";
	// 资讯中心：<100 //
	public static String InfoNewMain_ZXZX_less100 = "infoNewMain_zxzx_less100";
	// 资讯中心：>100 //
	public static String InfoNewMain_ZXZX_more100 = "infoNewMain_zxzx_more100";
	// 资讯中心：盈亏（涨跌） //
	public static String InfoNewMain_ZXZW_updown = "infoNewMain_zxzw_updown";
	// 资讯中心：焦点股微博涨）收包 //
	public static String InfoNewMain_ZXZW_up_complete = "infoNewMain_zxzw_up_complete";
	// 资讯中心：焦点股微博跌收包 //
	public static String InfoNewMain_ZXZW_down_complete = "infoNewMain_zxzw_down_complete";
	// 资讯中心：最新深深 //
	public static String InfoNewMain_ZXSS_complete = "infoNewMain_zxss_complete";
	//////////////////////////////////////////////////////////////////////////////////
	//  ===============以下用于压缩StockDeTail--MinuteActivity==分时图中刷新UI的====================
	/////////////////////////////////////////////////////////////////////////////////
	public static String StockDetail_MinuteActivity_StartInvalidate = "StockDetail_MinuteActivity_StartInvalidate";
	/**
	 * The minute-chart markers form three start/end pairs, for the plain, Auto and Hand redraws.
	 * The static block enters all three in dataHashMap, and each value equals its field name.
	 */
	public static String StockDetail_MinuteActivity_EndInvalidate = "StockDetail_MinuteActivity_EndInvalidate";
	public static String StockDetail_MinuteActivity_StartAutoInvalidate = "StockDetail_MinuteActivity_StartAutoInvalidate";
	public static String StockDetail_MinuteActivity_EndAutoInvalidate = "StockDetail_MinuteActivity_EndAutoInvalidate";
	public static String StockDetail_MinuteActivity_StartHandInvalidate = "StockDetail_MinuteActivity_StartHandInvalidate";
	public static String StockDetail_MinuteActivity_EndHandInvalidate = "StockDetail_MinuteActivity_EndHandInvalidate";
	/////////////////////////////////////////////////////////////////////////////
	// ===============以下用于压缩StockDetail--KLine==K线图中刷新UI的====================
	////////////////////////////////////////////////////////////////////////////
	public static String StockDetail_KLineActivity_StartInvaliad = "StockDetail_KLineActivity_StartInvalidate";
	/**
	 * The K-line group follows the minute group, with start/end pairs for the plain, Hand and Auto
	 * redraws. Each of the three pairs is entered in dataHashMap by the static block, keyed by the
	 * start value.
	 */
	public static String StockDetail_KLineActivity_EndInvaliad = "StockDetail_KLineActivity_EndInvalidate";
	public static String StockDetail_KLineActivity_StartHandInvalidate = "StockDetail_KLineActivity_StartHandInvalidate";
	public static String StockDetail_KLineActivity_EndHandInvalidate = "StockDetail_KLineActivity_EndHandInvalidate";
	public static String StockDetail_KLineActivity_StartAutoInvaliad = "StockDetail_KLineActivity_StartAutoInvaliad";
	public static String StockDetail_KLineActivity_EndAutoInvaliad = "StockDetail_KLineActivity_EndAutoInvaliad";
	/**
	 * The two zoom markers exist only as start values. They are not keys in dataHashMap, so no end
	 * marker is paired with them.
	 */
	public static String StockDetail_KLineActivity_StartZoomOutInvaliad = "StockDetail_KLineActivity_StartZoomOutInvaliad";
	public static String StockDetail_KLineActivity_StartZoomInInvaliad = "StockDetail_KLineActivity_StartZoomInInvaliad";
	/////////////////////////////////////////////////////////////////////////////
	// ===============以下用于压缩StockDetail--AddSelfStock需求==添加自选的====================
	////////////////////////////////////////////////////////////////////////////
	public static String StockDetail_AddSelf_Stock_Send = "StockDetail_AddSelf_Stock_Send";//点击添加自选的时间发包
	/**
	 * The send and end pair for adding a stock to the self-selected list; it is not entered in
	 * dataHashMap.
	 */
	public static String StockDetail_AddSelf_Stock_End = "StockDetail_AddSelf_Stock_End";//添加自选的收包
	/////////////////////////////////////////////////////////////////////////////
	//=====================以下用于压缩ZiXuan==自选Activity的=========================///
	/////////////////////////////////////////////////////////////////////////////
	public static final String SynSelfStockActivity_Complete = "SynSelfStockActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩发表文章==PubArticleActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String PubArticleActivity_Complete = "PubArticleActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩LoginActivity-登录的==LoginActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String LoginActivity_Complete = "LoginActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-列表的==GubaListActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaListActivity_Complete = "GubaListActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-文章详情的==GubaArticleActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaArticleActivity_Complete = "GubaArticleActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-回复发包的==GubaArticleActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaArticleActivity_ReplyComplete = "GubaArticleActivity_ReplyComplete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-回复发包的==GubaReplyActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaReplyActivity_Complete = "GubaReplyActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-搜索发包的==GubaSearchActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaSearchActivity_Complete = "GubaSearchActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-搜索结果发包的===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaSearchResult_Complete = "GubaSearchResult_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//======================以下用于压缩Guba-主页发包的==GubaMainActivity===================
	/////////////////////////////////////////////////////////////////////////////
	public static final String GubaMainActivity_Complete = "GubaMainActivity_Complete";
	//////////////////////////////////////////////////////////////////////////////
	//===============以下用于得到各个Request的发送和结束时间===========
	/////////////////////////////////////////////////////////////////////////////
	//===============F10===========
	public static final String StockActivity_F10_Request_Start = "StockActivity_F10_Request_Start";
	/**
	 * From here on, each request has a _Start and an _End marker, and none of these pairs is a key
	 * in dataHashMap. All of them are final, so their values are fixed.
	 */
	public static final String StockActivity_F10_Request_End = "StockActivity_F10_Request_End";
	//================Guba
	public static final String StockActivity_Guba_Request_Start = "StockActivity_Guba_Request_Start";
	public static final String StockActivity_Guba_Request_End = "StockActivity_Guba_Request_End";
	//===============News==============
	public static final String StockActivity_News_Request_Start = "StockActivity_News_Request_Start";
	public static final String StockActivity_News_Request_End = "StockActivity_News_Request_End";
	//================Report
	public static final String StockActivity_Report_Request_Start = "StockActivity_Report_Request_Start";
	public static final String StockActivity_Report_Request_End = "StockActivity_Report_Request_End";
	//================YanBao
	public static final String StockActivity_YanBao_Request_Start = "StockActivity_YanBao_Request_Start";
	public static final String StockActivity_YanBao_Request_End = "StockActivity_YanBao_Request_End";
	//================Minute
	public static final String StockActivity_Minute_Request_Start = "StockActivity_Minute_Request_Start";
	/**
	 * The minute, five-day and K-line period requests below each have their own pair, so each
	 * period's request time appears separately in the log.
	 */
	public static final String StockActivity_Minute_Request_End = "StockActivity_Minute_Request_End";
	//================FiveDay
	public static final String StockActivity_FiveDay_KineLine_Request_Start = "StockActivity_FiveDay_KineLine_Request_Start";
	public static final String StockActivity_FiveDay_KineLine_Request_End = "StockActivity_FiveDay_KineLine_Request_End";
	//================Day_KLine================
	public static final String StockActivity_Day_KineLine_Request_Start = "StockActivity_Day_KineLine_Request_Start";
	public static final String StockActivity_Day_KineLine_Request_End = "StockActivity_Day_KineLine_Request_End";
	//================Week_KLine
	public static final String StockActivity_Week_KineLine_Request_Start = "StockActivity_Week_KineLine_Request_Start";
	public static final String StockActivity_Week_KineLine_Request_End = "StockActivity_Week_KineLine_Request_End";
	//================month_KLine
	public static final String StockActivity_Month_KineLine_Request_Start = "StockActivity_Month_KineLine_Request_Start";
	public static final String StockActivity_Month_KineLine_Request_End = "StockActivity_Month_KineLine_Request_End";
	//================Hour_KineLine================
	public static final String StockActivity_Hour_KineLine_Request_Start = "StockActivity_Hour_KineLine_Request_Start";
	public static final String StockActivity_Hour_KineLine_Request_End = "StockActivity_Hour_KineLine_Request_End";
	//================TwoHour_KineLine================
	public static final String StockActivity_TwoHour_KineLine_Request_Start = "StockActivity_TwoHour_KineLine_Request_Start";
	public static final String StockActivity_TwoHour_KineLine_Request_End = "StockActivity_TwoHour_KineLine_Request_End";
	//================thirty_minute_KineLine================
	public static final String StockActivity_thirty_KineLine_Request_Start = "StockActivity_thirty_KineLine_Request_Start";
	public static final String StockActivity_thirty_KineLine_Request_End = "StockActivity_thirty_KineLine_Request_End";
	//================five_minute_KineLine================
	public static final String StockActivity_five_minute_KineLine_Request_Start = "StockActivity_five_minute_KineLine_Request_Start";
	public static final String StockActivity_five_minute_KineLine_Request_End = "StockActivity_five_minute_KineLine_Request_End";
	//================fiften_minute_KineLine================
	public static final String StockActivity_fiften_minute_KineLine_Request_Start = "StockActivity_fiften_minute_KineLine_Request_Start";
	public static final String StockActivity_fiften_minute_KineLine_Request_End = "StockActivity_fiften_minute_KineLine_Request_end";
	//===============Market_Data=============
	public static final String StockActivity_Market_Data_Request_Start = "StockActivity_Market_Data_Request_Start";
	public static final String StockActivity_Market_Data_Request_End = "StockActivity_Market_Data_Request_End";
	//===============ZiJin====================
	public static final String StockActivity_ZiJin_Request_Start = "StockActivity_ZiJin_Request_Start";
	public static final String StockActivity_ZiJin_Request_End = "StockActivity_ZiJin_Request_End";
	
	//===============FirstNet=========================
	public static final String StockActivity_FirstNet_Request_Start = "StockActivity_FirstNet_Request_Start";
	/**
	 * This is the last request pair; dataHashMap below holds only chart redraw pairs, none of
	 * these request pairs.
	 */
	public static final String StockActivity_FirstNet_Request_End = "StockActivity_FirstNet_Request_End";
	
	/**
	 * 开始标签到对应结束标签的映射，用于计算两个标签之间的持续时间
	 */
	public static HashMap<String,String> dataHashMap = new HashMap<String,String>();
	static{
		// Keys are marker values. For example,
		// dataHashMap.get("StockDetail_MinuteActivity_StartInvalidate") returns
		// "StockDetail_MinuteActivity_EndInvalidate", while an end marker or an unlisted start
		// marker returns null.
		dataHashMap.put(StockDetail_MinuteActivity_StartInvalidate, StockDetail_MinuteActivity_EndInvalidate);
		dataHashMap.put(StockDetail_MinuteActivity_StartHandInvalidate, StockDetail_MinuteActivity_EndHandInvalidate);
		dataHashMap.put(StockDetail_MinuteActivity_StartAutoInvalidate, StockDetail_MinuteActivity_EndAutoInvalidate);
		// Values are copied in when the class loads, so a later reassignment of one of these
		// non-final fields does not change the map, and the map and the field then disagree.
		dataHashMap.put(StockDetail_KLineActivity_StartInvaliad, StockDetail_KLineActivity_EndInvaliad);
		dataHashMap.put(StockDetail_KLineActivity_StartHandInvalidate, StockDetail_KLineActivity_EndHandInvalidate);
		dataHashMap.put(StockDetail_KLineActivity_StartAutoInvaliad, StockDetail_KLineActivity_EndAutoInvaliad);
	}
}
