/*
 * Holds one reply's content, author, time and floor as strings. These can be set but not read
 * through this class.
 */
package com.cynono.android.guba.model;

/**
 * 旧版帖子详情页中的一层回复，由GubaReplyParser填写
 */
public class GubaReplyInfo {

	private String content;
	private String author;
	private String time;
	private String loucent;// 楼层

	public void setContent(String content) {
		this.content = content;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLoucent(String loucent) {
		this.loucent = loucent;
	}
}
