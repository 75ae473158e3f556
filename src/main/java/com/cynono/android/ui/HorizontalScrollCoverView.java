/*
 * A horizontal scroll view that turns off over-scroll effects on API 9 and later and handles no
 * touches in onTouchEvent. It can therefore be scrolled from code, while touch events fall back to
 * its parent.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class HorizontalScrollCoverView extends HorizontalScrollView {
	public HorizontalScrollCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			try {
				// The method is looked up by reflection at run time, and any failure is only
				// printed.
				Method method = HorizontalScrollCoverView.class.getMethod(
						"setOverScrollMode",
						new Class[] { int.class});
				method.invoke(this, new Integer(View.OVER_SCROLL_NEVER));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
