/*
 * Holds the integer message ids that the request builders pass to StructRequest constructors or
 * assign to SpecialRequest.msg_id, plus one refresh-time setting. The ids are plain int constants
 * grouped by feature. Several groups reuse the same number, so an id alone does not always
 * identify one request.
 */
package com.elveza.android.network.req;

public interface ReqConst {
    // /////////////////////////////////////////////////////////////////////////////////
    int COMM_REQ_VALIDATION_CODE = 999;
    int MOBILE_SECRET = 1004;

    /**
     * Used by ReqFirstLoginValid. ReqLoginValid uses 352 instead and adds a partner id to the
     * payload.
     */
    int COMM_REQ_FIRSTLOGIN_VALIDATE = 351;// 第一次登陆的时候校验
    int COMM_REQ_LOGIN_VALIDATE = 352;// 第二次登陆的时候校验

    int COMM_REQ_LOGIN = 1088;
    int COMM_REQ_LOGIN_CONFIRM = 1089;
    int COMM_REQ_COOPLOGIN = 1090;
    int COMM_REQ_GETNICKNAME = 1091;

    int MSG_PUSH_MEMO = 27;
    int MSG_PUSH_DETAIL = 28;
    int PASS_ATTR_GET = 29;
    int PASS_ATTR_SET = 30;

    /**
     * ReqMsgNotReadCnt sets this on its unread-count request, and sets 32 and 33 on its
     * device-token set and delete requests.
     */
    int MSG_NOT_READ_CNT = 31;
    int MSG_DEVICE_ID = 32;
    int MSG_DEVICE_DEL_ID = 33;

    int COMM_REQ_BIND_MOBILE = 1022;//根据手机号进行绑定
    int COMM_REQ_SERVER_OPENEXP = 354;//向服务器上传体验信息

    /**
     * ReqMsgNotReadCnt tags both its config read request and its config write request with
     * MSG_ID_GET.
     */
    int MSG_ID_GET = 10001;
    int MSG_ID_SET = 10002;
    int MSG_ID_QUIT = 10003;
    int MSG_WARNING_CNT = 10004;

    int COMM_REQ_MOBILE_LOGIN_OPENEXP = 1019;
    /**
     * Equal to COMM_SSO_CHECKBINDMOBILE, so a switch over ids cannot carry case labels for both.
     */
    int COMM_REQ_NOMOBILE_LOGIN_OPENEXP = 1020;
    int COMM_REQ_NOLOGIN_OPENEXP = 1021;

    // 精选股池、英雄榜、选股
    int COMM_REQ_RB_STOCKPOOL = 1050;
    int COMM_REQ_RB_OPTIONALSTOCKPOOL = 1051;
    int COMM_REQ_RB_HEROSTOCKLIST = 1052;
    int COMM_REQ_RB_CHOOSE_STOCK = 1053;
    int COMM_REQ_SELLDECISION = 1070;

    // /////////////////////////////////////////////////////////////////////////////////
    int COMM_INIT_DATA = 1000;
    int COMM_GRAB_RE = 1011;
    int COMM_GUESS = 1010; // 猜大盘
    int COMM_CALLCENTER_EVENTS = 1012;//获取发布活动
    int COMM_INDEXCONTRIBUTION_DATA = 2002; // 主要指数贡献度
    int COMM_FUTURE_POSITION = 5033;

    int COMM_MACH_LIST = 2000;
    int COMM_MACH_LISTEX = 2001;
    /**
     * FreeStock.reducedList passes this to the StructRequest constructor.
     */
    int COMM_QUOTATION_LIST = 2113;
    int COMM_BK_DETAIL = 2114;
    int COMM_MINUTE_DEAL = 2108; // 主力动向
    int COMM_MINUTE_DEAL_BUY_SELL = 4118;// 成交明细 包括买卖盘
    int COMM_HS300 = 5036;
    int COMM_GZQH_LIST = 2102;
    int COMM_MINUTE_DATA = 2117;// 走势数据
    int COMM_NEW_MINUTE_DATA = 5041;
    int COMM_MIN_NEWDATA = 2110;
    int COMM_NEW_HS300LIST = 2115;
    int COMM_NEW_TODAY_KLINE = 5037;//今日K线图
    int COMM_TODAY_KLINE = 5013;//今日K线图
    int COMM_MONEYFLOW_DETAIL = 2106;// 个股资金流详情
    int COMM_MONEYFLOW_RANK = 2105;// 资金流排名数据
    int COMM_MONEYFLOW_STOCK_DETAIL = 2109;
    int COMM_MONEYFLOW_DETAIL_NEW = 5002;// 个股资金流详情
    int COMM_MONEYFLOW_RANK_NEW = 5001;// 资金流排名数据
    int COMM_MONEYFLOW_STOCK_DETAIL_NEW = 5004;
    int COMM_ORDER_STATISTICS = 2107; // 超大中小单 分布统计
    int COMM_ORDER_STATISTICS_DATA = 5025; // 超大中小单 分布统计
    /**
     * Shares 5023 with COMM_LINUX_SERVER_TIME below.
     */
    int COMM_SERVERTIME = 5023;// 统计服务器时间
    int COMM_WARNING_INFO = 5022;// 历史预警信息
    int OUTER_SINGLE_STOCK = 5501;
    int OUTER_STOCK_LIST = 5502;
    /*******************强势弹窗******************/
    int COMM_NEW_GG_PRICECOUNT = 5048;//自选股和明细中的股票走势
    int COMM_NEW_GZQH_PRICECOUNT = 5050;//当月和次月合约
    int COMM_NEW_ZHISHU_PRICECOUNT = 5049;//市场股指
    /*******************指数弹窗******************/
    int COMM_CHANGE_NUMBER_AND_AMOUNT = 3206;//大盘指数换手率，成交额

    int COMM_KLINE_DATA = 2202;// 历史K线数据
    int COMM_NEW_HISTORY_KLINE = 6007;
    int COMM_PRICECOUNT_DATA = 2203;// 成交明细
    int COMM_BASE_DATA = 2200;// 价格、量等基本数据
    int COMM_BUYANDSALE_DATA = 2204;// 买卖盘
    int COMM_VOLUMN_PRICE = 4203;// 量价图
    int COMM_BUYANDSALE_LEVEL2_DATA = 2304;
    int COMM_UPANDDOWN_DATA = 2206;// 涨跌信息
    int COMM_BK_INFO = 5010;// 板块行情信息
    int COMM_BOTTOM_SCROLL = 2208;// 走马灯
    int COMM_NEW_WINDOWS_KLINE = 2209;// 分时图内的30分钟K线图数据

    int COMM_BELONG_BANKUAI_INFO = 5008;// 成分板块
    /*************************CN指标**********************************/
    int COMM_KINDEX_HISTORY_ZJQS = 6000;
    int COMM_KINDEX_HISTORY_DDX = 6001;
    int COMM_KINDEX_HISTORY_DDY = 6002;
    int COMM_KINDEX_HISTORY_DDZ = 6003;
    int COMM_KINDEX_TODAY_ZJQS = 5017;
    int COMM_KINDEX_TODAY_DDX = 5014;
    int COMM_KINDEX_TODAY_DDY = 5015;
    int COMM_KINDEX_TODAY_DDZ = 5016;

    /**
     * Counted in units of 100 ms, so 100 means ten seconds. Both login-validation builders write
     * it as their first int.
     */
    int iFlashTime = 100; // 百毫秒为单位

    int COMM_LINUX_SERVER_TIME = 5023;//获取当前时间
    int COMM_SERVER_TIME = 2116;//获取当前时间

    int COMM_MIN_DATE = 5051;//获取走势日期

    /**************************************
     * 大图相关协议
     ******************************************************/
    int COMM_GLOBAL_STOCK_TIME = 2118;// 大图分时
    int COMM_IPAD_LIST = 4113;// 大图查询
    /******************************************************************************************/

    // /////////////////////////////////////登陆更改//////////////////////////////////////////////////////
    int COMM_SSO_GETVALIDCODE = 1000;// 验证码
    int COMM_SSO_BINDMOBILE = 1001;// 验证码
    int COMM_SSO_CHECKBINDMOBILE = 1020;// 检查绑定手机号
    int COMM_SSO_GETVALIDCODEWITHBINDMOBILE = 1003;// 验证码绑定手机号

    /******* 智能预警 ******/
    int COMM_REQ_SALARM_QUERY_STOCKLIST = 1060;//获取自选中股票信息
    int COMM_REQ_SALARM_INSERT_STOCK = 1061;//添加股票
    int COMM_REQ_SALARM_DELETE_STOCK = 1062;//删除股票
    int COMM_REQ_SALARM_UPDATE_STOCK = 1063;//更新股票

    int COMM_UPDATE_STOCK_TABLE = 2500;// 自选股刷新 主选刷新 填充表格

    /**************************************** 新闻 ***************************************************************/
    int COMM_INFO_LIST = 2700;// 请求某个股票的列表
    int COMM_INFO_DETAIL_DATA = 2710;// 信息详情查询
    int COMM_INFO_NEXT_LIST = 2701;
    int COMM_INFO_BIGCONTRAT_DATA = 2804;// 资金流向数据请求
    int COMM_INFO_MATRIX_DATA = 2802;// 大单动向数据请求
    int COMM_INFO_FUNDFLOW_DATA = 2801;// 资金分析数据请求
    int COMM_INFO_F10_DATA = 2600;// 深度资料查询
    int COMM_MY_STOCK_INFO_LANDMINE = 2901;// 地雷
    /**
     * COMM_MOBILE_LIST and COMM_MOBILE_FIELDS share 5028.
     */
    int COMM_MOBILE_LIST = 5028;
    int COMM_MOBILE_FIELDS = 5028;
    /**************************************** 新闻 ***************************************************************/
	/*******************************资金流向dde数据 ********************************************************/
    int DDE_DATA = 5012;// DDE数据
    /*************************************************************************************************/
    // 会员服务部分协议
    int COMM_INFO_USER_INFO = 2906;// 用户信息
    int COMM_INFO_USER_KICK = 2908;// 踢人
    int COMM_INFO_USER_REVISE_PASSWORD = 2910;// 修改密码
    /*************************************************************************************************/
    int COMM_FEEDBACK = 2111; // 意见反馈
    int COMM_INFO_BIGCONTRAT = 5027;// 大单详解

    // 资金流排名
    int COMM_CHOOSE_LIST_NETINFLOW = 5044;

    int COMM_GZQH_INFO_DATA = 3204;// 股指期货变化
    int COMM_GZQH_DETAIL = 3205;// 均价详情

    // /////////////指标协议///////////////
    int COMM_HISTORY_MINUTE = 6015;// 分析指标历史日线走势数据

    // 交易
    int COMM_TRADE_PUBLIC = 8000;
    int COMM_TRADE_KEY = 8010;
    int COMM_TRADE_BROKER_LIST = 8020;
    int COMM_TRADE_YYBM_LIST = 8021;
    int COMM_TRADE_LOGIN = 8100;
    int COMM_TRADE_ASSETS_QUERY = 8101;
    int COMM_TRADE_STOCK_DETAIL = 8102;
    int COMM_TRADE_NEW_STOCK_CHECK = 8103;
    int COMM_TRADE_HISTORY = 8114;

    int COMM_LINUX_SERVER_IP = 5043;//融合测试服务器IP汇报
}
