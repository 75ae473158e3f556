/*
 * Holds a futures quote in the same shape as Package5049, adding chicang, dayAdd, settle, zuojie
 * and hs300, with most values stored as Strings. Colors and one close price are ints, and each
 * getter or setter reads or overwrites one field with no parsing or checks. Text and int forms
 * such as closerice and closePriceInt are stored apart and never synced here. Strings start as ""
 * and ints as 0, except the outer and inner volume colors.
 */
package com.elveza.android.network.bean;

public class Package5050
{
	private String code = "";// 期货代码

	private String name = "";// 期货名称

	private String newPrice = "";// 最新价

	private String openPrice = "";// 今开

	private String closerice = "";// 昨收

	private String highPrice = ""; // 最高

	private String lowPrice = ""; // 最低

	private String changeHand = ""; // 换手

	private String totalCount = ""; // 总手--成交量，不是总流通股

	private String totalMoney = ""; // 资金数

	private String outPan = ""; // 外盘

	private String innerPan = ""; // 内盘

	private String chicang = ""; // 持仓

	/**
	 * dayAdd here is a String, while Package5036 keeps a field of the same name as an int; neither
	 * class converts one into the other.
	 */
	private String dayAdd = ""; // 仓差

	private String settle = ""; // 结算

	private String zuojie = ""; // 昨结算

	private String hs300 = ""; // 沪深300

	private String zdf = ""; // 涨幅

	private String zdz = ""; // 涨跌额

	/**
	 * Price colors start at 0, which as an ARGB int is fully transparent, until a setter gives
	 * them a value.
	 */
	private int newPriceColor = 0; // 最新价颜色

	private int openPriceColor = 0; // 今开价格颜色

	private int highPriceColor = 0; // 最高价颜色

	private int lowPriceColor = 0; // 最低价颜色

	private int closePriceColor = 0; // 昨收颜色

	/**
	 * 0xffff0000 is opaque red and 0xff00ff00 on innerColor is opaque green in ARGB form; these
	 * are the only colors here with a non-zero start.
	 */
	private int outColor = 0xffff0000; // 外盘颜色

	private int innerColor = 0xff00ff00; // 内盘颜色

	/**
	 * hs300Color is set apart from hs300, so changing the text leaves the color as it was.
	 */
	private int hs300Color = 0; //沪深300颜色

	/**
	 * closePriceInt is independent of closerice, and closePriceColor is independent of both; each
	 * keeps its own last set value.
	 */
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

	public String getChicang()
	{
		return chicang;
	}

	public void setChicang(String chicang)
	{
		this.chicang = chicang;
	}

	public String getSettle()
	{
		return settle;
	}

	/**
	 * Overwrites settle only; zuojie is set through its own setter and is never derived from
	 * settle.
	 */
	public void setSettle(String settle)
	{
		this.settle = settle;
	}

	public String getZuojie()
	{
		return zuojie;
	}

	public void setZuojie(String zuojie)
	{
		this.zuojie = zuojie;
	}

	public String getHs300()
	{
		return hs300;
	}

	public void setHs300(String hs300)
	{
		this.hs300 = hs300;
	}

	public String getDayAdd(){
		return dayAdd;
	}

	/**
	 * Overwrites the String dayAdd; a null argument is stored as null, unlike the "" default.
	 */
	public void setDayAdd( String dayAdd ) {
		this.dayAdd= dayAdd;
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

	public int getOutColor()
	{
		return outColor;
	}

	public void setOutColor(int outColor)
	{
		this.outColor = outColor;
	}

	public int getInnerColor()
	{
		return innerColor;
	}

	public void setInnerColor(int innerColor)
	{
		this.innerColor = innerColor;
	}

	public int getHs300Color(){
		return hs300Color;
	}

	public void setHs300Color(int hs300Color){
		this.hs300Color = hs300Color;
	}

	public String getZdz()
	{
		return zdz;
	}

	public void setZdz(String zdz)
	{
		this.zdz = zdz;
	}

	public int getClosePriceInt()
	{
		return this.closePriceInt;
	}

	public void setClosePriceInt(int i)
	{
		this.closePriceInt = i;
	}

	public int getClosePriceColor() {
		return closePriceColor;
	}

	public void setClosePriceColor(int closePriceColor) {
		this.closePriceColor = closePriceColor;
	}


}
