/*
 * Holds three short counters, up, normal and down, each starting at zero and limited to the short
 * range, so at most 32767.
 */
package com.elveza.android.network.bean;

public class Package2206{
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
