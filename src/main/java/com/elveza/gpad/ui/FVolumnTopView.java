/*
 * Draws two text rows, sell above buy. Each row has a label at the left edge, a price centred in
 * its own color and a count right-aligned in white. setData and clearData only store strings, and
 * drawing picks them up on the next onDraw. The width and height are cached on the first draw that
 * has a non-zero size.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.gpad.mocha.R;

public class FVolumnTopView extends View {

	private final int DEFAULT_COLOR = 0xFFFFFFFF;

	private String sellText, buyText;
	private String sellPrice = "", buyPrice = "", sellCount = "", buyCount = "";
	private int commTextHeight;
	private int sellColor, buyColor;

	private Paint mPaint;

	private int mWidth, mHeight;

	private int textSize = 16;

	public FVolumnTopView(Context context) {
		super(context);
		init();
	}

	public FVolumnTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FVolumnTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textSize = getResources().getDimensionPixelSize(R.dimen.fts_common_text_size);
		sellText = getResources().getString(R.string.sell1);
		buyText = getResources().getString(R.string.buy1);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(android.R.color.primary_text_dark));
		mPaint.setTextSize(textSize);

		// The bounds height of the sell label is used for both rows to centre the text vertically.
		commTextHeight = getStringHeight(mPaint, sellText);

		sellColor = DEFAULT_COLOR;
		buyColor = DEFAULT_COLOR;
	}

	public void setData(String sp, String bp, String sc, String bc) {
		sellPrice = sp;
		buyPrice = bp;
		sellCount = sc;
		buyCount = bc;
	}
	
	public void clearData(){
		sellPrice = "";
		buyPrice = "";
		sellCount = "";
		buyCount = "";
	}

	public void setColor(int color1, int color2) {
		sellColor = color1;
		buyColor = color2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mWidth == 0 || mHeight == 0) {
			mWidth = getWidth();
			mHeight = getHeight();
		}

		// Each row gets half the height, and its baseline sits at that half's midpoint plus half
		// the text height. With a height of 80 and a text height of 12, sell lands at 20+6 = 26
		// and buy at 60+6 = 66.
		int tempHeight = mHeight / 2;

		// sell1
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(sellText, 0, tempHeight / 2 + commTextHeight / 2, mPaint);

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(sellColor);
		canvas.drawText(sellPrice, mWidth / 2, tempHeight / 2 + commTextHeight / 2, mPaint);

		// The paint is reset to white so the count does not take on the price color.
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(sellCount, mWidth, tempHeight / 2 + commTextHeight / 2, mPaint);

		// buy1
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(buyText, 0, tempHeight / 2*3 + commTextHeight / 2, mPaint);

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(buyColor);
		canvas.drawText(buyPrice, mWidth / 2, tempHeight / 2*3 + commTextHeight / 2, mPaint);

		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(buyCount, mWidth, tempHeight / 2*3 + commTextHeight / 2, mPaint);
	}

	private int getStringWidth(Paint paint, String s) {
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		return rect.right - rect.left;
	}

	/**
	 * The height comes from the text's pixel bounds as measured by the paint, not from font
	 * metrics.
	 */
	private int getStringHeight(Paint paint, String s) {
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		return rect.bottom - rect.top;
	}
}
