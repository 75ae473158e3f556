/*
 * Holds a start time and an end time as two plain ints, written through setters.
 */
package com.elveza.android.network.bean;

/**
 * 2118 包：起止时间
 */
public class Package2118 {
	private int startTime;
	private int endTime;

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
