/*
 * Tracks paging positions and counts. The cache count is fixed at construction and has no setter,
 * while the other four ints start at 0 and can be set freely with no consistency checks between
 * them.
 */
package com.cynono.android.network.bean;

public class PageBean {
	private int itemStartPosition = 0;
	private int requestPosition = 0;
	private int requestCount = 0;
	private int totalCount = 0;
	private int cacheDataCount = 0;

	/**
	 * Any int is accepted, including zero or a negative value.
	 */
	public PageBean(int cacheCnt) {
		cacheDataCount = cacheCnt;
	}

	public int getItemStartPosition() {
		return itemStartPosition;
	}

	public void setItemStartPosition(int itemStartPosition) {
		this.itemStartPosition = itemStartPosition;
	}

	public int getRequestPosition() {
		return requestPosition;
	}

	public void setRequestPosition(int requestPosition) {
		this.requestPosition = requestPosition;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCacheDataCount() {
		return cacheDataCount;
	}
}
