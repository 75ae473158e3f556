/*
 * Holds one index quote as int fields that are written by setters and read back by getters with no
 * conversion, scaling or checks. Every field starts at 0, so a value whose setter was never called
 * cannot be told apart from a real zero. The class fixes no unit or decimal scale, so whatever
 * scale the writer uses is what the reader gets back.
 */
package com.elveza.android.network.bean;

/**
 * 指数指标信息包
 * 
 */
public class Package5036
{
	private int newPrice       = 0;
	private int upDownPercent  = 0;
	private int upDownValue    = 0;
	private int avgPrice       = 0;
	private int openPrice      = 0;
	private int upPrice        = 0;
	private int downPrice      = 0;
	private int sellPrice      = 0;
	private int sellAmount     = 0;
	private int buyPrice       = 0;
	private int buyAmount      = 0;
	/**
	 * Totals are plain ints, so they can hold at most 2147483647; a larger count has to be scaled
	 * before it is passed to the setter.
	 */
	private int totalHand      = 0;
	private int totalAmount    = 0;
	private int innerDisk      = 0;
	private int outDisk        = 0;
	private int position       = 0;
	private int dayAdd         = 0;
	private int settle         = 0;
	private int yesterdaySettle= 0;
	private int priceHs300     = 0;
	/**
	 * priceHs300Yesterday has its own setter and getter like the rest, and setting it never
	 * changes priceHs300 or yesterdaySettle.
	 */
	private int priceHs300Yesterday = 0;
	
	/**
	 * Each setter overwrites its field with the given value and keeps negatives and zero as they
	 * are; a later call simply replaces the earlier one.
	 */
	public void setNewPrice( int i )
	{
		newPrice = i;
	}
	
	public void setUpDownPercent( int i )
	{
		upDownPercent = i;
	}
	
	public void setUpDownValue( int i )
	{
		upDownValue = i;
	}
	
	public void setAvgPrice( int i )
	{
		avgPrice = i;
	}

	public void setOpenPrice( int i )
	{
		openPrice = i;
	}
	
	public void setUpPrice( int i )
	{
		upPrice = i;
	}
	
	public void setDownPrice( int i )
	{
		downPrice = i;
	}
	
	public void setSellPrice( int i )
	{
		sellPrice = i;
	}
	
	public void setSellAmount( int i )
	{
		sellAmount = i;
	}
	
	public void setBuyPrice( int i )
	{
		buyPrice = i;
	}
	
	public void setBuyAmount( int i )
	{
		buyAmount = i;
	}
	
	public void setTotalHand( int i )
	{
		totalHand = i;
	}
	
	public void setTotalAmount( int i )
	{
		totalAmount = i;
	}
	
	public void setInnerDisk( int i )
	{
		innerDisk = i;
	}
	
	public void setOutDisk( int i )
	{
		outDisk = i;
	}
	
	public void setPosition( int i )
	{
		position = i;
	}
	
	public void setDayAdd( int i )
	{
		dayAdd = i;
	}
	
	public void setSettle( int i )
	{
		settle = i;
	}
	
	public void setYesterdaySettle( int i )
	{
		yesterdaySettle = i;
	}
	
	public void setPriceHs300( int i )
	{
		priceHs300 = i;
	}
	
	/**
	 * Each getter returns the stored int as is, giving 0 if the matching setter has not run.
	 */
	public int getNewPrice( )
	{
		return newPrice;
	}
	
	public int getUpDownPercent( )
	{
		return upDownPercent;
	}
	
	public int getUpDownValue( )
	{
		return upDownValue;
	}
	
	public int getAvgPrice()
	{
		return avgPrice;
	}
	
	public int getOpenPrice( )
	{
		return openPrice;
	}
	
	public int getUpPrice( )
	{
		return upPrice;
	}
	
	public int getDownPrice()
	{
		return downPrice;
	}
	
	public int getSellPrice( )
	{
		return sellPrice;
	}
	
	public int getSellAmount( )
	{
		return sellAmount;
	}
	
	public int getBuyPrice( )
	{
		return buyPrice;
	}
	
	public int getBuyAmount()
	{
		return buyAmount;
	}
	
	public int getTotalHand( )
	{
		return totalHand;
	}
	
	public int getTotalAmount( )
	{
		return totalAmount;
	}
	
	public int getInnerDisk( )
	{
		return innerDisk;
	}
	
	public int getOutDisk( )
	{
		return outDisk;
	}
	
	public int getPosition( )
	{
		return position;
	}
	
	public int getDayAdd( )
	{
		return dayAdd;
	}
	
	public int getSettle( )
	{
		return settle;
	}
	
	public int getYesterdaySettle( )
	{
		return yesterdaySettle;
	}
	
	public int getPriceHs300( )
	{
		return priceHs300;
	}

	public int getPriceHs300Yesterday( ) {
		return priceHs300Yesterday;
	}

	public void setPriceHs300Yesterday( int priceHs300Yesterday ) {
		this.priceHs300Yesterday = priceHs300Yesterday;
	}
}
