/*
 * Holds one LandMineInfo record, with string fields that default to empty and a numeric sortTime
 * used for ordering. Only the seven-argument constructor sets sortTime, deriving it from pubTime.
 * compareDate then ranks records by that stored number.
 */
package com.cynono.android.info.model;

public class LandMineInfo {
	private String recordId="";
	private String myStockString="";
	private String title="";
	private String source="";
	private String author="";
	private String pubTime="";
	private String url="";
	/**
	 * Stays 0 after the no-argument constructor and is not updated by setPubTime, so such records
	 * sort before any record with a positive time.
	 */
	private long  sortTime;
	private boolean isClicked=false;//是否已点击
	/**
	 * Public and not set by any constructor, so it stays empty unless a caller assigns it.
	 */
	public String stockName="";
	
	public LandMineInfo(){
		
	}
	
	public LandMineInfo(String recordId, String myStockString, String title,
			String source, String author, String pubTime, String url) {
		this.recordId = recordId;
		this.myStockString = myStockString;
		this.title = title;
		this.source = source;
		this.author = author;
		this.pubTime = pubTime;
		this.url = url;
		sortTime=formateTime(pubTime);
	}
	
	
	/**
	 * Strips spaces, hyphens and colons and parses the remaining digits; for example, "5-6 7:8"
	 * gives 5678. An empty or null pubTime throws, so the constructor fails instead of storing a
	 * time.
	 */
	private Long formateTime(String pubTime2) {
		return Long.parseLong(pubTime2.replace(" ", "")
				.replace("-", "").replace(":", ""));

	}
	
	@Override
	public String toString() {
		// sortTime and stockName are left out of the text.
		return "LandMineInfo [recordId=" + recordId + ", myStockString="
				+ myStockString + ", title=" + title + ", source=" + source
				+ ", author=" + author + ", pubTime=" + pubTime + ", url="
				+ url + ", isClicked=" + isClicked + "]";
	}
	
	/**
	 * 排序用的发布时间
	 * @return
	 */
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

	/**
	 * 插入排序 日期比较的方法
	 * 
	 * @param model
	 * @return true 本条发布时间晚于 model 的发布时间
	 */
	public boolean compareDate(LandMineInfo model) {
		// Uses the stored sortTime rather than pubTime, so the result reflects pubTime only as it
		// was given at construction. Ties return false.
		long time1 = this.getSortTime();
		long time2 = model.getSortTime();
		if (time1 > time2) {
			return true;
		} else {
			return false;
		}
	}

}
