package com.elveza.android.util;

/**
 * Integral JNI to native bspatch library.
 * 
 */
public class BSPatch {
	
	static {
		// Runs once when the class loads; bspatch cannot be called unless this native library
		// loads.
		System.loadLibrary("bspatch");
	}
	
	/**
	 * Patches oldfile and writes result to newfile.
	 * @param oldfile
	 * @param newfile
	 * @param patch
	 * @return true if successfully patched.
	 */
	public static native boolean bspatch(String oldfile, String newfile, String patch);

}
