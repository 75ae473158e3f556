/*
 * A ScrollView that shows a floating copy of an index bar once scrolling passes the original bar,
 * and that can switch touch scrolling off. setView must supply the bars, sizes and top button
 * before any scroll change. onScrollChanged calls checkFloatLayout, which reads mIndexBar and
 * btnTop whenever mFloatingBar is set. onLayout keeps the scroll offset steady across layout
 * passes.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class CustomChartViewScrollView extends ScrollView {

	private boolean isScroll = true;
	private RelativeLayout mIndexBar, mFloatingBar;
	private int SCREEN_WIDTH, INDEX_HEIGHT, FRAGMENT_HEIGHT;
	private Button btnTop;

	public CustomChartViewScrollView(Context context) {
		super(context);
	}

	public CustomChartViewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomChartViewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With scrolling off, returning false passes the gesture back to the parent instead of
		// moving the content.
		return isScroll ? super.onTouchEvent(ev) : false;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	
	public void setView(RelativeLayout mIndexBar, RelativeLayout mFloatingBar, int SCREEN_WIDTH, int INDEX_HEIGHT, int FRAGMENT_HEIGHT, Button btnTop){
		this.mIndexBar = mIndexBar;
		this.mFloatingBar = mFloatingBar;
		this.SCREEN_WIDTH = SCREEN_WIDTH;
		this.INDEX_HEIGHT = INDEX_HEIGHT;
		this.FRAGMENT_HEIGHT = FRAGMENT_HEIGHT;
		this.btnTop = btnTop;
	}
	
	public boolean needShowFloatingIndex(int scrollY) {
		int indexTop = getIndexTop();
		// Both helpers here return false and 0, so this reduces to scrollY being past the bar's
		// top while the bar is visible; e.g. with top 300, a scrollY of 301 shows the floating
		// bar.
		return scrollY > indexTop + (isRefreshing() ?  getHeaderViewHeight() : 0) && mIndexBar.getVisibility() == View.VISIBLE;
	}

	private int getIndexTop() {
		int top = mIndexBar.getTop();
		// A top of 0 is treated as the bar not being placed yet, and FRAGMENT_HEIGHT is used
		// instead.
		if (top == 0) {
			top = FRAGMENT_HEIGHT + (isRefreshing() ? getHeaderViewHeight() : 0);
		}
		return top;
	}
	
	private boolean isRefreshing(){
		return false;
	}
	
	private int getHeaderViewHeight(){
		return 0;
	}
	
	public void checkFloatLayout(int scrollY){
		if(mFloatingBar != null){
			int visibility = needShowFloatingIndex(scrollY)?View.VISIBLE:View.GONE;
			// Visibility is only written when it changes, and the top button always follows the
			// floating bar.
			if(mFloatingBar.getVisibility() != visibility){
				mFloatingBar.setVisibility(visibility);
				btnTop.setVisibility(visibility);
			}
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		checkFloatLayout(t);
		if(mFloatingBar != null && mFloatingBar.getVisibility() == View.VISIBLE){
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y1 = getScrollY();		
		super.onLayout(changed, l, t, r, b);
		int y2 = getScrollY();
		// Puts back the offset the layout pass moved, so a change in content does not make the
		// view jump.
		if(y1!=y2){
			super.scrollTo(0, y1);
		}
	}
	
	public void scrollTop(){
		// Posting puts the jump on the message queue instead of scrolling during the caller's
		// current pass.
		post(new Runnable() {
			
			@Override
			public void run() {
				CustomChartViewScrollView.this.scrollTo(0, 0);
			}
		});
	}
	
}
