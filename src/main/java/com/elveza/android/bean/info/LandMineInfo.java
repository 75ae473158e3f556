/*
 * Holds one land-mine record: stock string, title, source, author, publish time, link and clicked
 * flag, plus a numeric sortTime for ordering. The full constructor derives sortTime from pubTime
 * by removing spaces, dashes and colons, and compareDate compares those numbers. The empty
 * constructor and setPubTime leave sortTime untouched, so it is 0 unless the full constructor ran.
 */
package com.elveza.android.bean.info;

public class LandMineInfo {
	public LandMineInfo() {	

	}

	/**
	 * 地雷信息对象
	 */
	public LandMineInfo(String recordId, String myStockString, String title,
			String source, String author, String pubTime, String url) {
		this.recordId = recordId;
		this.myStockString = myStockString;
		this.title = title;
		this.source = source;
		this.author = author;
		this.pubTime = pubTime;
		this.url = url;

		this.sortTime = formateTime(pubTime);
	}

	private String recordId = "";//地雷ID
	private String myStockString = "";//自选股字符串
	private String title = "";//地雷标题
	private String source = "";//地雷数据源
	private String author = "";//地雷作者
	private String pubTime = "";//地雷发布时间
	private String url = "";//地雷信息点击的URL
	private boolean isClicked = false;//是否点击过
	private long sortTime;// 由发布时间转换的数字，用于排序

	public String stockName = "";
	
	private Long formateTime(String pubTime) {
		long i = Long.parseLong(pubTime.replace(" ", "").replace("-", "")
				.replace(":", ""));
		return i;
	}

	@Override
	public String toString() {
		return "LandMineInfo [recordId=" + recordId + ", myStockString="
				+ myStockString + ", title=" + title + ", source=" + source
				+ ", author=" + author + ", pubTime=" + pubTime + ", url="
				+ url + ", isClicked=" + isClicked + "]";
	}

	public long getSortTime() {
		return sortTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getMyStockString() {
		return myStockString;
	}

	public void setMyStockString(String myStockString) {
		this.myStockString = myStockString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	// 按发布时间比较早晚
	public boolean compareDate(LandMineInfo landMineInfo) {
		return getSortTime()>landMineInfo.getSortTime();
	}
}
