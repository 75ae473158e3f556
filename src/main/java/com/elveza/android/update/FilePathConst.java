/*
 * Holds the app data directory path; its trailing slash lets file names be appended directly.
 */
package com.elveza.android.update;

public class FilePathConst {

	/** 安全控件包(Security.zip)下载和解压的目录，应用的数据目录 */
	public static final String SECURITY_URI = "/data/data/com.elveza.gpad.mocha/";
}
