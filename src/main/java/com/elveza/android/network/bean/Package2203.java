/*
 * Holds ten int quote values with getters and setters, all starting at zero. It also packs nine of
 * them into a fixed-order array for callers that read quotes by index.
 */
package com.elveza.android.network.bean;

public class Package2203{
	
	// 当前价
	int newPrice = 0; 
	// 总成交量
	int newAcount = 0; 
	// 持　 仓
	int newTotal = 0; 
	// 涨  停
	int upPrice = 0; 
	// 跌　停
	int downPrice = 0; 
	// 今开盘	
	int openPrice = 0;
	// 昨收盘	
	int oldPrice = 0;
	// 总 股 本	
	int guben = 0;
	// 外 盘	
	int wb = 0;
	// 内 盘	
	int lb = 0;

	public int getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	public int getNewAcount() {
		return newAcount;
	}

	public void setNewAcount(int newAcount) {
		this.newAcount = newAcount;
	}

	public int getNewTotal() {
		return newTotal;
	}

	public void setNewTotal(int newTotal) {
		this.newTotal = newTotal;
	}

	public int getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(int upPrice) {
		this.upPrice = upPrice;
	}

	public int getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(int downPrice) {
		this.downPrice = downPrice;
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}

	public int getGuben() {
		return guben;
	}

	public void setGuben(int guben) {
		this.guben = guben;
	}

	public int getWb() {
		return wb;
	}

	public void setWb(int wb) {
		this.wb = wb;
	}

	public int getLb() {
		return lb;
	}

	public void setLb(int lb) {
		this.lb = lb;
	}
	
	/**
	 * 获取简单行情数据
	 * @return {时间，开盘价，涨停，跌停，现价，持仓，昨天指数，成交量，总股本}
	 */
	public int[] getStockInfo(){
		// Builds a new array on each call, so callers can change it without touching this object.
		// Slot 0 is always 0, and wb and lb are left out: with openPrice 1000 and newPrice 1010,
		// the result begins {0, 1000, upPrice, downPrice, 1010, ...}.
		return new int[]{0,openPrice,upPrice,downPrice,newPrice,newTotal,oldPrice,newAcount,guben};
	}

	@Override
	public String toString() {
		// Lists all ten fields, including wb and lb, which getStockInfo leaves out.
		return "Package2203 [newPrice=" + newPrice + ", newAcount=" + newAcount
				+ ", newTotal=" + newTotal + ", upPrice=" + upPrice
				+ ", downPrice=" + downPrice + ", openPrice=" + openPrice
				+ ", oldPrice=" + oldPrice + ", guben=" + guben + ", wb=" + wb
				+ ", lb=" + lb + "]";
	}
}
