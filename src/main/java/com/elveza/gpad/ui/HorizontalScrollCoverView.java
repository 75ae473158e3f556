/*
 * A HorizontalScrollView that never takes touch input, so touch drags do not scroll it. On API 9
 * and later it sets its over-scroll mode by reflection.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.cynono.android.util.log.LoggerFile;

import java.lang.reflect.Method;

public class HorizontalScrollCoverView extends HorizontalScrollView {

	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("HelpListActivity");
	

	public HorizontalScrollCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
			Method method = null;
			try {
				method = HorizontalScrollCoverView.class.getMethod("setOverScrollMode", new Class[] { int.class });
				method.invoke(this, 2);
			} catch (Exception e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false turns down every gesture and leaves it to the parent.
		return false;
	}

	
	
}
