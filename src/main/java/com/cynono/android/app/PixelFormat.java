/*
 * Converts dip values to pixels using the screen density of the given Context.
 */
package com.cynono.android.app;

import android.content.Context;

public class PixelFormat {

	/** dip转px，四舍五入 */
	public static int formatDipToPx(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 7
		// dip at density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
