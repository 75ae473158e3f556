/*
 * Holder for one ranked entry: code, name, type value, net inflow, gain and consecutive-rise
 * count, each with a plain getter and setter.
 */
package com.cynono.android.network.bean;

public class Package5010 {
	private String code = "";// 代码
	private String name = "";// 名称
	private int decimalNum = 0;// 小数点位数
	private int kind = 0;// 类型
	/**
	 * Net inflow is a long while gain and day count are int. All numeric fields start at 0 and
	 * both strings start empty.
	 */
	private long flowIn = 0;// 净流入
	private int upRate = 0;// 涨幅
	private int upDays = 0;// 连涨天数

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
