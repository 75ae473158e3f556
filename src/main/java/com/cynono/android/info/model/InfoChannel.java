/*
 * Holds fixed integer codes for request types, INFOMINE flags and channels, plus an instance map
 * from channel id strings to channel titles. Callers read the static constants directly. An
 * instance exists only to obtain channelMap, whose contents depend on which constructor was used.
 */
package com.cynono.android.info.model;

import java.util.LinkedHashMap;

public class InfoChannel {
	 public static final int NOW_SCROLL= 0;
	 
	 /**
	  * Each INFOMINE value is a distinct power of two, so several can be joined with bitwise OR
	  * into one mask and tested with AND without overlapping.
	  */
	 public static final int	 INFOMINE_NEWS = 0x00000001;
	 public static final int	 INFOMINE_POST = 0x00000002;
	 public static final int	 INFOMINE_MARKET = 0x00000004;
	 public static final int	 INFOMINE_LAW = 0x00000008;
	 public static final int	 INFOMINE_RESEARCH_REPORT = 0x00000010;
	 public static final int   INFOMINE_EVENT = 0x00000020;
	 public static final int	 INFOMINE_RANK_NEWS = 0x00000040;
	 /**
	  * These request codes are plain consecutive numbers, not single bits. For example, 0x14 has
	  * the same bits as INFOMINE_MARKET | INFOMINE_RESEARCH_REPORT, so they must not be tested by
	  * bit alongside the INFOMINE flags.
	  */
	 public static final int NEW_INFO_REQUEST_TYPE = 0x00000014;	// 取咨讯类型缩写
	 public static final int NEW_LANDMINE_REQUEST_TYPE = 0x00000015; // 取雷区类型缩写
	 public static final int NEW_LANDMINE_MY_STOCKS = 0x00000016; // 雷区我的自选股
	 public static final int NEW_LANDMINE_BY_TIME = 0x00000017; // 雷区最新发布
	 public static final int NEW_LANDMINE_STATISTICS = 0x00000018; // 雷区统计
	
	 /**
	  * CHANNEL_TODAY_NEWS and CHANNEL_NOW_ROLLING share 9999, so a comparison against either one
	  * matches both.
	  */
	 public final static int CHANNEL_TODAY_NEWS = 9999;
	 public final static int CHANNEL_NOW_ROLLING = 9999;// 当前滚动
	 public final static int CHANNEL_POPUP_HISTORY = 8888;
	 
	 public final static int CHANNEL_CJXW=355;
	 public final static int CHANNEL_FC=359; //房产
	 public final static int CHANNEL_QC=358; //汽车
	 public final static int CHANNEL_KJ=360; //科技
	 public final static int CHANNEL_HJ=361;
	 public final static int CHANNEL_GSYW=354; //公司要闻
	 public final static int CHANNEL_GT=357;
	 public final static int CHANNEL_YY=356;
	 public final static int CHANNEL_YSJS=362;
	 public final static int CHANNEL_ZSDC=363;
	 public final static int CHANNEL_JK = 369;//健康
	 public final static int CHANNEL_BGT=364;
	 public final static int CHANNEL_RDSM=365;
	 public final static int CHANNEL_DFSD=366;
	 
	 public final static int CHANNEL_CJDU=344;
	 public final static int CHANNEL_YWJH=345;
	 public final static int CHANNEL_HGJJ=346;
	 public final static int CHANNEL_JRZB=347;
	 public final static int CHANNEL_CYJJ=348; // 产业经济
	 public final static int CHANNEL_SSGS=349; // 上市公司
	 public final static int CHANNEL_GNJJ=350;
	 public final static int CHANNEL_GJJJ=351; // 国际经济
	 public final static int CHANNEL_HGYJ=352;
	 public final static int CHANNEL_ZQYW=353; // 证券要闻
	 public final static int CHANNEL_CJSJ=367;

	public final static int CHANNEL_SXY = 368;
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows the order of the put calls. Keys
	 * are channel ids in decimal text; for example, "354" equals CHANNEL_GSYW. The map is public
	 * and stays mutable after construction.
	 */
	public LinkedHashMap<String, String> channelMap = new LinkedHashMap<String, String>();
	public InfoChannel() {

		// The no-argument constructor fills exactly these eleven entries, in this order.
		channelMap.put("406", "股市直播");
		channelMap.put("407", "大盘分析");
		channelMap.put("396", "交易提示");
		channelMap.put("391", "最新公告");
		channelMap.put("395", "报刊头条");
		channelMap.put("415", "个股点睛");
		channelMap.put("436", "美股要闻");
		channelMap.put("423", "主力动向");
		channelMap.put("354", "公司新闻");
		channelMap.put("478", "公司评级");
		channelMap.put("417", "公司研究");
		

	}
	//外汇、黄金、期市
	public InfoChannel(Object object) {
	
			// The argument is never read, so any value, including null, gives the longer map. It
			// holds the same eleven entries, with "129", "569" and "512" inserted between "391"
			// and "395".
			channelMap.put("406", "股市直播");
			channelMap.put("407", "大盘分析");
			channelMap.put("396", "交易提示");
			channelMap.put("391", "最新公告");
			channelMap.put("129", "外汇新闻");
			channelMap.put("569", "黄金要闻");
			channelMap.put("512", "期市要闻");

			channelMap.put("395", "报刊头条");
			channelMap.put("415", "个股点睛");
			channelMap.put("436", "美股要闻");
			channelMap.put("423", "主力动向");
			channelMap.put("354", "公司新闻");
			channelMap.put("478", "公司评级");
			channelMap.put("417", "公司研究");
			
	
	
		}	
}
