/*
 * Holds one news article as plain mutable fields: title, HTML body, lead text, source media,
 * display time, author, original address and the image addresses found in the body.
 */
package com.elveza.android.bean.info;

import java.util.ArrayList;

/**
 * 一篇资讯正文：标题、正文 HTML、导语（时间与来源）、来源媒体、时间、作者、原文地址和正文图片地址。
 */
public class InfoContent {

	private String title;
	private String content;
	private String guidance;
	private String mediaName;
	private String showTime;
	private String authorName;
	private String url;
	/**
	 * The list reference is stored as passed in, so later changes the caller makes to that list
	 * are also seen through this object.
	 */
	private ArrayList<String> imgUrlList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGuidance() {
		return guidance;
	}

	public void setGuidance(String guidance) {
		this.guidance = guidance;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImgUrlList(ArrayList<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}
}
