/*
 * A ScrollView that turns off over-scroll, lets mostly horizontal drags go to its children, and
 * snaps to the top or bottom when a scroll enters a configurable edge band. It also reports
 * reaching either end to listeners. When onScrollChanged lands exactly on an end it sets
 * mEndReached, and the next onInterceptTouchEvent uses up that flag so that event is not
 * intercepted. onLayout can raise onChanged through OnChangeListener. While onChanged is set,
 * computeScroll holds the current position instead of running the scroller; touch events and
 * scrollBy clear it.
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

public class FeelEndScrollView extends ScrollView {

	private float mLastMotionX;
	private float mLastMotionY;
	private OnReachEndListener mListener;
	private OnChangeListener mOnChangeListener;
	private boolean onChanged;
	private OnScrolledListener mOnScrollChangedListener;
	private int mTouchSlop;
	private boolean hasFling;

	private int mTopRange = 0;
	private int mBottomRange = 0;

	public FeelEndScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		this.setSmoothScrollingEnabled(false);
		// Build.VERSION.SDK is the API level as a string. setOverScrollMode is looked up and
		// called by reflection, and any failure is only printed.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			try {
				Method m = FeelEndScrollView.class.getMethod(
						"setOverScrollMode", int.class);

				// OVER_SCROLL_ALWAYS 开启
				// OVER_SCROLL_IF_CONTENT_SCROLLS GONE当屏幕能容纳下所有view的时候，将不能发生滑动。
				// OVER_SCROLL_NEVER 关闭
				m.invoke(this, 2);// 对应上面的OVER_SCROLL_NEVER

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public void setOnReachEndListener(OnReachEndListener listener) {
		mListener = listener;
	}

	public interface OnChangeListener {
		public boolean onChange();
	}

	public interface OnReachEndListener {
		public static final int Unknown = -1;
		public static final int Top = 0;
		public static final int Bottom = 1;

		public void onReachEnd(int position);
	}

	private boolean mEndReached;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		// Once an end was reached, the next event still goes through the parent's intercept but
		// returns false, so the children get it. The flag is cleared here, so only that one event
		// is affected.
		if (mEndReached && Integer.parseInt(Build.VERSION.SDK) > 7) {
			mEndReached = false;
			if (action == MotionEvent.ACTION_DOWN) {
				mLastMotionX = x;
				mLastMotionY = y;
			}
			super.onInterceptTouchEvent(ev);
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);

			// Example with a touch slop of 8: a move of dx 20, dy 5 is horizontal and beyond slop,
			// so it is not intercepted and stays with the child.
			if (xDiff > yDiff && xDiff > mTouchSlop) {
				return false;
			} else {
				return super.onInterceptTouchEvent(ev);
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void resetPosition() {
		onChanged = true;
		scrollTo(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// hasFling is reset before super.onTouchEvent, which may call fling() and set it again.
		hasFling = false;

		boolean ret = super.onTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			onChanged = false;
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}

		return ret;
	}

	@Override
	public void fling(int velocityY) {
		hasFling = true;
		super.fling(velocityY);
	}

	// 顶部范围
	public void setTopRange(int mTopRange) {
		this.mTopRange = mTopRange;
	}

	// 底部范围
	public void setBottomRange(int mBottomRange) {
		this.mBottomRange = mBottomRange;
	}

	/**
	 * Once at least one scroll change has happened, mComputeScrollTimes counts computeScroll
	 * passes. onDraw resets both counters when computes outnumber changes.
	 */
	private int mOnScrollChangedTimes = 0;
	private int mComputeScrollTimes = 0;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		mOnScrollChangedTimes++;
		super.onScrollChanged(l, t, oldl, oldt);
		if (t != oldt) {
			// 底部的高度；
			int h = this.getChildAt(0).getHeight() - this.getHeight();
			// 根据范围判断滚动的方向；
			if (t > 0 && t <= mTopRange && oldt > mTopRange) {
				// h is the child's height minus this view's height, the largest offset. This snaps
				// to the top when a step moves from above mTopRange into (0, mTopRange]. Example:
				// with mTopRange 100, a step from 150 to 80 snaps to 0. With the default of 0 the
				// band is empty.
				this.smoothScrollTo(0, 0);
			} else if (t >= h - mBottomRange && t < h
					&& oldt < h - mBottomRange) {
				// This mirrors the top case. With h 500 and mBottomRange 100, a step from 350 to
				// 420 snaps to 500.
				this.smoothScrollTo(0, h);
			}
			// Only the exact end offsets set mEndReached and notify the listeners, and both
			// listeners are optional. Any other offset clears the flag.
			if (t == 0) {
				mEndReached = true;
				if (mListener != null)
					mListener.onReachEnd(OnReachEndListener.Top);
				if (mOnScrollChangedListener != null)
					mOnScrollChangedListener.onFinish(getScrollY());
			} else if (t == h) {
				mEndReached = true;
				if (mListener != null)
					mListener.onReachEnd(OnReachEndListener.Bottom);
				if (mOnScrollChangedListener != null)
					mOnScrollChangedListener.onFinish(getScrollY());
			} else {
				mEndReached = false;
			}
		}
	}

	public boolean isOnTop() {
		if (this.getScrollY() == 0)
			return true;
		return false;
	}

	public boolean isOnBottom() {
		// This needs a first child. It is at the bottom only when scrollY equals the child height
		// minus this view's height.
		int h = this.getChildAt(0).getHeight() - this.getHeight();
		if (this.getScrollY() == h) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		onChanged = false;
		super.scrollBy(x, y);
	}

	@Override
	public void computeScroll() {
		// While onChanged is set the scroller is not advanced, so a running fling or smooth scroll
		// stays at its current position.
		if (onChanged)
			this.scrollTo(getScrollX(), getScrollY());
		else {
			try {
				super.computeScroll();
			} catch (Exception e) {

			}
			if (mOnScrollChangedTimes > 0)
				mComputeScrollTimes++;
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		mOnChangeListener = onChangeListener;
	}

	public interface OnScrolledListener {
		public void onFinish(int y);
	}

	public void setOnScrolledListener(OnScrolledListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((mComputeScrollTimes > mOnScrollChangedTimes)
				&& mOnScrollChangedTimes > 0) {
			mComputeScrollTimes = 0;
			mOnScrollChangedTimes = 0;
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mOnChangeListener != null) {
			// Using |= keeps onChanged true once it is set; only touch events or scrollBy clear
			// it.
			onChanged |= mOnChangeListener.onChange();
		}
	}

}
