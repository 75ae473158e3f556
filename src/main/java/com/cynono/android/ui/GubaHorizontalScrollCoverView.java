/*
 * A HorizontalScrollView that sets its over-scroll mode by reflection on SDK 9 and above. It
 * returns false from onTouchEvent, so the super's drag scrolling never runs on a touch.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class GubaHorizontalScrollCoverView extends HorizontalScrollView {

	public GubaHorizontalScrollCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(Integer.parseInt(Build.VERSION.SDK) >= 9){
			try {
				Method ov = GubaHorizontalScrollCoverView.class.getMethod("setOverScrollMode", int.class);
				ov.invoke(this, Integer.valueOf(2) );
	        }catch (Exception e) {
	        	e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
