/*
 * Holds one post's fields as strings, stored exactly as the setters receive them, with no parsing
 * or checking. The class has setters only, so it offers no way to read the values back.
 */
package com.cynono.android.guba.model;

/**
 * 旧版XML帖子列表及搜索结果中的一条帖子，由GubaListHandler、GubaListHandler2和
 * GubaArticleSearchHandler填写
 */
public class GubaArticleInfo {

	private String title;
	private String showtime;
	private String link;
	private String author;
	/**
	 * Click and reply counts are kept as text, so a caller must parse them before doing any
	 * arithmetic or sorting by number.
	 */
	private String click;
	private String answer;
	private String lastUpdate;
	private String topicBar;
	private String state;
	private String color;
	private String stockId;
	private String stockName;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setTopicBar(String topicBar) {
		this.topicBar = topicBar;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
}
