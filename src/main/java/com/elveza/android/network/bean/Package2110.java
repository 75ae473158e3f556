/*
 * Plain holder of six int fields, all starting at zero, exposed through getters and setters with
 * no checks or scaling.
 */
package com.elveza.android.network.bean;

public class Package2110{
	// 换  手
	int changeHand = 0;
	// 内  盘
	int intVol = 0;
	// 外  盘
	int outVol = 0;
	// 市 盈 率
	int pe_Ratio = 0;
	// 收 益 率(EPS)
	int gains = 0;
	// 季  度
	int season = 0;
	
	public int getChangeHand() {
		return changeHand;
	}
	public void setChangeHand(int changeHand) {
		this.changeHand = changeHand;
	}
	public int getIntVol() {
		return intVol;
	}
	public void setIntVol(int intVol) {
		this.intVol = intVol;
	}
	public int getOutVol() {
		return outVol;
	}
	public void setOutVol(int outVol) {
		this.outVol = outVol;
	}
	/**
	 * The accessors are named PeRatio while the field is pe_Ratio, so code that reads fields by
	 * name must use the latter.
	 */
	public int getPeRatio() {
		return pe_Ratio;
	}
	public void setPeRatio(int peRatio) {
		pe_Ratio = peRatio;
	}
	public int getGains() {
		return gains;
	}
	public void setGains(int gains) {
		this.gains = gains;
	}
	public int getSeason() {
		return season;
	}
	public void setSeason(int season) {
		this.season = season;
	}

}
