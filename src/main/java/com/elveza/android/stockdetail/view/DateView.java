/*
 * Shows a small date label that follows a K-line cursor. locateDateView reads the cursor index
 * from the shared data, makes the view visible and moves it through its RelativeLayout margins.
 * onDraw then reads the date from mData at offset plus index. The view starts hidden and hides
 * again when the index is negative or out of range.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynono.android.app.Drawer;

import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

public class DateView extends View {

	private float mTextWidth = 0;
	private float mTextHeight = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mGap = 0;
	private int marginLeft = 0;

	private KLineFragment.SharedData sharedData;

	public DateView(Context context) {
		super(context);
		init(context);
	}

	public DateView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public void setSharedData(KLineFragment.SharedData aSharedData){
		this.sharedData = aSharedData;
	}
	
	private void init(Context context) {
		setVisibility(View.INVISIBLE);//默认情况下隐藏起来
		Resources resource = getResources();

		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		// The left offset is the width of "99999." at the indication text size plus 3 px; the date
		// text size is set afterwards.
		marginLeft = (int) paint.measureText("99999.") + 3;

		int textsize = (int) resource.getDimension(R.dimen.daterow_textsize);
		paint.setTextSize(textsize);

		int dateRowHeight = (int) resource.getDimension(R.dimen.daterow_height);
		// This is half the spare row height: a 30 px row with 20 px text gives 5, which is used as
		// the bottom margin.
		mGap = (dateRowHeight - textsize) / 2;

		mTextWidth = paint.measureText("20100101");
		mTextHeight = paint.getTextSize();

	}

	private void paintDate(Canvas g) {
		
		// Drawing only happens while visible, and only locateDateView makes the view visible after
		// checking sharedData, so sharedData is set by this point.
		int[][] data = sharedData.mData;//数据源
		int index = sharedData.mIndex;//鼠标存在的索引
		int offset = sharedData.offset;
		
		if (data == null || offset + index > data.length - 1|| offset + index < 0) {
			setVisibility(View.INVISIBLE);
			return;
		} else {
			String date = String.valueOf(data[offset + index][0]);
			// Values that are not eight digits long go through Drawer.parseIntToTimeWithYear, and
			// the first four characters of its result are dropped.
			if (date.length() != 8) {// 处理daykline与周、月、分钟的区别		
					date = Drawer.parseIntToTimeWithYear(data[offset + index][0]);
					date = date.substring(4);
			}
			paint.setColor(Color.GRAY);
			// The grey pill matches the measured view size, 2 px larger than the sample date text.
			g.drawRoundRect(new RectF(0, 0, mTextWidth + 2, mTextHeight + 2), mTextHeight / 2, mTextHeight / 2, paint);
			paint.setColor(Color.BLACK);
			g.drawText(date, 1, mTextHeight, paint);
		}
	}

	/**
	 * 定位dateview位置
	 */
	public void locateDateView() {
		if (sharedData != null) {
			int index = sharedData.mIndex;
			if (index > -1) {
				Log.d(DateView.class.getSimpleName(), "index > -1");
				setVisibility(View.VISIBLE);
				invalidate();
				// This is the candle centre; the label is centred on it and then shifted by
				// marginLeft. For example, kLineWidth 8, index 10 and gap 3 give xx 83; with
				// mTextWidth 60, x1 = 52, and a marginLeft of 40 gives 92. A negative x1 pins the
				// label at marginLeft instead.
				int xx = sharedData.kLineWidth * index + sharedData.mCandleHalfGap;
				float x1;
				float x2;
				x1 = xx - mTextWidth / 2 - 1;
				if (x1 < 0) {
					x1 = (float) marginLeft;
				} else {
					x1 += marginLeft;
				}
				x2 = xx + mTextWidth / 2 + 1;
				int width = sharedData.mScreenWidth - 1;
				// Near the right edge the label is pinned so that its right side meets
				// mScreenWidth - 1.
				if (x2+marginLeft > width) {
					x1 = width - mTextWidth - 2;
				}
				RelativeLayout.LayoutParams dateviewParams = (RelativeLayout.LayoutParams) getLayoutParams();
				dateviewParams.leftMargin = (int) x1;
				Log.d(DateView.class.getSimpleName(), "dateviewParams.leftMargin = "+dateviewParams.leftMargin);
				dateviewParams.bottomMargin = mGap;
				setLayoutParams(dateviewParams);
			}else{
				Log.d(DateView.class.getSimpleName(), "index == -1");
				setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed to the label box and ignores the measure specs.
		setMeasuredDimension((int) mTextWidth + 2, (int) mTextHeight + 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintDate(canvas);

	}
}
