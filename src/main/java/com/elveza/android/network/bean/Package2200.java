/*
 * Holds one security's basic quote data, filled field by field through setters after construction.
 * Code and name start as empty strings rather than null. Only the decimal count and the two limit
 * prices can be read back, and the limit prices are integers that are read together with dec.
 */
package com.elveza.android.network.bean;

/**
 * 2200 包：代码、名称、类型、小数位数、总数与涨跌停价
 */
public class Package2200 {
	private String code = "";
	private String name = "";
	private byte type;
	private byte dec; // 小数位数
	private int total;
	private int upStop; // 涨停价
	private int downStop; // 跌停价

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setDec(byte dec) {
		this.dec = dec;
	}

	public byte getDec() {
		return dec;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUpStop(int upStop) {
		this.upStop = upStop;
	}

	public int getUpStop() {
		return upStop;
	}

	public void setDownStop(int downStop) {
		this.downStop = downStop;
	}

	public int getDownStop() {
		return downStop;
	}
}
