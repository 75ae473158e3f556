/*
 * Holds ten int values for one quote snapshot (newPrice, newAcount, newTotal, upPrice, downPrice,
 * openPrice, oldPrice, guben, wb, lb), each starting at 0. The fields have package visibility, so
 * code in this package can set them directly and skip the setters. No accessor checks or converts
 * anything, so any scaling of prices into display form is left to the caller.
 */
package com.cynono.android.network.bean;

public class Package2203 {
	int newPrice = 0;
	int newAcount = 0;
	int newTotal = 0;
	int upPrice = 0;
	int downPrice = 0;
	int openPrice = 0;
	int oldPrice = 0;
	int guben = 0;
	int wb = 0;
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

}
