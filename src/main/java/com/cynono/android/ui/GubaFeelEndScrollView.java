/*
 * A vertical ScrollView that snaps to either end when the scroll offset enters a set band next to
 * it, reports reaching the top or bottom to listeners, and leaves sideways drags to its children.
 * onScrollChanged does the snapping and end detection and sets mEndReached, which
 * onInterceptTouchEvent clears on the next touch event. The onChanged flag is raised by
 * resetPosition or by the layout listener, and cleared by a touch or by scrollBy. While it is
 * raised, computeScroll holds the current offset instead of advancing the scroller.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import java.lang.reflect.Method;

public class GubaFeelEndScrollView extends ScrollView {
	public static interface OnReachEndListener {
		int Unknown = -1;
		int Top = 0;
		int Bottom = 1;

		void onReachEnd(int where);
	}

	public static interface OnChangeListener {
		boolean onChange();
	}
	
	/**
	 * Band heights in pixels next to the top and bottom ends. Zero turns snapping off for that
	 * end, because the band test in onScrollChanged can then never pass.
	 */
	private int mTopRange = 0;
	private int mBottomRange = 0;
	/**
	 * Counts scroll changes and the computeScroll calls made after the first of them; onDraw
	 * resets both once compute calls outnumber scroll changes.
	 */
	private int mOnScrollChangedTimes = 0;
	private int mComputeScrollTimes = 0;

	private OnReachEndListener mListener;
	private OnChangeListener mOnChangeListener;

	private float mLastMotionX;
	private float mLastMotionY;

	private int mTouchSlop;
	private boolean mEndReached;
	/**
	 * While true, computeScroll re-applies the current offset instead of stepping the scroller.
	 */
	private boolean onChanged;

	/**
	 * Cleared at the start of each onTouchEvent and set if the super's touch handling calls fling
	 * during that event.
	 */
	private boolean hasFling;

	public GubaFeelEndScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(false);
		this.setSmoothScrollingEnabled(false);
		
		if(Integer.parseInt(Build.VERSION.SDK) >= 9){
			try {
				// getMethod finds the public inherited setter. Calling it by reflection keeps the
				// setter out of the compiled references, and the SDK check skips it on older
				// platforms.
				Method ov = GubaFeelEndScrollView.class.getMethod("setOverScrollMode", int.class);
				ov.invoke(this, Integer.valueOf(2) );
	        }catch (Exception e) {
	        	e.printStackTrace();
			}
		}
		
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
	}

	public void setOnReachEndListener(OnReachEndListener l) {
		mListener = l;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		
		// The first event after an end was reached only clears the flag and records a down
		// position. Super still sees the event so its drag state stays current, but false is
		// returned, so this event is not intercepted.
		if (mEndReached && Integer.parseInt(Build.VERSION.SDK) > 7) {
			mEndReached = false;
			if (action == MotionEvent.ACTION_DOWN) {
				mLastMotionX = x;
				mLastMotionY = y;
			}
			super.onInterceptTouchEvent(ev);
		} else{
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				mLastMotionX = x;
				mLastMotionY = y;

				break;
			case MotionEvent.ACTION_MOVE:
				int xDiff = (int) Math.abs(x - mLastMotionX);
				int yDiff = (int) Math.abs(y - mLastMotionY);

				// A drag that is mostly sideways and past the touch slop returns false without
				// asking super, so a horizontally scrolling child keeps the gesture.
				if (xDiff > yDiff && xDiff > mTouchSlop) {
					return result ;
				}
				break;

			default:
				break;
			}
			result = super.onInterceptTouchEvent(ev);
			
		}

		return result;

	}

	/**
	 * Raises onChanged before jumping to the top, so computeScroll keeps the view there until the
	 * next touch or scrollBy.
	 */
	public void resetPosition() {
		this.onChanged = true;
		this.scrollTo(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		// Reset before super, so fling() can record whether this event started a fling.
		hasFling = false;
		boolean result = super.onTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch clears onChanged, so computeScroll goes back to normal scroller animation.
			onChanged = false;
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}

		return result;
	}

	@Override
	public void fling(int i) {
		hasFling = true;
		super.fling(i);
	}

	public void setTopRange(int topRange) {
		this.mTopRange = topRange;
	}

	public void setBottomRange(int bottomRange) {
		this.mBottomRange = bottomRange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		mOnScrollChangedTimes++;
		super.onScrollChanged(l, t, oldl, oldt);
		// surplus is the largest scroll offset. With mTopRange 50, moving from 80 to 40 lands in
		// (0, 50] from above it, so the view smooth-scrolls to 0. Moving from 40 to 30 starts
		// inside the band and does nothing.
		if (t != oldt) {
			int surplus = getChildAt(0).getHeight()-getHeight();
			if(t > 0 && t <=mTopRange && oldt > mTopRange){
				smoothScrollTo(0, 0);
			}else if(t >= surplus-mBottomRange && t < surplus && oldt < surplus-mBottomRange){
				smoothScrollTo(0, surplus);
			}
			// Only an offset exactly at either end sets mEndReached and notifies with Top or
			// Bottom; any other offset clears the flag.
			if (t == 0) {
				mEndReached = true;

				if (mListener != null) {
					mListener.onReachEnd(OnReachEndListener.Top);
				}
				if(onScrolledListner != null){ 
					onScrolledListner.onFinish(getScrollY());
				}
			} else if (t == surplus) {

				mEndReached = true;

				if (mListener != null) {
					mListener.onReachEnd(OnReachEndListener.Bottom);
				}
				if(onScrolledListner != null){
					onScrolledListner.onFinish(getScrollY());
				}
				
			} else {
				mEndReached = false;
			}
		}
	}
	
	public boolean isOnTop(){
		return (this.getScrollY() == 0);
	}
	
	public boolean isOnBottom(){
		// Compares against child height minus view height, so a first child must exist.
		return (this.getScrollY() == this.getChildAt(0).getHeight()-this.getHeight());
	}

	@Override
	public void scrollBy(int x, int y) {
		onChanged = false;
		super.scrollBy(x, y);
	}

	@Override
	public void computeScroll() {
		if (onChanged) {
			// Re-applying the same offset leaves super.computeScroll uncalled, so a running fling
			// or smooth scroll stops advancing.
			scrollTo(getScrollX(), getScrollY());
		} else {
			try {
				// Exceptions from the scroller step are swallowed, and counting continues.
				super.computeScroll();
			} catch (Exception e) {}
			
			if (mOnScrollChangedTimes > 0) {
				mComputeScrollTimes++;
			}
		}
	}

	public void setOnChangeListener(OnChangeListener l) {
		mOnChangeListener = l;

	}
	
	private OnScrolledListener onScrolledListner;
	public interface OnScrolledListener{
		public void onFinish(int ScrollY);
	}
	public void setOnScrolledListener(OnScrolledListener l){
		onScrolledListner = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mComputeScrollTimes > mOnScrollChangedTimes && mOnScrollChangedTimes > 0) {
			mComputeScrollTimes = 0;
			mOnScrollChangedTimes = 0;
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mOnChangeListener != null) {
			// OR-ed in, so a false result never clears a hold raised by resetPosition.
			onChanged |= mOnChangeListener.onChange();
		}
	}

}
