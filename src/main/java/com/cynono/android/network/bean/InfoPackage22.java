/*
 * Holds one item of the info 22 package as plain fields filled by setters; string fields start as
 * "" so unset values read as empty.
 */
package com.cynono.android.network.bean;

/**
 * 资讯 22 包的一条（财经市场日历）
 */
public class InfoPackage22 {
	/**
	 * A long, unlike the int record id of the info 20 package.
	 */
	private long recordId; // 记录号
	private String myStockString = ""; // 相关股票
	private String title = ""; // 标题
	private String source = ""; // 来源
	private String author = ""; // 作者
	/**
	 * Packed as year * 10000 + month * 100 + day; the time below packs hour, minute and second the
	 * same way.
	 */
	private int pubDate; // 日期 YYYYMMDD
	private int pubTime; // 时间 HHMMSS

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setMyStockString(String myStockString) {
		this.myStockString = myStockString;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPubDate(int pubDate) {
		this.pubDate = pubDate;
	}

	public void setPubTime(int pubTime) {
		this.pubTime = pubTime;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getMyStockString() {
		return myStockString;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public int getPubDate() {
		return pubDate;
	}

	public int getPubTime() {
		return pubTime;
	}
}
