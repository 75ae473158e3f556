/*
 * Holds the result of setting one pass attribute: return code, description and the attribute's id,
 * status and times. All are strings that start empty and are filled through setters.
 */
package com.elveza.android.network.bean;

/**
 * 通行证属性设置结果
 */
public class PassAttrSetResult {
	private String rc = "";
	private String desc = "";
	private String aid = "";
	private String st = "";
	private String et = "";
	private String ct = "";

	public void setRc(String rc) {
		this.rc = rc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
