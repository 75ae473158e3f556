/*
 * Mutable record for one news item: a server file id, a stock label, title, body text, author, a
 * storage date and time held as ints, and a visibility marker. Each accessor only stores or
 * returns its field. The string fields start as empty strings rather than null, so reading one
 * before any set gives "" unless a setter has since been passed null.
 */
package com.cynono.android.network.bean;

public class NewsPacakge21 {
	private long fileId; // 服务器数据库中ID，每文件唯一
	private String stockString = ""; // 股票名称加代码 例如:招商银行(sh600012)
	private String title = ""; // 标题
	private String res = ""; // 内容
	private String author = ""; // 作者名称
	private int pubDate; // 入库日期
	private int pubTime; // 入库时间
	private int mVisible; // 处理后添加，说明之前是否已见过此新闻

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
		this.mVisible = vis;
	}

	@Override
	public String toString() {
		// Includes the full body text in res, so the output can be long when it holds a whole
		// article.
		return "NewsPacakge21[" + "fileId:" + fileId + ",stockString:"
				+ stockString + ",title:" + title + ",res:" + res + ",author:"
				+ author + ",pubDate:" + pubDate + ",pubTime:" + pubTime
				+ ",Visible:" + mVisible + "]";
	}
}
