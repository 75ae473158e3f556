/*
 * Draws a horizontal bar filled in proportion to number out of maxNumber, with the text
 * "number/maxNumber" centred over it. Each setter stores its value and invalidates, so the next
 * onDraw repaints from the fields.
 */
package com.elveza.gpad.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的进度条：已完成 number 个，共 maxNumber 个
 */
public class NumberProgressBar extends View {
	private int maxNumber = 100;
	private int number = 0;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		// 14 multiplied by the screen density gives 14dp in pixels.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
		invalidate();
	}

	public void setNumber(int number) {
		this.number = number;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The fill is capped at the full width when number exceeds maxNumber, and is 0 when
		// maxNumber is not positive. For example, width 300 with 40 of 120 gives 300*40/120 = 100
		// px.
		float reached = maxNumber > 0 ? w * Math.min(number, maxNumber) / (float) maxNumber : 0;
		barPaint.setColor(0xFF444444);
		canvas.drawRect(reached, 0, w, h, barPaint);
		barPaint.setColor(0xFF2E9D3E);
		canvas.drawRect(0, 0, reached, h, barPaint);
		String text = number + "/" + maxNumber;
		// ascent is negative, so (h - ascent - descent) / 2 places the middle of the text's
		// ascent-to-descent box at h/2.
		canvas.drawText(text, (w - textPaint.measureText(text)) / 2, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
	}
}
