/*
 * Shows one value from the shared K-line data in a gray rounded label. The label's size is fixed
 * by the width of "99999.". onMeasure picks the row at offset + mIndex, formats its column 4 with
 * Drawer.formatWithDecimal and measures the text. onDraw then paints the label only while that
 * index lies inside mData. Until setSharedData is called, the price stays empty and nothing is
 * drawn.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cynono.android.app.Drawer;

import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

public class PriceView extends View {

	private float textWidth = 0;
	private float textHeight = 0;
	private KLineFragment.SharedData sharedData;

	private String price = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int marginLeft = 0;

	public PriceView(Context context) {
		super(context);
		init(context);
	}

	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setSharedData(KLineFragment.SharedData aSharedData) {
		sharedData = aSharedData;
	}

	private void init(Context context) {
		Resources resource = getResources();
		int textsize = (int) resource.getDimension(R.dimen.indication_textsize);
		paint.setTextSize(textsize);
		textHeight = paint.getTextSize();
		// The width fits "99999." plus 3 px, so the measured size never depends on the price.
		marginLeft = (int) (paint.measureText("99999.")) + 3;
	}

	private void paintPrice(Canvas g) {

		// Same index guard as in onMeasure; when the index is out of range, nothing is drawn.
		if(sharedData!=null&&sharedData.mData!=null&&sharedData.offset + sharedData.mIndex <= (sharedData.mData.length -  1) &&sharedData.offset + sharedData.mIndex >= 0 ){

			paint.setColor(Color.GRAY);
			g.drawRoundRect(new RectF(0, 0, marginLeft + 2, textHeight + 2), textHeight / 2, textHeight / 2, paint);

			// Centering relies on textWidth from the last onMeasure.
			int startX = (int) ((marginLeft - textWidth) / 2) ;
	
			paint.setColor(Color.BLACK);
			// Strings of seven or more characters lose their fractional part; for example,
			// "12345.67" is drawn as "12345".
			g.drawText(price.length() < 7 ? price : price.split("\\.")[0], startX, textHeight, paint);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// price is refreshed only when a layout pass runs onMeasure, so an invalidate alone
		// redraws the old value.
		if(sharedData!=null&&sharedData.mData!=null&&sharedData.offset + sharedData.mIndex <= (sharedData.mData.length  -  1) &&sharedData.offset + sharedData.mIndex >=0)
			price = sharedData.code.startsWith("SF") ?
					Drawer.formatWithDecimal(sharedData.mData[sharedData.offset + sharedData.mIndex][4], sharedData.mKDec,sharedData.mDecLen):
						Drawer.formatWithDecimal(sharedData.mData[sharedData.offset + sharedData.mIndex][4], sharedData.mKDec,sharedData.mDecLen);
		else price = "";
		String temp = price.length() < 7 ? price : price.split("\\.")[0];
			
		textWidth = paint.measureText(temp);
		this.setMeasuredDimension(marginLeft + 2, (int) textHeight + 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintPrice(canvas);
	}
}
