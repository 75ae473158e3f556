/*
 * Returns the running device's Android API level.
 */
package com.elveza.android.util;

import android.os.Build;

public class SdkVersion {

	/** 系统的API级别 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
