/*
 * Holds the result of a pass attribute query: a return code, a description and a list of
 * per-attribute entries, each filled through setters. The strings start empty, while datas stays
 * null until setDatas is called.
 */
package com.elveza.android.network.bean;

import java.util.List;

/**
 * 通行证属性查询结果：返回码、说明与各属性
 */
public class PassAttrGetResult {
	private String rc = "";
	private String desc = "";
	private List<Data> datas;

	/**
	 * 一个属性：编号、创建时间、到期时间、状态
	 */
	public static class Data {
		private String aid = "";
		private String ct = "";
		private String et = "";
		private String st = "";

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setCt(String ct) {
			this.ct = ct;
		}

		public void setEt(String et) {
			this.et = et;
		}

		public void setSt(String st) {
			this.st = st;
		}
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}
}
