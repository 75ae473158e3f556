/*
 * ListView whose rows each hold a fixed left part (child 0) and a horizontally scrollable right
 * part (child 1), all moved together through a shared Scroller. onInterceptTouchEvent takes every
 * touch. On the first non-zero move, onTouchEvent decides whether the gesture is vertical, which
 * goes to normal list scrolling, or horizontal, which moves the scroller's target and invalidates
 * the parent. computeScroll then applies the scroller's current x to the right part of every
 * visible row. init must run before the list is drawn or touched, since mScroller and parent are
 * used without null checks.
 */
package com.cynono.android.ui.optableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class ScrollListView  extends ListView{
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	View parent;
	private float mLastMotionX;
	private float mLastMotionY;
	public enum ScrollMode{
		horizontal,
		vertical;
	}
	public int maxScrollX = -1;
	
	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public ScrollListView(Context context) {
		super(context);
	}
	public void init(Scroller s,View parent) {
		this.parent = parent;
		mScroller = s;
	}
	@Override
	public void setAdapter(ListAdapter adapter){
		super.setAdapter(adapter);
	}
	@Override
	public void computeScroll() {
		android.util.Log.e("computeScroll", "computeScroll"+mScroller.getCurrX()+" "+mScroller.getFinalX());
		if(maxScrollX == -1 && getChildCount() > 0){
			// Computed once, from the first row: right part width minus list width plus left part
			// width. Example: 800 - 480 + 120 = 440. -1 means not yet computed. This needs a row
			// with two children.
			maxScrollX = ((ViewGroup)getChildAt(0)).getChildAt(1).getMeasuredWidth()-getWidth()+(((ViewGroup)getChildAt(0)).getChildAt(0).getMeasuredWidth());
		}
		for(int i = 0 ; i < getChildCount() ;i ++ ){
			((ViewGroup)getChildAt(i)).getChildAt(1).scrollTo(mScroller.getCurrX(), 0);
			android.util.Log.e("computeScroll", "m:"+((ViewGroup)getChildAt(i)).getChildAt(1).getWidth());
		}
	}
	/**
	 * True from ACTION_DOWN (or UP) until the first move with a non-zero delta, which fixes
	 * currentScrollMode for the rest of the gesture.
	 */
	private   volatile boolean isStart = false;
	private volatile ScrollMode  currentScrollMode = ScrollMode.vertical;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        android.util.Log.e("onTouchEvent", "event.getAction()"+event.getAction()+" isHorrizonal "+currentScrollMode+" isStart "+isStart);
		switch (action) {
        case MotionEvent.ACTION_DOWN:
        	isStart = true;
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
            }
            // A new touch stops any running fling.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }

            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_UP:
        	isStart = true;
        	if (currentScrollMode == ScrollMode.horizontal) {
        		// 横向滑动结束后按手指速度惯性滚动
        		int velocityX = 0;
        		if (mVelocityTracker != null) {
        			mVelocityTracker.addMovement(event);
        			mVelocityTracker.computeCurrentVelocity(1000);
        			velocityX = (int) mVelocityTracker.getXVelocity();
        		}
        		// The velocity is negated because a finger moving left should increase the scroll
        		// x; e.g. -1200 px/s becomes a fling of 1200, held within 0..maxScrollX.
        		mScroller.fling(mScroller.getCurrX(), 0, -velocityX, 0, 0, maxScrollX, 0, 0);
        		parent.invalidate();
        		if (mVelocityTracker != null) {
        			mVelocityTracker.recycle();
        			mVelocityTracker = null;
        		}
        		return false;
        	}
        	break;
        case MotionEvent.ACTION_MOVE:
        	// Positive when the finger moves left: last x 300 and now 280 give deltaX 20.
        	final int deltaX = (int) (mLastMotionX - x);
            final int deltaY = (int) (mLastMotionY - y);
            if(isStart &&(deltaX != 0 || deltaY != 0)){
            	isStart = false;
	            if (Math.abs(deltaY) > Math.abs(deltaX)) {
	            	currentScrollMode = ScrollMode.vertical;
	            	break;
	            } else {
	            	currentScrollMode = ScrollMode.horizontal;
	            }
            }
            // Vertical gestures fall through to ListView's own handling. Horizontal ones return
            // false below without it, so the list does not also scroll vertically.
            if(currentScrollMode == ScrollMode.vertical){
            	android.util.Log.e("onTouchEvent", "isHorrizonal");
            	break;
            }
            if(IsCanMove(deltaX)){
	            if (mVelocityTracker != null) {
	                mVelocityTracker.addMovement(event);
	            }
	            // Updated only when the move is accepted, so at an edge the delta keeps growing
	            // from the last accepted point.
	            mLastMotionX = x;
		        mVelocityTracker.addMovement(event);
				android.util.Log.e("onTouchEvent", "mScroller.getCurrX()  "+mScroller.getCurrX()+" deltaX "+deltaX);
				mScroller.setFinalX(mScroller.getCurrX()+deltaX);
		        parent.invalidate();
            }
            return false;
        default:
        		break;
		}
		return super.onTouchEvent(event);
	}
	public int getFinalScrollX(){
		return mScroller.getFinalX();
	}
	/**
	 * Returning true for every event, ACTION_DOWN included, means row children never get touches.
	 */
	@Override
	 public boolean onInterceptTouchEvent(MotionEvent event) {
	        /*
	         * This method JUST determines whether we want to intercept the motion.
	         * If we return true, onMotionEvent will be called and we do the actual
	         * scrolling there.
	         */
		return true;
	}
	
	private boolean IsCanMove(int deltaX)  
	{  
		android.util.Log.e("IsCanMove", "mScroller.getCurrX()+ deltaX " + (mScroller.getCurrX()+deltaX)+" maxScrollX "+maxScrollX);
	    // Accepts a move only if the new x stays within 0..maxScrollX; e.g. current 430 plus 20 is
	    // rejected when maxScrollX is 440. While maxScrollX is still -1, every move is rejected.
	    if (mScroller.getCurrX() + deltaX < 0 || mScroller.getCurrX()+ deltaX > maxScrollX)  
	    {  
	    	android.util.Log.e("IsCanMove", "false");
	        return false;  
	    
	    }  
	    android.util.Log.e("IsCanMove", "true");
	    return true;  
	} 
}
