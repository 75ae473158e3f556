/*
 * Mutable holder for one news item: a numeric id, a visibility int, a publish date and time, and
 * related stock codes, title, body and author as strings. The string fields start as empty
 * strings, so their getters return "" rather than null until a setter runs. The setters store
 * whatever they are given, null included.
 */
package com.elveza.android.network.bean;

public class NewsPacakge21 {
	private long fileId;// 文件编号
	private int mVisible; // 可视（0）或不可视（1），只对应NewsType为0的用户指定股票新闻
	private int pubDate;// 发布日期 YYYYMMDD
	/**
	 * Stored as an int, so leading zeros drop: a time written 093005 is held as 93005, and callers
	 * must pad it back to six digits.
	 */
	private int pubTime;// 发布时间 HHMMSS
	private String stockString = ""; // 紧密相关股票 ：个股代码，\0
										// 每个股票代码后带一个,如果此信息为空，仅放一个\0即可[不定长]
	private String title = ""; // 新闻标题[不定长]
	private String res = ""; // 文章内容[不定长]
	private String author = "";// 作者[不定长]

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getStockString() {
		return stockString;
	}

	public void setStockString(String myStockString) {
		this.stockString = myStockString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPubDate() {
		return pubDate;
	}

	public void setPubDate(int pubDate) {
		this.pubDate = pubDate;
	}

	public int getPubTime() {
		return pubTime;
	}

	public void setPubTime(int pubTime) {
		this.pubTime = pubTime;
	}

	public int getVisible() {
		return mVisible;
	}

	public void setVisible(int vis) {
		mVisible = vis;
	}

	/**
	 * Prints every field, including the full article body, so the output grows with the length of
	 * res.
	 */
	@Override
	public String toString() {
		return "NewsPacakge21[fileId:" + fileId +
				",stockString:" + stockString +
				",title:" + title + 
				",res:" + res +
				",author:" + author + 
				",pubDate:" + pubDate +
				",pubTime:" + pubTime + 
				",Visible:" + mVisible +
				"]";
	}
}
