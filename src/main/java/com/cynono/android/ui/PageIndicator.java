/*
 * Draws one dot per page in a centered row, coloring the current page differently; radius 3 dp and
 * gap 8 dp set both measured size and drawing.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示圆点，当前页为亮色
 */
public class PageIndicator extends View {

	private static final int COLOR_CURRENT = 0xff3a8ee6;
	private static final int COLOR_NORMAL = 0xffc0c0c0;

	private int pageCount;
	private int currentPage;
	private float radius;
	private float gap;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		super(context);
		init();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
	}

	public void setPageCount(int count) {
		pageCount = count;
		// A current page outside the new count goes back to 0; a count of 0 hides the view with
		// GONE.
		if (currentPage >= count) {
			currentPage = 0;
		}
		setVisibility(count > 0 ? VISIBLE : GONE);
		requestLayout();
		invalidate();
	}

	/**
	 * No range check: a page outside 0..count-1 leaves every dot in the normal color.
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All diameters plus the gaps between them: 5 pages at density 2 give 5 * 12 + 4 * 16 =
		// 124 px, plus padding.
		int w = (int) (pageCount * radius * 2 + Math.max(0, pageCount - 1) * gap)
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = pageCount * radius * 2 + Math.max(0, pageCount - 1) * gap;
		// Starts at the first dot's center so the row is centered in the actual width, which may
		// differ from the measured one.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? COLOR_CURRENT : COLOR_NORMAL);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
