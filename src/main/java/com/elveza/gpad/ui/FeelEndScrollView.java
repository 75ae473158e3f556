/*
 * A vertical ScrollView that snaps to an end once the content is scrolled into a set range near
 * it. It also reports reaching the top or bottom and leaves horizontal drags to its children. An
 * OnChangeListener, asked after each layout, can set onChanged. While onChanged is set,
 * computeScroll holds the current offset until a touch or scrollBy clears it. Two counters compare
 * scroll changes with computeScroll calls and are reset together in onDraw.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.cynono.android.util.log.LoggerFile;

import java.lang.reflect.Method;

public class FeelEndScrollView extends ScrollView {

	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("FeelEndScrollView");
	
	private OnReachEndListener mListener;
	private OnScrolledListener mOnScrollChangedListener;
	private OnChangeListener mOnChangeListener;
	
	private boolean mEndReached;
	
	private boolean onChanged;
	
	private float mLastMotionX, mLastMotionY; 
	
	private int mTopRange = 0;
	private int mBottomRange = 0;
	
	private int mOnScrollChangedTimes = 0;
	private int mComputeScrollTimes = 0;
	
	private int mTouchSlop;
	
	public FeelEndScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setFocusable(false);
		setSmoothScrollingEnabled(false);
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
			try {
				// The method is looked up by reflection, and the call is only made on API 9 and
				// above.
				Method method = FeelEndScrollView.class.getMethod("setOverScrollMode", new Class[] { int.class });
				method.invoke(this, 2);
			} catch (Exception e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public void setOnReachEndListener(OnReachEndListener listener){
		mListener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// Right after an end is reached, one event goes to the parent class for its tracking but
		// is never intercepted, and the flag is cleared.
		if (mEndReached && Integer.parseInt(android.os.Build.VERSION.SDK) > 7) {
			mEndReached = false;
			if (action == MotionEvent.ACTION_DOWN) {
				mLastMotionX = x;
				mLastMotionY = y;
			}

			super.onInterceptTouchEvent(ev);
		} else {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					final int xDiff = (int) Math.abs(x - mLastMotionX);
					final int yDiff = (int) Math.abs(y - mLastMotionY);

					// A move that is mostly horizontal and past the touch slop is not intercepted,
					// which leaves it to child views; e.g. dx 20 and dy 5 with a slop of 8.
					if (xDiff > yDiff && xDiff > mTouchSlop) {
						return isIntercept;
					}
					break;
			}

			isIntercept = super.onInterceptTouchEvent(ev);
		}

		return isIntercept;
	}
	
	public void resetPosition(){
		onChanged = true;
		scrollTo(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		boolean needFlush = super.onTouchEvent(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Any press or drag clears onChanged, so normal scrolling resumes.
				onChanged = false;
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		return needFlush;
	}
	
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);

	}
	
	public void setTopRange(int topRange){
		mTopRange = topRange;
	}
	
	public void setBottomRange(int bottomRange){
		mBottomRange = bottomRange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		mOnScrollChangedTimes++;
		super.onScrollChanged(l, t, oldl, oldt);
		if (t != oldt) {
			// bottom is the largest scroll offset; a child 1000 tall in a 400-tall view gives 600.
			int bottom = getChildAt(0).getHeight() - getHeight();
			// Crossing into a range from outside it snaps to that end. With mTopRange 50, moving
			// from 80 to 40 scrolls to 0. With mBottomRange 50 and bottom 600, moving from 500 to
			// 560 scrolls to 600.
			if (t > 0 && t <= mTopRange && oldt > mTopRange) {
				this.smoothScrollTo(0, 0);
			} else if (t >= bottom - mBottomRange && t < bottom && oldt < bottom - mBottomRange) {
				this.smoothScrollTo(0, bottom);
			}
			if (t == 0) {
				mEndReached = true;
				if(mListener!=null){
					mListener.onReachEnd(OnReachEndListener.Top);
				}
				if(mOnScrollChangedListener!=null){
					mOnScrollChangedListener.onFinish(getScrollY());
				}
			} else if (t == bottom) {
				mEndReached = true;
				if(mListener!=null){
					mListener.onReachEnd(OnReachEndListener.Bottom);
				}
				if(mOnScrollChangedListener!=null){
					mOnScrollChangedListener.onFinish(getScrollY());
				}
			} else {
				// Leaving an end clears the flag, so interception works normally again.
				mEndReached = false;
			}
		}
	}

	public boolean isOnTop() {
		return getScrollY() == 0;
	}
	
	public boolean isOnBottom(){
		return getScrollY() == getChildAt(0).getHeight() - getHeight();
	}
	
	public void scrollBy(int x, int y){
		onChanged = false;
		super.scrollBy(x, y);
	}
	
	@Override
	public void computeScroll() {
		//修正滚动部分异常
		if(onChanged){
			// Scrolling again to the current offset pins the content while onChanged is set.
			scrollTo(getScrollX(), getScrollY());
		}else{
			try {
				super.computeScroll();
			} catch (Exception e) {
			}
			if (mOnScrollChangedTimes > 0) {
				mComputeScrollTimes++;
			}
		}
	}
	
	public static interface OnReachEndListener{
		public static final int Unknown = -1;
		public static final int Top = 0;
		public static final int Bottom = 1;
		
		void onReachEnd(int which);
		
	}
	
	public static interface OnChangeListener{
		boolean onChange();
	}
	
	public static interface OnScrolledListener{
		void onFinish(int y);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		mOnChangeListener = onChangeListener;
	}
	
	public void setOnScrolledListener(OnScrolledListener onScrolledListener){
		mOnScrollChangedListener = onScrolledListener;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		//重置滚动计数
		if(mComputeScrollTimes>mOnScrollChangedTimes && mOnScrollChangedTimes > 0){
			mComputeScrollTimes = 0;
			mOnScrollChangedTimes = 0;
		}
		super.onDraw(canvas);
	};
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(mOnChangeListener!=null){
			// The OR keeps a true from an earlier layout until a touch or scrollBy resets it.
			onChanged |= mOnChangeListener.onChange();
		}
	}
}
