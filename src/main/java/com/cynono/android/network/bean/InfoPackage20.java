/*
 * Holds one item of the info 20 package as plain fields filled by setters. String fields start as
 * "" so an unset field reads as empty rather than null.
 */
package com.cynono.android.network.bean;

/**
 * 资讯 20 包的一条：个股消息（标题、来源、作者、日期时间、摘要、评论号）
 */
public class InfoPackage20 {
	private int recordId; // 记录号
	private String title = ""; // 标题
	private String source = ""; // 来源
	private String author = ""; // 作者
	/**
	 * Packed as year * 10000 + month * 100 + day.
	 */
	private int pubDate; // 日期 YYYYMMDD
	/**
	 * Packed as hour * 10000 + minute * 100 + second, e.g. 9:30:05 is 93005 with no leading zero.
	 */
	private int pubTime; // 时间 HHMMSS
	private String summary = ""; // 摘要
	private String commentId = ""; // 评论号

	public void setRecordId(int recordId) {
		this.recordId = recordId;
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

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getRecordId() {
		return recordId;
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

	public String getSummary() {
		return summary;
	}
}
