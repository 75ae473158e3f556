/*
 * A plain holder for a 2204 reply: the previous close and five bid and five ask levels, each
 * stored as a price int with its volume int, with no scaling applied here.
 */
package com.elveza.android.network.resp;

/**
 * 2204 包：昨收与买卖五档的价格和数量
 */
public class BuySellFiveRespData {
	public int yesClosePrice;

	public int buy1;
	public int buy1_count;
	public int buy2;
	public int buy2_count;
	public int buy3;
	public int buy3_count;
	public int buy4;
	public int buy4_count;
	public int buy5;
	public int buy5_count;

	public int sale1;
	public int sale1_count;
	public int sale2;
	public int sale2_count;
	public int sale3;
	public int sale3_count;
	public int sale4;
	public int sale4_count;
	public int sale5;
	public int sale5_count;
}
