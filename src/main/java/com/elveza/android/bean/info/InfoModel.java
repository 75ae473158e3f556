/*
 * Holds one information item: ids, titles, source, author, link, channel, clicked flag, an update
 * window of dates and times, and a type flag. Setting the show time also stores a numeric form of
 * it in timeNum through timeToNum. compareDate orders two items by recomputing that number from
 * both show times. The other members are plain getters and setters with no checks.
 */
package com.elveza.android.bean.info;

public class InfoModel {
	/**
	 * Filled by setInfoShowTime. It stays 0 until a show time is set, and setTimeNum can overwrite
	 * it independently of the string.
	 */
	private long timeNum;//用于方便时间比较的长整型的时间

	private int infoType;//类型标志位
	private int iStartUpdateDate;//开始日期
	private int iStartUpdateTime;//开始时间
	private int iEndUpdateDate;//结束日期
	private int iEndUpdateTime;//结束时间

	public int getInfoType() {
		return infoType;
	}

	public int getStartUpdateDate() {
		return iStartUpdateDate;
	}

	public void setStartUpdateDate(int updateDate) {
		iStartUpdateDate = updateDate;
	}

	public int getStartUpdateTime() {
		return iStartUpdateTime;
	}

	public void setStartUpdateTime(int updateTime) {
		iStartUpdateTime = updateTime;
	}

	public int getEndUpdateDate() {
		return iEndUpdateDate;
	}

	public void setEndUpdateDate(int updateDate) {
		iEndUpdateDate = updateDate;
	}

	public int getEndUpdateTime() {
		return iEndUpdateTime;
	}

	public void setEndUpdateTime(int updateTime) {
		iEndUpdateTime = updateTime;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	private String infoId;
	private String infoTitle;
	private String infoSource;
	private String infoAuthor;
	private String infoShowTime;
	private String infoSimTitle;
	private String infoTitleColor;
	private String infoChannelId;
	// 代码
	private String infoCode;
	// 地址
	private String infoUrl;
	// 打开状态
	private boolean isClicked;
	private String infoCommentId;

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

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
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

	/**
	 * The list handlers in this package call this for each parsed item, which is how their models
	 * get timeNum filled.
	 */
	public void setInfoShowTime(String infoShowTime) {
		this.infoShowTime = infoShowTime;
		// A null time throws NullPointerException and a time with other characters throws
		// NumberFormatException. An empty time gives 0.
		setTimeNum(timeToNum(infoShowTime));
	}

	public String getInfoChannelId() {
		return infoChannelId;
	}

	public void setInfoChannelId(String infoChannelId) {
		this.infoChannelId = infoChannelId;
	}

	//和另外判断时间早晚
	public boolean compareDate(InfoModel infoModel) {
		String newInfoDate = infoModel.getInfoShowTime();
		// 如果原时间比新返回的时间晚
		if (timeToNum(getInfoShowTime()) > timeToNum(newInfoDate)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Strips spaces, dashes and colons, so "yyyy-MM-dd HH:mm" becomes the 12-digit yyyyMMddHHmm.
	 * Two values order correctly only when both strings carry the same fields. A value with
	 * seconds has two more digits and always compares larger. An empty string gives 0.
	 */
	private static long timeToNum(String timeString) {//将字符串的时间变为Long型的数字用于比较
		if (timeString.length() == 0) {
			return 0;
		}
		// Only spaces, dashes and colons are removed, so a slash or letter throws
		// NumberFormatException. For example, "1234-56-78 90:12" gives 123456789012.
		long i = Long.parseLong(timeString.replace(" ", "").replace("-", "")
				.replace(":", ""));
		return i;
	}
}
