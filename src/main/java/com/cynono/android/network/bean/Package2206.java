/*
 * Holds three short counts named up, normal and down; as shorts, each can hold at most 32767.
 */
package com.cynono.android.network.bean;

/**
 * 涨跌家数
 * 
 */
public class Package2206 {

	/*
	 * 涨, 停, 跌
	 */
	private short up;

	private short normal;

	private short down;

	public short getUp() {
		return up;
	}

	public void setUp(short up) {
		this.up = up;
	}

	public short getNormal() {
		return normal;
	}

	public void setNormal(short normal) {
		this.normal = normal;
	}

	public short getDown() {
		return down;
	}

	public void setDown(short down) {
		this.down = down;
	}
}
