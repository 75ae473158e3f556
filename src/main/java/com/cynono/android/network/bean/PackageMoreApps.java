/*
 * One entry of the more-apps list, stored entirely as strings with getter and setter pairs. Each
 * field starts as "" so callers can read it without a null check unless a setter was given null.
 */
package com.cynono.android.network.bean;

/**
 * 更多应用列表中的一个应用
 */
public class PackageMoreApps {
	private String part = ""; // 分类
	/**
	 * Held as a string, so the check must compare against "1", not a number.
	 */
	private String state = ""; // 状态，1 显示
	private String cTime = ""; // 时间
	private String pic = ""; // 图标地址
	private String url1 = ""; // 地址一
	private String url2 = ""; // 地址二
	private String app_tg = ""; // 应用标识
	private String desc = ""; // 说明

	public void setPart(String part) {
		this.part = part;
	}

	public String getPart() {
		return part;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	/**
	 * The accessors keep the lowercase c of the field name: setcTime and getcTime.
	 */
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getcTime() {
		return cTime;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl2() {
		return url2;
	}

	public void setApp_tg(String app_tg) {
		this.app_tg = app_tg;
	}

	public String getApp_tg() {
		return app_tg;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
}
