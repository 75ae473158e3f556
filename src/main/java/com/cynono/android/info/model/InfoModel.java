/*
 * Holds one info list entry as string fields with plain getters and setters, and orders entries by
 * show time. Setting the show time also derives timeNum through timeToNum. compareDate ranks two
 * entries by re-parsing both show time strings.
 */
package com.cynono.android.info.model;

/*
 * info 实体类
 */
public class InfoModel {

	private String infoId;//ID
	private String infoCode;//股吧代码、行业代码,板块代码
	private String infoChannelId; // 频道ID
	private String infoTitle; // 标题
	private String infoSimTitle;// 短标题
	private String infoTitleColor; // 标题颜色
	private String infoShowTime; // 显示时间
	private String infoAuthor; // 作者名字
	private String infoSource; // 来源
	private String infoUrl; // url地址
	private String infoCommentId;// 资讯评论 id
	/**
	 * Numeric form of infoShowTime. setInfoShowTime keeps it in step, but setTimeNum can set it on
	 * its own, and compareDate never reads it.
	 */
	private long timeNum;
	private boolean isClicked;// 是否点中
	
	public long getTimeNum() {
		return timeNum;
	}
	
	public void setTimeNum(long timeNum) {
		this.timeNum = timeNum;
	}

	public String getInfoCommentId() {
		return infoCommentId;
	}

	public void setInfoCommentId(String infoCommentId) {
		this.infoCommentId = infoCommentId;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean b) {
		this.isClicked = b;
	}

	public String getInfoAuthor() {
		return infoAuthor;
	}

	public void setInfoAuthor(String infoAuthor) {
		this.infoAuthor = infoAuthor;
	}

	public String getInfoSource() {
		return infoSource;
	}

	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}
	

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}
	
	
	public String getInfoSimTitle() {
		return infoSimTitle;
	}
	public void setInfoSimTitle(String infoSimTitle) {
		this.infoSimTitle = infoSimTitle;
	}
	
	public String getInfoTitleColor() {
		return infoTitleColor;
	}

	public void setInfoTitleColor(String infoTitleColor) {
		this.infoTitleColor = infoTitleColor;
	}

	public String getInfoShowTime() {
		return infoShowTime;
	}

	public void setInfoShowTime(String infoShowTime) {
		this.infoShowTime = infoShowTime;
		// Once separators are removed the string must hold only digits, or parsing throws. In that
		// case infoShowTime already holds the new string while timeNum keeps its old value.
		this.timeNum = timeToNum(infoShowTime);
	}

	public String getInfoChannelId() {
		return infoChannelId;
	}

	public void setInfoChannelId(String infoChannelId) {
		this.infoChannelId = infoChannelId;
	}
	
	
	/**
	 * 插入排序 日期比较的方法
	 * @param model
	 * @return true 本条时间晚于 model 的时间
	 */
	public boolean compareDate(InfoModel model){
		// Both numbers are recomputed from the strings, so a null or unparsable show time on
		// either entry throws. Equal times return false because the test is strict.
		long time1 = this.timeToNum(this.getInfoShowTime());
		long time2 = this.timeToNum(model.getInfoShowTime());
		if(time1>time2){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Drops spaces, hyphens and colons and reads the rest as one long; for example, "1-2 3:4"
	 * becomes 1234. Results order correctly only when both strings use the same fixed field
	 * widths, and null input throws NullPointerException.
	 */
	private static long timeToNum(String time){
		time = time.replace(" ", "");
		time = time.replace("-", "");
		time = time.replace(":", "");
		return Long.parseLong(time);
	}
}
