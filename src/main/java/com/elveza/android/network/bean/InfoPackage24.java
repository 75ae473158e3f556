/*
 * Holds a code and an announcement flag that is never null, because a null Boolean given to the
 * constructor becomes false.
 */
package com.elveza.android.network.bean;

public class InfoPackage24 {
	private String mCode;
	private boolean mHasAnnouncements;

	public InfoPackage24(String iCode, Boolean iHasAnnouncements) {
		mCode = iCode;
		mHasAnnouncements = iHasAnnouncements == null ? false : iHasAnnouncements;
	}

	public String getCode() {
		return mCode;
	}

	public boolean hasAnnouncements() {
		return mHasAnnouncements;
	}
	
}
