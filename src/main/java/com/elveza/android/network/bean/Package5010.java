/*
 * Plain holder for one entry: code and name strings defaulting to "", int decimalNum, kind, upRate
 * and upDays, and a long flowIn. The accessors store and return values as given, without checks.
 */
package com.elveza.android.network.bean;

public class Package5010 {
	private String code = "";
	private String name = "";
	private int decimalNum = 0;
	private int kind = 0;
	/**
	 * flowIn is the only long field; the rest of the numbers are int.
	 */
	private long flowIn = 0;
	private int upRate = 0;
	private int upDays = 0;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDecimalNum() {
		return decimalNum;
	}

	public void setDecimalNum(int decimalNum) {
		this.decimalNum = decimalNum;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public long getFlowIn() {
		return flowIn;
	}

	public void setFlowIn(long flowIn) {
		this.flowIn = flowIn;
	}

	public int getUpRate() {
		return upRate;
	}

	public void setUpRate(int upRate) {
		this.upRate = upRate;
	}

	public int getUpDays() {
		return upDays;
	}

	public void setUpDays(int upDays) {
		this.upDays = upDays;
	}

}
