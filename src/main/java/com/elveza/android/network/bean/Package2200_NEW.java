/*
 * Public-field record: string fields start empty, not null, and numeric fields start at zero.
 */
package com.elveza.android.network.bean;

public class Package2200_NEW{
	public byte type;
	public byte dec;
	public int total;
	public String code = "";
	public String name = "";
	public int upStop;
	public int downStop;
	public String strAverPrice = "";
}
