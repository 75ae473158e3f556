/*
 * Carries the server's date and time as two packed ints, both fixed by the constructor.
 */
package com.elveza.android.network.bean;

/**
 * 2116 / 5023 包：服务器日期与时间
 */
public class Package2116 {
	private int date; // YYYYMMDD
	private int time; // HHMMSS

	public Package2116(int date, int time) {
		this.date = date;
		this.time = time;
	}
}
