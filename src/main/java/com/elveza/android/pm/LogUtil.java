package com.elveza.android.pm;

/**
 * The Class LogUtil is for logging.
 * 
 */
public class LogUtil {

	/**
	 * Make a log tag.
	 * 
	 * @param cls
	 *            the class
	 * @return the log tag
	 */
	public static String makeLogTag(Class cls) {
		return "Androidpn_" + cls.getSimpleName();
	}

}
