/*
 * Holds a stock quote, with prices and volumes kept as Strings and the up, flat and down counts,
 * the colors and one close price kept as ints. Each getter and setter reads or overwrites a single
 * field with no parsing, formatting or checks. Text and int forms such as closerice and
 * closePriceInt are stored apart and never kept in step, so a reader of one sees only what was set
 * on that one. Strings start as "" and ints as 0, except the two volume colors.
 */
package com.elveza.android.network.bean;

public class Package5049
{
	/**
	 * Starting every String at "" means a getter returns an empty string rather than null until
	 * its setter runs; a null passed to a setter is stored as null.
	 */
	private String code = "";// 股票代码

	private String name = "";// 股票名称

	private String newPrice = "";// 最新价

	private String openPrice = "";// 今开

	private String closerice = "";// 昨收

	private String highPrice = ""; // 最高

	private String lowPrice = ""; // 最低

	private String lb = ""; // 量比

	private String changeHand = ""; // 换手

	private String totalCount = ""; // 总手--成交量，不是总流通股

	private String totalMoney = ""; // 资金数

	private String outPan = ""; // 外盘

	private String innerPan = ""; // 内盘

	/**
	 * The three counts are separate ints; nothing checks that they are non-negative or that they
	 * add up to any total.
	 */
	private int upCnt = 0; // 上涨家数

	private int equalCnt = 0; // 平盘家数

	private int downCnt = 0; // 下跌家数

	private String zdz = ""; // 涨跌额

	private String zdf = ""; // 涨幅

	/**
	 * A color of 0 is fully transparent as an ARGB int, and that is what each price color holds
	 * until it is set.
	 */
	private int openPriceColor = 0; // 今开价格颜色

	private int currentPriceColor = 0; // 现价价格颜色

	private int newPriceColor = 0; // 最新价颜色

	private int highPriceColor = 0; // 最高价颜色

	private int lowPriceColor = 0; // 最低价颜色

	/**
	 * In ARGB form 0xffff0000 is opaque red and 0xff00ff00 on inVolColor is opaque green, so the
	 * two volume colors have a usable value even if never set.
	 */
	private int outVolColor = 0xffff0000; // 外盘量颜色

	private int inVolColor = 0xff00ff00; // 内盘量颜色

	private int closePriceInt = 0; // 昨收价格

	public int getOpenPriceColor()
	{
		return openPriceColor;
	}

	public void setOpenPriceColor(int openPriceColor)
	{
		this.openPriceColor = openPriceColor;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNewPrice()
	{
		return newPrice;
	}

	public void setNewPrice(String newPrice)
	{
		this.newPrice = newPrice;
	}

	public String getOpenPrice()
	{
		return openPrice;
	}

	public void setOpenPrice(String openPrice)
	{
		this.openPrice = openPrice;
	}

	/**
	 * Returns the text close price, which is separate from getClosePriceInt.
	 */
	public String getCloserice()
	{
		return closerice;
	}

	public void setCloserice(String closerice)
	{
		this.closerice = closerice;
	}

	public String getHighPrice()
	{
		return highPrice;
	}

	public void setHighPrice(String highPrice)
	{
		this.highPrice = highPrice;
	}

	public String getLowPrice()
	{
		return lowPrice;
	}

	public void setLowPrice(String lowPrice)
	{
		this.lowPrice = lowPrice;
	}

	public String getLb()
	{
		return lb;
	}

	public void setLb(String lb)
	{
		this.lb = lb;
	}

	public String getChangeHand()
	{
		return changeHand;
	}

	public void setChangeHand(String changeHand)
	{
		this.changeHand = changeHand;
	}

	public String getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}

	public String getTotalMoney()
	{
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney)
	{
		this.totalMoney = totalMoney;
	}

	public String getOutPan()
	{
		return outPan;
	}

	public void setOutPan(String outPan)
	{
		this.outPan = outPan;
	}

	public String getInnerPan()
	{
		return innerPan;
	}

	public void setInnerPan(String innerPan)
	{
		this.innerPan = innerPan;
	}

	public int getUpCnt()
	{
		return upCnt;
	}

	public void setUpCnt(int upCnt)
	{
		this.upCnt = upCnt;
	}

	public int getEqualCnt()
	{
		return equalCnt;
	}

	public void setEqualCnt(int equalCnt)
	{
		this.equalCnt = equalCnt;
	}

	public int getDownCnt()
	{
		return downCnt;
	}

	public void setDownCnt(int downCnt)
	{
		this.downCnt = downCnt;
	}

	public String getZdz()
	{
		return zdz;
	}

	public void setZdz(String zdz)
	{
		this.zdz = zdz;
	}

	public String getZdf()
	{
		return zdf;
	}

	public void setZdf(String zdf)
	{
		this.zdf = zdf;
	}

	public int getNewPriceColor()
	{
		return newPriceColor;
	}

	public void setNewPriceColor(int newPriceColor)
	{
		this.newPriceColor = newPriceColor;
	}

	public int getHighPriceColor()
	{
		return highPriceColor;
	}

	public void setHighPriceColor(int highPriceColor)
	{
		this.highPriceColor = highPriceColor;
	}

	public int getLowPriceColor()
	{
		return lowPriceColor;
	}

	public void setLowPriceColor(int lowPriceColor)
	{
		this.lowPriceColor = lowPriceColor;
	}

	public int getOutVolColor()
	{
		return outVolColor;
	}

	public void setOutVolColor(int outVolColor)
	{
		this.outVolColor = outVolColor;
	}

	public int getInVolColor()
	{
		return inVolColor;
	}

	public void setInVolColor(int inVolColor)
	{
		this.inVolColor = inVolColor;
	}

	public int getCurrentPriceColor()
	{
		return currentPriceColor;
	}

	public void setCurrentPriceColor(int currentPriceColor)
	{
		this.currentPriceColor = currentPriceColor;
	}

	public int getClosePriceInt()
	{
		return this.closePriceInt;
	}

	/**
	 * Overwrites only the int close price; the String from setCloserice is left as it was.
	 */
	public void setClosePriceInt(int i)
	{
		this.closePriceInt = i;
	}
}
