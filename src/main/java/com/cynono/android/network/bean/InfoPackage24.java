/*
 * Immutable pair of a code string and an announcements flag; the constructor turns a null Boolean
 * into false, so hasAnnouncements never throws.
 */
package com.cynono.android.network.bean;

public class InfoPackage24 {
	private String mCode;
	private boolean mHasAnnouncements;

	public InfoPackage24(String code, Boolean hasAnnouncements) {
		super();
		mCode = code;
		mHasAnnouncements = hasAnnouncements == null ? false
				: hasAnnouncements.booleanValue();
	}

	public String getCode() {
		return mCode;
	}

	public boolean hasAnnouncements() {
		return mHasAnnouncements;
	}

}
