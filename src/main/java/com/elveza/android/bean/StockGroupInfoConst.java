/*
 * Defines the integer tags for the views and actions of a single stock's detail screen, which the
 * inline comments name as items such as the minute line, K-line, money flow, F10, Level-2 data,
 * adding or deleting a watch-list stock, refresh and price adjustment. The class holds only public
 * static final int constants, so callers compare or switch on the values without creating an
 * instance. Each value is distinct, and the values run from 0 to 24 with no constant holding 14.
 */
package com.elveza.android.bean;

/**
 * These are compile-time constants, so Java inlines them into every class that uses them, and
 * changing a value needs those classes recompiled. A new tag needs a value not yet taken, such as
 * 14 or 25, so that switch cases stay distinct.
 */
public class StockGroupInfoConst {
	/*-----------------------个股资料的常量----------------------*/
	/*-----------------------分时线----------------------*/
	public static final int TAG_MINUTELINE = 0;
	/*-----------------------K线----------------------*/
	public static final int TAG_KLINE = 1;
	/*-----------------------资金流向---------------------*/
	public static final int TAG_MONEYFLOW = 2;
	/*-----------------------地雷信息---------------------*/
	public static final int TAG_LANDMINE = 3;
	/*-----------------------股吧---------------------*/
	public static final int TAG_GUBA = 4;
	/*-----------------------更多---------------------*/
	public static final int TAG_MORE = 5;
	/*-----------------------F10---------------------*/
	public static final int TAG_F10 = 6;
	/*-----------------------level2---------------------*/
	public static final int TAG_LEVEL2 = 7;
	/*-----------------------分笔成交---------------------*/
	public static final int TAG_MINUTEDEAL = 8;
	/*-----------------------股指期货分笔成交---------------------*/
	public static final int TAG_GZQHMINUTEDEAL = 9;
	/*-----------------------贡献率---------------------*/
	public static final int TAG_INDEXCONTRIBUTION = 10;
	/*-----------------------沪深300指数---------------------*/
	public static final int TAG_HS300 = 11;
	/*-----------------------添加或删除自选股---------------------*/
	public static final int TAG_ADDORDELSTOCK = 12;
	/*-----------------------刷新---------------------*/
	public static final int TAG_REFRESH = 13;
	/*-----------------------跳空high---------------------*/
	public static final int TAG_JUMPUP = 15;
	/*-----------------------跳空low---------------------*/
	public static final int TAG_JUMPDOWN = 16;
	/*-----------------------level2十档---------------------*/
	public static final int TAG_BUYANDSALELEVEL2 = 17;
	/*-----------------------五档委托统计---------------------*/
	public static final int TAG_ORDERSTATISTICS = 18;
	/*-----------------------大户大量---------------------*/
	public static final int TAG_BIGCONTRAT = 19;
	/*-----------------------DK---------------------*/
	public static final int TAG_DK = 20;
	/*-----------------------走势提醒成功提示标志位---------------------*/
	public static final int TAG_TRADEHINT = 21;
	/*-----------------------投资反馈成功提示标志位---------------------*/
	public static final int TAG_FEEDBACK = 22;
	/*-----------------------复权---------------------*/
	public static final int TAG_FUQUAN = 23;
	
	/*---------------------预警呼叫*/
	public static final int TAG_YJHC = 24;
}
