/*
 * Mutable holder of one land-mine item in public fields; the stock name starts empty, and the item
 * starts unclicked and visible.
 */
package com.elveza.android.bean.info;

public class LMInfo {
	/**
	 * 地雷信息对象
	 */
	public LMInfo() {

	}

	public String stockName = "";
	public String titleOrg;
	public String titleName;
	public String codeName;
	public String source;
	public String pubTime;
	public String infoCode;
	public String url;
	public boolean isClicked = false;//是否点击过
	public boolean isVisalbe = true;//是否看到
}
