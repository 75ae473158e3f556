/*
 * Base for single-day intraday views: it holds a MinuteViewData set from outside and, when
 * inflated with attributes, loads up and down arrow bitmaps scaled to the small text height. Its
 * margin helpers measure sample label strings with no side padding and, unlike AbsMinFiveView,
 * work on the inherited mPaint.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;

import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.R;

/**
 * <b>功能：</b>分时线抽象类<br>
 */
public abstract class AbsMinView extends AbsView {

	protected MinuteViewData viewData = new MinuteViewData();
	protected Bitmap upArrow;
	protected Bitmap downArrow;

	public AbsMinView(Context context) {
		super(context);
	}

	public AbsMinView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Arrow height is the text height (descent minus top, rounded up) times 0.6, e.g. 20 px
		// gives 12; the drawable's width is kept. The one-argument constructor does not load the
		// arrows, so they stay null.
		float iTextSizeContext = getResources().getDimension(
				R.dimen.minline_textsize_small);
		mPaint.setTextSize(iTextSizeContext);
		FontMetrics fm = mPaint.getFontMetrics();
		float iTextHeight = (float) Math.ceil(fm.descent - fm.top) * 0.6f;

		Bitmap temp = BitmapFactory.decodeResource(getResources(),
				R.drawable.uparrow);
		upArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(),
				(int) iTextHeight, false);
		temp = BitmapFactory.decodeResource(getResources(),
				R.drawable.downarrow);
		downArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(),
				(int) iTextHeight, false);
	}

	public void setMinuteViewData(MinuteViewData data) {
		viewData = data;
	}

	public int getMarginLeft() {
		// Replaces mPaint with a new Paint and resets it after measuring, so any settings a caller
		// had on mPaint are lost.
		mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_left));
		int marginLeft = (int) (mPaint.measureText("99999.99"));
		mPaint.reset();
		Logger.i("", "marginLeft is ==>>>" + marginLeft);
		return marginLeft;
	}

	public int getMarginRight() {

		mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_left));
		int marginRight = (int) (mPaint.measureText("99.00%"));
		mPaint.reset();
		Logger.i("", "marginRight is ==>>>" + marginRight);
		return marginRight;
	}

}
