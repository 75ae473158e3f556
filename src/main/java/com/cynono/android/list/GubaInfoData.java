/*
 * Holds the data for one list entry in mutable fields that callers fill through setters and read
 * through getters, with no validation. The fields come in two sets: one for the entry itself, and
 * a parallel set with the Source suffix for a second, referenced entry. Callers must fill each set
 * separately, because no setter copies or derives values from the other set. Only getFromHtml and
 * getFromSourceHtml compute anything: each parses a stored from string as HTML on every call.
 * Until they are set, int fields read 0 and object fields read null.
 */
package com.cynono.android.list;

import android.text.Html;
import android.text.Spanned;

public class GubaInfoData {
	/**
	 * An unset instance reports sourceId 0, so callers cannot tell id 0 apart from an id that was
	 * never set.
	 */
	private int sourceId;//微博id
	private String userName;//微博用户
	private String profileImageUrl;
	private String title;
	/**
	 * text and the Source title and text are CharSequence, so callers can store styled spans
	 * directly, while title is a plain String.
	 */
	private CharSequence text;
	/**
	 * Stored as an int, not a boolean, and no range is enforced, so getHasPic returns whatever
	 * value the caller set.
	 */
	private int hasPic;//是否有图片
	private String thumbnailPic;//缩图
	private String originalPic;//原图
	private String publishTime;//微博发送时间
	private int clcikCount;//阅读量
	private int commentCount;//评论量
	private int fowardCount;//转发
	private String from;//微博来源
	private String userNameSource;//来源微博用户
	private CharSequence titleSource;//来源微博用户title
	private CharSequence textSource;//来源微博
	private int hasPicSource;//是否有图片
	private String thumbnailPicSource;//来源微博缩图
	private String originalPicSource;//来源原图
	private String publishTimeSource;//来源微博发送时间
	private String fromSource;//来源微博来源
	private int clcikCountSource;//来源阅读量
	private int commentCountSource;//来源评论量
	private int fowardCountSource;//来源转发
	/**
	 * vUser1 and vUser2 are only stored and returned unchanged, and nothing else in this class
	 * reads them.
	 */
	private String vUser1;
	private String vUser2;
	private String lastReplyTime;
	private int mainPostId;
	
	/**
	 * isTop and articleType are bare ints whose meaning is set by the code that fills them, since
	 * this class never checks or interprets their values.
	 */
	private int isTop;
	private int articleType;
	
	public String getUserNameSource() {
		return userNameSource;
	}
	public void setUserNameSource(String userNameSource) {
		this.userNameSource = userNameSource;
	}
	public CharSequence getTitleSource() {
		return titleSource;
	}
	public void setTitleSource(CharSequence titleSource) {
		this.titleSource = titleSource;
	}
	public CharSequence getTextSource() {
		return textSource;
	}
	public void setTextSource(CharSequence textSource) {
		this.textSource = textSource;
	}
	public int getHasPicSource() {
		return hasPicSource;
	}
	public void setHasPicSource(int hasPicSource) {
		this.hasPicSource = hasPicSource;
	}
	public String getThumbnailPicSource() {
		return thumbnailPicSource;
	}
	public void setThumbnailPicSource(String thumbnailPicSource) {
		this.thumbnailPicSource = thumbnailPicSource;
	}
	public String getPublishTimeSource() {
		return publishTimeSource;
	}
	public void setPublishTimeSource(String publishTimeSource) {
		this.publishTimeSource = publishTimeSource;
	}
	public String getFromSource() {
		return fromSource;
	}
	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}
	/**
	 * Builds a new Spanned from fromSource on each call without caching it. Only a non-null string
	 * is passed to Html.fromHtml, and an unset fromSource gives null, so callers must check for
	 * null before using the result. For example, fromSource "<b>x</b>" yields text "x" carrying a
	 * bold span.
	 */
	public Spanned getFromSourceHtml(){
		Spanned html = null;
		if(this.fromSource != null){
			html = Html.fromHtml(this.fromSource);
		}
		return html;
	}
	public int getClcikCountSource() {
		return clcikCountSource;
	}
	public void setClcikCountSource(int clcikCountSource) {
		this.clcikCountSource = clcikCountSource;
	}
	public int getCommentCountSource() {
		return commentCountSource;
	}
	public void setCommentCountSource(int commentCountSource) {
		this.commentCountSource = commentCountSource;
	}
	public int getFowardCountSource() {
		return fowardCountSource;
	}
	public void setFowardCountSource(int fowardCountSource) {
		this.fowardCountSource = fowardCountSource;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public CharSequence getText() {
		return text;
	}
	public void setText(CharSequence text) {
		this.text = text;
	}
	public int getHasPic() {
		return hasPic;
	}
	public void setHasPic(int hasPic) {
		this.hasPic = hasPic;
	}
	public String getThumbnailPic() {
		return thumbnailPic;
	}
	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}
	public String getOriginalPic() {
		return originalPic;
	}
	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public int getClcikCount() {
		return clcikCount;
	}
	public void setClcikCount(int clcikCount) {
		this.clcikCount = clcikCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getFowardCount() {
		return fowardCount;
	}
	public void setFowardCount(int fowardCount) {
		this.fowardCount = fowardCount;
	}
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public String getFrom() {
		return from;
	}
	/**
	 * Works like getFromSourceHtml but reads from, whereas getFrom returns the raw markup string
	 * unparsed.
	 */
	public Spanned getFromHtml(){
		Spanned html = null;
		if(this.from != null){
			html = Html.fromHtml(this.from);
		}
		return html;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getOriginalPicSource() {
		return originalPicSource;
	}
	public void setOriginalPicSource(String originalPicSource) {
		this.originalPicSource = originalPicSource;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public int getArticleType() {
		return articleType;
	}
	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}
	/**
	 * lastReplyTime and the publish times are kept as Strings, so no date parsing or ordering
	 * happens here.
	 */
	public String getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	public String getvUser1() {
		return vUser1;
	}
	public void setvUser1(String vUser1) {
		this.vUser1 = vUser1;
	}
	public String getvUser2() {
		return vUser2;
	}
	public void setvUser2(String vUser2) {
		this.vUser2 = vUser2;
	}
	/**
	 * mainPostId is independent of sourceId, so setting one leaves the other unchanged.
	 */
	public int getMainPostId() {
		return mainPostId;
	}
	public void setMainPostId(int mainPostId) {
		this.mainPostId = mainPostId;
	}
	
}
