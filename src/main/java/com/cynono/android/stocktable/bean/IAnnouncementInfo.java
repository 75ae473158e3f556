package com.cynono.android.stocktable.bean;

/**
 * Util interface for type implement mobile announcement
 * 
 */
public interface IAnnouncementInfo
{

	/**
	 * Both implementations shown treat a null argument as false.
	 */
	void setHasAnnouncement(Boolean hasMsg);

	boolean hasAnnouncement();

	String getCode();

}
