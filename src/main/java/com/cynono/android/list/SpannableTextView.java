/*
 * Routes touches on clickable spans of the text to those spans and declines every other touch, so
 * the row containing the view keeps its own clicks. A span is chosen at ACTION_DOWN and fired at
 * ACTION_UP only if the finger is still over that same span.
 */
package com.cynono.android.list;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 显示SpannableUtil处理过的内容（@、股吧、链接、表情）。只有点在可点击的文字上才处理，
 * 其余触摸交给列表行，所以行的点击不受影响。
 */
public class SpannableTextView extends TextView {

	/**
	 * Span under the finger at ACTION_DOWN; while non-null this view owns the gesture, until UP or
	 * CANCEL clears it.
	 */
	private ClickableSpan mPressedSpan;

	public SpannableTextView(Context context) {
		super(context);
	}

	public SpannableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mPressedSpan = getSpanAt(event);
			// Returning false on DOWN means the view gets no further events of that gesture, so
			// the parent handles it.
			return mPressedSpan != null;
		}
		if (mPressedSpan == null) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			ClickableSpan span = getSpanAt(event);
			if (span == mPressedSpan) {
				span.onClick(this);
			}
			mPressedSpan = null;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mPressedSpan = null;
		}
		return true;
	}

	private ClickableSpan getSpanAt(MotionEvent event) {
		if (!(getText() instanceof Spanned) || getLayout() == null) {
			return null;
		}
		// Maps view coordinates to layout coordinates by removing padding and adding scroll, e.g.
		// a touch at x=50 with 10 px total left padding and no scroll becomes 40.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		Layout layout = getLayout();
		int line = layout.getLineForVertical(y);
		// Without this bound, a touch in the empty space past a short line would map to its last
		// character and could hit a span there.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);
		// When spans overlap at the offset, the first one returned by getSpans wins.
		return spans.length > 0 ? spans[0] : null;
	}
}
