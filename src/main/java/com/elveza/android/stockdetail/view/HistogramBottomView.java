/*
 * Draws a small text table into an offscreen ARGB_8888 bitmap and lets onDraw copy that bitmap to
 * the screen. paint fills a header and four rows labelled from texts, with two strings per row;
 * paint2 fills rows from a list of DetailInfo. The bitmap is sized from the width and height that
 * onSizeChanged stores, so it can only be built once the view has a size. The first paint call
 * triggers init because bitmap starts null. mIsFinishing turns both paint methods into no-ops.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.fragment.ZijinFragment;

import java.util.List;

public class HistogramBottomView extends View {
	protected Paint paint = new Paint();
	protected Paint mPaint = new Paint();
	protected Bitmap bitmap = null;
	protected Canvas myCanvas = null;
	private Resources mResource;
	private int bgcolor;
	protected int[] colors = new int[2];
	protected int width = 0;
	protected int height = 0;

	protected boolean mIsFinishing = false;

	public HistogramBottomView(Context context) {
		super(context);
	}

	public HistogramBottomView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * This also loads mResource and bgcolor, which paint and paint2 use, so it must run before
	 * them; while width or height is not positive, no bitmap is made.
	 */
	protected void init() {
		mResource = getResources();
		bgcolor = mResource.getColor(R.color.min_back_color);
		colors[0] = mResource.getColor(R.color.money_flow_text_color_red);
		colors[1] = mResource.getColor(R.color.money_flow_text_color_green);
		Log.d("MoneyFlowItem", "width:" + width + ",height:" + height);
		if (width > 0 && height > 0) {
			if (myCanvas == null) {
				myCanvas = new Canvas();
			}

			// Any earlier bitmap is recycled before it is replaced.
			if (null != bitmap)
				bitmap.recycle();
			
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				bitmap = null;
				System.gc();
				return;
			}
			myCanvas.setBitmap(bitmap);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stores the size. An existing bitmap is recreated at the new size; the next paint call
		// fills it.
		width = w;
		height = h;
		if (bitmap != null) {
			init();
		}
	}

	private static final String[] texts = { "今日", "3日", "5日", "10日" };// 注意！！！！
																			// 不要改动texts，paintView中就假设texts长度为四
	private float textHeight;
	private float textMargin;

	public void paint(String[] values) {
		if (mIsFinishing) {// 已结束时不做任何处理
			return;
		}
		if (bitmap == null) {
			init();
		}
		if (myCanvas == null) {
			myCanvas = new Canvas();
		}
		myCanvas.drawColor(bgcolor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.3f);
		paint.setTextSize(mResource.getDimension(R.dimen.histogramchart_textsize));
		paint.setColor(mResource.getColor(R.color.view_line_bg));
		mPaint = new Paint();
		mPaint.setTextSize(mResource.getDimension(R.dimen.dip1));
		mPaint.setColor(mResource.getColor(R.color.view_line_bg));

		paintView(myCanvas, values);
		paint.setAntiAlias(false);
		invalidate();

	}

	private void paintView(Canvas canvas, String[] values) {
		// The height is split into six slots: half a slot above the rule, the header, four rows
		// and half a slot below. height / 6 is integer division, so 185 gives 30, which puts the
		// rule at 15, the header baseline at 45 and the rows at 75, 105, 135 and 165.
		textHeight = height / (texts.length + 2);
		float x;
		int y;
		y = (int) textHeight / 2;
		mPaint.setColor(Color.BLACK);
		canvas.drawLine(0f, y, (float) width, y, mPaint);

		textMargin = paint.measureText("8888888");
		float textWith = paint.measureText(texts[0]);
		// Centres the first label in a column as wide as "8888888"; x is reused as the left edge
		// of every row and, in the rows, as the inset of the right column.
		float firstX = textMargin / 2f - textWith / 2f;

		x = firstX;
		y = (int) (textHeight + textHeight / 2);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("时间", x, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("总排名", (width + textWith) / 2f, y, paint);
		canvas.drawText("增仓排名", width - 10, y, paint);
		y += textHeight;

		// values is read two at a time, so paint needs at least eight strings: the even entry goes
		// to the middle column and the odd one to the right.
		int k = 0;
		for (int i = 0, len = texts.length; i < len; i++) {
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(texts[i], x, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			String temp = values[k++];
			canvas.drawText(temp, (width + textWith) / 2f, y, paint);
			temp = values[k++];
			// A leading minus sign draws the right value green; anything else, including an empty
			// string, is drawn red.
			if (temp.startsWith("-")) {
				paint.setColor(Color.GREEN);
			} else {
				paint.setColor(Color.RED);
			}
			
			canvas.drawText(temp, width - x, y, paint);
			y += textHeight;
		}
	}

	public void paint2(List<ZijinFragment.DetailInfo> values) {
		if (mIsFinishing) {// 已结束时不做任何处理
			return;
		}
		if (bitmap == null) {
			init();
		}
		if (myCanvas == null) {
			myCanvas = new Canvas();
		}
		myCanvas.drawColor(bgcolor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.3f);
		paint.setTextSize(mResource.getDimension(R.dimen.histogramchart_textsize));
		paint.setColor(mResource.getColor(R.color.view_line_bg));

		paintView2(myCanvas, values);
		paint.setAntiAlias(false);
		invalidate();
	}

	private void paintView2(Canvas canvas, List<ZijinFragment.DetailInfo> values) {
		textHeight = height / (texts.length + 2);
		float x;
		int y;
		y = (int) textHeight / 2;
		mPaint.setColor(Color.BLACK);
		canvas.drawLine(0f, y, (float) width, y, mPaint);

		textMargin = paint.measureText("8888888");
		float textWith = paint.measureText(texts[0]);
		float firstX = textMargin / 2f - textWith / 2f;

		x = firstX;
		y = (int) (textHeight + textHeight / 2);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("行业名称", x, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("涨幅%", (width + textWith) / 2f, y, paint);
		canvas.drawText("领涨股", width - x, y, paint);
		y += textHeight;

		// Each item takes one slot, so only the first four lie inside the six-slot height; later
		// items fall below the bitmap and are clipped.
		for (int i = 0, len = values.size(); i < len; i++) {
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(values.get(i).name, x, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(Color.RED);
			canvas.drawText(values.get(i).zdf, (width + textWith) / 2f, y, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(values.get(i).lzgname, width - x, y, paint);
			y += textHeight;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		// Re-enables painting after a reattach and supplies a fresh Paint, which paint and paint2
		// reconfigure on each call.
		mIsFinishing = false;
		paint = new Paint();
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a bitmap, only the default view drawing happens.
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, paint);

	}
}
