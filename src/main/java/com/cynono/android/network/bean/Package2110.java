/*
 * Plain holder of six int financial figures sent by the server, each starting at 0. The fields
 * have package visibility, so code in this package can read or set them without going through the
 * accessors, and no accessor checks or converts values.
 */
package com.cynono.android.network.bean;

/**
 * @note 服务器发来的财务数据
 * 
 */

public class Package2110 {

	int changeHand = 0;// 换手
	int intVol = 0;// 流通股本
	int outVol = 0;// 总股本
	int pe_Ratio = 0;// 市盈率
	int gains = 0;// 业绩
	int season = 0;// 季节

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
