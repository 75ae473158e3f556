/*
 * Holds two strings, Name_CN and Name_Guba, through plain getters and setters, with no parsing or
 * other logic.
 */
package com.cynono.android.guba.model;

public class GubaItem {
	private String Name_CN;
	private String Name_Guba;

	public String getName_CN() {
		return Name_CN;
	}

	public void setName_CN(String name_CN) {
		Name_CN = name_CN;
	}

	public String getName_Guba() {
		return Name_Guba;
	}

	public void setName_Guba(String name_Guba) {
		Name_Guba = name_Guba;
	}

}
